/*
 * Maps grid positions onto the shown images, shifted by one when the camera cell sits at position
 * 0. It keeps a separate selected list that setImages does not touch, so a selection made in one
 * folder still shows in another. Membership goes by Image.equals, which compares paths, so an
 * Image rebuilt elsewhere with the same path counts as selected. Cells are sized square from the
 * grid width, and taps on a mark are reported by grid position, not by image.
 */
package com.ixberel.takephoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixberel.takephoto.R;
import com.ixberel.takephoto.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker's grid: a camera cell first while it is shown, then the images. In multi mode each
 * image has a select mark; a tap on the mark goes to the ImageClickListener.
 */
public class ImageAdapter extends BaseAdapter {

    public interface ImageClickListener {
        /**
         * position is the grid position with the camera cell counted; map it to an image with
         * getImage.
         */
        void onImageClick(View itemView, int position);
    }

    private final Context context;
    /**
     * getView divides the parent's width by this, so it must be above 0.
     */
    private final int columns;
    private boolean showCamera;
    private boolean multiSelect = true;
    private List<Image> images = new ArrayList<>();
    private final List<Image> selected = new ArrayList<>();
    private ImageClickListener imageClickListener;

    public ImageAdapter(Context context, boolean showCamera, int columns) {
        this.context = context;
        this.showCamera = showCamera;
        this.columns = columns;
    }

    public void setMultiSelect(boolean multiSelect) {
        // Does not redraw the grid, so set it before the cells are bound or refresh them
        // afterwards.
        this.multiSelect = multiSelect;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        if (this.showCamera != showCamera) {
            this.showCamera = showCamera;
            notifyDataSetChanged();
        }
    }

    public void setImages(List<Image> images) {
        this.images = images != null ? images : new ArrayList<Image>();
        notifyDataSetChanged();
    }

    /** The images the grid shows now: all of them, or those of the chosen folder. */
    public List<Image> getShownImages() {
        return images;
    }

    /** Selects the image if it was not selected, else unselects it. */
    public void updateSelection(Image image) {
        // The result of remove makes this a toggle: one call selects the image, and the next
        // unselects it.
        if (!selected.remove(image)) {
            selected.add(image);
        }
        notifyDataSetChanged();
    }

    public void setImageClickListener(ImageClickListener listener) {
        this.imageClickListener = listener;
    }

    /** The image at a grid position; null for the camera cell. */
    public Image getImage(int position) {
        if (showCamera) {
            // With the camera shown, position p maps to images[p - 1]: with 4 images the count is
            // 5, and position 3 gives images[2].
            return position == 0 ? null : images.get(position - 1);
        }
        return images.get(position);
    }

    @Override
    public int getCount() {
        return showCamera ? images.size() + 1 : images.size();
    }

    @Override
    public Image getItem(int position) {
        return getImage(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.mis_list_item_image, parent, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        ImageView checkmark = (ImageView) view.findViewById(R.id.checkmark);
        // Before the grid is laid out its width is 0, the size is 0, and the cell keeps its
        // inflated height.
        int size = parent.getWidth() / columns;
        if (size > 0) {
            view.getLayoutParams().height = size;
        }
        Image image = getImage(position);
        if (image == null) {
            // Clearing first cancels any image load still aimed at this recycled view, so a late
            // load cannot replace the camera icon.
            Glide.with(context).clear(imageView);
            imageView.setImageResource(R.drawable.mis_asv);
            checkmark.setVisibility(View.GONE);
        } else {
            Glide.with(context).load(new File(image.path))
                    .apply(new RequestOptions().placeholder(R.drawable.mis_default_error).centerCrop())
                    .into(imageView);
            checkmark.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
            checkmark.setImageResource(selected.contains(image) ? R.drawable.mis_btn_selected : R.drawable.mis_btn_unselected);
        }
        // Set again on every bind, so a recycled cell reports its current position; on the camera
        // cell the mark is GONE and cannot be tapped.
        checkmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageClickListener != null) {
                    imageClickListener.onImageClick(view, position);
                }
            }
        });
        return view;
    }
}
