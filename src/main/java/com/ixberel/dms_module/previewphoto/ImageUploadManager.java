/*
 * Drives one image slot of a form from capture to upload. Tapping the grid's add tile opens the
 * camera, and the captured file is compressed and stamped with a watermark built from the location
 * text, date and user id. The file is then posted with signed parameters, and the returned URL is
 * added to the grid. Tapping an image opens a preview screen whose edited list comes back through
 * onActivityResult and replaces the grid contents. One progress dialog and one upload task field
 * are shared by the compress and upload stages, and finishing or failing goes through a delayed
 * dismiss that also cancels the task. The host activity must forward onActivityResult to this
 * manager for either path to continue.
 */
package com.ixberel.dms_module.previewphoto;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixberel.base_module.config.ApiUrls;
import com.ixberel.base_module.httpmanage.security.ParamEncoder;
import com.ixberel.base_module.httpmanage.security.SignUtil;
import com.ixberel.base_module.util.DateUtils;
import com.ixberel.base_module.util.StringUtils;
import com.ixberel.base_module.util.TextTruncator;
import com.ixberel.base_module.util.UserCache;
import com.ixberel.base_module.view.toast.ToastUtils;
import com.ixberel.base_module.widget.listimggrid.ListImageGridBean;
import com.ixberel.base_module.widget.listimggrid.ListImageGridLayout;
import com.ixberel.dms_module.ResourceIds;
import com.ixberel.dms_module.location.LocationManager;
import com.ixberel.dms_module.previewphoto.activity.PreViewPhotoActivity;
import com.ixberel.dms_module.previewphoto.upload.UpLoadParseBean;
import com.ixberel.dms_module.previewphoto.upload.UpLoadRequest;
import com.ixberel.dms_module.previewphoto.upload.UploadSingleBeanResult;
import com.ixberel.dms_module.widget.CommonDialog;
import com.ixberel.imageutil.CompressCallback;
import com.ixberel.imageutil.ImageCompressor;
import com.ixberel.upload.UploadListener;
import com.ixberel.upload.UploadTask;
import com.ixberel.takephoto.manager.TakePhotoManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * 图片选择上传管理器。
 * 管理拍照、压缩加水印、上传以及预览结果回显。
 */
public class ImageUploadManager {
    /**
     * Host used for dialogs, strings, cached user values and broadcasts, and for starting the
     * camera and preview screens for result.
     */
    private Activity activity;
    private OnImageListChangeListener listener;
    /**
     * Slot id passed to every listener callback, sent to the preview screen as a string, and
     * carried through the compression and upload callbacks.
     */
    private int imageType;
    /**
     * Empty means the default proxy endpoint in uploadImages; a custom value gets the query string
     * appended directly, so it must end where parameters may start.
     */
    private String uploadUrl;
    /**
     * Watermark location text, set once at construction by resolveLocation and not refreshed
     * afterwards.
     */
    private String locationText = "";
    /**
     * Shared by the compress and upload stages; its cancel button cancels the running upload.
     */
    private UploadProgressDialog progressDialog;
    /**
     * Upload in flight, or null once cancelUpload has run.
     */
    private UploadTask uploadTask;
    private ListImageGridLayout imageGrid;
    /**
     * Upper bound on real images; the add tile is appended only while the list holds fewer than
     * this.
     */
    private int maxCount;
    /** 当前已选图片列表 */
    private ArrayList<ListImageGridBean.ImgList> imageList;

    /** 图片列表变化回调 */
    public interface OnImageListChangeListener {
        /**
         * Called when the add tile is tapped, just before the camera opens.
         */
        void onImageRemoved(int imageType);
        /**
         * Receives the new list after a preview round trip, add tile included when below the
         * limit, or after an upload, with real images only.
         */
        void onImagesChanged(int imageType, List<ListImageGridBean.ImgList> imageList);
    }

