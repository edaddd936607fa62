/*
 * Shows the device's JPEG and PNG images from the media store in a grid and lets the user select
 * one image or several, browse them by folder, preview them in a separate activity, or take a new
 * photo. onActivityCreated checks storage access and starts the cursor loader. processCursor fills
 * the grid adapter and, on the first load only, groups images by parent directory into the folders
 * shown in the popup. Taps either toggle entries in selectedPaths, up to the maximum count, or
 * open the preview, and every outcome goes back to the host activity through Callback. The camera
 * path checks the storage permission and then the camera permission before capture, and keeps the
 * output file across state saves.
 */
package com.ixberel.takephoto.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixberel.takephoto.R;
import com.ixberel.takephoto.activity.TakePhotoPreviewPhotoActivity;
import com.ixberel.takephoto.adapter.FolderAdapter;
import com.ixberel.takephoto.adapter.ImageAdapter;
import com.ixberel.takephoto.base.BaseFragment;
import com.ixberel.takephoto.model.Folder;
import com.ixberel.takephoto.model.Image;
import com.ixberel.takephoto.view.FolderPopupWindow;
import com.ixberel.thirdparty.umeng.mobclick.cache.CacheDirHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The host activity must implement Callback. The arguments bundle sets the select mode, the
 * maximum count, the paths that start out selected and whether the grid shows a camera cell.
 */
public class MultiImageSelectorFragment extends BaseFragment {

    // request code for the write storage permission
    private static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 110;

    // request code for the camera permission
    private static final int REQUEST_CAMERA_ACCESS_PERMISSION = 222;


    // preview request code
    private static final int REQUEST_PREVIEW = 11112;
    // max image count
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    // solo or multi mode
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    // default selected
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    // return data
    public static final String EXTRA_RESULT = "select_files_list";

    // whether the camera item is shown
    public static final String SHOW_CAMERA = "show_camera";

    // single choice
    public static final int MODE_SINGLE = 0;

    // multi choices
    public static final int MODE_MULTI = 1;
    // default max select count
    private static final int DEFAULT_MAX_SELECT_COUNT = 9;
    // save file
    private static final String KEY_TEMP_FILE = "key_temp_file";

    // permissions needed for picking and taking photos
    public static final String[] requiredPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    private GridView gridView;
    private FolderPopupWindow folderPopup;
    private TextView previewText;
    private View footerView;

    private TextView categoryTitle;
    private Button categoryButton;
    /**
     * Output file of the pending camera capture. It is saved in onSaveInstanceState and restored
     * in onViewStateRestored, so onActivityResult can still report or delete it after the fragment
     * is recreated.
     */
    private File tempCameraFile;

    private Callback callback;
    /**
     * Set to the adapter position on every grid click. In multi mode it is then replaced by the
     * 1-based index of the tapped image in the preview list when that list contains it, and sent
     * as select_image_index.
     */
    private int clickedPosition;
    /**
     * These three flags are recomputed on every grid click and sent only as preview extras
     * (is_single, is_show_confirm_btn, is_show_page). No other code reads them.
     */
    private boolean singleMode;
    private boolean showConfirmButton;
    private boolean showPageIndicator;
    /**
     * Row picked in the folder popup. Row 0 reloads all images through the loader, and any other
     * row shows that folder's images.
     */
    private int selectedFolderIndex;
    /**
     * Becomes true after the first non-empty cursor. From then on, later loads refill the grid but
     * do not rebuild the folders or reset the popup content.
     */
    private boolean imagesLoaded = false;

    /**
     * Paths selected in multi mode. Only toggleImageSelection changes it, and the preview button
     * label reflects its size.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();

    /**
     * Folders grouped from the first load only. findFolderByPath looks up existing entries here.
     */
    private ArrayList<Folder> folders = new ArrayList<>();

    private ImageAdapter imageAdapter;

    private FolderAdapter folderAdapter;

    /**
     * Kept so popup and finish calls can first check that the host is an Activity that is not
     * finishing.
     */
    private Context attachedContext;

    /**
     * Callback interface that owning activities must implement
     */
    public interface Callback {
        /**
         * Called only in MODE_SINGLE, when an image is tapped, with its path. The selection list
         * is not changed.
         */
        void onSingleImageSelected(String path);

        /**
         * Called in multi mode after a path is added to the selection, and not when the maximum
         * blocks the add.
         */
        void onImageSelected(String path);

