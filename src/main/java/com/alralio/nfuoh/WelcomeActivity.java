/*
 * Splash screen that starts a location lookup and prepares a local JPEG path. After a three-second
 * delay it checks for an app update on a worker thread, then either shows an update dialog or
 * opens MainActivity and finishes. Location fixes arrive through the
 * LocationalUtils.OnResultMapListener callbacks and are written to SharePreferenceUtils. The
 * worker thread sets info and updateInfoService before messaging updateHandler, and the dialog and
 * download code read both afterward.
 */
package com.alralio.nfuoh;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.alralio.nfuoh.activity.BaseActivity;
import com.alralio.nfuoh.activity.MainActivity;
import com.alralio.nfuoh.update.UpdateInfo;
import com.alralio.nfuoh.update.UpdateInfoService;
import com.alralio.nfuoh.utils.LocationalUtils;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.SharePreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity implements LocationalUtils.OnResultMapListener {
	private UpdateInfo info;
	private UpdateInfoService updateInfoService;
	/**
	 * The Handler is built on the main thread together with the activity, so handleMessage runs
	 * there and can show the dialog. It branches on updateInfoService.isNeedUpdate() to either
	 * show the dialog or go to MainActivity.
	 */
	@SuppressLint("HandlerLeak")
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (updateInfoService.isNeedUpdate()) {
				showUpdateDialog();
			} else {
				Intent intent = new Intent();
				intent.setClass(WelcomeActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		}
	};
	private ProgressDialog progressDialog;
	private LocationalUtils mLocationalUtils;
	private static final String TAG = "WelcomeActivity";
	/** 测试图片地址 */
	public static String TEST_IMAGE;

	private static String[] readStoragePermission = { "android.permission.READ_EXTERNAL_STORAGE" };
	private static String[] writeStoragePermission = { "android.permission.WRITE_EXTERNAL_STORAGE" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		mLocationalUtils = new LocationalUtils(getApplicationContext());
		mLocationalUtils.startLocation();
		mLocationalUtils.registerOnResult(this);
		initImagePath();
		run();
	}

	// 获取发送短信连接
	private void getURL() {
		RequestMethondUtils.getURL(new RequestMethondUtils.CallBack() {

			@Override
			public void onSuccess(JSONObject response) {
				Constant.POST_SEND_SMS = response.optJSONObject("data").optString("sms_url", "");

				if(Constant.POST_SEND_SMS.equals("")){
					Constant.POST_SEND_SMS="http://www.app-server.example/msg/HttpBatchSendSM";
				}
			}

			@Override
			public void onFailure() {
			}

			@Override
			public void onFailure(JSONObject response) {
			}
		});
	}

	private void run() {
		// This Handler is bound to the main looper; checkUpdate starts after 3000 ms, so the
		// splash stays on screen at least that long.
		new android.os.Handler().postDelayed(new Runnable() {
			public void run() {
				checkUpdate();
			}
		}, 3000);
	}

	@Override
	public void onReverseGeoCodeResult(Map<String, Object> map) {
		System.out.println("==========" + map.toString());
		Log.i(TAG, "欢迎页的定位信息" + map.toString());
	}

	@Override
	public void onGeoCodeResult(Map<String, Object> map) {
		Log.i(TAG, "欢迎页的定位信息2" + map.toString());
		// Longitude is read under the key "lontitude" as spelled here. The current and initial
		// coordinates are both set from the same fix.
		SharePreferenceUtils.getInstance(this).setLongitude((Double) map.get("lontitude"));
		SharePreferenceUtils.getInstance(this).setLatitude((Double) map.get("latitude"));
		SharePreferenceUtils.getInstance(this).setInitLongitude((Double) map.get("lontitude"));
		SharePreferenceUtils.getInstance(this).setInitLatitude((Double) map.get("latitude"));
	}

	private void checkUpdate() {
		new Thread() {
			public void run() {
				// Only a non-null info goes through updateHandler. A null info starts MainActivity
				// directly from this worker thread.
				try {
					updateInfoService = new UpdateInfoService(WelcomeActivity.this);
					info = updateInfoService.getUpDateInfo();
					if (info != null) {
						updateHandler.sendEmptyMessage(0);
					} else {
						Intent intent = new Intent();
						intent.setClass(WelcomeActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					updateHandler.sendEmptyMessage(0);// 检查失败时按无需更新进入首页
				}
			}
		}.start();
	}

	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("请升级APP至版本" + info.getVersion());
		builder.setMessage(info.getDescription());
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The download starts only when external storage is mounted; otherwise only a
				// toast is shown and nothing moves forward.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					downFile(info.getUrl());
				} else {
					Toast.makeText(WelcomeActivity.this, "SD卡不可用，请插入SD卡", Toast.LENGTH_SHORT).show();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(WelcomeActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		AlertDialog alert = builder.create();

		alert.show();
	}

	void downFile(final String url) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("正在下载");
		progressDialog.setMessage("请稍候...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setProgress(0);
		progressDialog.show();
		// The same updateHandler is passed on, so any message the service sends to it re-runs the
		// isNeedUpdate branch in handleMessage.
		updateInfoService.downLoadFile(url, progressDialog, updateHandler);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming BACK keeps the user from leaving during the delay, the update check or the
		// download.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Returning to this activity after it was stopped goes straight to MainActivity instead of
		// repeating the delay and the update check.
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finish();

	}

	private void initImagePath() {
		try {
			// Uses external storage when it is mounted and its directory exists, otherwise the
			// app's internal files directory. The file name is the same in both cases.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {
				TEST_IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/nfuoh.jpg";
			} else {
				TEST_IMAGE = getApplication().getFilesDir().getAbsolutePath() + "/nfuoh.jpg";
			}
			File file = new File(TEST_IMAGE);
			// The icon is written as a JPEG at quality 100 only when the file is absent, so an
			// existing file is reused as is.
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			// Any failure, including storage or permission errors, leaves TEST_IMAGE null, so code
			// that reads it must handle null.
			TEST_IMAGE = null;
		}
	}
}
