/*
 * Backs a list of four share targets, where each position from 0 to 3 pairs a selector drawable
 * from icons with the title at the same index of the shared_list_title array. A click reports that
 * position to OnItemClickListener. getCount follows icons, so the string array needs at least four
 * entries or getView throws. Clicks on all items share one lastClickTime, so a click anywhere
 * within a second of the last accepted one is dropped.
 */
package com.ixberel.share_module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixberel.share_module.R;

import java.util.HashMap;

/**
 * 分享页面适配器
 */
public class ShareAdapter extends BaseAdapter {

    private String[] texts;
    private HashMap<Integer, Integer> icons;
    private OnItemClickListener listener;
    private Context context;


    /**
     * Starts at 0, so the first click always passes.
     */
    private long lastClickTime;

    public ShareAdapter(Context context, OnItemClickListener listener) {
        this.listener = listener;
        this.context = context;

        initIcons();

        texts = context.getResources().getStringArray(R.array.shared_list_title);
    }

    private void initIcons() {
        icons = new HashMap<>();
        icons.put(0, R.drawable.selector_weixin);
        icons.put(1, R.drawable.selector_weixin_circle);
        icons.put(2, R.drawable.selector_weibo);
        icons.put(3, R.drawable.selector_link);
    }

    @Override
    public int getCount() {
        return icons.size();
    }

    @Override
    public Object getItem(final int position) {
        return null;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.shared_item, null);

            holder.icon = (ImageView) convertView.findViewById(R.id.shared_icon);
            holder.text = (TextView) convertView.findViewById(R.id.shared_text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Positions stay within 0 to 3 because getCount is icons.size(); any other key would unbox
        // null and throw.
        int imgId = icons.get(position);
        holder.icon.setImageResource(imgId);

        holder.text.setText(texts[position]);

        if (listener != null) {
            // A fresh listener is set on every bind, so a recycled view reports its current
            // position, not the one it was first built for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // 防止一秒内重复点击
                    long currentTime = System.currentTimeMillis();
                    // Example: after a click accepted at 5000 ms, a click at 5800 is dropped (800
                    // is not above 1000) and leaves lastClickTime unchanged, while one at 6001 is
                    // accepted.
                    if (currentTime - lastClickTime > 1000) {
                        lastClickTime = currentTime;
                        listener.onItemClick(position);
                    }
                }
            });
        }

        return convertView;
    }

    private class ViewHolder {
        public ImageView icon;

        public TextView text;
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
