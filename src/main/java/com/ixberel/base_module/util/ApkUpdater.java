/*
 * Downloads and installs a new APK behind an UpdateDialog, coordinated through one shared instance
 * and a static activity reference. show builds the dialog and uses type and force to decide
 * whether to display it. It also registers a listener: onUpdate starts a DownloadTask, and
 * onDismiss deletes any partial file, cancels the task and clears the shared state. The task
 * streams the URL into the download directory, reports percentages to the dialog, and on
 * completion hands the path to onDownloadFinished, which closes the dialog and opens the package
 * installer. The static isUpdateAllowed flag stops a second prompt while one is shown or a
 * download runs.
 */
package com.ixberel.base_module.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import com.ixberel.base_module.AppResources;
import com.ixberel.base_module.util.log.Logger;
import com.ixberel.base_module.update.UpdateDialog;
import com.ixberel.base_module.view.toast.ToastUtils;

public class ApkUpdater {

	/**
	 * Gate read by show. It is cleared when a dialog is shown or a download starts, and set again
	 * on dismiss, on finish, or on the browser fallback.
	 */
	public static boolean isUpdateAllowed = true;

	private File apkFile;
	/**
	 * Static, so each getInstance call replaces it. Several paths set it to null, after which
	 * getInstance has to be called again before show.
	 */
	private static Activity activity;
	private static ApkUpdater instance;
	private UpdateDialog dialog;
	private DownloadTask downloadTask;

	private ApkUpdater() {
	}

	/**
	 * Stores the caller's activity before returning the lazily created singleton, so the latest
	 * caller's activity is used for the dialog, prefs and installer.
	 */
	public static ApkUpdater getInstance(Activity activity) {
		ApkUpdater.activity = activity;
		if (instance == null) {
			synchronized (ApkUpdater.class) {
				if (instance == null) {
					instance = new ApkUpdater();

				}
			}
		}

		return instance;
	}

	/**
	 * Type 1 shows a closable dialog and type 2 hides the close button. Any other type builds the
	 * dialog but never shows it. For type 1, force true skips the once-a-day check.
	 */
	public void show(final String url, String title, String info, final int versionCode, final int type, final boolean force) {
		if (isUpdateAllowed) {

			dialog = new UpdateDialog(activity);
			if (!StringUtils.isEmpty(title)) {
				dialog.setTitleText(title);
			}
			if(!StringUtils.isEmpty(info)){
				dialog.setInfoText(info);
			}

			switch (type) {
			case 1: // 不强更
				dialog.setCloseVisibility(View.VISIBLE);
				break;
			case 2: // 强更
				dialog.setCloseVisibility(View.GONE);
				break;
			}
			dialog.setListener(new UpdateDialog.Listener() {
				@Override
				public void onUpdate(View view) {
					downloadTask = new DownloadTask(url , versionCode);
					downloadTask.execute();
				}

				@Override
				public void onDismiss(View v) {
					switch (type) {
					case 1: // 不强更
						/**
						 * 如果是非强制更新，那么一天内记录第一次忽略版本更新，则一天内不再提示更新，否则一天提示一次
						 */
						if(!force){
							// Records the dismissal time, so isUpdateDue suppresses the optional
							// prompt for the next 24 hours.
							PrefsCache.of(activity.getApplicationContext() , "unforce_update_cache").
									put("unforce_update_cache_key" , System.currentTimeMillis());
						}
						break;
					case 2: // 强更
						break;
					}
					// A dismiss during a download leaves a partial file, which is removed here.
					if (apkFile != null && apkFile.exists()) {
						apkFile.delete();
					}
					isUpdateAllowed = true;
					cancelTask();
					// Clearing both static references means the next show needs a fresh
					// getInstance call.
					activity = null;
					instance = null;
				}
			});

			// Back presses and outside touches can't close it, so only the buttons end the dialog.
			dialog.setCancelable(false);

			if (!dialog.isShowing() && isUpdateAllowed) {
				switch (type) {
				case 1: // 不强更
					/**
					 * 如果flag为true，那么不考虑缓存，直接更新dialog，否则进行判断
					 */
					if(force){
						dialog.show();
						isUpdateAllowed = false;
					}else{
						//只有当前时间与缓存记录的时间已过一天，才会显示更新
						if(isUpdateDue()){
							dialog.show();
							isUpdateAllowed = false;
						}else{
							isUpdateAllowed = true;
						}
					}
					break;
				case 2: // 强更
					dialog.show();
					isUpdateAllowed = false;
					break;
				}
			}
		}
	}

