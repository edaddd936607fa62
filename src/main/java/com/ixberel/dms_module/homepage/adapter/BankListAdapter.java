/*
 * Displays a growing list of deposit bank names in a plain list view, one name per row. Banks are
 * only ever appended through addBanks, which redraws the list each time, and getView reuses rows
 * through a tagged view holder.
 */
package com.ixberel.dms_module.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixberel.base_module.util.StringUtils;
import com.ixberel.dms_module.ResourceIds;
import com.ixberel.dms_module.bean.resultbase.DepositBankInfoBean;

import java.util.ArrayList;
import java.util.List;

public class BankListAdapter extends BaseAdapter {

    private Context context;
    private List<DepositBankInfoBean> bankList;

    public BankListAdapter(Context context) {
        this.context = context;
        bankList = new ArrayList<>();
    }

    public void addBanks(List<DepositBankInfoBean> banks) {
        if (bankList != null) {
            bankList.addAll(banks);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return bankList.size();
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
            // Passing the parent with attachToRoot false applies the row's own layout parameters
            // without adding the row to the parent.
            view = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.item_bank_layout,viewGroup,false);
            holder.nameView = (TextView) view.findViewById(ResourceIds.IdRes.bankName);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // An empty or null name becomes an empty string, so a reused row never keeps an earlier
        // bank's name.
        holder.nameView.setText(StringUtils.isEmpty(bankList.get(i).getBankName()) ? "" : bankList.get(i).getBankName());
        return view;
    }


    class ViewHolder {
        TextView nameView;
    }
}