        /**
         * Called in multi mode after a path is removed from the selection.
         */
        void onImageUnselected(String path);

        /**
         * Called when the camera returns RESULT_OK and a temp file exists. The file is kept, not
         * deleted.
         */
        void onCameraCaptured(File imageFile);

        /**
         * Called with the preview activity's EXTRA_RESULT list. It is null when the preview
         * returned no data intent, and it is reported whatever the result code.
         */
        void onBatchImageSelected(List<String> paths);

    }

    /**
     * attachedContext is stored before the cast. The cast is made on getActivity(), not on the
     * context, and a failed cast is rethrown with a message naming the required interface.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.attachedContext = context;
            callback = (Callback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("The Activity must implement MultiImageSelectorFragment.Callback interface...");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mis_fragment_multi_image, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // in multi mode, start from the paths that were passed in as already selected
        int mode = getSelectCountMode();

        // Only a non-empty list from the arguments replaces the empty default. In single mode the
        // argument is ignored.
        if (mode == MODE_MULTI && getArguments() != null) {
            ArrayList<String> tmp = getArguments().getStringArrayList(EXTRA_DEFAULT_SELECTED_LIST);
            if (tmp != null && tmp.size() > 0) {
                selectedPaths = tmp;
            }
        }
        imageAdapter = new ImageAdapter(getActivity(), shouldShowCamera(), 3);
        imageAdapter.setMultiSelect(mode == MODE_MULTI);

        footerView = view.findViewById(R.id.footer);
        previewText = (TextView) view.findViewById(R.id.preview_text);
        categoryTitle = (TextView) view.findViewById(R.id.category_btn);
        categoryTitle.setText(R.string.mis_folder_all);
        // Builds one Image per selected path for the preview. For "/x/DCIM/a.jpg" the name is
        // "a.jpg". The time is the current moment because a bare path carries no date. Nothing
        // opens when the selection is empty.
        previewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Image> list = new ArrayList<>();
                if (selectedPaths != null && selectedPaths.size() > 0) {
                    for (String path : selectedPaths) {
                        Image image = new Image();
                        String name = path.substring(path.lastIndexOf("/") + 1);
                        image.name = name;
                        image.path = path;
                        image.time = System.currentTimeMillis();
                        list.add(image);
                    }

                    Intent intent = new Intent(getActivity(), TakePhotoPreviewPhotoActivity.class);
                    intent.putExtra("folder_img_list", (Serializable) list);
                    startActivityForResult(intent, REQUEST_PREVIEW);
                }
            }
        });
        gridView = (GridView) view.findViewById(R.id.grid);
        gridView.setAdapter(imageAdapter);
        // A cell click, as opposed to the adapter's image-click listener, opens the preview. When
        // the camera cell is shown, position 0 starts the storage-then-camera permission chain
        // instead. Both outer branches follow the same rules for the preview list.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                final int mode = getSelectCountMode();
                clickedPosition = position;
                List<Image> folderList = null;
                Image selectImage = imageAdapter.getImage(position);
                try {
                    if (imageAdapter.isShowCamera()) {
                        if (position == 0) {
                            checkStoragePermission();
                        } else {
                            Intent intent = new Intent(getActivity(),
                                    TakePhotoPreviewPhotoActivity.class);
                            if (MODE_MULTI == mode) {
                                // In multi mode, a chosen folder sends that folder's images with
                                // is_single true. The all-images row sends the adapter's shown
                                // images with is_single false.
                                if (selectedFolderIndex != 0) {
                                    folderList = folderAdapter.getFolder(selectedFolderIndex).images;
                                    singleMode = true;
                                    showConfirmButton = true;
                                } else {
                                    folderList = imageAdapter.getShownImages();
                                    singleMode = false;
                                    showConfirmButton = true;
                                }

                                // If the tapped image is third in the list, the index sent is 3.
                                // If the image is not found, the raw adapter position is kept.
                                if (folderList != null && folderList.size() > 0 && folderList.contains(selectImage)) {
                                    clickedPosition = folderList.indexOf(selectImage) + 1;
                                }
                                intent.putExtra("select_image_index", clickedPosition);
                                showPageIndicator = true;
                            } else {
                                // Single mode previews only the tapped item, with no page
                                // indicator and no select_image_index extra.
                                Image image = (Image) adapterView.getAdapter().getItem(position);
                                folderList = new ArrayList<>();
                                folderList.add(image);

                                singleMode = true;
                                showConfirmButton = true;
                                showPageIndicator = false;
                            }

                            // Fallback: when the chosen list is empty or lacks the tapped image,
                            // the preview gets the adapter's shown images with the confirm button
                            // hidden and the page indicator on.
                            if (folderList == null || folderList.size() == 0) {
                                folderList = imageAdapter.getShownImages();
                                singleMode = true;
                                showConfirmButton = false;
                                showPageIndicator = true;
                            } else if (folderList != null && folderList.size() > 0) {
                                if (!folderList.contains(selectImage)) {
                                    folderList = imageAdapter.getShownImages();
                                    singleMode = true;
                                    showConfirmButton = false;
                                    showPageIndicator = true;
                                }
                            }

                            // Records an analytics event through MobclickAgent before the preview
                            // starts.
                            MobclickAgent.onEvent(getActivity(), "VEHICLE_INVENTORY_IMAGE_ONCLICK");
                            intent.putExtra("is_single", singleMode);
                            intent.putExtra("is_show_page", showPageIndicator);
                            intent.putExtra("is_show_confirm_btn", showConfirmButton);
                            intent.putExtra("folder_img_list",
                                    (Serializable) folderList);
                            startActivityForResult(intent, REQUEST_PREVIEW);
                        }
                    } else {
                        // Same rules as the branch above, except that no camera cell exists, so
                        // every position is an image.
                        Intent intent = new Intent(getActivity(),
                                TakePhotoPreviewPhotoActivity.class);
                        if (MODE_MULTI == mode) {
                            if (selectedFolderIndex != 0) {
                                folderList = folderAdapter.getFolder(selectedFolderIndex).images;
                                singleMode = true;
                                showConfirmButton = true;
                            } else {
                                folderList = imageAdapter.getShownImages();
                                singleMode = false;
                                showConfirmButton = true;
                            }

                            if (folderList != null && folderList.size() > 0 && folderList.contains(selectImage)) {
                                clickedPosition = folderList.indexOf(selectImage) + 1;
                            }
                            intent.putExtra("select_image_index", clickedPosition);
                            showPageIndicator = true;
                        } else {
                            Image image = (Image) adapterView.getAdapter().getItem(position);
                            folderList = new ArrayList<>();
                            folderList.add(image);

                            singleMode = true;
                            showConfirmButton = true;
                            showPageIndicator = false;
                        }

                        if ( folderList == null || folderList.size() == 0) {
                            folderList = imageAdapter.getShownImages();
                            singleMode = true;
                            showConfirmButton = false;
                            showPageIndicator = true;
                        } else if (folderList != null && folderList.size() > 0) {
                            if (!folderList.contains(selectImage)) {
                                folderList = imageAdapter.getShownImages();
                                singleMode = true;
                                showConfirmButton = false;
                                showPageIndicator = true;
                            }
                        }

                        MobclickAgent.onEvent(getActivity(), "VEHICLE_INVENTORY_IMAGE_ONCLICK");
                        intent.putExtra("is_single", singleMode);
                        intent.putExtra("is_show_page", showPageIndicator);
                        intent.putExtra("is_show_confirm_btn", showConfirmButton);
                        intent.putExtra("folder_img_list",
                                (Serializable) folderList);
                        startActivityForResult(intent, REQUEST_PREVIEW);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The mode is read once when the view is created, so argument changes made later do not
        // affect selection.
        imageAdapter.setImageClickListener(new ImageAdapter.ImageClickListener() {
            @Override
            public void onImageClick(View itemView, int position) {
                // Tapping through the adapter's listener toggles selection instead of opening the
                // preview. When the camera cell is shown, position 0 still goes to the camera
                // flow.
                if (imageAdapter.isShowCamera()) {
                    if (position == 0) {
                        checkStoragePermission();
                    } else { // position 0 is the camera item

                        Image image = imageAdapter.getImage(position);
                        toggleImageSelection(image, mode);
                    }
                } else {
                    Image image = imageAdapter.getImage(position);
                    toggleImageSelection(image, mode);
                }
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Glide requests are paused only during a fling. Idle and touch-scroll states
                // resume them, so cells load once scrolling slows.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    Glide.with(view.getContext()).pauseRequests();
                } else {
                    Glide.with(view.getContext()).resumeRequests();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
        // initFolderPopup and the grid click listener both use this adapter, so it must exist
        // before either runs.
        folderAdapter = new FolderAdapter(getActivity());

    }

    /**
     * The receiver is registered first, so onDestroy has a receiver to unregister even when the
     * screen finishes below.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerPhotoReceiver();
        try {
            // From Android M on, storage access must be granted at runtime. If it is missing, the
            // user gets a toast and the host activity finishes. Below M the loader starts right
            // away. Loader id 0 queries all JPEG and PNG images.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean hasWriteStoragePermissioin = ContextCompat.checkSelfPermission(
                        getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;
                if (!hasWriteStoragePermissioin) { // without storage access the screen is closed
                    Toast.makeText(getActivity(), getString(R.string.mis_permission_rationale), Toast.LENGTH_SHORT).show();
                    if (attachedContext != null && attachedContext instanceof Activity) {
                        ((Activity) attachedContext).finish();
                    }
                } else {
                    getActivity().getSupportLoaderManager().initLoader(0, null, loaderCallbacks);
                }
            } else {
                getActivity().getSupportLoaderManager().initLoader(0, null, loaderCallbacks);
            }
        } catch (Exception e) {
            // Any exception here ends the same way as a denied permission: a rationale toast, then
            // the host finishes.
            e.printStackTrace();
            Toast.makeText(getActivity(), getString(R.string.mis_permission_rationale), Toast.LENGTH_SHORT).show();
            if (attachedContext != null && attachedContext instanceof Activity) {
                ((Activity) attachedContext).finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Restores the temp camera file so a camera result that arrives after recreation can still be
     * handled.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            tempCameraFile = (File) savedInstanceState.getSerializable(KEY_TEMP_FILE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterPhotoReceiver();
    }

    /**
     * This action string must match the one checked in photoUpdateReceiver.
     */
    private void registerPhotoReceiver() {
        IntentFilter filter = new IntentFilter("update_photos_list_action");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(photoUpdateReceiver, filter);
    }

