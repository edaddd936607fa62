/*
 * Runs the image picker against a fake media store. MediaStoreProvider answers queries from an
 * in-memory SQLite table seeded before each test, and it records the path of any insert. start
 * launches the activity and spins the looper until the grid has at least two items, since images
 * load after launch. The tests cover filtering and order, the selection limit and its toast, the
 * preview count, folder switching, the returned paths, folder preview, default extras and a
 * cancelled camera shot.
 */
package com.ixberel.takephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ixberel.takephoto.activity.MultiImageSelectorActivity;
import com.ixberel.takephoto.activity.TakePhotoPreviewPhotoActivity;
import com.ixberel.takephoto.fragment.MultiImageSelectorFragment;
import com.ixberel.takephoto.model.Image;
import com.ixberel.takephoto.view.FolderPopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiImageSelectorActivityTest {

    /** The device's media store: the image rows the test seeds, queried with real SQL. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Robolectric creates the provider itself, so the test reaches its database and the
         * inserted path through static fields.
         */
        static SQLiteDatabase db;
        /**
         * _data of the last insert; the cancel test uses it as the file the camera was asked to
         * write.
         */
        static String inserted;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // projection, selection, arguments and sort order are all passed to SQLite, so the
            // activity's own query decides which seeded rows reach the grid.
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted = values.getAsString("_data");
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private File root;
    private String a1, a2, b1;

    /**
     * Writes a file and inserts a matching row, then returns the file's absolute path.
     */
    private String seed(String folder, String name, String mime, long date, int size) throws Exception {
        File dir = new File(root, folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // At least one byte is written, so empty.png exists on disk while its row says size 0;
            // only the row's size can keep it out.
            out.write(new byte[Math.max(size, 1)]);
        }
        ContentValues row = new ContentValues();
        row.put("_data", file.getAbsolutePath());
        row.put("_display_name", name);
        row.put("date_added", date);
        row.put("mime_type", mime);
        row.put("_size", size);
        MediaStoreProvider.db.insert("images", null, row);
        return file.getAbsolutePath();
    }

    @Before
    public void seedMediaStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // create(null) opens a fresh in-memory database, so each test starts with only the rows
        // seeded here.
        MediaStoreProvider.db = SQLiteDatabase.create(null);
        MediaStoreProvider.db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, date_added INTEGER, mime_type TEXT, _size INTEGER)");
        root = new File(app.getCacheDir(), "media");
        // date_added values from 500 down to 100 give newest-first order a1, b1, a2, empty.png,
        // note.gif. Camera holds a1 and a2, Screens holds b1 and empty.png, and Docs holds
        // note.gif.
        a1 = seed("Camera", "a1.jpg", "image/jpeg", 500, 100);
        b1 = seed("Screens", "b1.png", "image/png", 400, 100);
        a2 = seed("Camera", "a2.jpg", "image/jpeg", 300, 100);
        seed("Screens", "empty.png", "image/png", 200, 0);
        seed("Docs", "note.gif", "image/gif", 100, 100);
        // a row whose display name is empty: in no folder and not in the grid
        MediaStoreProvider.db.execSQL("UPDATE images SET _display_name = '' WHERE _data = ?",
                new Object[]{seed("Camera", "a3.jpg", "image/jpeg", 250, 100)});
        // The provider is registered after seeding, under "media", the authority MediaStore
        // content URIs use.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * Multi mode with the given maximum number of selections.
     */
    private MultiImageSelectorActivity start(int max) {
        return start(new Intent()
                .putExtra(MultiImageSelectorFragment.EXTRA_SELECT_COUNT, max)
                .putExtra(MultiImageSelectorFragment.EXTRA_SELECT_MODE, MultiImageSelectorFragment.MODE_MULTI));
    }

    private MultiImageSelectorActivity start(Intent intent) {
        MultiImageSelectorActivity activity = Robolectric.buildActivity(MultiImageSelectorActivity.class, intent).setup().get();
        // Waits up to 500 rounds of idle plus 10 ms for at least two grid items, the camera tile
        // and one image, since the images load after launch.
        for (int i = 0; i < 500 && grid(activity).getAdapter().getCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        return activity;
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static GridView grid(Activity activity) {
        return (GridView) activity.findViewById(R.id.grid);
    }

    private static List<String> shownPaths(Activity activity) {
        ListAdapter adapter = grid(activity).getAdapter();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Image image = (Image) adapter.getItem(i);
            // A null item is the camera tile, written as "camera" so the lists can be compared.
            paths.add(image == null ? "camera" : image.path);
        }
        return paths;
    }

    private static void tapSelectMark(Activity activity, int position) {
        GridView grid = grid(activity);
        // A new row from getView is used, so the tap works without the grid having been laid out.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.checkmark).performClick();
    }

    private static FolderPopupWindow openFolders(Activity activity) throws Exception {
        activity.findViewById(R.id.category_btn).performClick();
        MultiImageSelectorFragment fragment = (MultiImageSelectorFragment)
                ((MultiImageSelectorActivity) activity).getSupportFragmentManager().findFragmentById(R.id.image_grid);
        // The popup is a private field of the fragment, read by reflection after the category
        // click.
        Field popup = MultiImageSelectorFragment.class.getDeclaredField("folderPopup");
        popup.setAccessible(true);
        return (FolderPopupWindow) popup.get(fragment);
    }

    @Test
    public void listsFiltersSelectsUpToTheLimitAndReturnsThePaths() throws Exception {
        MultiImageSelectorActivity activity = start(2);
        // newest first; no empty file, no GIF
        assertEquals(Arrays.asList("camera", a1, b1, a2), shownPaths(activity));

        // Taps a1, a2, then b1. The third tap goes over the limit of 2, so it only shows the limit
        // toast and b1 stays unselected.
        tapSelectMark(activity, 1);
        tapSelectMark(activity, 3);
        tapSelectMark(activity, 2);
        assertEquals(activity.getString(R.string.mis_msg_amount_limit), ShadowToast.getTextOfLatestToast());
        // The preview text carries the number of selected images, 2, in parentheses.
        assertEquals("\u9884\u89c8(2)", ((TextView) activity.findViewById(R.id.preview_text)).getText().toString());

        FolderPopupWindow folders = openFolders(activity);
        assertTrue(folders.isShowing());
        // Row 2 is the second folder, Screens.
        folders.getListView().performItemClick(null, 2, 2);
        // Idling for 200 ms lets the delayed switch of the grid run; until then it still shows all
        // images.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(folders.isShowing());
        // The Screens folder shows only b1, with no camera tile, and empty.png stays filtered out.
        assertEquals(Arrays.asList(b1), shownPaths(activity));
        assertEquals("Screens", ((TextView) activity.findViewById(R.id.category_btn)).getText().toString());

        activity.findViewById(R.id.commit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result keeps a1 and a2 in the order they were picked; switching folders did not drop
        // them.
        assertEquals(Arrays.asList(a1, a2), shadowOf(activity).getResultIntent()
                .getStringArrayListExtra(MultiImageSelectorFragment.EXTRA_RESULT));
    }

    @Test
    public void aTapRightAfterChoosingAFolderPreviewsThatFolder() throws Exception {
        MultiImageSelectorActivity activity = start(9);
        FolderPopupWindow folders = openFolders(activity);
        // row 1 is the first folder, "Camera"; the grid still shows all images for 100 ms
        folders.getListView().performItemClick(null, 1, 1);
        // The folder is chosen, but the grid still shows all images, where position 3 is a2.
        GridView grid = grid(activity);
        grid.performItemClick(null, 3, 3);

        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(TakePhotoPreviewPhotoActivity.class.getName(), preview.getComponent().getClassName());
        List<?> images = (List<?>) preview.getSerializableExtra("folder_img_list");
        // The preview gets the chosen folder's images, a1 and a2, not the list still on screen.
        assertEquals(Arrays.asList(new Image(a1, "", 0), new Image(a2, "", 0)), images);
        assertEquals(2, preview.getIntExtra("select_image_index", 0));
    }

    @Test
    public void startedWithoutExtrasItPicksSeveralWithTheCameraItem() {
        // With no extras, the picker still shows the camera tile and allows more than one
        // selection.
        MultiImageSelectorActivity activity = start(new Intent());
        assertEquals(Arrays.asList("camera", a1, b1, a2), shownPaths(activity));
        tapSelectMark(activity, 1);
        tapSelectMark(activity, 2);
        // Two selections do not finish the activity, so no single-pick mode is in force.
        assertFalse(activity.isFinishing());
        assertEquals("\u9884\u89c8(2)", ((TextView) activity.findViewById(R.id.preview_text)).getText().toString());
    }

    @Test
    public void aCancelledPhotoWhoseFileStaysReturnsToTheGrid() throws Exception {
        // Grants the camera permission and registers a fake activity for ACTION_IMAGE_CAPTURE, so
        // the picker can resolve a camera app.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ComponentName camera = new ComponentName("cam", "cam.Camera");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
        MultiImageSelectorActivity activity = start(9);
        // Position 0 is the camera tile, which starts the capture and makes the provider record
        // the target path.
        grid(activity).performItemClick(null, 0, 0);
        // the camera app leaves a target that can't be deleted (a folder with a file in it)
        new File(MediaStoreProvider.inserted, "x").mkdirs();
        // The path already turned into a directory above comes from the provider's insert.
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The cancel is delivered on a daemon thread joined for 5 s. If handling it never returns,
        // the assert fails instead of the test run hanging.
        Thread cancel = new Thread(() -> shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null));
        cancel.setDaemon(true);
        cancel.start();
        cancel.join(5000);
        assertFalse("the cancel still runs", cancel.isAlive());
        // After the cancel the activity stays open on the grid.
        assertFalse(activity.isFinishing());
    }
}
