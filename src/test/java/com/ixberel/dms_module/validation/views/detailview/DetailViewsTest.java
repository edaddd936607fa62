/*
 * Inflates the report edit screen and checks two detail row types. The arrow row takes its title
 * from layout XML, keeps its detail field non-focusable, and trims the content it is given. The
 * two photo rows contain children with the same ids, yet each keeps its own text through a save
 * and restore of the whole view hierarchy.
 */
package com.ixberel.dms_module.validation.views.detailview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;

import com.ixberel.dms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void resultRowTakesItsTitleFromXmlAndShowsTrimmedContent() {
        activity.setContentView(R.layout.activity_validation_reports_edit);
        DetailItemWithArrow row = activity.findViewById(R.id.validate_result_layout);
        // The expected title comes from the string resource, so the test passes only if the row
        // reads its title from the layout attributes.
        assertEquals(activity.getString(R.string.validation_result_title), row.titleEdit.getText().toString());
        assertFalse(row.detailEdit.isFocusable());
        // Either setDetailContent or getDetailContent may drop the spaces; the test only pins the
        // round trip from " 合格 " to "合格".
        row.setDetailContent(" 合格 ");
        assertEquals("合格", row.getDetailContent());
    }

    @Test
    public void rowsWithTheSameChildIdsKeepTheirOwnState() {
        activity.setContentView(R.layout.activity_validation_reports_edit);
        DetailPhotoView report = activity.findViewById(R.id.validation_reports_photos);
        DetailPhotoView vehicle = activity.findViewById(R.id.vehicle_photos);
        assertNotNull(report.imageGrid);
        report.detailEdit.setText("report");
        vehicle.detailEdit.setText("vehicle");
        View root = activity.findViewById(android.R.id.content);
        SparseArray<Parcelable> state = new SparseArray<>();
        root.saveHierarchyState(state);

        // Clearing both fields before the restore proves the texts come back from the saved state
        // and are not simply left over.
        report.detailEdit.setText("");
        vehicle.detailEdit.setText("");
        root.restoreHierarchyState(state);
        assertEquals("report", report.detailEdit.getText().toString());
        assertEquals("vehicle", vehicle.detailEdit.getText().toString());
    }
}
