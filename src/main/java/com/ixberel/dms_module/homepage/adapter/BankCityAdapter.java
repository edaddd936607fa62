/*
 * Supplies the views for an indexed city list: header rows show an index title and item rows show
 * a city name, each inflated from its own layout. The helper base class drives the calls; the
 * create methods build view holders, and the bind methods cast them back, so each bind method
 * expects the holder type made by its matching create method. Each item row has a divider, hidden
 * at position 0 and shown everywhere else.
 */
package com.ixberel.dms_module.homepage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.dms_module.ResourceIds;
import com.ixberel.dms_module.bean.resultbase.BankCityBean;
import com.ixberel.dms_module.widget.indexalbelayout.adapter.IndexableListHelper;

public class BankCityAdapter extends IndexableListHelper<BankCityBean> {
    private LayoutInflater inflater;
    private BaseActivity activity;

    public BankCityAdapter(BaseActivity activity) {

        this.activity = activity;
        // The inflater is built once from the activity and reused for every header and item row.
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        View view = inflater.inflate(ResourceIds.LayoutRes.index_layout_item_title, parent, false);
        return new TitleViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View view = inflater.inflate(ResourceIds.LayoutRes.index_layout_item_content, parent, false);
        return new CityViewHolder(view);
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, String indexTitle) {
        TitleViewHolder holder = (TitleViewHolder) viewHolder;
        holder.titleText.setText(indexTitle);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, BankCityBean entity) {
        CityViewHolder holder = (CityViewHolder) viewHolder;
        holder.nameText.setText(entity.getName());
    }

    @Override
    public void bindPositionViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CityViewHolder holder = (CityViewHolder) viewHolder;
        // Position 0 gets no divider and every other position shows one; both branches set the
        // visibility because holders are reused across positions.
        if (position == 0) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the name text and divider once per inflated row, so binding does no view search.
     */
    private class CityViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        View dividerView;

        public CityViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(ResourceIds.IdRes.city_name);
            dividerView = view.findViewById(ResourceIds.IdRes.index_layout_divider);
        }
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public TitleViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(ResourceIds.IdRes.tv_index);
        }
    }
}
