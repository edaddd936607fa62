/*
 * Holds the report rows shown by the list fragment and the search screen, and binds each row to a
 * recycled row view. setItems replaces the rows, appendItems adds the following page and clear
 * empties them, and each notifies the ListView. Tapping a row opens
 * ValidationReportsDetailActivity with that row's dId and id.
 */
package com.ixberel.dms_module.validation.list.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixberel.base_module.util.StringUtils;
import com.ixberel.dms_module.ResourceIds;
import com.ixberel.dms_module.validation.list.http.ValidationListItem;
import com.ixberel.dms_module.validation.reports.model.ValidationReportDetailBean;
import com.ixberel.dms_module.validation.reports.view.ValidationReportsDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class ValidationListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Never null: the constructor creates it empty, and after that it is only cleared or extended.
	 */
	private List<ValidationListItem> items;

	public ValidationListAdapter(Context context) {
		this.context = context;
		this.items = new ArrayList<>();
	}

	/**
	 * A null list is ignored and the current rows stay; otherwise the rows are replaced by the
	 * elements of the given list.
	 */
	public void setItems(List<ValidationListItem> items) {
		if (items != null) {
			this.items.clear();
			notifyDataSetChanged();
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}

	/**
	 * Adds the following page after the existing rows; a null list is ignored.
	 */
	public void appendItems(List<ValidationListItem> items) {
		if (items != null) {
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}

	/**
	 * Notifies even when the rows are already empty, so the ListView always redraws.
	 */
	public void clear() {
		if (items != null && !items.isEmpty()) {
			items.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getListItem(position);
	}

	public ValidationListItem getListItem(int position) {
		// Reads the backing list directly, so position must be below getCount.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows are told apart only by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final ValidationListItem item = getListItem(position);
		// A new row view is inflated and its TextViews cached in a ViewHolder tag; a recycled view
		// reuses that holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, ResourceIds.LayoutRes.adapter_validation_list, null);
			viewHolder.companyName = (TextView) convertView.findViewById(ResourceIds.IdRes.company_name);
			viewHolder.validationStatus = (TextView) convertView.findViewById(ResourceIds.IdRes.validation_status);
			viewHolder.principal = (TextView) convertView.findViewById(ResourceIds.IdRes.principal);
			viewHolder.principalNumber = (TextView) convertView.findViewById(ResourceIds.IdRes.principal_number);
			viewHolder.createTime = (TextView) convertView.findViewById(ResourceIds.IdRes.create_time);
			viewHolder.serialNumber = (TextView) convertView.findViewById(ResourceIds.IdRes.serial_number);
			viewHolder.vehicleName = (TextView) convertView.findViewById(ResourceIds.IdRes.vehicle_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.companyName.setText(item.dName);
		viewHolder.validationStatus.setText(item.result);
		viewHolder.principal.setText(item.principalName);
		viewHolder.principalNumber.setText(item.principalTel);
		// Brand "Foo" with model "Bar" gives "Foo Bar", no brand gives "Bar", no model gives "Foo
		// " with a trailing space, and neither gives an empty name.
		String vehicleName = StringUtils.isEmpty(item.brandName) ? "" : item.brandName + " ";
		vehicleName = StringUtils.isEmpty(item.modelName) ? vehicleName : vehicleName + item.modelName;
		viewHolder.vehicleName.setText(vehicleName);
		viewHolder.createTime.setText(item.reportTime);
		// A fresh listener is set on every bind, so a recycled view opens the row it currently
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ValidationReportsDetailActivity.class);
				ValidationReportDetailBean bean = new ValidationReportDetailBean();
				bean.dId = item.dId;
				bean.reportId = item.id;
				// The bean is passed under this key, with reportId set from the row's id and dId
				// copied as it is.
				intent.putExtra("validation_report_detail_key", bean);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private static class ViewHolder {

		private TextView companyName;

		private TextView validationStatus;

		private TextView principal;

		private TextView principalNumber;

		private TextView createTime;

		private TextView serialNumber;

		private TextView vehicleName;

	}

}
