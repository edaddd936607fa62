/*
 * Shows a list of images passed in the intent as swipeable pages, with a "current/total" title,
 * and optionally lets the user delete the shown image after a confirmation dialog. onCreate must
 * read the intent and find the views before wiring listeners and building the adapter. photoList
 * is the same list object the adapter holds and mutates, so its size tracks deletions. When
 * anything was removed, leaving returns the remaining list, the image type and the deleted indexes
 * with result code 1990.
 */
package com.ixberel.dms_module.previewphoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.widget.CommonTitleBarLayout;
import com.ixberel.base_module.widget.PreviewPhotoViewPager;
import com.ixberel.base_module.widget.listimggrid.ListImageGridBean;
import com.ixberel.dms_module.ResourceIds;
import com.ixberel.dms_module.previewphoto.adapter.PreviewPhotoAdapter;
import com.ixberel.dms_module.utils.ConfirmDialogHelper;
import com.ixberel.dms_module.widget.DialogWidgets;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description : 图片预览页面
 */

public class PreViewPhotoActivity extends BaseActivity implements View.OnClickListener {

    /*** 总图片数 */
    private int photoCount ;
    /*** 图片列表 */
    private List<ListImageGridBean.ImgList> photoList ;
    /*** 是否支持删除按钮显示 */
    private boolean showDeleteButton;
    /*** 图片类型 */
    private String imageType;
    /*** 删除的图片的下标集合 */
    private List<Integer> deletedIndexes = new ArrayList<>();
    /*** 标题栏 */
    private CommonTitleBarLayout titleBar;
    /*** 图片适配器 */
    private PreviewPhotoAdapter adapter;
    /*** 滑动控件 */
    private PreviewPhotoViewPager viewPager;

    private int startIndex = 0;
    /*** 当前页码(从1开始) */
    private int currentPosition = 1;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes.activity_preview_phoho);
        // Order matters: setListeners and setupViewPager dereference titleBar and viewPager from
        // initViews, and setupViewPager needs photoList and photoCount from readIntent.
        readIntent();
        initViews();
        setListeners();
        setupViewPager();
    }

    private void readIntent() {
        photoList = (List<ListImageGridBean.ImgList>) getIntent().getSerializableExtra("preview_photo_list");
        imageType = getIntent().getStringExtra("preview_item_image_type");
        startIndex = getIntent().getIntExtra("preview_index", 0);
        showDeleteButton = getIntent().getBooleanExtra("is_show_delete_btn", false);
        // photoCount stays 0 for a missing or empty list, and it is taken before the adapter
        // constructor may drop an isAddImage entry from this same list.
        if (photoList != null && photoList.size() > 0) {
            photoCount = photoList.size();
        }
    }

    private void initViews() {
        titleBar = findViewById(ResourceIds.IdRes.title_bar);
        viewPager = findViewById(ResourceIds.IdRes.view_pager);
    }

    private void setListeners() {
        titleBar.setLeftOnClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //NO-OP
            }

            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based but the title is one-based, so position 2 of 5 photos
                // gives "3/5".
                currentPosition = position+1;
                titleBar.setTitleText(currentPosition + "/" + photoList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //NO-OP
            }
        });
    }

    private void setupViewPager() {
        // Deletion is reachable only when the caller passed is_show_delete_btn as true; otherwise
        // the right button's listener is cleared.
        if (showDeleteButton) {
            titleBar.setRightImgBtnVisible(View.VISIBLE);
            titleBar.setRightOnClickListener(this);
        } else {
            titleBar.setRightImgBtnVisible(View.GONE);
            titleBar.setRightOnClickListener(null);
        }
        adapter = new PreviewPhotoAdapter(this, photoList);
        // For example, preview_index 0 with 4 photos gives "1/4".
        titleBar.setTitleText((startIndex + 1) + "/" + adapter.getCount());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(startIndex);
    }

    @Override
    public void onBackPressed() {
        // A result is set only if the list is now shorter than photoCount; otherwise the activity
        // finishes without setting one.
        if(adapter.getImageList().size() < photoCount){
            Intent intent = new Intent();
            intent.putExtra("preview_photo_list", (Serializable) adapter.getImageList());
            intent.putExtra("preview_item_image_type", imageType);
            // Each entry is the index at the moment of that deletion, not in the original list:
            // deleting the first photo twice from three records [0, 0].
            intent.putExtra("sales_delete_list_index", (Serializable) deletedIndexes);
            setResult(1990, intent);
        }
        finish();
    }

    private void showDeleteDialog() {
        try {
            ConfirmDialogHelper.showDialog(this, "", getApplicationContext()
                    .getString(ResourceIds.StringRes.dms_del_attention_msg), new DialogWidgets.ConfirmListener() {
                @Override
                public void onConfirm(View v) {
                    /*** 如果列表数量大于1,直接删除当前项,否则删除项并且finish当前页面 */
                    if (photoList == null || photoList.size() <= 1) {
                        // The last photo is removed at index 0 and the result is returned at once,
                        // so the page never shows an empty pager.
                        adapter.removeItem(0);
                        deletedIndexes.add(0);
                        Intent intent = new Intent();
                        intent.putExtra("preview_photo_list", (Serializable) adapter.getImageList());
                        intent.putExtra("sales_delete_list_index", (Serializable) deletedIndexes);
                        intent.putExtra("preview_item_image_type", imageType);
                        setResult(1990, intent);
                        finish();
                    } else {
                        // currentPosition is one-based, so page 2 is index 1; the next photo
                        // slides into this slot, so deleting page 1 of 3 leaves "1/2" because
                        // photoList has already shrunk.
                        int index = currentPosition - 1;
                        adapter.removeItem(index);
                        titleBar.setTitleText(currentPosition + "/" + photoList.size());
                        deletedIndexes.add(index);
                    }
                }

                @Override
                public void onCancel(View v) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The left button mirrors onBackPressed, with extra null checks on the adapter and its
        // list.
        if(id == ResourceIds.IdRes.right_iv_btn || id == ResourceIds.IdRes.right_iv_btn_layout){
            showDeleteDialog();

        }else if(id == ResourceIds.IdRes.left_btn || id == ResourceIds.IdRes.left_btn_layout){
            if(adapter != null && adapter.getImageList() != null && adapter.getImageList().size() < photoCount){
                Intent intent = new Intent();
                intent.putExtra("preview_photo_list", (Serializable) adapter.getImageList());
                intent.putExtra("preview_item_image_type", imageType);
                intent.putExtra("sales_delete_list_index", (Serializable) deletedIndexes);
                setResult(1990, intent);
            }
            finish();
        }
    }
}
