/*
 * Starts the system camera and keeps, in one shared instance, the file path the photo is asked to
 * be written to. Callers read that path back with getCameraPath once the result for request code 1
 * comes in, and setCameraPath can replace it.
 */
package com.fenlerel.sxrrt.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照图片的保存路径
 */
public class SaveImagePath {

	private static SaveImagePath instance = new SaveImagePath();

	private String cameraPath;

	public static SaveImagePath instance() {
		return instance;
	}

	/** 拍照，照片存到图片目录下以时间命名的jpg，结果在requestCode 1 */
	public void camera(Activity activity) {
		cameraPath = AppTools.getImageSavePath() + "/" + AppTools.getTime() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
		activity.startActivityForResult(intent, 1);
	}

	public String getCameraPath() {
		return cameraPath;
	}

	public void setCameraPath(String cameraPath) {
		this.cameraPath = cameraPath;
	}
}
