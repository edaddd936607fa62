/*
 * Backs the folder popup list, with one extra leading row for all images, so each row's position
 * is one more than its folder's index. selectedIndex names the row that shows the indicator and
 * starts at 0. setFolders and setSelectedIndex redraw the rows.
 */
package com.ixberel.takephoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixberel.takephoto.R;
import com.ixberel.takephoto.model.Folder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The folder list of the picker: row 0 is "all images", row i (i > 0) is folder i - 1.
 */
public class FolderAdapter extends BaseAdapter {

    private final Context context;
    private List<Folder> folders = new ArrayList<>();
    private int selectedIndex = 0;

    public FolderAdapter(Context context) {
        this.context = context;
    }

    public void setFolders(List<Folder> folders) {
        // null becomes an empty list, which leaves only the all-images row.
        this.folders = folders != null ? folders : new ArrayList<Folder>();
        notifyDataSetChanged();
    }

    /** The folder at a list position (1 and up); position 0, "all images", has none. */
    public Folder getFolder(int position) {
        // getView relies on this null to tell the all-images row apart from a folder row.
        return position == 0 ? null : folders.get(position - 1);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Redraws only on a real change, so setting the current row again costs nothing.
        if (this.selectedIndex != selectedIndex) {
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Never below 1: an empty folder list still shows the all-images row.
        return folders.size() + 1;
    }

    @Override
    public Folder getItem(int position) {
        return getFolder(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.mis_list_item_folder, parent, false);
        Folder folder = getFolder(position);
        int count = 0;
        // The total over all folders, recomputed for every row that is bound; each folder's images
        // list must be non-null.
        for (Folder f : folders) {
            count += f.images.size();
        }
        // A folder row shows its own count instead: with folders of 3 and 5 images, row 0 shows 8,
        // row 1 shows 3 and row 2 shows 5.
        if (folder != null) {
            count = folder.images.size();
        }
        // The all-images row borrows the first folder's cover; with no folders there is none, and
        // no image load starts.
        Folder coverOf = folder != null ? folder : (folders.isEmpty() ? null : folders.get(0));
        ((TextView) view.findViewById(R.id.name)).setText(folder != null ? folder.name : context.getString(R.string.mis_folder_all));
        ((TextView) view.findViewById(R.id.size)).setText(String.valueOf(count));
        ImageView cover = (ImageView) view.findViewById(R.id.cover);
        if (coverOf != null && coverOf.cover != null) {
            Glide.with(context).load(new File(coverOf.cover.path))
                    .apply(new RequestOptions().placeholder(R.drawable.mis_default_error).centerCrop()).into(cover);
        }
        view.findViewById(R.id.indicator).setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
