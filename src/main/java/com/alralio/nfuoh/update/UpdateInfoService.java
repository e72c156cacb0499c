/*
 * Checks for an app update and fetches it. getUpDateInfo must run first, off the main thread; it
 * caches the parsed reply, which isNeedUpdate then compares with the installed version.
 * downLoadFile runs on its own thread, writes the package to external storage, and uses the
 * handler to reach the main thread for the dialog and the installer.
 */
package com.alralio.nfuoh.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.alralio.nfuoh.http.HttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 版本更新：GET 服务器地址 + "/update"，回复 {"version":..,"description":..,"url":..}
 */
public class UpdateInfoService {
	private Context context;
	/**
	 * The last successful reply; a failed check leaves the earlier one in place.
	 */
	private UpdateInfo info;

	public UpdateInfoService(Context context) {
		this.context = context;
	}

	// 在子线程调用；失败返回 null
	public UpdateInfo getUpDateInfo() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(HttpUtil.getBaseUrl() + "/update").openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			is.close();
			JSONObject json = new JSONObject(out.toString("UTF-8"));
			UpdateInfo updateInfo = new UpdateInfo();
			// version is required: a reply without it throws, and the method returns null.
			// description and url default to empty strings.
			updateInfo.setVersion(json.getString("version"));
			updateInfo.setDescription(json.optString("description", ""));
			updateInfo.setUrl(json.optString("url", ""));
			info = updateInfo;
			return info;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// 服务器版本与已安装的 versionName 不同时需要更新
	public boolean isNeedUpdate() {
		try {
			String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// Any difference counts, not only a newer server version: installed 1.1 against server
			// 1.0 also returns true. Returns false until a check has succeeded.
			return info != null && !info.getVersion().equals(versionName);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// 下载安装包，显示进度，完成后打开安装界面；失败时关掉进度框并重新询问
	public void downLoadFile(final String url, final ProgressDialog pd, final Handler h) {
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Can be -1 when the server sends no length; the progress bar is then never
					// updated.
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					final File file = new File(Environment.getExternalStorageDirectory(), "nfuoh.apk");
					FileOutputStream fos = new FileOutputStream(file);
					byte[] buf = new byte[4096];
					int len;
					long count = 0;
					while ((len = is.read(buf)) != -1) {
						fos.write(buf, 0, len);
						count += len;
						if (length > 0) {
							// Long arithmetic avoids overflow: 2,500,000 of 10,000,000 bytes gives
							// 25.
							pd.setProgress((int) (count * 100 / length));
						}
					}
					fos.close();
					is.close();
					h.post(new Runnable() {
						public void run() {
							pd.dismiss();
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// The new-task flag lets a context that is not an activity start the
							// installer.
							context.startActivity(intent);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					h.post(new Runnable() {
						public void run() {
							pd.dismiss();
						}
					});
					// Queued after the dismiss above on the same handler, so message 0 is handled
					// only once the dialog is gone.
					h.sendEmptyMessage(0);
				}
			}
		}.start();
	}
}
