/*
 * Builds the upload form for a single video. A video is taken either from the camera or from a
 * picker. onActivityResult only stores its uri in a static field, and onResume reads the file path
 * from that uri to fill the thumbnail and the name fields. The study period and subject are picked
 * through dialogs and a handler callback. Publishing validates the form, builds an UploadVideoInfo
 * record, saves it through UploadVideoManager, starts its task by video name and returns the
 * record as this activity's result.
 */
package com.fenlerel.sxrrt.ui.upload;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.db.model.UploadVideoInfo;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.domain.SubjectModel;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.upload.business.UploadingVideoAdapter;
import com.fenlerel.sxrrt.ui.video.business.UploadVideoManager;
import com.fenlerel.sxrrt.ui.video.business.VideoManager;
import com.fenlerel.sxrrt.ui.view.VideoScreenView;
import com.fenlerel.sxrrt.utils.AppTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * 上传页面
 * 
 */

public class UploadVideoActivity extends RoboActivity implements
		OnClickListener, OnTouchListener {

    @InjectView(R.id.topbar_title)
    private TextView topbarTitle;
    @InjectView(R.id.search)
    private Button btnSearch;
    @InjectView(R.id.back)
    private Button btnBack;
    
	@InjectView(R.id.video_thumb)
	private ImageView videoThumb;
	@InjectView(R.id.video_name)
	private EditText videoName;
	@InjectView(R.id.video_descript)
	private EditText videoDescript;
	@InjectView(R.id.choose_type)
	private TextView chooseType;
	@InjectView(R.id.study_type)
	private Button studyType;
	@InjectView(R.id.shoot_video)
	private ImageView shootVideo;
	@InjectView(R.id.local_video)
	private ImageView localVideo;
	@InjectView(R.id.play_right)
	private Button playRight;
	@InjectView(R.id.screen)
	private LinearLayout screen;
	@InjectView(R.id.video_publish)
	private Button videoPublish;
	@InjectView(R.id.reset)
	private Button reset;
	@InjectView(R.id.thum_relayout)
	private LinearLayout thumRelayout;
	@InjectView(R.id.show_image)
	private RelativeLayout showImage;

	/**
	 * Created anew each time the handler receives message 61. The item listener reads its adapter,
	 * so the listener only works after the popup has been shown.
	 */
	private VideoScreenView videoScreenView;
	private SubjectModel subjectModel;
	/**
	 * filePath, bitmap, uri and upload are static, so they outlive this activity instance. That is
	 * why back and publish clear them before finishing.
	 */
	private static String filePath;
	private static Bitmap bitmap;
	/**
	 * Id of the subject picked in the popup grid. It is sent as the record's categories only when
	 * it is non-empty.
	 */
	public String gradeId;
	public static Uri uri = null;
	private Uri shownUri;
	
	public static UploadVideoInfo upload;
	/**
	 * Zero-based index picked in the study type dialog. One is added wherever it is sent, so index
	 * 0 becomes period "1".
	 */
	private int chooseStudy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 在使用EditText时没获取焦点时,隐藏软键盘
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.upload_video_layout);

		init();
	}

	/**
	 * The order matters: views are filled before the listeners are attached. Injected views are
	 * already bound, because this runs after setContentView.
	 */
	private void init() {
		initData();
		addListener();
	}

	private void initData() {
		topbarTitle.setText("上传视频");
		btnSearch.setVisibility(View.GONE);
	}

	private void addListener() {
		screen.setOnTouchListener(this);
		btnBack.setOnClickListener(this);
		shootVideo.setOnClickListener(this);
		localVideo.setOnClickListener(this);
		studyType.setOnClickListener(this);
		chooseType.setOnClickListener(this);
		videoPublish.setOnClickListener(this);
		reset.setOnClickListener(this);
		playRight.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onActivityResult only stores the picked uri. The cursor lookup and the form filling
		// happen here, once per picked uri, because onResume runs after the result is delivered.
		if (uri != null && uri != shownUri) {
			shownUri = uri;
			getSystemCursor(uri);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Clears the static state so that the next instance of this screen does not reopen
			// with the old video.
			uri = null;
			filePath = null;
			bitmap = null;
			finish();
			break;
		case R.id.reset: // 重置
			uri = null;
			thumRelayout.setVisibility(View.VISIBLE);
			showImage.setVisibility(View.GONE);
			filePath = null;
			bitmap = null;
			videoName.setText(null);
			videoDescript.setText(null);
			studyType.setText(null);
			playRight.setText(null);
			chooseType.setText(null);
			break;
		case R.id.shoot_video: // 拍摄视频
			// Request code 10 is handled in onActivityResult, which keeps only the returned uri.
			Intent i = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(i, 10);
			break;
		case R.id.local_video: // 本地视频
			AppTools.getSystemVideo(this);
			break;
		case R.id.choose_type: // 选择分类
			// A subject list is fetched only for a chosen study period, which is the same index
			// later saved as the study period id.
			if (TextUtils.isEmpty(studyType.getText().toString().trim())) {
				Toast.makeText(this, "请选择分类信息", 0).show();
				return;
			}
			// The reply comes back through the handler as message 61, which opens the subject
			// popup.
			VideoManager.instance().getCategoryByID(handler, String.valueOf((chooseStudy + 1)));
			break;
		case R.id.study_type: // 学段
			studyTypeDialog();
			break;
		case R.id.video_publish: // 发布视频
			if (valiator()) {
				upload = new UploadVideoInfo();
				upload.setBitmapstr(bitmaptoString(bitmap));
				upload.setUserId(AppUserInfo.instance().getUserData().getId());
				upload.setTitle(videoName.getText().toString().trim());
				upload.setIntroduce(videoDescript.getText().toString().trim());
				upload.setUploadStatus(0);
				// 登陆后观看
				if ("登录".equals(playRight.getText().toString().trim())) {
					upload.setIsLoginPlay("Y");
				} else {
					upload.setIsLoginPlay("N");
				}
				if (!TextUtils.isEmpty(gradeId) ) {
					upload.setCategorys(gradeId);
				}
				File file = new File(filePath);
				upload.setStudy_period_id((chooseStudy + 1)+"");
				upload.setUploadTime(new SimpleDateFormat("yyyyMMddHHmmssSSS")
						.format(new Date()));
				// The stored name is a 17-digit timestamp followed by the original extension,
				// taken from the last dot. For example, "clip.v2.mp4" keeps ".mp4". This name is
				// also the key used to start and delete the task.
				String video_name = new SimpleDateFormat("yyyyMMddHHmmssSSS")
						.format(new Date())
						+ file.getName().substring(
								file.getName().lastIndexOf("."));
				upload.setVideo_name(video_name);
				upload.setFileSize(file.length());
				upload.setFilePath(file.getAbsolutePath());
				// A new record starts at offset 0 with nothing uploaded yet.
				upload.setStartpos(0);
				upload.setUploadSize(0);

				// The record is inserted before the task is started by its video name, so the row
				// exists when the upload starts; a record that cannot be saved keeps the form.
				try {
					UploadVideoManager.instance().insertUploadVideoInfo(upload);
				} catch (IllegalStateException e) {
					Toast.makeText(this, "上传失败", 0).show();
					break;
				}
				// 开始上传
				UploadingVideoAdapter.startUploadTask(upload.getVideo_name());
				Toast.makeText(UploadVideoActivity.this, "开始上传视频!",
						Toast.LENGTH_LONG).show();
				Intent data = new Intent();
				data.putExtra("UploadVideoInfo", upload);
				setResult(RESULT_OK, data);

				// Clearing uri keeps onResume from reloading this video if another instance of the
				// screen is opened.
				uri = null;
				filePath = null;
				finish();
			}
			break;
		case R.id.play_right: // 播放权限
			playRightDialog();
			break;
		case R.id.show_image:
			openFile(new File(filePath));
			break;
		}
	}

	/**
	 * Checks run in a fixed order, and only the first failure's toast is shown. The 25-character
	 * limit on the trimmed name is tested last, after all emptiness checks.
	 */
	private boolean valiator() {
		boolean flag = false;
		if (TextUtils.isEmpty(filePath)) {
			Toast.makeText(this, "您还没有拍摄视频", 0).show();
		} else if (TextUtils.isEmpty(videoName.getText().toString().trim())) {
			Toast.makeText(this, "视频名称不能为空", 0).show();
		} else if (TextUtils.isEmpty(videoDescript.getText().toString().trim())) {
			Toast.makeText(this, "视频描述不能为空", 0).show();
		} else if (TextUtils.isEmpty(playRight.getText().toString().trim())) {
			Toast.makeText(this, "请选择观看权限", 0).show();
		} else if (TextUtils.isEmpty(studyType.getText().toString().trim())) {
			Toast.makeText(this, "分类信息不能为空", 0).show();
		} else if (TextUtils.isEmpty(chooseType.getText().toString().trim())) {
			Toast.makeText(this, "科目信息不能为空", 0).show();
		} else if (videoName.getText().toString().trim().length() > 25) {
			Toast.makeText(this, "视频名称最多为25个字符", 0).show();
		} else {
			flag = true;
		}
		return flag;
	}

	/** 科目选择监听 */
	private OnItemClickListener itemsOnClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The popup closes before the selection is read. Reading still works because the
			// adapter stays reachable through videoScreenView.
			videoScreenView.dismiss();
			switch (parent.getId()) {
			case R.id.class_grid_view:
				subjectModel = (SubjectModel) videoScreenView.classAdapter
						.getItem(position);
				videoScreenView.classAdapter.setSeclection(position);
				videoScreenView.classAdapter.notifyDataSetChanged();
				// gradeId is kept for publish, and the category name is shown in the choose-type
				// field so that validation sees it as filled.
				gradeId = subjectModel.getId();
				chooseType.setText(subjectModel.getCategory());
				break;
			}
		}

	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 科目分类的回调
			case 61:
				// Each reply builds a fresh popup anchored at the bottom centre of the R.id.main
				// view.
				videoScreenView = new VideoScreenView(UploadVideoActivity.this,
						itemsOnClick);
				videoScreenView.showAtLocation(
						(View) findViewById(R.id.main),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			// 显示返回的消息
			case 69:
				@SuppressWarnings("unchecked")
				ResponseModel<String> baseModel = (ResponseModel<String>) msg.obj;
				Toast.makeText(UploadVideoActivity.this,
						baseModel.getMessage(), 0).show();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 10:
			if (resultCode == Activity.RESULT_OK) {
				Uri uriVideo = data.getData();
				uri = uriVideo;
			}
			break;
		case 11:
			// A null intent is checked before the result code. So a picker that returns nothing
			// gets the "no video" toast, whatever the result code.
			if (data == null) {
				Toast.makeText(this, "没有任何视频文件！", Toast.LENGTH_SHORT).show();
				return;
			} else if (resultCode == Activity.RESULT_OK) {
				// 获得视频的URI
				Uri uriVideo = data.getData();
				uri = uriVideo;
			} else {
				Toast.makeText(this, "视频获取失败!", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * PNG is lossless, so the quality value of 100 has no effect. Base64.DEFAULT output contains
	 * line breaks. The bitmap must be non-null.
	 */
	public String bitmaptoString(Bitmap bitmap) {
		String string = null;
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(CompressFormat.PNG, 100, bStream);
		byte[] bytes = bStream.toByteArray();
		string = Base64.encodeToString(bytes, Base64.DEFAULT);
		return string;
	}

	private void getSystemCursor(Uri uri) {
		// The uri's row is expected to carry MediaStore.Video.Media.DATA, the file path that the
		// later File calls and the thumbnail depend on.
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);

		try {
		// Only the first row is used. An empty or null cursor leaves the form unchanged.
		if (cursor != null && cursor.moveToNext()) {
			filePath = cursor
					.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
			// The thumbnail is requested at 442×263 in MICRO_KIND and kept static for publish,
			// which encodes it as the record's Base64 image.
			bitmap = AppTools.getVideoThumbnail(filePath, 442, 263,
					MediaStore.Images.Thumbnails.MICRO_KIND);
			thumRelayout.setVisibility(View.GONE);
			showImage.setVisibility(View.VISIBLE);
			// The preview becomes clickable only once a file is loaded, because openFile needs
			// filePath.
			showImage.setOnClickListener(this);
			String[] n = filePath.split("/");
			String name0 = n[n.length - 1];
			// For "/sdcard/a.b.mp4", name0 is "a.b.mp4" and name1 is "a": the text before the
			// first dot becomes the title, and the full file name becomes the description.
			String name1 = name0.substring(0, name0.indexOf("."));
			videoThumb.setImageBitmap(bitmap);
			videoName.setText(name1);
			videoDescript.setText(name0);
		}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void openFile(File f) {
		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK opens the viewer in its own task. The MIME type comes from
		// AppTools, so the system can pick a matching player.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		String type = AppTools.getMIMEType(f);
		intent.setDataAndType(Uri.fromFile(f), type);
		startActivity(intent);
	}

	private void playRightDialog() {
		final String[] title = getResources().getStringArray(
				R.array.play_right_titles);

		Builder dialog = new AlertDialog.Builder(this);
		dialog.setIcon(android.R.drawable.ic_dialog_info);
		dialog.setTitle("请选择播放权限:");
		// The second argument is the checked position. It is passed as title.length, one past the
		// last item.
		dialog.setSingleChoiceItems(title, title.length,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the shown text is kept. Publish later compares it with 登录 to decide
						// on login-only playback.
						playRight.setText(title[which]);
						dialog.dismiss();
					}
				});
		dialog.setPositiveButton("取消", null);
		dialog.show();
	}

	private void studyTypeDialog() {
		final String[] title = getResources().getStringArray(
				R.array.study_type_titles);

		Builder dialog = new AlertDialog.Builder(this);
		dialog.setIcon(android.R.drawable.ic_dialog_info);
		dialog.setTitle("请选择分类");
		dialog.setSingleChoiceItems(title, title.length,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The picked index is stored so that both the subject lookup and publish
						// can send it as index+1.
						chooseStudy = which;
						studyType.setText(title[which]);
						dialog.dismiss();
					}
				});
		dialog.setPositiveButton("取消", null);
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("test", "Activity2 onDestroy called!");
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// 隐藏软键盘
		AppTools.hideInputMethod(this);
		// Returning false leaves the touch unconsumed, so the layout still handles it after the
		// keyboard is hidden.
		return false;
	}
}
