/*
 * Checks for a newer app version and can download and open the APK. getAppVersion fetches the
 * version on a worker thread and posts the result to handler. The handler saves the result in
 * AppConfig, compares its version code with the installed one and shows or hides the optional NEW
 * view. Toasts and the download dialog appear only when upDataType is 1. The download runs on
 * another thread, writes the file under the storage path and posts it back for the installer
 * intent. Set the view and the type before calling getAppVersion.
 */
package com.fenlerel.sxrrt.ui.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.domain.VersionModel;
import com.fenlerel.sxrrt.service.login.LoginServiceImpl;
import com.fenlerel.sxrrt.utils.AppConfig;
import com.fenlerel.sxrrt.utils.AppTools;
import com.fenlerel.sxrrt.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 版本更新：向服务器获取最新版本，与本机versionCode比较。
 * 自动检查时只显示"NEW"标识；用户点击检查(type 1)时提示下载或"已是最新版本"
 */
public class APPlicationUpdata {

	/**
	 * An Activity rather than a plain Context, because the update dialog is built on it and the
	 * toasts and installer intent also use it.
	 */
	private Activity context;
	/** 调用方标识 */
	private int flag;
	/** 1 用户点击检查更新 */
	private int upDataType;
	private TextView showNewVersionView;

	/**
	 * A no-argument Handler binds to the Looper of the thread that creates it, so this object must
	 * be constructed on the main thread for the UI calls inside to be allowed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				@SuppressWarnings("unchecked")
				ResponseModel<VersionModel> model = (ResponseModel<VersionModel>) msg.obj;
				// A failed response stops here before anything is saved, so AppConfig keeps its
				// earlier version info.
				if (model.getCode() != 0 || model.getData() == null) {
					if (upDataType == 1)
						Toast.makeText(context, model.getMessage(), Toast.LENGTH_SHORT).show();
					break;
				}
				VersionModel version = model.getData();
				AppConfig.setUpdataInfo(version);
				// The comparison is strictly greater: a server code of 12 against an installed 12
				// is not new, while 13 is.
				boolean isNew = version.getVersion_code() > versionCode();
				if (showNewVersionView != null)
					showNewVersionView.setVisibility(isNew ? View.VISIBLE : View.GONE);
				if (upDataType == 1) {
					if (isNew)
						showUpdateDialog(version);
					else
						Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				if (upDataType == 1)
					Toast.makeText(context, R.string.network_connection_exception_content, Toast.LENGTH_SHORT).show();
				break;
			case 4:
				// 下载完成，安装
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile((File) msg.obj), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				break;
			case 5:
				Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public APPlicationUpdata(Activity context, int flag) {
		this.context = context;
		this.flag = flag;
	}

	public void setShowNewVersionView(TextView showNewVersionView) {
		this.showNewVersionView = showNewVersionView;
	}

	public void setUpDataType(int upDataType) {
		this.upDataType = upDataType;
	}

	public void getAppVersion() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					handler.sendMessage(handler.obtainMessage(1, new LoginServiceImpl().getAppVersion()));
				} catch (Exception e) {
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	/**
	 * Falls back to 0 if the package lookup fails, which makes any positive server version count
	 * as new.
	 */
	private int versionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	private void showUpdateDialog(final VersionModel version) {
		new AlertDialog.Builder(context).setTitle("发现新版本" + version.getVersion_name())
				.setMessage("是否下载更新？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(version.getUrl());
					}
				}).setNegativeButton("以后再说", null).show();
	}

	private void download(final String url) {
		Toast.makeText(context, "正在下载...", Toast.LENGTH_SHORT).show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File dir = new File(AppTools.getStoragePath() + Constants.DOWNLOADAPKPATH);
					dir.mkdirs();
					// The file name is the last path segment of the URL, so "a/b/app.apk" gives
					// app.apk; FileOutputStream overwrites an existing file with that name.
					File apk = new File(dir, url.substring(url.lastIndexOf('/') + 1));
					InputStream in = new URL(url).openStream();
					try {
						OutputStream out = new FileOutputStream(apk);
						try {
							byte[] buf = new byte[8192];
							// Copies in 8 KB chunks until read returns -1. The nested finally
							// blocks close the output and then the input, even when a read or
							// write throws.
							for (int n; (n = in.read(buf)) != -1;)
								out.write(buf, 0, n);
						} finally {
							out.close();
						}
					} finally {
						in.close();
					}
					// Posted only after both streams are closed, so the installer gets the
					// complete file; an exception at any step posts 5 instead.
					handler.sendMessage(handler.obtainMessage(4, apk));
				} catch (Exception e) {
					handler.sendEmptyMessage(5);
				}
			}
		}).start();
	}
}
