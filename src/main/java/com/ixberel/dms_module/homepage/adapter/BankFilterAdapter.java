/*
 * Shows a list of deposit banks and filters it by a typed query. addBanks puts banks both into the
 * shown list and into a lock-guarded master list. The filter copies the master list, keeps the
 * banks whose name or id contains the query, and then makes the result the shown list. After the
 * first filter the shown list and the master list are separate lists: addBanks still appends to
 * both, and clearBanks empties both.
 */
package com.ixberel.dms_module.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ixberel.base_module.util.StringUtils;
import com.ixberel.dms_module.ResourceIds;
import com.ixberel.dms_module.bean.resultbase.DepositBankInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 行筛选适配器
 */
public class BankFilterAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private List<DepositBankInfoBean> bankList;
    private final ArrayList<DepositBankInfoBean> allBanks = new ArrayList<>();
    /**
     * Null until a filter result is published; after that it is the same list object as bankList.
     */
    private ArrayList<DepositBankInfoBean> filteredList;
    private BankFilter filter;

    /**
     * bankList is what the list shows. allBanks holds every bank added and not cleared; filtering
     * works from a copy of it.
     */
    public BankFilterAdapter(Context context) {
        this.context = context;
        bankList = new ArrayList<>();
    }

    public ArrayList<DepositBankInfoBean> getFilteredList() {
        return filteredList;
    }

    /**
     * Appends to both lists but never calls notifyDataSetChanged, so the view is not told to
     * redraw here.
     */
    public void addBanks(List<DepositBankInfoBean> banks) {
        if (bankList != null) {
            bankList.addAll(banks);
        }
        synchronized (allBanks) {
            allBanks.addAll(banks);
        }
    }

    /**
     * Unlike addBanks, this notifies the view, and it also empties the master list, so a later
     * empty query shows nothing.
     */
    public void clearBanks() {
        if (bankList != null) {
            bankList.clear();
            notifyDataSetChanged();
        }
        synchronized (allBanks) {
            allBanks.clear();
        }
    }

    @Override
    public int getCount() {
        return bankList == null ? 0 : bankList.size();
    }

    @Override
    public Object getItem(int i) {
        return bankList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflates with a null parent, so layout parameters from the row's root element are
            // not applied.
            view = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.item_bank_layout,
                    null);
            holder.nameView = (TextView) view.findViewById(ResourceIds.IdRes.bankName);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A null or empty name is shown as an empty string, so a reused row does not keep an
        // earlier bank's name.
        holder.nameView.setText(StringUtils.isEmpty(bankList.get(i).getBankName()) ? "" : bankList.get(i).getBankName());

        return view;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new BankFilter();
        }
        return filter;
    }

    private class BankFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            // Each filter works from a copy of the banks as they are now, taken under the lock
            // that addBanks and clearBanks hold.
            ArrayList<DepositBankInfoBean> snapshot;
            synchronized (allBanks) {
                snapshot = new ArrayList<>(allBanks);
            }
            // Name matching ignores case: the query is lower-cased once and each name is
            // lower-cased before contains, so query "Cre" becomes "cre" and matches a bank named
            // "Rural Credit".
            if (charSequence != null && charSequence.length() != 0) {
                String filterString = charSequence.toString().toLowerCase();
                int count = snapshot.size();
                final ArrayList<DepositBankInfoBean> newValues = new ArrayList<>(count);

                for (int i = 0; i < count; i++) {
                    DepositBankInfoBean value = snapshot.get(i);
                    if (value != null) {
                        try {
                            if (value.getBankName() != null && value.getBankName().toLowerCase().contains(filterString)) {
                                newValues.add(value);
                            } else {
                                // The id is tried only when the name does not match; an empty id
                                // or the id "0" is skipped, and the id is compared as it is, so
                                // query "12" matches id "3120".
                                if (!StringUtils.isEmpty(value.getId()) && !"0".equals(value.getId()))
                                    if (String.valueOf(value.getId()).contains(filterString)) {
                                        newValues.add(value);
                                    }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                filterResults.values = newValues;
                filterResults.count = newValues.size();
            } else {
                // An empty query returns the whole copy.
                filterResults.values = snapshot;
                filterResults.count = snapshot.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // bankList becomes the result list, a copy apart from allBanks.
            bankList = (List<DepositBankInfoBean>) filterResults.values;
            filteredList = (ArrayList<DepositBankInfoBean>) filterResults.values;
            // An empty result invalidates the data set instead of only reporting a change.
            if (filterResults.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    class ViewHolder {
        TextView nameView;
    }
}
