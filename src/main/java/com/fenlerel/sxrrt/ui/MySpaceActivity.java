/*
 * Shows the user's personal space screen: with a logged-in user it fills the header with nickname,
 * signature, role label, follow and fan counts and a rounded avatar, and otherwise it shows login
 * and register buttons. Tapping the avatar opens a camera or gallery popup. Those results come
 * back to onActivityResult as request 1 or 3 and go on to cropping, and the crop result (request
 * 2) is saved and uploaded through LoginManager. Replies reach the UI-thread handler by message
 * code. The bitmap field is shared by the crop result, the avatar load and the upload-success
 * path, and it is recycled in onDestroy.
 */
package com.fenlerel.sxrrt.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.CountModel;
import com.fenlerel.sxrrt.domain.MySpaceModel;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.domain.SingleUploadModel;
import com.fenlerel.sxrrt.domain.ToastModel;
import com.fenlerel.sxrrt.service.login.LoginService;
import com.fenlerel.sxrrt.service.login.LoginServiceImpl;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.business.LoginManager;
import com.fenlerel.sxrrt.ui.myspace.InformalEssayActivity;
import com.fenlerel.sxrrt.ui.myspace.MyAttentionsActivity;
import com.fenlerel.sxrrt.ui.myspace.MyFansActivity;
import com.fenlerel.sxrrt.ui.myspace.MyFriendsListActivity;
import com.fenlerel.sxrrt.ui.myspace.MyMessageActivity;
import com.fenlerel.sxrrt.ui.myspace.PersonalDetailsActivity;
import com.fenlerel.sxrrt.ui.question.MyQuestionAnswerActivity;
import com.fenlerel.sxrrt.ui.view.SelectPicPopupWindow;
import com.fenlerel.sxrrt.utils.ActivityForResultUtil;
import com.fenlerel.sxrrt.utils.AppTools;
import com.fenlerel.sxrrt.utils.NetWorkUtils;
import com.fenlerel.sxrrt.utils.PhotoUtil;
import com.fenlerel.sxrrt.utils.SaveImagePath;
import com.fenlerel.sxrrt.utils.ViewTools;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的空间主页面
 */
