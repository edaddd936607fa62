/*
 * Opens PreViewPhotoActivity with three images (two remote URLs and one local path), type 23,
 * index 0 and the delete button shown. It deletes the first image through the confirm dialog, then
 * presses the back button in the title bar and reads the result the activity set. The title shows
 * position over count, so it changes from 1/3 to 1/2 after the delete.
 */
package com.ixberel.dms_module.previewphoto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixberel.base_module.widget.listimggrid.ListImageGridBean;
import com.ixberel.dms.R;
import com.ixberel.dms_module.previewphoto.activity.PreViewPhotoActivity;
import com.ixberel.dms_module.widget.DialogWidgets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreViewPhotoActivityTest {

    @Test
    public void deletingAPhotoAndGoingBackReturnsTheShorterList() {
        ListImageGridBean bean = new ListImageGridBean();
        ArrayList<ListImageGridBean.ImgList> list = new ArrayList<>();
        for (String url : new String[]{"https://127.0.0.1/a.jpg", "https://127.0.0.1/b.jpg", "/sdcard/c.jpg"}) {
            // ImgList is an inner class, so each item is created through a ListImageGridBean
            // instance.
            ListImageGridBean.ImgList item = bean.new ImgList();
            item.imageUrl = url;
            list.add(item);
        }
        // The list goes in as a serializable ArrayList, the image type as a string, the index as
        // an int and the delete flag as a boolean.
        Intent intent = new Intent()
                .putExtra("preview_photo_list", list)
                .putExtra("preview_item_image_type", "23")
                .putExtra("preview_index", 0)
                .putExtra("is_show_delete_btn", true);
        PreViewPhotoActivity activity = Robolectric.buildActivity(PreViewPhotoActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.title_text);
        assertEquals("1/3", title.getText().toString());

        // The right button opens a DialogWidgets confirm, and its positive button deletes the
        // image currently shown.
        activity.findViewById(R.id.right_iv_btn).performClick();
        DialogWidgets dialog = (DialogWidgets) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_positive_btn).performClick();
        // Idling the main looper runs any work the delete posted before the title is read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/2", title.getText().toString());

        // the title bar's back button, not the system back key
        activity.findViewById(R.id.left_btn).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // 1990 is the result code this back path sets.
        assertEquals(1990, shadow.getResultCode());
        List<?> returned = (List<?>) shadow.getResultIntent().getSerializableExtra("preview_photo_list");
        assertEquals(2, returned.size());
        // c.jpg moves from index 2 to index 1 once the first image is removed.
        assertEquals("/sdcard/c.jpg", ((ListImageGridBean.ImgList) returned.get(1)).imageUrl);
        // The deleted positions come back as a list holding only 0, and the image type is returned
        // unchanged.
        assertEquals("[0]", shadow.getResultIntent().getSerializableExtra("sales_delete_list_index").toString());
        assertEquals("23", shadow.getResultIntent().getStringExtra("preview_item_image_type"));
    }
}
