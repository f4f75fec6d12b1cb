/*
 * Static helpers shared by the app: network checks, screen metrics, keyboard hiding, picker and
 * crop intents with fixed request codes, storage paths, image compression and scaling, relative
 * time text, emoticon spans and file type lookups. All storage paths build on getStoragePath,
 * whose root follows the storage setting. Each directory getter creates its folder before
 * returning it.
 */
package com.fenlerel.sxrrt.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import com.fenlerel.sxrrt.EducationApplication;
import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.exception.NetWorkConnectionException;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用工具方法
 */
public class AppTools {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * 是否有网络连接
	 */
	public static boolean netWorkJuder() {
		// Any connection state other than NONE counts as online.
		return new NetWorkUtils(AppConfig.getContext()).getConnectState() != NetWorkUtils.NetWorkState.NONE;
	}

	/**
	 * 无网络连接时抛出NetWorkConnectionException
	 */
	public static void currentNetWork() {
		if (!netWorkJuder()) {
			// The method declares no throws clause, so this exception is unchecked and reaches any
			// caller that does not catch it.
			throw new NetWorkConnectionException();
		}
	}

	/** 屏幕信息(宽、高、密度) */
	public static DisplayMetrics getScreenHight(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	public static float getDensity(Activity activity) {
		return getScreenHight(activity).density;
	}

	/** SD卡是否可用 */
	public static boolean isSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 隐藏软键盘 */
	public static void hideInputMethod(Activity activity) {
		View view = activity.getCurrentFocus();
		// Nothing happens when no view has focus.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 从相册选取图片，结果在requestCode 3 */
	public static void getSystemImage(Activity activity) {
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 3);
	}

	/** 选取本地视频，结果在requestCode 11 */
	public static void getSystemVideo(Activity activity) {
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI), 11);
	}

	/** 裁剪图片(1:1)，结果bitmap在返回数据的"data"中，requestCode 2 */
	public static void startPhotoZoom(Uri uri, Activity activity) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// The output size is fixed at 150 × 150 px.
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, 2);
	}

	/** 头像保存为 图片目录/用户id.png */
	public static void saveBitmap2file(Bitmap bitmap, String userId) {
		try {
			// The user id is the file name, so saving again for the same user replaces the
			// previous image.
			FileOutputStream out = new FileOutputStream(getImageSavePath() + "/" + userId + ".png");
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static String mkdirs(String path) {
		// The result of mkdirs is ignored, so the path is returned whether or not the folder could
		// be created.
		new File(path).mkdirs();
		return path;
	}

	/** 存储位置（设置→存储位置）：手机内存为应用的files目录，SD卡为外部存储 */
	public static String getStoragePath() {
		// AppConfig.getStorage() true selects the app's internal files directory, and false
		// selects the external storage root.
		return AppConfig.getStorage() ? AppConfig.getContext().getFilesDir().getPath()
				: Environment.getExternalStorageDirectory().getPath();
	}

	/** 拍照图片保存目录 */
	public static String getImageSavePath() {
		return mkdirs(getStoragePath() + Constants.CAMERAIMAGESAVEPATH);
	}

	/** 压缩图片保存目录 */
	public static String getImageCompresPath() {
		return mkdirs(getImageSavePath() + "/compress");
	}

	/** 视频下载目录 */
	public static String getVideoSavePath() {
		return mkdirs(getStoragePath() + Constants.DOWNLOADVIDEOPATH);
	}

	public static String getFileFullName(String dir, String fileName) {
		return dir + "/" + fileName;
	}

	/** 压缩图片：最长边不超过maxSize像素，以JPEG写入toPath并返回toPath，失败返回null */
	public static String compressImage(String srcPath, String toPath, int maxSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass decodes only the size, so no pixels are loaded.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		opts.inSampleSize = 1;
		// The sample size doubles until the longest side fits. For 4000 × 3000 with maxSize 1000
		// it goes 1, 2, 4, since 4000 / 4 = 1000, giving about 1000 × 750.
		while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > maxSize) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		// A source that cannot be decoded ends here with null.
		if (bitmap == null) {
			return null;
		}
		try {
			FileOutputStream out = new FileOutputStream(toPath);
			// Always JPEG at quality 80, whatever extension toPath has.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return toPath;
	}

	/** 关闭流，null 跳过，关闭失败只打印 */
	public static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Appends a next page to a list on the handler's thread, where the list views read it. */
	public static <T> void appendOn(Handler handler, final List<T> list, final List<T> rows) {
		// rows is read only when the runnable runs, so the caller must not change it afterwards,
		// and list should only be changed on the handler's thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				list.addAll(rows);
			}
		});
	}

	/** 文件Uri或媒体库Uri对应的文件路径 */
	public static String getAbsolutePath(Context context, Uri uri) {
		// File URIs skip the content resolver. Other URIs read the media DATA column from the
		// first row, and null comes back when there is no cursor or no row.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/** 当前时间 yyyyMMddHHmmss */
	public static String getTime() {
		return getTime(Constants.yyyyMMddHHmmss);
	}

	public static String getTime(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** 发布时间距现在多久：刚刚、n分钟前、n小时前、n天前，一周以前显示日期 */
	public static String howTimeAgo(Context context, long time) {
		// A future time gives a negative difference and reads as just now. A time 90 minutes back
		// gives 5,400,000 / 3,600,000 = 1 hour. From seven days on, the date is shown.
		long diff = System.currentTimeMillis() - time;
		if (diff < MINUTE) {
			return context.getString(R.string.at_now);
		} else if (diff < HOUR) {
			return context.getString(R.string.minuteago, diff / MINUTE);
		} else if (diff < DAY) {
			return context.getString(R.string.hourago, diff / HOUR);
		} else if (diff < 7 * DAY) {
			return context.getString(R.string.dayago, diff / DAY);
		}
		return new SimpleDateFormat(DateUtil.yyyy_MM_dd).format(new Date(time));
	}

	/** 距离截止时间还有多久：n分钟后、n小时后、n天后（调用处再加"结束"） */
	public static String quesTimeFinish(Context context, long finishTime) {
		long diff = finishTime - System.currentTimeMillis();
		// 已过期：与调用方的"结束"拼成"已结束"
		if (diff <= 0) {
			return "已";
		} else if (diff < HOUR) {
			// Math.max keeps the count at least 1, so 30 seconds left shows one minute rather than
			// zero; 2.5 days left falls to the last branch and shows 2 days.
			return context.getString(R.string.minutefinish, Math.max(1, diff / MINUTE));
		} else if (diff < DAY) {
			return context.getString(R.string.hourfinish, diff / HOUR);
		}
		return context.getString(R.string.dayfinish, diff / DAY);
	}

	/** 把文字中的表情标记(如[微笑])换成表情图片 */
	public static CharSequence convertNormalStringToSpannableString(String text,
			EducationApplication application, Context context) {
		// A null text is treated as empty.
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		Map<String, Integer> faceMap = application.getFaceMap();
		// The second face map is used only when the first is null.
		if (faceMap == null) {
			faceMap = application.getFaceMap1();
		}
		// Matches a bracketed run with no brackets inside, such as "[abc]"; text that does not
		// match is left unchanged.
		Matcher matcher = Pattern.compile("\\[[^\\[\\]]+\\]").matcher(spannable);
		while (matcher.find()) {
			// 两种表情代码："[名]"（表情表）和"[face_N]"（第N个表情）
			Integer faceId = faceMap.get(matcher.group());
			Bitmap bitmap = null;
			if (faceId != null) {
				bitmap = BitmapFactory.decodeResource(context.getResources(), faceId);
			} else if (matcher.group().matches("\\[face_\\d{1,3}\\]")) {
				// substring(6, length - 1) drops "[face_" and "]", so "[face_12]" gives 12; the
				// one-to-three-digit limit keeps parseInt in range.
				bitmap = application.getFaceBitmap(Integer.parseInt(
						matcher.group().substring(6, matcher.group().length() - 1)));
			}
			// Codes with no bitmap stay as plain text.
			if (bitmap != null) {
				spannable.setSpan(new ImageSpan(context, bitmap), matcher.start(),
						matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	/** 把图片缩放到指定宽高(像素) */
	public static Bitmap zoomImg(Bitmap bitmap, float newWidth, float newHeight) {
		Matrix matrix = new Matrix();
		// Each axis gets its own factor, so the aspect ratio can change: 200 × 100 scaled to 100 ×
		// 100 uses 0.5 and 1.0.
		matrix.postScale(newWidth / bitmap.getWidth(), newHeight / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 视频缩略图 */
	public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		// The recycle option frees the full-size frame once the thumbnail is cut from it.
		return ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/** 按扩展名取MIME类型 */
	public static String getMIMEType(File file) {
		String name = file.getName();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				name.substring(name.lastIndexOf('.') + 1).toLowerCase());
		return type == null ? "*/*" : type;
	}

	/** 字节数换算成KB */
	public static String sizeTransform(int size) {
		// Integer division rounds down, so 1500 bytes gives "1" and anything under 1024 gives "0".
		return String.valueOf(size / 1024);
	}
}
