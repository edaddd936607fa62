/*
 * Fills each row of the vehicle task list from one TaskVehicleListBean: vehicle name, result,
 * principal name and phone, a creation time and a vehicle description. The base list adapter calls
 * getLayoutId for the row layout and bindItem for each position.
 */
package com.ixberel.dms_module.task.adapter;

import android.content.Context;
import android.view.View;

import com.ixberel.base_module.adapter.BaseListAdapter;
import com.ixberel.base_module.adapter.ViewHolder;
import com.ixberel.base_module.util.StringUtils;
import com.ixberel.dms_module.ResourceIds;
import com.ixberel.dms_module.task.http.TaskVehicleListBean;

public class TaskVehicleListAdapter extends BaseListAdapter<TaskVehicleListBean> {
    /**
     * Kept from the constructor to resolve the string resources that are used as text prefixes.
     */
    private Context context;

    public TaskVehicleListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void bindItem(ViewHolder holder, TaskVehicleListBean taskVehicleListBean, int position) {
        holder.setText(ResourceIds.IdRes.tv_vehicle_name, taskVehicleListBean.dName);
        holder.setText(ResourceIds.IdRes.tv_result, taskVehicleListBean.result);
        holder.setText(ResourceIds.IdRes.tv_name, taskVehicleListBean.principalName);
        holder.setText(ResourceIds.IdRes.tv_time_establish, context.getString(ResourceIds.StringRes.task_establish) + taskVehicleListBean.taskTime);
        holder.setText(ResourceIds.IdRes.tv_phone, taskVehicleListBean.principalTel);
        // With no autoNo the field gets a single space rather than the prefix with nothing after
        // it.
        if (!StringUtils.isEmpty(taskVehicleListBean.autoNo)) {
            holder.setText(ResourceIds.IdRes.tv_number, context.getString(ResourceIds.StringRes.dask_number) + taskVehicleListBean.autoNo);
        } else {
            holder.setText(ResourceIds.IdRes.tv_number, " ");
        }
        // Brand is followed by a space, but series and model are joined directly: brand "A",
        // series "S" and model "M" give "A SM", and if all three are empty the text is an empty
        // string.
        StringBuilder stringBuilder = new StringBuilder();
        if (!StringUtils.isEmpty(taskVehicleListBean.brandName)) {
            stringBuilder.append(taskVehicleListBean.brandName+" ");
        }
        if (!StringUtils.isEmpty(taskVehicleListBean.seriesName)) {
            stringBuilder.append(taskVehicleListBean.seriesName);
        }
        if (!StringUtils.isEmpty(taskVehicleListBean.modelName)) {
            stringBuilder.append(taskVehicleListBean.modelName);
        }
        holder.setText(ResourceIds.IdRes.tv_brand_car, stringBuilder.toString());
    }

    @Override
    public int getLayoutId(int position, View convertView) {
        return ResourceIds.LayoutRes.item_vehicle_task_list;
    }
}