    /**
     * Fields are assigned before setupGrid because it reads maxCount and imageType, and the dialog
     * is built before any callback can need it.
     */
    private ImageUploadManager(int type, Activity activity, OnImageListChangeListener listener, ListImageGridLayout grid, int maxCount, String uploadUrl, ListImageGridBean gridBean) {
        this.activity = activity;
        this.listener = listener;
        this.imageGrid = grid;
        this.uploadUrl = uploadUrl;
        this.imageType = type;
        this.maxCount = maxCount;
        initProgressDialog();
        setupGrid(gridBean);
        resolveLocation();
    }

    /** 创建图片上传管理器实例的工厂方法 */
    public static ImageUploadManager create(int type, Activity activity, OnImageListChangeListener listener, ListImageGridLayout grid, int maxCount, String uploadUrl, ListImageGridBean gridBean) {
        return new ImageUploadManager(type, activity, listener, grid, maxCount, uploadUrl, gridBean);
    }

    private void initProgressDialog() {
        try {
            this.progressDialog = new UploadProgressDialog(this.activity);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCancelText("取消");
            this.progressDialog.setMessage("");
            // This listener runs after the dialog has already dismissed itself, so only the task
            // needs cancelling.
            this.progressDialog.setOnCancelListener(new UploadProgressDialog.OnCancelClickListener() {
                @Override
                public void onCancel(View view) {
                    cancelUpload();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 初始化图片选择网格，绑定拍照和预览事件 */
    public void setupGrid(ListImageGridBean bean) {
        // A null bean gets an empty list. A non-empty one is copied into imageList before the add
        // tile is appended, so that copy holds only real images. The bean's own list is modified
        // in place.
        if (bean == null) {
            bean = new ListImageGridBean();
        } else if (bean.imageList != null && !bean.imageList.isEmpty()) {
            updateSelectedImages(bean.imageList);
        }
        if (bean.imageList == null) {
            bean.imageList = new ArrayList<>();
        }
        // Example with maxCount 3: two images give three cells, the last an add tile; three images
        // give no add tile.
        if (bean.imageList.isEmpty() || bean.imageList.size() < maxCount) {
            ListImageGridBean.ImgList addItem = bean.new ImgList();
            addItem.isAddImage = true;
            bean.imageList.add(addItem);
        }
        imageGrid.setShowDelBtn(true);
        imageGrid.setTakePhotoListener(new ListImageGridLayout.TakePhotoListener() {
            @Override
            public void onTakePhoto(View view, String s, int position) {
                if (listener != null) {
                    listener.onImageRemoved(imageType);
                }
                // Opens the camera; the result arrives as TakePhotoManager.REQUEST_CAMERA in
                // onActivityResult.
                TakePhotoManager.getInstance().openCamera(activity, true);
            }
        });
        imageGrid.setGridViewItemClickListener(new ListImageGridLayout.GridItemClickListener() {
            @Override
            public void onItemClick(View v, int position, List<ListImageGridBean.ImgList> imgList, String data, boolean isEditMode) {
                Intent intent = new Intent();
                intent.setClass(activity, PreViewPhotoActivity.class);
                // The grid's whole list, add tile included, goes to the preview screen, which
                // returns its edited version under the same key.
                intent.putExtra("preview_photo_list", (Serializable) imgList);
                intent.putExtra("preview_item_image_type", imageType + "");
                intent.putExtra("preview_index", position);
                intent.putExtra("is_show_delete_btn", isEditMode);
                // Request code 1990 is matched in onActivityResult to pick up the preview result.
                activity.startActivityForResult(intent, 1990);
            }
        });
        imageGrid.gridView.setFocusable(false);
        imageGrid.setImageList(bean.imageList);
    }

    /** 更新当前已选图片列表 */
    private void updateSelectedImages(List<ListImageGridBean.ImgList> images) {
        if (imageList == null) {
            imageList = new ArrayList<>();
        }
        imageList.clear();
        imageList.addAll(images);
    }

    /** 处理 onActivityResult，分发拍照和预览回调 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera result is read from TakePhotoManager's stored path rather than from the
        // Intent, so this branch runs even when data is null. Only one photo is handled per
        // capture, and a cancelled capture is not.
        if (requestCode == TakePhotoManager.REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            String tempPath = TakePhotoManager.getInstance().getImagePath();
            if (!TextUtils.isEmpty(tempPath)) {
                ArrayList<String> pathList = new ArrayList<>();
                pathList.add(tempPath);
                compressAndWatermark(pathList, imageType);
            }
        } else if (requestCode == 1990 && data != null) {
            // The slot type comes back as a string. A missing or unparsable value leaves -1, and
            // refreshGrid still forwards it to the listener.
            List<ListImageGridBean.ImgList> previewList = (List<ListImageGridBean.ImgList>) data.getSerializableExtra("preview_photo_list");
            data.getIntegerArrayListExtra("sales_delete_list_index");
            int type = -1;
            try {
                type = Integer.parseInt(data.getStringExtra("preview_item_image_type"));
            } catch (Exception e) {
            }
            refreshGrid(type, imageGrid, previewList);
        }
    }

    /** 刷新网格布局，更新已选图片列表并通知回调 */
    private void refreshGrid(int imageType, ListImageGridLayout grid, List<ListImageGridBean.ImgList> previewList) {
        try {
            // A null or empty result collapses the grid to a single add tile, and a list shorter
            // than the limit gets the tile appended. Example with maxCount 3: a returned [A, B]
            // becomes [A, B, add].
            if (previewList == null || previewList.size() <= 0) {
                previewList = new ArrayList<>();
                ListImageGridBean.ImgList addItem = new ListImageGridBean().new ImgList();
                addItem.imageType = 1;
                addItem.isAddImage = true;
                addItem.imageUrl = "";
                addItem.localImagePath = "";
                previewList.add(addItem);
            } else if (previewList.size() < maxCount) {
                ListImageGridBean.ImgList addItem = new ListImageGridBean().new ImgList();
                addItem.imageType = 1;
                addItem.isAddImage = true;
                addItem.imageUrl = "";
                addItem.localImagePath = "";
                previewList.add(addItem);
            }
            // Here the selected list and the listener receive the list with the add tile included.
            grid.clearImages();
            grid.setImageList(previewList);
            updateSelectedImages(previewList);
            if (listener != null) {
                listener.onImagesChanged(imageType, previewList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 使用 ImageCompressor 压缩图片并添加水印 */
    private void compressAndWatermark(ArrayList<String> pathList, int imageType) {
        // A negative type or an empty path list ends the chain silently, so no dialog shows.
        if (imageType < 0 || pathList == null || pathList.isEmpty()) {
            return;
        }
        // The user id, the location passed through TextTruncator.ellipsize with 50, and the
        // current time make up the watermark. Compression then calls back into SaveCallback, which
        // keeps the original paths.
        String userId = String.valueOf(UserCache.getLong(activity, "userId"));
        String truncatedLocation = TextTruncator.ellipsize(locationText, 50);
        String formattedDate = DateUtils.formatDate("yyyy-MM-dd HH:mm:ss");
        ImageCompressor.create(activity, pathList,
                        ResourceIds.DrawableRes.water_mark_big,
                        ResourceIds.DrawableRes.water_mark_middle,
                        ResourceIds.DrawableRes.water_mark_small,
                        ResourceIds.DrawableRes.water_mark_smaller,
                        truncatedLocation,
                        formattedDate,
                        Color.parseColor("#ffffff"),
                        15,
                        true)
                .startCompress(userId, new SaveCallback(imageType, pathList));
    }

    /** 解析当前定位地址，失败时使用定位失败文案 */
    private void resolveLocation() {
        try {
            if (LocationManager.getInstance().hasPermissions(activity)) {
                if (LocationManager.getInstance().isLocationValid()) {
                    // With a valid fix but no address yet, locating is restarted and the current,
                    // possibly empty, address is still used. The check below then falls back to
                    // the failure text.
                    if (StringUtils.isEmpty(LocationManager.getInstance().getLastLocation().getAddress())) {
                        LocationManager.getInstance().ensureStarted();
                    }
                    locationText = LocationManager.getInstance().getLastLocation().getAddress();
                } else {
                    LocationManager.getInstance().ensureStarted();
                    // No fix yet (null) leaves the text empty, so the fallback below applies.
                    locationText = LocationManager.getInstance().getLastLocation() != null ? LocationManager.getInstance().getLastLocation().getAddress() : "";
                }
                if (StringUtils.isEmpty(locationText)) {
                    locationText = activity.getString(ResourceIds.StringRes.identify_location_failed);
                }
            } else {
                // Without location permission the watermark always shows the failure text.
                locationText = activity.getString(ResourceIds.StringRes.identify_location_failed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 显示上传进度消息 */
    private void showProgressMessage(String message) {
        try {
            if (progressDialog != null) {
                progressDialog.setMessage(message);
                // The message is updated either way; showing is skipped while the activity is
                // finishing or when the dialog is already up.
                if (!activity.isFinishing() && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 延迟关闭进度弹窗并取消上传任务 */
    private void dismissProgressDelayed() {
        try {
            if (progressDialog != null) {
                // The Handler binds to the calling thread's Looper. After 250 ms it hides the
                // dialog and cancels the task, so a final message such as 100% stays visible
                // briefly.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!activity.isFinishing() && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        cancelUpload();
                    }
                }, 250);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 取消上传任务 */
    private void cancelUpload() {
        try {
            // Clearing the field turns repeated calls from onFinish, onError and the cancel button
            // into no-ops.
            if (uploadTask != null) {
                if (!uploadTask.isCancelled()) {
                    uploadTask.cancel(true);
                }
                uploadTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 构建上传请求并发起上传任务 */
    private void uploadImages(List<String> imagePaths, int imageType) {
        Map<String, String> headers = new HashMap<>();
        UpLoadRequest uploadRequest = new UpLoadRequest();
        // The temp key is the file name after the last slash, e.g. /dcim/x/abc.jpg gives abc.jpg.
        // Only the first path is used, so the list must not be empty.
        uploadRequest.tempKey = imagePaths.get(0).substring(imagePaths.get(0).lastIndexOf("/") + 1);
        uploadRequest.upLoadImgTime = System.currentTimeMillis();
        String requestJson = JSON.toJSONString(uploadRequest);
        // Headers carry the encoded request as q, fixed codes c and v, the cached UUID as u, and a
        // signature s over those same values; buildPostRequest repeats them as query parameters.
        headers.put("q", ParamEncoder.encode(requestJson));
        headers.put("c", "801");
        headers.put("v", "109");
        String uuid = (String) UserCache.getValue(activity, "UUID", 0);
        headers.put("u", uuid);
        headers.put("s", SignUtil.sign("801", "109", ParamEncoder.encode(requestJson), uuid));

        // The default URL ends in '?' because buildPostRequest appends the encoded parameters with
        // no separator.
        String url = TextUtils.isEmpty(uploadUrl)
                ? (ApiUrls.getProxyUrl() + "4s/uploadFile?")
                : uploadUrl;
        // Storing the task lets the dialog's cancel button and the delayed dismiss stop it.
        uploadTask = new UploadTask(buildPostRequest(url, uploadRequest), headers, imagePaths, new UploadCallback(imageType, imagePaths));
        uploadTask.execute();
    }

    /** 构建带签名参数的 POST 请求 */
    public HttpPost buildPostRequest(String url, Object data) {
        // When data is null, q is omitted, but the signature is still computed over the encoded
        // JSON string.
        String json = JSON.toJSONString(data);
        List<BasicNameValuePair> params = new ArrayList<>();
        if (data != null) {
            params.add(new BasicNameValuePair("q", ParamEncoder.encode(json)));
        }
        params.add(new BasicNameValuePair("c", "801"));
        params.add(new BasicNameValuePair("v", "109"));
        String uuid = (String) UserCache.getValue(activity, "UUID", 0);
        params.add(new BasicNameValuePair("u", uuid));
        params.add(new BasicNameValuePair("s", SignUtil.sign("801", "109", ParamEncoder.encode(json), uuid)));
        // Parameters are URL-encoded as UTF-8 and concatenated straight onto url.
        return new HttpPost(url + URLEncodedUtils.format(params, "UTF-8"));
    }

    /** 更新上传进度显示 */
    private void updateUploadProgress(long progress) {
        try {
            if (progressDialog != null) {
                int progressTextRes = ResourceIds.StringRes.upload_file_progress;
                // Progress is rounded down to tens and capped at 99, e.g. 57 shows 50% and 100
                // shows 99%. Below 10 the previous message stays, and 100% is set only after a
                // parsed success.
                if (progress >= 99) {
                    progressDialog.setMessage(activity.getString(progressTextRes) + "99%");
                } else if (progress >= 90) {
                    progressDialog.setMessage(activity.getString(progressTextRes) + "90%");
                } else if (progress >= 80) {
                    progressDialog.setMessage(activity.getString(progressTextRes) + "80%");
                } else if (progress >= 70) {
                    progressDialog.setMessage(activity.getString(progressTextRes) + "70%");
                } else if (progress >= 60) {
                    progressDialog.setMessage(activity.getString(progressTextRes) + "60%");
                } else if (progress >= 50) {
                    progressDialog.setMessage(activity.getString(progressTextRes) + "50%");
                } else if (progress >= 40) {
                    progressDialog.setMessage(activity.getString(progressTextRes) + "40%");
                } else if (progress >= 30) {
                    progressDialog.setMessage(activity.getString(progressTextRes) + "30%");
                } else if (progress >= 20) {
                    progressDialog.setMessage(activity.getString(progressTextRes) + "20%");
                } else if (progress >= 10) {
                    progressDialog.setMessage(activity.getString(progressTextRes) + "10%");
                }
                // Reopens the dialog if it was dismissed while the upload continues.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 压缩加水印完成后的回调，成功后发起上传 */
    private class SaveCallback implements CompressCallback {
        /**
         * The slot type is carried so the upload and any retry stay on the same slot.
         */
        private int saveType;
        private List<String> imagePaths;

        public SaveCallback(int saveType, List<String> imagePaths) {
            this.saveType = saveType;
            this.imagePaths = imagePaths;
        }

        @Override
        public void onStart() {
            // Starts the dialog at 0% before compression; the upload stage then reuses it.
            showProgressMessage(activity.getString(ResourceIds.StringRes.upload_file_progress) + "0%");
        }

        @Override
        public void onSuccess(List<String> resultPaths) {
            if (resultPaths != null && !resultPaths.isEmpty()) {
                // The compressed paths go to upload, while the media scan is sent for the first
                // original capture path.
                uploadImages(resultPaths, saveType);
                activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(imagePaths.get(0)))));
            }
        }

        @Override
        public void onError(int errorCode) {
            // A compression failure only closes the dialog; no retry is offered.
            dismissProgressDelayed();
        }
    }

    /** 显示重试对话框 */
    private void showRetryDialog(int imageType, List<String> imagePaths) {
        try {
            CommonDialog.Builder builder = new CommonDialog.Builder(activity);
            builder.setTitle("提示");
            builder.setMessage("是否再次上传");
            builder.setButtonMode(1);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Resends the same compressed paths and type, so a new task and signature are
                    // built without recompressing.
                    uploadImages(imagePaths, imageType);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            CommonDialog dialog = builder.create();
            // Not cancelable, so the user has to pick one of the two buttons.
            dialog.setCancelable(false);
            if (!activity.isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 上传回调监听器 */
    private class UploadCallback implements UploadListener {
        private int uploadType;
        private List<String> imagePaths;
        /**
         * Holds the single parsed result of the latest success and is rebuilt on each success.
         */
        private List<UpLoadParseBean> parsedResults;

        public UploadCallback(int uploadType, List<String> imagePaths) {
            this.uploadType = uploadType;
            this.imagePaths = imagePaths;
        }

        @Override
        public void onStart() {}

        @Override
        public void onProgress(long progress) {
            updateUploadProgress(progress);
        }

        @Override
        public void onFinish() {
            // Closes the dialog and clears the task on completion; grid changes happen only in
            // onSuccess.
            dismissProgressDelayed();
        }

        @Override
        public void onSuccess(String response) {
            if (!StringUtils.isEmpty(response)) {
                try {
                    UploadSingleBeanResult result = JSONObject.parseObject(response, UploadSingleBeanResult.class);
                    if (result.getContent() != null) {
                        // Code 1 in the parsed content marks success. Any other code, missing
                        // content, an empty response or a parse error shows the failure toast and
                        // leaves the grid unchanged.
                        if (result.getContent().code == 1) {
                            if (progressDialog != null) {
                                progressDialog.setMessage(activity.getString(ResourceIds.StringRes.upload_file_progress) + "100%");
                            }
                            ToastUtils.show(activity, ResourceIds.StringRes.up_load_file_success);
                            parsedResults = new ArrayList<>();
                            parsedResults.add(result.getContent().re);
                            if (parsedResults != null && parsedResults.size() > 0) {
                                // Only the first local path and the first parsed URL are used.
                                addUploadedImage(imagePaths, parsedResults, maxCount, imageGrid);
                            }
                        } else {
                            ToastUtils.show(activity, ResourceIds.StringRes.up_load_file_failed);
                        }
                    } else {
                        ToastUtils.show(activity, ResourceIds.StringRes.up_load_file_failed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(activity, ResourceIds.StringRes.up_load_file_failed);
                }
            } else {
                ToastUtils.show(activity, ResourceIds.StringRes.up_load_file_failed);
            }
        }

        @Override
        public void onError(int errorCode) {
            dismissProgressDelayed();
            PhotoUploadHelper.showUploadError(activity, errorCode);
            // After the error message, the user is offered to resend the same files.
            showRetryDialog(uploadType, imagePaths);
        }
    }

    /** 添加已上传图片到网格（移除添加按钮占位项） */
    private void addUploadedImage(List<String> localPaths, List<UpLoadParseBean> uploadResults, int maxCount, ListImageGridLayout grid) {
        // Works from the adapter's current items, so any preview edits already applied are kept.
        ListImageGridLayout.ImageGridAdapter adapter = grid.getAdapter();
        if (adapter != null) {
            List<ListImageGridBean.ImgList> currentList = adapter.getItems();
            List<ListImageGridBean.ImgList> newList = new ArrayList<>();
            if (currentList != null && currentList.size() > 0) {
                // Only the first add tile is removed; the loop exits right after removing it.
                for (ListImageGridBean.ImgList item : currentList) {
                    if (item.isAddImage) {
                        currentList.remove(item);
                        break;
                    }
                }
                if (currentList.size() > 0) {
                    newList.addAll(currentList);
                }
                // Example with maxCount 3: [A, add] becomes [A], then [A, B]. The listener gets
                // [A, B], and the add tile is appended to give [A, B, add]. At the limit the new
                // image is not added.
                if (newList.size() < maxCount) {
                    ListImageGridBean.ImgList newItem = new ListImageGridBean().new ImgList();
                    newItem.localImagePath = localPaths.get(0);
                    newItem.imageUrl = uploadResults.get(0).getImgUrl();
                    newItem.isAddImage = false;
                    newItem.imageType = 0;
                    newList.add(newItem);
                }
                // Here the selected list and the listener get real images only, before the add
                // tile is appended.
                updateSelectedImages(newList);
                if (listener != null) {
                    listener.onImagesChanged(imageType, newList);
                }
                if (newList.size() < maxCount) {
                    ListImageGridBean.ImgList placeholder = new ListImageGridBean().new ImgList();
                    placeholder.localImagePath = "";
                    placeholder.imageUrl = "";
                    placeholder.isAddImage = true;
                    placeholder.imageType = 0;
                    newList.add(placeholder);
                }
            } else {
                // An empty adapter list yields only the add tile, and the uploaded image is not
                // added in this case.
                ListImageGridBean.ImgList placeholder = new ListImageGridBean().new ImgList();
                placeholder.localImagePath = "";
                placeholder.imageUrl = "";
                placeholder.isAddImage = true;
                placeholder.imageType = 0;
                newList.add(placeholder);
            }
            // Clearing first makes the grid show newList instead of keeping the old items.
            grid.clearImages();
            grid.setImageList(newList);
        }
    }

    /** 释放图片压缩器资源 */
    public void releaseCompressor() {
        // Acts on the shared ImageCompressor instance, not on this manager's fields.
        if (ImageCompressor.getInstance() != null) {
            ImageCompressor.getInstance().release();
        }
    }
}
