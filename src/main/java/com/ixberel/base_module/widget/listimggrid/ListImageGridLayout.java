/*
 * Inflates a layout that holds a non-scrolling grid and fills the grid with image entries through
 * an inner adapter. An entry marked as add-image shows the take-photo picture and reports taps to
 * the take-photo listener. Other entries load their resolved URL through Glide and report taps to
 * the item listener, together with the list of all non-add entries. The adapter's click handlers
 * read typeId, showDelBtn and both listeners from the enclosing view only when tapped. Because of
 * that, the setters take effect whether they are called before or after setImageList.
 */
package com.ixberel.base_module.widget.listimggrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixberel.base_module.AppResources.Dimen;
import com.ixberel.base_module.AppResources.DrawableRes;
import com.ixberel.base_module.AppResources.Id;
import com.ixberel.base_module.AppResources.Layout;
import com.ixberel.base_module.adapter.BaseListAdapter;
import com.ixberel.base_module.adapter.ClickListener;
import com.ixberel.base_module.adapter.ViewHolder;
import com.ixberel.base_module.widget.NoScrollGrideView;
import com.ixberel.base_module.widget.listimggrid.ListImageGridBean.ImgList;
import com.ixberel.thirdparty.umeng.mobclick.glide.ImageUrlHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> 类名称：
 * ListImageGridLayout.class </p>
 * <p> 类描述：
 * ListView的某一项，这项包含分类名和该类下的多图(GridView实现) </p>
 */
public class ListImageGridLayout extends RelativeLayout {

    /**
     * 多图的gridView
     */
    public NoScrollGrideView gridView;

    /**
     * Owns the grid's entries. It is created once in initView and shared by setImageList,
     * clearImages and getAdapter.
     */
    private ImageGridAdapter adapter;

    //是否显示删除icon控制
    private boolean showDelBtn;

    //Item类型
    private String typeId;

    /**
     * Read inside the click handlers at tap time, so replacing a listener affects rows that are
     * already bound.
     */
    private GridItemClickListener itemClickListener;
    private TakePhotoListener takePhotoListener;

    public interface GridItemClickListener {

        /***
         * @param v         被点击的View
         * @param position  当前ItemView中的GridView的position
         * @param typeId    Item类型
         * @param showDel   是否显示删除icon控制
         */
        void onItemClick(View v, int position, List<ImgList> imageList, String typeId, boolean showDel);
    }

    public interface TakePhotoListener {

        void onTakePhoto(View view, String typeId, int position);
    }

    /**
     * Both constructors inflate the grid and attach the adapter before returning. initData is
     * empty, so all setup happens in initView.
     */
    public ListImageGridLayout(Context context) {
        super(context);
        initView(context, null);
        initData();
    }

    public ListImageGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
        initData();
    }

    private void initView(Context ctx, AttributeSet attrs) {
        // Inflates with this view as the root and attaches the result, so the findViewById below
        // searches the inflated children.
        inflate(ctx, Layout.list_grid_img_layout, this);

        gridView = (NoScrollGrideView) findViewById(Id.lv_item_gv_imgs);
        adapter = new ImageGridAdapter(ctx);
        gridView.setAdapter(adapter);
        // Makes the grid itself non-focusable.
        gridView.setFocusable(false);
    }

    private void initData() {

    }

    public void setImageList(List<ImgList> imageList) {
        // A null or empty list returns early and leaves the current images as they are, so it does
        // not clear them.
        if (imageList == null || imageList.size() == 0 || adapter == null) return;
        adapter.addItems(imageList);
    }

    /**
     * clear the gridView's images
     */
    public void clearImages() {
        if (adapter != null) adapter.clear();
    }

    public ImageGridAdapter getAdapter() {

        // Both branches return the field's value, so the result is null only when adapter is null.
        if (adapter != null) return adapter;
        else return null;
    }

    public void setGridViewItemClickListener(GridItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setTakePhotoListener(TakePhotoListener listener) {
        this.takePhotoListener = listener;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setShowDelBtn(boolean showDelBtn) {
        this.showDelBtn = showDelBtn;
    }

    /**
     * Non-static, so its bindings can read the enclosing view's typeId, showDelBtn and listeners.
     */
    public class ImageGridAdapter extends BaseListAdapter<ImgList> {

        public ImageGridAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId(int position, View view) {
            // Every entry, add slots included, uses the same item layout.
            return Layout.list_grid_image_item_layout;
        }

        @Override
        public void bindItem(ViewHolder holder, final ImgList imgItem, final int position) {

            ImageView imgView = (ImageView) holder.findView(Id.imageview);

            // Add slots always load the take-photo drawable, center-cropped and sized to the 45dp
            // by 60dp dimensions. The same drawable serves as placeholder and error image.
            if (imgItem.isAddImage) {
                RequestOptions options = new RequestOptions().error(DrawableRes.take_photo_img).placeholder(DrawableRes.take_photo_img).priority(Priority.HIGH).centerCrop()
                        .override((int) context.getResources().getDimension(Dimen.dd_dimen_45dp),
                                (int) context.getResources().getDimension(Dimen.dd_dimen_60dp)).diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(context).load(DrawableRes.take_photo_img).apply(options).into(imgView);
                holder.setClickListener(Id.imageview, new ClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap on the add slot does nothing unless showDelBtn is true and a
                        // take-photo listener is set. The position passed is the slot's index in
                        // the adapter.
                        if (showDelBtn &&  takePhotoListener != null) {
                            takePhotoListener.onTakePhoto(view, typeId, position);
                        }
                    }
                });
            } else {
                imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // Only imageUrl is read here. If resolveUrl returns null, the failure drawable is
                // set directly and no Glide request is made.
                String imgUrl = ImageUrlHelper.resolveUrl(imgItem.imageUrl);
                if (imgUrl != null) {
                    RequestOptions options = new RequestOptions().error(DrawableRes.show_image_failed_small) // 加载错误,可能是加载失败或者没有加到图片
                            .placeholder(DrawableRes.show_image_loading_small) // 加载成功前显示的图片
                            .priority(Priority.HIGH).centerCrop()
                            .override((int) context.getResources().getDimension(Dimen.dd_dimen_45dp),
                                    (int) context.getResources().getDimension(Dimen.dd_dimen_60dp))
                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                    Glide.with(context).load(imgUrl).apply(options).into(imgView);
                } else {
                    imgView.setImageResource(DrawableRes.show_image_failed_small);
                }

                holder.setClickListener(Id.imageview, new ClickListener() {
                    public void onClick(View view) {
                        if (itemClickListener != null) {

                            // Builds a fresh list that holds only the non-add entries, while
                            // position still counts add slots. For example, with entries [add, a,
                            // b], tapping b passes position 2 and the list [a, b].
                            List<ImgList> imgList = new ArrayList<>();
                            // When the adapter has no items, the listener receives an empty list.
                            if (getItems() != null && getItems().size() > 0) {
                                for (ImgList img : getItems()) {
                                    if (!img.isAddImage) {
                                        imgList.add(img);
                                    }
                                }
                            }
                            itemClickListener.onItemClick(view, position, imgList, typeId, showDelBtn);
                        }
                    }
                });
            }

        }
    }
}