	/**
	 * Reads the time written by onDismiss. Dismissed 30 hours ago gives hours = 30.0 > 24, so the
	 * update is due; 5 hours ago gives 5.0, so it is not. A missing key reads as 0 and counts as
	 * due.
	 */
	public static boolean isUpdateDue(){
		long lastDate = PrefsCache.of(activity.getApplicationContext(),
				"unforce_update_cache").getLong("unforce_update_cache_key");
		float hours = (System.currentTimeMillis() - lastDate) / (1000 * 60 * 60f);

		return lastDate <= 0 || Math.abs(hours) > 24f;
	}

	/**
	 * Called from the worker thread on failure and from onPostExecute on success, so the UI work
	 * is posted to the activity's UI thread. A null path means failure, and a toast is shown
	 * instead of the installer.
	 */
	void onDownloadFinished(final String path) {
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (null != dialog && dialog.isShowing()) {
							dialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					isUpdateAllowed = true;
					if (null != path) {
						installApk(new File(path));
					} else {
						ToastUtils.show(activity, AppResources.StringRes.apk_down_err);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Drops the task reference once the result has been handed off.
		cancelTask();
	}

	/**
	 * Opens the system installer for f; nothing happens if the file is null or missing.
	 */
	void installApk(final File f) {
		
		if (null != f && f.exists()) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			Uri data = null;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// 7.0及以上通过FileProvider提供Uri，并授予读取权限
				data = FileProvider.getUriForFile(activity, activity.getString(AppResources.StringRes.file_provider_name), f);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} else {
				data = Uri.fromFile(f);
			}
			intent.setDataAndType(data, "application/vnd.android.package-archive");
			 activity.startActivityForResult(intent, 0);
			activity = null;

		}
	}

	/**
	 * Non-static inner task, so it writes apkFile and reads dialog on the enclosing updater. It
	 * ignores the execute parameters and uses the URL given to its constructor.
	 */
	public class DownloadTask extends AsyncTask<String, Integer, String> {

		private String url;
		private int versionCode;

		public DownloadTask(String url, int versionCode) {
			this.url = url;
			this.versionCode = versionCode;
		}

		@Override
		protected String doInBackground(String... params) {
			isUpdateAllowed = false;
			FileOutputStream fos = null;

			// The timestamped name keeps each download from overwriting an earlier one.
			String name = "DMSApp_" + System.currentTimeMillis() + ".apk";
			String cacheDir = StorageUtils.getDownloadDir();
			// With no usable download directory, the URL is opened with ACTION_VIEW instead and
			// the task returns without downloading.
			if(!TextUtils.isEmpty(cacheDir)){
				apkFile = new File(cacheDir , name);
			}else{
				Intent install = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				activity.startActivity(install);
				isUpdateAllowed = true;
				return null;
			}

			HttpClient client = new DefaultHttpClient();
			try {
				HttpGet get = new HttpGet(url);
				HttpEntity entity = client.execute(get).getEntity();
				// The content length can be -1 when unknown; in that case no progress is
				// published.
				long length = entity.getContentLength();

				InputStream is = entity.getContent();
				fos = new FileOutputStream(apkFile);
				byte[] buf = new byte[2048];
				int ch;
				long percentage = 0;

				while ((ch = is.read(buf)) != -1) {
					fos.write(buf, 0, ch);
					percentage += ch;
					if (length > 0) {
						// Example: 512000 of 1024000 bytes gives 512000*100/1024000 = 50.
						// Multiplying before dividing in long arithmetic keeps whole-percent
						// precision.
						publishProgress((int) (percentage * 100 / length));
					}
				}

				fos.flush();

			} catch (Exception e) {
				e.printStackTrace();
				// Reports failure with a null path, so the user sees the error toast.
				onDownloadFinished(null);
			} finally {
				if (null != fos) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Releases the HTTP client's connections whether or not the copy succeeded.
				client.getConnectionManager().shutdown();
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			try {
				// Runs on the UI thread; updates stop once the activity is finishing or the dialog
				// is gone.
				if (activity != null && !activity.isFinishing()) {
					if (dialog != null && dialog.isShowing()) {
						Logger.error("onProgressUpdate", "progress-->"+ progress[0]);
						dialog.setProgress(progress[0]);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (activity != null && !activity.isFinishing()) {
					if (dialog!= null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}

				// Passes the file path as the success case, and onDownloadFinished then starts the
				// installer.
				onDownloadFinished(apkFile.getAbsolutePath());
				instance = null;
				activity = null;
				cancelTask();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * cancel(true) may interrupt the worker. The reference is then dropped, so a later onUpdate
	 * starts a fresh task.
	 */
	private void cancelTask() {
		try {
			if (null != downloadTask) {
				if (!downloadTask.isCancelled()) {
					downloadTask.cancel(true);
				}
				downloadTask = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
