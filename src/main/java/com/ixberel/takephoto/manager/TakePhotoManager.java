package com.ixberel.takephoto.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import com.ixberel.dms.R;
import com.ixberel.thirdparty.umeng.mobclick.cache.CacheDirHelper;

import java.io.File;

/**
 * Opens the camera (result 1196, the photo at getImagePath()) and the system's image picker
 * (result 229, the image as the Intent's data), asking first for the permissions they need
 * (requests 1177 and 1178).
 */
public class TakePhotoManager {

    public static final int REQUEST_CAMERA = 1196;
    public static final int REQUEST_GALLERY = 229;
    public static final int REQUEST_CAMERA_PERMISSION = 1177;
    public static final int REQUEST_GALLERY_PERMISSION = 1178;

    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] GALLERY_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE};

    private static TakePhotoManager instance;
    private String imagePath;

    public static synchronized TakePhotoManager getInstance() {
        if (instance == null) {
            instance = new TakePhotoManager();
        }
        return instance;
    }

    /**
     * Starts the camera writing to a new file of the images cache. With checkPermission, a missing
     * permission is asked for (request 1177) instead, and the caller opens the camera again once
     * it is granted.
     */
    public void openCamera(Activity activity, boolean checkPermission) {
        if (checkPermission && !hasAll(activity, CAMERA_PERMISSIONS)) {
            ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, REQUEST_CAMERA_PERMISSION);
            return;
        }
        File file = new File(CacheDirHelper.getCachePath("dms", "ImagesCache"), System.currentTimeMillis() + ".jpg");
        imagePath = file.getAbsolutePath();
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(activity, activity.getString(R.string.file_provider_name), file)
                : Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /** Starts the system's image picker, or asks for the storage permission (request 1178). */
    public void openGallery(Activity activity) {
        if (!hasAll(activity, GALLERY_PERMISSIONS)) {
            ActivityCompat.requestPermissions(activity, GALLERY_PERMISSIONS, REQUEST_GALLERY_PERMISSION);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /** The file the last openCamera asked the camera to write. */
    public String getImagePath() {
        return imagePath;
    }

    public boolean hasAllGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private boolean hasAll(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
