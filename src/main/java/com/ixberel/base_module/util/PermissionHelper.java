/*
 * Checks and requests runtime permissions for one activity. requestPermission returns whether the
 * permission was already granted and, if it was not, asks the system. The answer arrives later
 * through the activity's permission callback with the given request code.
 */
package com.ixberel.base_module.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionHelper {

	private String[] permissions = { "android.permission.WRITE_EXTERNAL_STORAGE", 
			"android.permission.ACCESS_COARSE_LOCATION",
			"android.permission.READ_CONTACTS" };
	
	private Activity activity;
	
	public static PermissionHelper of(Activity activity){
		return new PermissionHelper(activity);
	}
	
	private PermissionHelper(Activity activity){
		this.activity = activity;
	}
	
	public boolean requestPermission(int requestCode , String permission){
		boolean hasPermission = hasPermission(permission);
		if(!hasPermission){
			requestPermissions(new String[]{
					permission}, 		
					requestCode);
		}
		
		return hasPermission;
	}
	
	public boolean hasPermission(String permission){
		// Asks the package manager for this app package's grant state.
		return activity.getPackageManager().checkPermission(permission,
				activity.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}
	
	private void requestPermissions(final String[] permissions, final int requestCode) {
        // Below Android 6.0 permissions are granted at install time, so no request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
	
	/**
	 * Stops at the first missing permission; an empty array counts as all granted.
	 */
	public boolean hasAllPermissions(String[] permissions){
		boolean hasAllPermissions = false;
		
		for (String s : permissions) {
			if(!hasPermission(s)){
				return hasAllPermissions;
			}
		}
		
		hasAllPermissions = true;
		
		return hasAllPermissions;
	}
}
