/*
 * Keeps two pieces of state beside the pager: the image list, fixed at creation, and
 * selectedPaths, which starts empty each time the activity opens. showPosition brings the page
 * text and check box in line with the current page. toggleCurrent flips the current image in
 * selectedPaths and announces the change. confirm turns the selection into the result.
 */
package com.ixberel.takephoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixberel.takephoto.R;
import com.ixberel.takephoto.model.Image;
import com.ixberel.takephoto.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the picker's images (folder_img_list), from select_image_index (1-based).
 * is_show_page shows "n/total"; outside is_single each page can be selected, and each toggle is
 * broadcast (update_photos_list_action, select_image_list = the Image) so the grid marks it too.
 * The confirm button (is_show_confirm_btn) returns select_files_list: the current image in
 * is_single, else the selected images (the current one when none is).
 */
public class TakePhotoPreviewPhotoActivity extends Activity {

    private List<Image> images;
    private final ArrayList<String> selectedPaths = new ArrayList<>();
    private boolean single;
    private boolean showPage;
    private ViewPager pager;
    private TextView pageText;
    private CheckBox selectBox;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mis_activity_preview);
        images = (List<Image>) getIntent().getSerializableExtra("folder_img_list");
        // A missing extra becomes an empty list, so the adapter and every size guard below work
        // with 0 instead of null.
        if (images == null) {
            images = new ArrayList<>();
        }
        single = getIntent().getBooleanExtra("is_single", false);
        showPage = getIntent().getBooleanExtra("is_show_page", false);
        pager = (ViewPager) findViewById(R.id.preview_pager);
        pageText = (TextView) findViewById(R.id.preview_page);
        selectBox = (CheckBox) findViewById(R.id.preview_select);
        View confirm = findViewById(R.id.preview_confirm);
        confirm.setVisibility(getIntent().getBooleanExtra("is_show_confirm_btn", false) ? View.VISIBLE : View.GONE);
        selectBox.setVisibility(single ? View.GONE : View.VISIBLE);
        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
        // Converts the 1-based extra to a page and clamps it: with 5 images, 3 gives page 2, the
        // default 1 gives 0 and 9 gives 4; with no images min gives -1 and max lifts it to 0.
        int start = Math.max(0, Math.min(images.size() - 1, getIntent().getIntExtra("select_image_index", 1) - 1));
        pager.setCurrentItem(start, false);
        // A fresh pager raises no onPageSelected for setCurrentItem(0), so the first page's text
        // and check box are set by hand here.
        showPosition(start);
        selectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCurrent();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    private void showPosition(int position) {
        pageText.setText(showPage && !images.isEmpty() ? (position + 1) + "/" + images.size() : "");
        // The empty check guards images.get, because position 0 of an empty list would throw.
        selectBox.setChecked(!images.isEmpty() && selectedPaths.contains(images.get(position).path));
    }

    private void toggleCurrent() {
        if (images.isEmpty()) {
            return;
        }
        Image image = images.get(pager.getCurrentItem());
        // remove returns true when the path was selected, so this single step toggles: selected
        // paths drop out, and others are added at the end.
        if (!selectedPaths.remove(image.path)) {
            selectedPaths.add(image.path);
        }
        selectBox.setChecked(selectedPaths.contains(image.path));
        Intent intent = new Intent("update_photos_list_action");
        // Only the Image is sent, not whether it is now selected, so a receiver has to toggle its
        // own state in step.
        intent.putExtra("select_image_list", image);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void confirm() {
        ArrayList<String> result = new ArrayList<>(selectedPaths);
        // In single mode, or when nothing is selected, the current page becomes the result: with
        // [a, c] selected while viewing b, multi mode returns [a, c] and single mode returns [b].
        // With no images the list stays as it is, possibly empty.
        if ((single || result.isEmpty()) && !images.isEmpty()) {
            result.clear();
            result.add(images.get(pager.getCurrentItem()).path);
        }
        Intent data = new Intent();
        data.putStringArrayListExtra("select_files_list", result);
        setResult(RESULT_OK, data);
        finish();
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view, so an identity check is the match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new PhotoView per page with no reuse; destroyItem removes it when the pager drops
            // that page.
            PhotoView view = new PhotoView(container.getContext());
            Glide.with(container.getContext()).load(new File(images.get(position).path)).into(view);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
