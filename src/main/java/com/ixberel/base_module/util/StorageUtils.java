/*
 * Locates the public Downloads directory and formats byte counts as K, M or G strings.
 * getCacheSize adds up every file under a directory recursively and passes the total to
 * formatSize.
 */
package com.ixberel.base_module.util;

import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

public class StorageUtils {
	
	/**
	 * Returns null when external storage isn't mounted or the directory can't be both read and
	 * written; ApkUpdater then opens the URL instead.
	 */
	public static String getDownloadDir(){
		String dir = null;
		File dirFile = null;		
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dirFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		}
		if(dirFile != null){
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			if (dirFile.canRead() && dirFile.canWrite()) {
				dir = dirFile.getAbsolutePath();
			}
		}
		return dir;
	}

	public static String formatSize(long size) {
    	String formattedSize = null;
    	if(size == 0){
    		formattedSize = "0M";
    	}else{
    		// Example: 1536 bytes gives 1536/1024 = 1.5, printed as 1.50K; 3145728 bytes gives
    		// 3.00M.
    		DecimalFormat df = new DecimalFormat("#.00");
			if (size < 1024) {
				formattedSize = "0M";
			} else if (size < 1048576) {
				formattedSize = df.format((double) size / 1024) + "K";
			} else if (size < 1073741824) {
				formattedSize = df.format((double) size / 1048576) + "M";
			} else {
				formattedSize = df.format((double) size / 1073741824) + "G";
			}
    	}
    	
		return formattedSize;
	}

	/**
	 * The size of all files under dir, formatted by formatSize; "0M" for a missing dir.
	 */
	public static String getCacheSize(File dir) {
		return formatSize(sizeOf(dir));
	}

	/**
	 * A null file counts as 0. Anything listFiles can't list, such as a plain file or a missing
	 * path, adds its length, which is 0 for a missing path.
	 */
	private static long sizeOf(File file) {
		File[] children = file == null ? null : file.listFiles();
		if (children == null) {
			return file == null ? 0 : file.length();
		}
		long size = 0;
		for (File child : children) {
			size += sizeOf(child);
		}
		return size;
	}
}