public class MySpaceActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener {
	// 我的空间功能项模型
	private List<MySpaceModel> mySpaceModelList = new ArrayList<MySpaceModel>();
	// 本人信息
	private TextView mHead_about;
	private TextView mHead_Constellation;
	private TextView mHead_Sig;
	private LinearLayout mHead_attention;
	private LinearLayout mHead_LearnFans;
	private TextView mAttentions, mLearnFans, my_tiny_study, my_informal,
			topbarTitle, my_question, my_message;
	private Button mSetting, mFriends;
	private ImageView mHead_Avatar, userAuth;
	/**
	 * Gallery content URI from request 3, passed to the crop step.
	 */
	private Uri uri = null;
	/**
	 * File URI built from the gallery image's resolved absolute path, when one is found.
	 */
	private Uri fileUri = null;
	private File mCurrentPhotoFile;
	private ProgressDialog progressDialog;
	NetWorkUtils netWork = null;
	private LinearLayout mySpaceFunctionItem, mLayout_Login, mUserInfo,
			mLayout_Unlogin;
	private Button mLogin, mRegister;
	private static LoginService service;
	private SelectPicPopupWindow menuWindow; // 自定义的头像编辑弹出框
	/**
	 * Source photo file, set by the camera result (request 1) or the gallery result (request 3).
	 */
	private File file;
	/**
	 * Used only by the background thread in setLoginParams that re-uploads an avatar taken from
	 * the web side.
	 */
	private LoginServiceImpl lsi;
	// 异步加载图片
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Latest avatar bitmap, written by the crop result and by the image-load callback, and read by
	 * handler case 180.
	 */
	private Bitmap bitmap;
	/**
	 * Dismisses the popup before starting the camera or gallery helper, so the popup is gone when
	 * the other screen returns; any other button id only dismisses it.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				SaveImagePath.instance().camera(MySpaceActivity.this);
				break;
			case R.id.btn_pick_photo:
				AppTools.getSystemImage(MySpaceActivity.this);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Built with the no-argument constructor on the thread that creates the activity, so
	 * handleMessage runs on the UI thread and may touch views directly.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The dialog only exists once case 1111 has run, hence the null check.
			case 1119:
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				break;
			case 180:
				// msg.obj is cast without a check, so any message with what 180 must carry a
				// SingleUploadModel.
				SingleUploadModel baseModel = (SingleUploadModel) msg.obj;
				// Code "0" means success and "1" failure; any other code shows the server's own
				// message. On success, the cropped bitmap kept from request 2 is saved as
				// <storage location>/RRT/DCIM/<user id>.png and shown rounded.
				if ("0".equals(baseModel.getCode())) {
					String file_path = AppTools.getImageSavePath() + "/";
					String filenameString = AppUserInfo.instance().getUserData()
							.getId() + ".png";
					System.out.println("头像上传成功保存路径为：" + file_path + filenameString);
					PhotoUtil.saveToLocalPNG2(bitmap, file_path, filenameString);
					// Only rounds and displays the bitmap; the network upload has already finished
					// by this point.
					uploadPhoto(bitmap);
					Toast.makeText(MySpaceActivity.this, "头像上传成功", 0).show();
				} else if ("1".equals(baseModel.getCode())) {
					Toast.makeText(MySpaceActivity.this, "头像上传失败", 0).show();
				} else {
					Toast.makeText(MySpaceActivity.this, baseModel.getMessage(),
							0).show();
				}
				break;
			// Applies the unread counts only when the reply has data: the three static CountModel
			// counters are summed into the user's info size and the refresh flag is cleared. The
			// header is rebuilt either way.
			case 208:
				ResponseModel<ToastModel> resModel = (ResponseModel<ToastModel>) msg.obj;
				if (resModel.getData() != null) {
					if (AppUserInfo.instance().getUserData() != null) {
						AppUserInfo
								.instance()
								.getUserData()
								.setInfo_size(
										CountModel.not_read_comment_number
												+ CountModel.not_read_message_number
												+ CountModel.not_read_assistant_number);
					}
					CountModel.refresh = false;
				}
				setLoginParams();// 设置用户信息
				break;
			// Each 1111 builds a new dialog and replaces the reference, so a later 1119 cancels
			// only the newest one.
			case 1111:
				progressDialog = ViewTools.initPorgress(MySpaceActivity.this);
				progressDialog.setMessage("头像正在上传，请稍后...");
				progressDialog.show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_my_space_layout);
		init();
	}

	/**
	 * On return to this screen, a logged-in user gets a message-count request with the handler
	 * passed along, and case 208 is where that refreshes the header. A logged-out user gets the
	 * logged-out header and the default avatar.
	 */
	@Override
	protected void onRestart() {
		if (AppUserInfo.instance().getUserData() != null) {
			LoginManager.instance().getMsgNumById(handler,
					AppUserInfo.instance().getUserData().getId());
		} else {
			mLayout_Login.setVisibility(View.GONE);
			mLayout_Unlogin.setVisibility(View.VISIBLE);
			mFriends.setVisibility(View.INVISIBLE);
			mSetting.setVisibility(View.INVISIBLE);
			mHead_Avatar.setImageResource(R.drawable.default_head);
		}
		super.onRestart();
	}

	/**
	 * Order matters: initModule finds the views and sets up the image loader that initData,
	 * addListener and setLoginParams use.
	 */
	private void init() {
		initModule();
		initData();
		addListener();
	}

