/*
 * Fills each row of the vehicle search list from a VehicleBean and opens the vehicle detail screen
 * when a row is tapped. Every field is set inside its own try block, so an exception on one field
 * blanks only that text view and leaves the others filled.
 */
package com.ixberel.dms_module.vehicle.search.model.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ixberel.base_module.adapter.BaseListAdapter;
import com.ixberel.base_module.adapter.ClickListener;
import com.ixberel.base_module.adapter.ViewHolder;
import com.ixberel.base_module.util.IntegerUtils;
import com.ixberel.dms_module.ResourceIds.IdRes;
import com.ixberel.dms_module.ResourceIds.LayoutRes;
import com.ixberel.dms_module.vehicle.detail.view.VehicleDetailActivity;
import com.ixberel.dms_module.vehicle.list.model.bean.VehicleBean;

public class VehicleSearchAdapter  extends BaseListAdapter<VehicleBean> {

    private Context context;

    public VehicleSearchAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void bindItem(ViewHolder holder, final VehicleBean bean, int position) {
        try {
            // The vehicle name falls back by what is present. For example, brand "A", series "B"
            // and model "C" show "A B C". With no brand it shows "B C", and with no series it
            // shows "C" alone.
            if (!TextUtils.isEmpty(bean.brandName) && !TextUtils.isEmpty(bean.seriesName)) {
                holder.setText(IdRes.vehicle, bean.brandName + " " + bean.seriesName + " " + bean.modelName);
            } else {
                if (!TextUtils.isEmpty(bean.seriesName)) {
                    holder.setText(IdRes.vehicle, bean.seriesName + " " + bean.modelName);
                } else {
                    holder.setText(IdRes.vehicle, bean.modelName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.setText(IdRes.vehicle, "");
        }
        try {
            holder.setText(IdRes.frame_no, "车架号：" + bean.frameNo);
        } catch (Exception e) {
            e.printStackTrace();
            holder.setText(IdRes.frame_no, "");
        }
        try {
            // A null taskStatusId unboxes to zero, so only status id 2 shows the result text;
            // every other value, including null, shows taskStatus.
            if (IntegerUtils.unboxOrZero(bean.taskStatusId) == 2){
                holder.setText(IdRes.status, bean.result);
            }else{
                holder.setText(IdRes.status, bean.taskStatus);
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.setText(IdRes.status, "");
        }
        try {
            holder.setText(IdRes.color, "车身颜色：" + bean.colorName);
        } catch (Exception e) {
            e.printStackTrace();
            holder.setText(IdRes.color, "");
        }

        // The bean is captured as final, so each row's listener opens the detail for its own
        // vehicle, passing did and frameNo as extras.
        holder.setItemClickListener(new ClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(context, VehicleDetailActivity.class);
                    intent.putExtra("did", bean.did);
                    intent.putExtra("frameNo", bean.frameNo);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getLayoutId(int viewType, View convertView) {
        return LayoutRes.vehicle_list_item;//同一个item布局
    }
}
