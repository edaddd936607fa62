/*
 * Backs the pinned expandable list: each group is one DistDto with a name and count, and its
 * children are that group's VehicleBean entries. Data either replaces the list (setData) or merges
 * a further page into it (appendData), and both end with notifyDataSetChanged. Child rows show
 * vehicle name, frame number, status and colour, and open a detail screen on click. It also
 * answers PinnedView's queries for the floating header: the type of a position, how to fill the
 * header, and a per-group state kept in a map.
 */
package com.ixberel.dms_module.vehicle.list.model.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixberel.base_module.util.IntegerUtils;
import com.ixberel.dms_module.ResourceIds;
import com.ixberel.dms_module.vehicle.detail.view.VehicleDetailActivity;
import com.ixberel.dms_module.vehicle.list.model.bean.VehicleListBean;
import com.ixberel.dms_module.widget.PinnedView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VehicleListAdapter extends BaseExpandableListAdapter implements PinnedView.PinnedHeaderAdapter {

    private List<VehicleListBean.DistDto> groups = new ArrayList<>();
    private Context context;
    private PinnedView pinnedView;
    /**
     * Pinned state per group position, written and read only through setPinnedState and
     * getPinnedState; a position never set reads as 0.
     */
    private HashMap<Integer, Integer> groupStates = new HashMap<>();

    public VehicleListAdapter(Context context, List<VehicleListBean.DistDto> groups, PinnedView pinnedView) {
        this.context = context;
        // A null list becomes a new empty list so the count methods never see null; a non-null
        // list is kept as passed, not copied.
        this.groups = groups == null ? new ArrayList<VehicleListBean.DistDto>() : groups;
        this.pinnedView = pinnedView;
    }

    public void setData(List<VehicleListBean.DistDto> groups)
    {
        if (this.groups == null) {
            this.groups = new ArrayList<>();
        }
        // Clears the current groups, then copies the new ones in; passing null leaves the adapter
        // empty, which showError relies on.
        this.groups.clear();
        if (groups != null) {
            this.groups.addAll(groups);
        }
        notifyDataSetChanged();
    }

    /**
     * Merges a further page. A group split across a page boundary arrives again with the same did,
     * and its vehicles join the existing group instead of creating a second header. For example,
     * existing [A with 3 vehicles, B with 2] plus incoming [B with 1, C with 4] gives [A 3, B 3, C
     * 4]. The count field of B is left as it was.
     */
    public void appendData(List<VehicleListBean.DistDto> groups)
    {
        if (this.groups == null) {
            this.groups = new ArrayList<>();
        }
        if (groups != null) {
            if (groups.size() > 0 && this.groups.size() > 0) {
                for (int i = 0; i < this.groups.size(); i++) {
                    //merge vehicles into an existing group with the same did
                    for (int j = 0; j < groups.size(); ) {
                        if (this.groups.get(i).did.equals(groups.get(j).did)) {
                            this.groups.get(i).vehicleDto.addAll(groups.get(j).vehicleDto);
                            // Matched entries are removed from the caller's list, so the addAll
                            // below appends only groups whose did is new.
                            groups.remove(j);
                        } else {
                            j++;
                        }
                    }
                }
            }
            this.groups.addAll(groups);
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).vehicleDto.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when there are no groups at all; otherwise it returns the size of that group's
        // vehicle list.
        return groups.size() > 0 ? (groups.get(groupPosition).vehicleDto.size() > 0 ? groups.get(groupPosition).vehicleDto.size() : 0) : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size() > 0 ? groups.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = null;
        ChildHolder holder = null;
        final LayoutInflater inflater = LayoutInflater.from(context);
        if (convertView == null) {
            // Inflated without a parent; the ChildHolder stored in the tag lets recycled rows skip
            // the findViewById lookups.
            view = inflater.inflate(ResourceIds.LayoutRes.vehicle_list_item, null);
            holder = new ChildHolder();
            holder.itemLayout = (LinearLayout) view.findViewById(ResourceIds.IdRes.ll_item);
            holder.vehicleNameView = (TextView) view.findViewById(ResourceIds.IdRes.vehicle);
            holder.frameNoView = (TextView) view.findViewById(ResourceIds.IdRes.frame_no);
            holder.statusView = (TextView) view.findViewById(ResourceIds.IdRes.status);
            holder.colorView = (TextView) view.findViewById(ResourceIds.IdRes.color);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ChildHolder) view.getTag();
        }

        //车辆名称
        try{
            // The name uses whichever parts exist. Brand, series and model are shown when brand
            // and series are both non-empty, series and model when only series is, and the model
            // alone otherwise. For example, brand "A", series "B", model "C" gives "A B C"; an
            // empty brand with series "B" gives "B C".
            String brandName = groups.get(groupPosition).vehicleDto.get(childPosition).brandName;
            String seriesName = groups.get(groupPosition).vehicleDto.get(childPosition).seriesName;
            String modelName = groups.get(groupPosition).vehicleDto.get(childPosition).modelName;
            if(!TextUtils.isEmpty(brandName) && !TextUtils.isEmpty(seriesName)){
                holder.vehicleNameView.setText(brandName + " " + seriesName + " " + modelName);
            }else if(!TextUtils.isEmpty(seriesName)){
                holder.vehicleNameView.setText(seriesName + " " + modelName);
            }else {
                holder.vehicleNameView.setText(modelName);
            }

        }catch (Exception e){
            e.printStackTrace();
            // Each field binds in its own try block, so a failure blanks only that view and the
            // other fields still bind.
            holder.vehicleNameView.setText("");
        }


        //vin码数据
        try{
            holder.frameNoView.setText("车架号："+groups.get(groupPosition).vehicleDto.get(childPosition).frameNo);
        }catch (Exception e){
            e.printStackTrace();
            holder.frameNoView.setText("");
        }

        //状态
        try{
            // A null taskStatusId counts as 0; only status id 2 shows the result text, and every
            // other id shows taskStatus.
            if(IntegerUtils.unboxOrZero(groups.get(groupPosition).vehicleDto.get(childPosition).taskStatusId) == 2){
                holder.statusView.setText(groups.get(groupPosition).vehicleDto.get(childPosition).result);
            }else {
                holder.statusView.setText(groups.get(groupPosition).vehicleDto.get(childPosition).taskStatus);
            }
        }catch (Exception e){
            e.printStackTrace();
            holder.statusView.setText("");
        }

        //颜色
        try{
            holder.colorView.setText("车身颜色："+groups.get(groupPosition).vehicleDto.get(childPosition).colorName);
        }catch (Exception e){
            e.printStackTrace();
            holder.colorView.setText("");
        }

        // The listener is set again on every bind, so a recycled row always opens the vehicle at
        // its current position.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(context, VehicleDetailActivity.class);
                    // The detail screen receives the vehicle's did and frame number as extras
                    // named "did" and "frameNo".
                    intent.putExtra("did", groups.get(groupPosition).vehicleDto.get(childPosition).did);
                    intent.putExtra("frameNo", groups.get(groupPosition).vehicleDto.get(childPosition).frameNo);
                    context.startActivity(intent);
                }catch ( Exception e){
                    e.printStackTrace();
                }
            }
        });

        return view;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = null;
        GroupHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (convertView == null) {
            // Same holder pattern as the child rows, with the group name and its count plus the 辆
            // suffix.
            view = inflater.inflate(ResourceIds.LayoutRes.vehicle_list_group_header, null);
            holder = new GroupHolder();
            holder.nameView = (TextView) view.findViewById(ResourceIds.IdRes.dname);
            holder.countView = (TextView) view.findViewById(ResourceIds.IdRes.tv_count);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (GroupHolder) view.getTag();
        }

        try{
            holder.nameView.setText(groups.get(groupPosition).dName);
        }catch (Exception e){
            e.printStackTrace();
            holder.nameView.setText("");
        }
        try{
            holder.countView.setText(groups.get(groupPosition).count+"辆");
        }catch (Exception e){
            e.printStackTrace();
            holder.countView.setText("");
        }

        return view;
    }

    @Override
    public int getPinnedType(int groupPosition, int childPosition) {
        // The last child of a group returns 2, and the group row itself (childPosition -1) of a
        // collapsed group returns 0. Every other position returns 1. With 3 children, child 2
        // gives 2 and child 0 gives 1. A group with no children has count minus 1 equal to -1, so
        // its group row returns 2 before the collapsed check runs.
        if(childPosition ==  getChildrenCount(groupPosition) - 1)
            return PINNED_HEADER_PUSHED_UP;
        else
        if( (childPosition == -1) && !pinnedView.isGroupExpanded(groupPosition))
            return PINNED_HEADER_GONE;
        return PINNED_HEADER_VISIBLE;
    }

    @Override
    public void configurePinnedHeader(View header, int groupPosition,int childPosition,int alpha) {
        // Fills the floating header, whose count view has the id tv_vehicle_count, distinct from
        // the group row's tv_count.
        TextView nameView = (TextView) header.findViewById(ResourceIds.IdRes.dname);
        TextView countView = (TextView) header.findViewById(ResourceIds.IdRes.tv_vehicle_count);

        try{
            nameView.setText(groups.get(groupPosition).dName);
        }catch (Exception e){
            e.printStackTrace();
            nameView.setText("");
        }
        try{
            countView.setText(groups.get(groupPosition).count+"辆");
        }catch (Exception e){
            e.printStackTrace();
            countView.setText("");
        }
    }

    @Override
    public void setPinnedState(int groupPosition, int state) {
        // Keyed by position rather than by group; setData and appendData leave this map untouched.
        groupStates.put(groupPosition, state);
    }

    @Override
    public int getPinnedState(int groupPosition) {
        if (groupStates.containsKey(groupPosition)) {
            return groupStates.get(groupPosition);
        } else {
            return 0;
        }
    }

    /**
     * View references cached in a group row's tag.
     */
    private static class GroupHolder
    {
        TextView nameView;
        TextView countView;
    }

    /**
     * View references cached in a child row's tag, including the clickable item layout.
     */
    private static class ChildHolder
    {
        TextView vehicleNameView;
        TextView frameNoView;
        TextView statusView;
        TextView colorView;
        LinearLayout itemLayout;
    }

}