    /**
     * The field is set to null after unregistering, so a second call does nothing.
     */
    private void unregisterPhotoReceiver() {
        if (photoUpdateReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(photoUpdateReceiver);
            photoUpdateReceiver = null;

        }
    }

    // receives image updates and passes them to the grid adapter
    private BroadcastReceiver photoUpdateReceiver = new BroadcastReceiver() {
        // The extra named select_image_list is read as a single Image, not a list. Only the
        // adapter's selection display changes, and selectedPaths stays untouched.
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("update_photos_list_action".equals(intent.getAction())) {
                try {
                    Image img = (Image) intent.getSerializableExtra("select_image_list");
                    if (img != null) {
                        if (imageAdapter != null) {
                            imageAdapter.updateSelection(img);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Shows or hides the folder popup.
     */
    public void toggleFolderPopup(View view) {
        // The popup is toggled only when a view was passed, the host is attached and not
        // finishing, and the popup is not in the middle of an animation.
        if (view != null && attachedContext != null
                && (attachedContext == null || !(attachedContext instanceof Activity)
                || !((Activity) attachedContext).isFinishing())
                && (folderPopup == null || !folderPopup.isAnimating())) {
            try {
                if (view instanceof Button) {
                    // The button is remembered so that choosing a folder can later set its text.
                    categoryButton = (Button) view;
                }
                // The popup is built lazily here unless processCursor already built it.
                if (folderPopup == null) {
                    initFolderPopup();
                }
                if (folderPopup.isShowing()) {
                    folderPopup.dismiss();
                } else {
                    if (attachedContext != null && attachedContext instanceof Activity
                            && !((Activity) attachedContext).isFinishing()) {
                        folderPopup.showAtLocation(footerView, Gravity.BOTTOM, 0, 0);
                    }
                    // The list scrolls one row above the selected folder: a selected index of 4
                    // scrolls to row 3, and index 0 stays at 0.
                    int index = folderAdapter.getSelectedIndex();
                    if (index != 0)
                        index = index - 1;
                    folderPopup.getListView().setSelection(index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initFolderPopup() {
        try {
            // On a folder pick, the index is stored in both the adapter and selectedFolderIndex at
            // once. The rest waits 100 ms on a Handler tied to the calling thread's looper.
            folderPopup = new FolderPopupWindow(getActivity(), new FolderPopupWindow.FolderSelectListener() {
                @Override
                public void onFolderSelected(final AdapterView<?> adapterView, View view, final int position, long id) {
                    folderAdapter.setSelectedIndex(position);
                    selectedFolderIndex = position;
                    android.os.Handler handler = new android.os.Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (attachedContext != null && attachedContext instanceof Activity
                                    && !((Activity) attachedContext).isFinishing()
                                    && folderPopup != null && folderPopup.isShowing()) {
                                folderPopup.dismiss();
                            }

                            // Row 0 restarts loader 0, which reloads every image, resets the title
                            // and restores the camera cell as set by the arguments. categoryButton
                            // is set only in toggleFolderPopup when that method got a Button.
                            if (position == 0) {
                                getActivity().getSupportLoaderManager().restartLoader(0, null, loaderCallbacks);
                                categoryButton.setText(R.string.mis_folder_all);
                                if (shouldShowCamera()) {
                                    imageAdapter.setShowCamera(true);
                                } else {
                                    imageAdapter.setShowCamera(false);
                                }
                            } else {
                                // Any other row shows only that folder's images, without a camera
                                // cell.
                                Folder folder = (Folder) adapterView.getAdapter().getItem(position);
                                if (null != folder) {
                                    imageAdapter.setImages(folder.images);
                                    categoryButton.setText(folder.name);
                                }
                                imageAdapter.setShowCamera(false);
                            }
                            // Each folder switch scrolls the grid back to the top.
                            gridView.smoothScrollToPosition(0);
                        }
                    }, 100);

                }
            });

            folderPopup.setAdapter(folderAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // loads the images from the media store
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        // Both queries and processCursor refer to these columns by index: 0 is the file path, 1
        // the display name, 2 the date added, 3 the MIME type, 4 the size and 5 the row id.
        private final String[] columns = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media._ID};


        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            CursorLoader cursorLoader = null;
            if (id == 0) {
                // Loader 0 keeps rows whose size is above 0 and whose MIME type is image/jpeg or
                // image/png, newest first.
                String selection = columns[4] + ">0 AND (" + columns[3] + "=? OR "
                        + columns[3] + "=?)";
                String[] selectionArgs = new String[]{"image/jpeg", "image/png"};

                cursorLoader = new CursorLoader(
                        getActivity(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        columns,
                        selection,
                        selectionArgs,
                        columns[2] + " DESC");
            } else if (id == 1) {
                // Loader 1 matches any file path that contains args' "path" value, so it needs a
                // non-null args bundle.
                String selection = columns[4] + ">0 AND " + columns[0] + " like ?";
                String[] selectionArgs = new String[]{"%" + args.getString("path") + "%"};
                cursorLoader = new CursorLoader(
                        getActivity(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        columns,
                        selection,
                        selectionArgs,
                        columns[2] + " DESC");
            }

            // Any id other than 0 or 1 returns null.
            return cursorLoader;

        }

        // A null or empty path counts as missing, so no File is built from it.
        private boolean fileExists(String path) {
            if (!TextUtils.isEmpty(path)) {
                return new File(path).exists();
            }
            return false;
        }


        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            processCursor(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }

        // A null or empty cursor leaves the grid and the folders as they were. Rows whose file no
        // longer exists on disk are skipped, and so are rows with an empty display name.
        public void processCursor(Loader<Cursor> loader, Cursor data) {
            if (data != null && data.getCount() > 0) {
                List<Image> images = new ArrayList<>();
                data.moveToFirst();

                do {
                    String path = data.getString(data.getColumnIndexOrThrow(columns[0]));
                    String name = data.getString(data.getColumnIndexOrThrow(columns[1]));
                    long dateTime = data.getLong(data.getColumnIndexOrThrow(columns[2]));
                    Image image = null;
                    if (fileExists(path)) {
                        if (!TextUtils.isEmpty(name)) {
                            image = new Image(path, name, dateTime);
                            images.add(image);
                        }
                        // The first load groups each image by its parent directory. Rows arrive
                        // newest first, so a folder's cover is its newest image. For example,
                        // /s/DCIM/x.jpg followed by /s/DCIM/y.jpg gives one folder "DCIM" with two
                        // images and cover x.
                        if (!imagesLoaded && image != null) {
                            File imageFile = new File(path);
                            File folderFile = imageFile.getParentFile();
                            if (folderFile != null && folderFile.exists()) {
                                String fp = folderFile.getAbsolutePath();
                                Folder f = findFolderByPath(fp);
                                if (f == null) {
                                    Folder folder = new Folder();
                                    folder.name = folderFile.getName();
                                    folder.path = fp;
                                    folder.cover = image;
                                    List<Image> imageList = new ArrayList<>();
                                    imageList.add(image);
                                    folder.images = imageList;
                                    folders.add(folder);
                                } else {
                                    f.images.add(image);
                                }
                            }
                        }
                    }
                } while (data.moveToNext());

                // The grid's list is replaced on every load, including reloads from picking the
                // all-images row.
                imageAdapter.setImages(images);

                // folders are only built once, so reloads do not duplicate them
                if (!imagesLoaded) {
                    // The popup is built now if the user has not opened it yet, so its content
                    // state can be set.
                    if (folderPopup == null) {
                        initFolderPopup();
                    }

                    if (folders != null && folders.size() > 0) {
                        // setContentState gets (true, false) when at least one folder was found
                        // and (false, true) when none was.
                        folderPopup.setContentState(true, false);
                        folderAdapter.setFolders(folders);
                    } else {
                        folderPopup.setContentState(false, true);
                    }
                    imagesLoaded = true;
                }
            }
        }

    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a camera result that arrives after recreation still has its file.
        outState.putSerializable(KEY_TEMP_FILE, tempCameraFile);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful capture reports the temp file. On cancel or failure the file is deleted,
        // and the field is cleared only if the delete succeeded.
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                if (tempCameraFile != null && callback != null) {
                    callback.onCameraCaptured(tempCameraFile);
                }
            } else {
                if (tempCameraFile != null && tempCameraFile.exists()) {
                    boolean success = tempCameraFile.delete();
                    if (success) {
                        tempCameraFile = null;
                    }
                }
            }
        } else if (requestCode == REQUEST_PREVIEW) {
            ArrayList<String> resultList = null;
            if (data != null) {
                resultList = data.getStringArrayListExtra(EXTRA_RESULT);
            }
            if (callback != null) {
                callback.onBatchImageSelected(resultList);
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A showing popup is dismissed before the configuration change is passed on.
        if (attachedContext != null && attachedContext instanceof Activity
                && !((Activity) attachedContext).isFinishing() && folderPopup != null
                && folderPopup.isShowing()) {
            folderPopup.dismiss();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * This is the first step of the camera chain. On M and later, a missing storage grant is
     * requested here, and onRequestPermissionsResult continues to openCamera. Below M the camera
     * opens directly.
     */
    private void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasWriteStoragePermissioin = ContextCompat.checkSelfPermission(
                    getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
            if (!hasWriteStoragePermissioin) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_WRITE_ACCESS_PERMISSION);
            } else {
                openCamera();
            }
        } else {
            openCamera();
        }
    }

    // request code for taking a photo
    private static final int REQUEST_CAMERA = 100;

    /**
     * This is the second step. If camera access is missing, it is requested and the result comes
     * back through onRequestPermissionsResult to this method again.
     */
    private void openCamera() {
        boolean hasCameraPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (!hasCameraPermission) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_ACCESS_PERMISSION);
        } else {
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            String photos = null;
            File cachePhotos = null;
            try {
                // The cache directory lookup may throw. The exception is printed, and the
                // directory is created only when a File could be built.
                photos = CacheDirHelper.getCachePath("dms", "ImagesCache");
                cachePhotos = new File(photos);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (cachePhotos != null) {
                if (!cachePhotos.exists()) {
                    cachePhotos.mkdirs();
                }
            }
            // A temp file is made only when some app can handle the capture intent. Its name is
            // the current time in milliseconds plus ".jpg".
            if (captureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                try {
                    tempCameraFile = new File(photos, System.currentTimeMillis() + ".jpg");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, tempCameraFile.getAbsolutePath());
                    Uri uri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                } else {
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempCameraFile));
                }
                startActivityForResult(captureIntent, REQUEST_CAMERA);
                MobclickAgent.onEvent(getActivity(), "VEHICLE_INVENTORY_CAMERA_ONCLICK");

            } else {
                // With no camera app, the user gets a toast and no temp file or capture request is
                // made.
                Toast.makeText(getActivity(), R.string.mis_msg_no_camera, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The permission is checked again instead of reading grantResults. A storage grant goes on
        // to openCamera, which may then request camera access in turn.
        if (requestCode == REQUEST_STORAGE_WRITE_ACCESS_PERMISSION) {
            if (!hasPermission(requiredPermissions[0])) {
                Toast.makeText(getActivity(), getString(R.string.mis_permission_rationale_write_storage),
                        Toast.LENGTH_SHORT).show();
            } else {
                openCamera();
            }
        } else if (requestCode == REQUEST_CAMERA_ACCESS_PERMISSION) {
            if (!hasPermission(requiredPermissions[1])) {
                Toast.makeText(getActivity(), getString(R.string.mis_permission_takephoto),
                        Toast.LENGTH_SHORT).show();
            } else {
                openCamera();
            }
        } else {
            // Request codes this fragment does not own are passed to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Toggles the selection of an image in multi mode, or reports it in single mode.
     */
    private void toggleImageSelection(Image image, int mode) {
        if (null != image) {
            if (mode == MODE_MULTI) {
                if (selectedPaths.contains(image.path)) {
                    selectedPaths.remove(image.path);
                    if (callback != null) {
                        callback.onImageUnselected(image.path);
                    }
                } else {
                    // The limit check is an exact match. With a maximum of 9, the tenth add shows
                    // a toast and returns before the label and the adapter are updated. With a
                    // maximum of 0, the very first add is refused.
                    if (getMaxSelectCount() == selectedPaths.size()) {
                        Toast.makeText(getActivity(), R.string.mis_msg_amount_limit, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selectedPaths.add(image.path);
                    if (callback != null) {
                        callback.onImageSelected(image.path);
                    }
                }

                int resultSize = selectedPaths.size();
                Log.d("resultList", "" + resultSize);
                // The preview label gets the count appended, so three selected images show "(3)".
                // With nothing selected it shows the bare label and the button is disabled.
                if (selectedPaths != null && selectedPaths.size() > 0) {
                    previewText.setText("\u9884\u89c8" + "(" + selectedPaths.size() + ")");
                    previewText.setEnabled(true);
                } else {
                    previewText.setText("\u9884\u89c8");
                    previewText.setEnabled(false);
                }
                // The adapter updates the tapped cell's selected state.
                imageAdapter.updateSelection(image);
            } else if (mode == MODE_SINGLE) {
                if (callback != null) {
                    callback.onSingleImageSelected(image.path);
                }
            }
        }
    }

    /**
     * Returns the number of folders found.
     */
    public int getFolderCount() {
        // Returns 0 until the first non-empty load has built the folders.
        return folders != null ? folders.size() : 0;
    }

    /**
     * Finds the folder with the given path, or null.
     */
    private Folder findFolderByPath(String path) {
        // Linear scan by exact path. TextUtils.equals also treats two null paths as equal.
        if (folders != null) {
            for (Folder folder : folders) {
                if (TextUtils.equals(folder.path, path)) {
                    return folder;
                }
            }
        }
        return null;
    }

    /**
     * Returns false when the host is finishing, when the popup has not been built or when the
     * check throws.
     */
    public boolean isFolderPopupShowing() {
        try {
            if (attachedContext != null && attachedContext instanceof Activity
                    && !((Activity) attachedContext).isFinishing() && folderPopup != null) {
                return folderPopup.isShowing();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    public void dismissFolderPopup() {
        try {
            if (attachedContext != null && attachedContext instanceof Activity
                    && !((Activity) attachedContext).isFinishing() && folderPopup != null
                    && folderPopup.isShowing()) {
                folderPopup.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean shouldShowCamera() {
        // The camera cell is shown when there are no arguments or when SHOW_CAMERA is absent.
        return getArguments() == null || getArguments().getBoolean(SHOW_CAMERA, true);
    }

    private int getSelectCountMode() {
        // With no arguments the mode is multi. With arguments but no mode key, getInt gives 0,
        // which is MODE_SINGLE.
        return getArguments() == null ? MODE_MULTI : getArguments().getInt(EXTRA_SELECT_MODE);
    }

    private int getMaxSelectCount() {
        // With no arguments the maximum is DEFAULT_MAX_SELECT_COUNT (9). With arguments but no count
        // key, getInt yields a maximum of 0.
        return getArguments() == null ? DEFAULT_MAX_SELECT_COUNT : getArguments().getInt(EXTRA_SELECT_COUNT);
    }

}