	private void initModule() {
		lsi = new LoginServiceImpl();
		// Images loaded by the shared ImageLoader are cached on disk under this directory in the
		// app's cache area, with no size limit.
		File cacheDir = StorageUtils.getOwnCacheDirectory(
				getApplicationContext(), "sxrrt/imageloader/Cache");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.build();
		imageLoader = ImageLoader.getInstance();// 创建配置ImageLoader，只需创建一次
		imageLoader.init(config);// 只需创建一次
		my_tiny_study = (TextView) findViewById(R.id.tiny_study);
		my_informal = (TextView) findViewById(R.id.my_informal);
		my_question = (TextView) findViewById(R.id.my_question);
		my_message = (TextView) findViewById(R.id.my_message);
		topbarTitle = (TextView) findViewById(R.id.topbar_title);
		mHead_Avatar = (ImageView) findViewById(R.id.user_info_head_avatar);
		mHead_Constellation = (TextView) findViewById(R.id.user_info_head_constellation);
		mHead_Sig = (TextView) findViewById(R.id.user_info_head_sig);
		mHead_attention = (LinearLayout) findViewById(R.id.user_info_head_attention);
		mHead_LearnFans = (LinearLayout) findViewById(R.id.user_info_head_learnfans);
		mAttentions = (TextView) findViewById(R.id.user_attention_info);
		mLearnFans = (TextView) findViewById(R.id.user_fans_info);
		mHead_about = (TextView) findViewById(R.id.user_info_head_about);
		mSetting = (Button) findViewById(R.id.hi_settings);
		mFriends = (Button) findViewById(R.id.search);
		mySpaceFunctionItem = (LinearLayout) findViewById(R.id.my_space_function_item);
		mLayout_Login = (LinearLayout) findViewById(R.id.hi_user_login);
		mUserInfo = (LinearLayout) findViewById(R.id.hi_user_info);
		mLayout_Unlogin = (LinearLayout) findViewById(R.id.hi_user_unlogin);
		mLogin = (Button) findViewById(R.id.login_btn);
		mRegister = (Button) findViewById(R.id.register_btn);
		userAuth = (ImageView) findViewById(R.id.hi_user_info_head_sig);
		// 默认先隐藏搜索好友和设置按钮
		mFriends.setVisibility(View.INVISIBLE);
		mSetting.setVisibility(View.INVISIBLE);

		// setLoginParams dereferences user data and the image loader, so it runs only after both
		// checks above.
		if (AppUserInfo.instance().getUserData() != null) {
			setLoginParams();// 设置用户信息
		} else {
			mLayout_Login.setVisibility(View.GONE);
			mLayout_Unlogin.setVisibility(View.VISIBLE);
			mFriends.setVisibility(View.INVISIBLE);
			mSetting.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Sizes the avatar at 105 dp square and picks its top margin from the screen height in pixels.
	 * For example, with density 2.0 and height 1280 the first four tests fail and the fifth
	 * matches, giving a 210 px square with a 90 px margin. A height of 800 matches the first test
	 * (6 dp).
	 */
	private void initData() {
		float density = AppTools.getDensity(this);
		int afterW = (int) (density * 105);
		int afterH = (int) (density * 105);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(afterW,
				afterH);
		if (800 >= AppTools.getScreenHight(this).heightPixels) {
			lp.setMargins(0, (int) (density * 6), 0, 0);
		} else if (800 == AppTools.getScreenHight(this).heightPixels) {
			lp.setMargins(0, (int) (density * 6), 0, 0);
		} else if (854 >= AppTools.getScreenHight(this).heightPixels) {
			lp.setMargins(0, (int) (density * 35), 0, 0);
		} else if (960 >= AppTools.getScreenHight(this).heightPixels) {
			lp.setMargins(0, (int) (density * 40), 0, 0);
		} else if (1280 >= AppTools.getScreenHight(this).heightPixels) {
			lp.setMargins(0, (int) (density * 45), 0, 0);
		} else if (1920 >= AppTools.getScreenHight(this).heightPixels) {
			lp.setMargins(0, (int) (density * 50), 0, 0);
		} else if (1920 < AppTools.getScreenHight(this).heightPixels) {
			lp.setMargins(0, (int) (density * 75), 0, 0);
		}
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		netWork = new NetWorkUtils(this);
		mHead_Avatar.setLayoutParams(lp);
		topbarTitle.setText(getResources().getString(R.string.my_space));
		// Stores whatever text the nickname view holds right now in a static field that other
		// screens can read.
		ActivityForResultUtil.REQUESTCODE_SPACE_NAME = (String) mHead_about
				.getText();
	}

	/**
	 * All twelve clickable views route to this activity's onClick.
	 */
	private void addListener() {
		my_tiny_study.setOnClickListener(this);
		my_informal.setOnClickListener(this);
		my_question.setOnClickListener(this);
		my_message.setOnClickListener(this);
		mHead_Avatar.setOnClickListener(this);
		mHead_attention.setOnClickListener(this);
		mHead_LearnFans.setOnClickListener(this);
		mLogin.setOnClickListener(this);
		mRegister.setOnClickListener(this);
		mUserInfo.setOnClickListener(this);
		mFriends.setOnClickListener(this);
		mSetting.setOnClickListener(this);
	}

	/**
	 * 设置头像
	 * 
	 * @param bitmap
	 */
	public void setAvatar(Bitmap bitmap) {
		// Shows the bitmap as given; callers do any rounding first.
		mHead_Avatar.setImageBitmap(bitmap);
	}

	/**
	 * The four feature items are checked first and need a logged-in user. Every other id goes
	 * through the second switch, where only the avatar case checks for login.
	 */
	@Override
	public void onClick(View view) {
		// 功能项需要先登录
		if (view.getId() == R.id.tiny_study
				|| view.getId() == R.id.my_informal
				|| view.getId() == R.id.my_question
				|| view.getId() == R.id.my_message) {

			if (AppUserInfo.instance().getUserData() == null) {
				Toast.makeText(this, "你还没有登录，先去登录吧", Toast.LENGTH_SHORT)
						.show();
			} else {
				switch (view.getId()) {
				case R.id.tiny_study:// 微课堂
					Intent mtinystudy = new Intent(this,
							MySpaceTintyActivity.class);
					startActivity(mtinystudy);

					break;
				case R.id.my_informal:// 我发表的帖子
					Intent myTopic = new Intent(this,
							InformalEssayActivity.class);
					startActivity(myTopic);
					break;
				case R.id.my_question:// 我的问答
					Intent myQuestion = new Intent(this,
							MyQuestionAnswerActivity.class);
					startActivity(myQuestion);
					break;
				case R.id.my_message:// 查看回复信息

					Intent msg_keshi = new Intent(this,
							MyMessageActivity.class);
					startActivity(msg_keshi);
					break;

				default:
					break;
				}

			}
		} else {
			switch (view.getId()) {
			case R.id.hi_user_info:
				Intent userInfo = new Intent(this,
						PersonalDetailsActivity.class);
				startActivity(userInfo);
				break;
			case R.id.hi_settings:
				Intent settings = new Intent(this, SettingActivity.class);
				startActivity(settings);
				break;
			case R.id.search:
				// The friends list opens only when NetWorkUtils reports a connection.
				if (netWork.getConnectState() == NetWorkUtils.NetWorkState.NONE) {
					Toast.makeText(this, "无网络连接", 0).show();
				} else {
					Intent mSearch = new Intent(this,
							MyFriendsListActivity.class);
					startActivity(mSearch);
				}
				break;
			// 登录
			case R.id.login_btn:
				Intent loginIntent = new Intent(this, LoginActivity.class);
				// Request code 9 brings control back to onActivityResult, which re-reads the
				// logged-in user.
				startActivityForResult(loginIntent, 9);
				break;
			case R.id.register_btn:
				startActivity(new Intent(this, RegisterActivity.class));
				break;
			case R.id.user_info_head_avatar:

				// The popup opens only for a logged-in user, anchored bottom-centre on the view
				// with id main.
				if (AppUserInfo.instance().getUserData() != null) {
					// 实例化SelectPicPopupWindow
					menuWindow = new SelectPicPopupWindow(MySpaceActivity.this,
							itemsOnClick);
					// 显示窗口
					menuWindow
							.showAtLocation((View) findViewById(R.id.main),
									Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
									0, 0); // 设置布局底部居中显示
				}
				break;
			// 查看我的关注
			case R.id.user_info_head_attention:
				Intent attentionIntent = new Intent(this,
						MyAttentionsActivity.class);
				attentionIntent.putExtra("user_id", AppUserInfo.instance()
						.getUserData().getId());
				startActivity(attentionIntent);
				break;
			// 查看我的粉丝
			case R.id.user_info_head_learnfans:
				Intent fansIntent = new Intent(this, MyFansActivity.class);
				fansIntent.putExtra("user_id", AppUserInfo.instance()
						.getUserData().getId());
				startActivity(fansIntent);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Request codes: 1 is the camera, 3 the gallery, 2 the crop result and 9 the return from
	 * login. Codes 1 and 3 both feed the crop step, which comes back as 2.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 手机拍照
		case 1:
			if (resultCode == RESULT_OK) {
				if (!AppTools.isSDCardAvailable()) {
					Toast.makeText(this, "SD卡不可用", 0).show();
				} else {
					// The camera photo is read back from the path SaveImagePath keeps, then handed
					// to the crop step.
					file = new File(SaveImagePath.instance().getCameraPath());
					AppTools.startPhotoZoom(Uri.fromFile(file), this);
				}
			} else {
				Toast.makeText(MySpaceActivity.this, "取消上传", Toast.LENGTH_SHORT)
						.show();
			}
			break;

		// 相册选照片
		case 3:
			// A null Intent is treated as a cancel before resultCode is looked at.
			if (data == null) {

				Toast.makeText(MySpaceActivity.this, "取消上传",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (resultCode == RESULT_OK) {
				if (!AppTools.isSDCardAvailable()) {
					Toast.makeText(this, "SD不可用", 0).show();
				} else {
					uri = data.getData();
					AppTools.startPhotoZoom(uri, this);
					String path = AppTools.getAbsolutePath(this, uri);
					// The file fields are set only when AppTools can resolve the URI to a path;
					// cropping has already started either way.
					if (path != null) {
						mCurrentPhotoFile = new File(path);
						fileUri = Uri.fromFile(mCurrentPhotoFile);
						file = new File(fileUri.getPath());
					}
				}
			} else {
				Toast.makeText(MySpaceActivity.this, "照片获取失败",
						Toast.LENGTH_SHORT).show();
			}
			break;

		// 截取的照片信息返回
		case 2:
			if (data == null) {

				Toast.makeText(MySpaceActivity.this, "取消上传",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The cropped image arrives as the "data" parcelable in the extras; a missing bundle
			// stops here without uploading.
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				bitmap = bundle.getParcelable("data");
				AppTools.saveBitmap2file(bitmap, AppUserInfo.instance()
						.getUserData().getId());
			} else {
				Toast.makeText(this, "获取裁剪照片错误", 0).show();
				return;
			}
			// Builds the same <image save path>/<user id>.png path that handler case 180 uses, and
			// uploads it as type "headPhotos".
			File file3 = new File(AppTools.getImageSavePath() + "/"
					+ AppUserInfo.instance().getUserData().getId() + ".png");
			// The handler is registered with LoginManager before the upload, so the reply can
			// reach case 180.
			LoginManager.instance().init(handler);
			LoginManager.instance().uploadImage(file3,
					AppUserInfo.instance().getUserData().getId(), "headPhotos");
			break;

		// 用户登录之后返回
		case 9:
			// The user data may still be null if the login screen was left without logging in.
			if (AppUserInfo.instance().getUserData() != null) {
				setLoginParams();
			} else {
				mLayout_Login.setVisibility(View.GONE);
				mLayout_Unlogin.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 设置用户信息
	 */
	private void setLoginParams() {
		// Requires non-null user data, which is dereferenced throughout. Switches to the logged-in
		// header and resets the avatar to the default before the async load replaces it.
		mLayout_Login.setVisibility(View.VISIBLE);
		mLayout_Unlogin.setVisibility(View.GONE);
		mFriends.setVisibility(View.VISIBLE);
		mSetting.setVisibility(View.VISIBLE);
		mHead_Avatar.setImageResource(R.drawable.default_head);
		// A stub image and an empty-URI image both fall back to the default head, and results are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head).cacheInMemory()
				.displayer(new RoundedBitmapDisplayer(20))
				.displayer(new FadeInBitmapDisplayer(100))
				.resetViewBeforeLoading().cacheOnDisc().build();
		// 判断头像是否从网页端获得,需要从网页端获得头像
		if (AppUserInfo.instance().getUserData().getPhoto_url() != null
				&& AppUserInfo.instance().getUserData().getPhoto_url()
						.contains("http://203.0.113.10:8000/images")
				&& AppUserInfo.instance().getUserData().getPhoto_url()
						.contains("http://upload.photo-host.example")) {
			// Only a URL that contains both marker strings is cut: its first 45 characters are
			// dropped and the remainder kept, and a re-upload is flagged.
			AppUserInfo
					.instance()
					.getUserData()
					.setPhoto_url(
							AppUserInfo
									.instance()
									.getUserData()
									.getPhoto_url()
									.substring(
											45,
											AppUserInfo.instance()
													.getUserData()
													.getPhoto_url().length()));
			// Read before the load starts and cleared to 0 in every onResume.
			needUpload = 1;
		}
		// Captured now because the load completes later. Called from onCreate, this runs before
		// onResume resets needUpload to 0, and the captured value keeps the decision.
		final boolean uploadFromWeb = needUpload == 1;
		// No target view is given, so the result is used only inside the listener callbacks.
		imageLoader.loadImage(AppUserInfo.instance().getUserData()
				.getPhoto_url(), options, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				System.out
						.println("***********************onLoadingStarted******************************");
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				System.out
						.println("***********************onLoadingFailed******************************");
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				System.out
						.println("***********************onLoadingComplete******************************");
				if (loadedImage != null) {
					System.out
							.println("***********************loadedImage != null******************************");
					// The field gets the corner-rounded version, and the view gets that version
					// further cut to a circle.
					bitmap = PhotoUtil.toRoundCorner(loadedImage, 15);
					System.out
							.println("***********************toRoundCorner******************************");
					mHead_Avatar.setImageBitmap(getRoundedCornerDrawable(bitmap));
				}
				try {
					if (uploadFromWeb) {
						// The thread gets its own copy, so it is not affected when the field is
						// replaced or recycled in onDestroy.
						final Bitmap uploadBitmap = bitmap == null ? null
								: bitmap.copy(Bitmap.Config.ARGB_8888, false);
						System.out
								.println("***********************imageUri******************************"
										+ imageUri);
						// Saves the copy as <save path>/<user id>.png and uploads it synchronously
						// off the UI thread. The result is only printed and is not posted to the
						// handler.
						new Thread(new Runnable() {
							@Override
							public void run() {
								System.out
										.println("***********************begain把网页端的头像上传到android图片服务端******************************");
								AppTools.saveBitmap2file(uploadBitmap,AppUserInfo.instance()
										.getUserData().getId());
								File file3 = new File(
										AppTools.getImageSavePath()
										+ "/"
										+ AppUserInfo.instance()
												.getUserData().getId()
												+ ".png");
								SingleUploadModel sum = lsi.uploadImage(file3,
										AppUserInfo.instance().getUserData().getId(),
										"headPhotos");
								System.out.println("sum.getMessage()="
										+ sum.getFilename());
								System.out
										.println("***********************end把网页端的头像上传到android图片服务端******************************");
							}
						}).start();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				System.out
						.println("***********************onLoadingCancelled******************************");
			}
		});

		mHead_about
				.setText(AppUserInfo.instance().getUserData().getNickname());
		// An empty or null signature shows a placeholder prompt instead.
		mHead_Sig.setText(TextUtils.isEmpty(AppUserInfo.instance()
				.getUserData().getSignature()) ? "您还未发表个性签名!" : AppUserInfo
				.instance().getUserData().getSignature());

		// Role "1" and role "3" get fixed labels, and role "2" shows the grade or a placeholder.
		// Any other role leaves the label unchanged.
		if ("1".equals(AppUserInfo.instance().getUserData().getRole())) {
			mHead_Constellation.setText("普通用户");
		} else if ("2".equals(AppUserInfo.instance().getUserData().getRole())) {
			mHead_Constellation.setText(TextUtils.isEmpty(AppUserInfo.instance()
					.getUserData().getGrade()) ? "暂无级别" : AppUserInfo
					.instance().getUserData().getGrade());
		} else if ("3".equals(AppUserInfo.instance().getUserData().getRole())) {
			mHead_Constellation.setText("机构用户");
		}

		mAttentions.setText("" + AppUserInfo.instance().getUserData().getAttention_size());
		mLearnFans.setText("" + AppUserInfo.instance().getUserData().getFans_size());

		// Auth flag 0 or 1 hides the badge; any other value shows it.
		if (AppUserInfo.instance().getUserData().getAuth_flag() == 0
				|| AppUserInfo.instance().getUserData().getAuth_flag() == 1) {
			userAuth.setVisibility(View.GONE);
		} else {
			userAuth.setVisibility(View.VISIBLE);
			userAuth.setBackgroundResource(R.drawable.approve_ico);
		}
	}



	/**
	 * Rounds corners with radius 15 and displays the result; despite the name it sends nothing
	 * over the network.
	 */
	private void uploadPhoto(Bitmap bitmap) {

		Bitmap bmBitmap = PhotoUtil.toRoundCorner(bitmap, 15);
		setAvatar(bmBitmap);

	}

	/**
	 * Returning false leaves touch events unconsumed, so normal handling continues.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * After recycle the bitmap field must not be drawn again. The dialog is dismissed so its
	 * window does not outlive the activity.
	 */
	@Override
	public void onDestroy() {
		if (bitmap != null)
			bitmap.recycle();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Set to 1 in setLoginParams only for a web-side avatar URL, and cleared in every onResume.
	 */
	int needUpload = 0;// 判断是否需要把头像上传到android服务器（头像是从网页端获取的才进行上传）

	@Override
	protected void onResume() {
		needUpload =0;
		super.onResume();
	}
	
	/**
	 * 将图片自动处理成圆行的头像图片
	 * @param bitmap 需要编辑的头像图片
	 * @return 返回编辑为圆形的图片
	 */
	public Bitmap getRoundedCornerDrawable(Bitmap bitmap){
		// Output side is the shorter edge. For example, a 120x160 bitmap gives a 120x120 output.
		int width;
		if(bitmap.getWidth()<bitmap.getHeight()){
			width = bitmap.getWidth();
		}else{
			width = bitmap.getHeight();
		}
		Bitmap output = Bitmap.createBitmap(width,
				width, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect dst = new Rect(0,0,width,width);
		final RectF rectF = new RectF(dst);
		// A corner radius equal to the full width on a square produces a full circle.
		final float roundPx = width;
		paint.setAntiAlias(true);
		// Clears the canvas to transparent so only the circle gets pixels.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// With SRC_IN, the bitmap is kept only where the circle was drawn.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Using dst as the source rect takes the top-left square unscaled, so for 120x160 the top
		// 120 rows are kept and the bottom 40 dropped.
		canvas.drawBitmap(bitmap, dst, dst, paint);

		return output;
	}
}
