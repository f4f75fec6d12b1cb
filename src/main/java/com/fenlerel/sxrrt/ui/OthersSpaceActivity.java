/*
 * Shows another user's space. The launching intent supplies the viewed user's id and names. The id
 * is sent to OtherSpaceManager together with this activity's main-thread handler. The reply comes
 * back as message 132; it is stored in the AppUserInfo singleton and drawn into the header by
 * otherSpaceInfoResult. Clicks either open list and detail screens for that user or send follow
 * and unfollow requests through AttentionByFansManager. Those results return as messages 133 and
 * 141 and update both the follow icon and the shared user data. The click handlers read the stored
 * other-user data, so they rely on a 132 reply having already arrived.
 */
package com.fenlerel.sxrrt.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.MySpaceModel;
import com.fenlerel.sxrrt.domain.OtherUserInfo;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.business.OtherSpaceManager;
import com.fenlerel.sxrrt.ui.myspace.InboxDetailsActivity;
import com.fenlerel.sxrrt.ui.myspace.MyAttentionsActivity;
import com.fenlerel.sxrrt.ui.myspace.MyFansActivity;
import com.fenlerel.sxrrt.ui.myspace.MyMessageActivity;
import com.fenlerel.sxrrt.ui.myspace.MySpaceVideosActivity;
import com.fenlerel.sxrrt.ui.myspace.OthersInformalActivity;
import com.fenlerel.sxrrt.ui.myspace.PersonalDetailsActivity;
import com.fenlerel.sxrrt.ui.myspace.business.AttentionByFansManager;
import com.fenlerel.sxrrt.utils.AppTools;
import com.fenlerel.sxrrt.utils.Log;
import com.fenlerel.sxrrt.utils.PhotoUtil;
import com.fenlerel.sxrrt.utils.ViewTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class OthersSpaceActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener {

	private List<MySpaceModel> mySpaceModelList = new ArrayList<MySpaceModel>();

	/**
	 * The four function entries; their clicks go through the first switch in onClick.
	 */
	private TextView my_tiny_study, my_informal, my_question, my_message;
	private LinearLayout mySpaceFunctionItem;
	private Button mBack;
	private TextView topbarTitle;
	private LinearLayout mHead_Wallpager;// 头背景、
	private ImageView mHead_Avatar;// 用户头像
	private TextView mHead_Constellation;// 用户级别
	private TextView mHead_Sig;// 个性签名
	private LinearLayout mHead_attention;// 关注
	private LinearLayout mHead_LearnFans;// 粉丝
	private TextView mAttentions;// 关注人数
	private TextView mLearnFans;// 粉丝人数
	private TextView mHead_about;// 个人基本资料、

	/**
	 * The follow button. Its image tracks the viewed user's status. It is hidden when the viewer
	 * is looking at their own space, and when a guest first opens the screen.
	 */
	private ImageView mAttention_Status;// 关注、关注状态、

	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ImageView userAuth;
	private ImageView userGender;
	private LinearLayout mUserInfo;
	/**
	 * The viewed user's id, taken from the intent extra "id". It is sent with the info request and
	 * with both follow and unfollow requests.
	 */
	private String id;
	/**
	 * realName is used in titles and extras whenever it is non-empty; otherwise nickName is used.
	 */
	private String realName;
	private String nickName;
	/**
	 * Created by messages 134 and 1111, cancelled by 1119 and dismissed in onDestroy.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hl_others_space_layout);

		init();
	}

	// 初始化操作
	private void init() {

		// The order matters. initModule sends the request with id, so initTransmit must fill id
		// first. initData and addListener both use the views that initModule looks up.
		initTransmit();
		initModule();
		initData();
		addListener();
	}

	private void initTransmit() {

		realName = this.getIntent().getStringExtra("name");
		nickName = this.getIntent().getStringExtra("nickname");
		id = this.getIntent().getStringExtra("id");
	}

	// 初始化控件
	private void initModule() {
		my_tiny_study = (TextView) findViewById(R.id.tiny_study);
		my_informal = (TextView) findViewById(R.id.my_informal);
		my_question = (TextView) findViewById(R.id.my_question);
		my_message = (TextView) findViewById(R.id.my_message);
		topbarTitle = (TextView) findViewById(R.id.topbar_title);

		mHead_Wallpager = (LinearLayout) findViewById(R.id.user_info_head_wallpager);// 头背景、
		mHead_Avatar = (ImageView) findViewById(R.id.user_info_head_avatar);// 用户头像
		mHead_Constellation = (TextView) findViewById(R.id.user_info_head_constellation);// 用户级别
		mHead_Sig = (TextView) findViewById(R.id.user_info_head_sig);// 个性签名
		mHead_attention = (LinearLayout) findViewById(R.id.user_info_head_attention);// 关注
		mHead_LearnFans = (LinearLayout) findViewById(R.id.user_info_head_learnfans);// 粉丝
		mAttentions = (TextView) findViewById(R.id.user_attention_info);// 关注人数
		mLearnFans = (TextView) findViewById(R.id.user_fans_info);// 粉丝人数
		mHead_about = (TextView) findViewById(R.id.user_info_head_about);// 个人基本资料、

		mAttention_Status = (ImageView) findViewById(R.id.hi_attention_status);// 关注、关注状态、

		userGender = (ImageView) findViewById(R.id.user_info_head_gender);
		userAuth = (ImageView) findViewById(R.id.hi_user_info_head_sig);
		mUserInfo = (LinearLayout) findViewById(R.id.hi_user_info);

		mBack = (Button) findViewById(R.id.back);
		mySpaceFunctionItem = (LinearLayout) findViewById(R.id.my_space_function_item);

		// -------------------------------------------
		if (AppUserInfo.instance().getUserData() != null) {
			// Registers this handler so the reply is delivered as a message. A signed-in viewer
			// sends their own id along with the viewed id. A guest sends an empty string in its
			// place and gets no follow button.
			OtherSpaceManager.instance().init(handler);
			OtherSpaceManager.instance().getOtherSpaceInfo(
					AppUserInfo.instance().getUserData().getId(), id);
		} else {
			mAttention_Status.setVisibility(View.INVISIBLE);
			OtherSpaceManager.instance().init(handler);
			OtherSpaceManager.instance().getOtherSpaceInfo("", id);
		}
	}

	/**
	 * Asks the server again on every return: the stored other-user data may belong to another user
	 * by now (a space opened from this one's lists) or lack the follow status (the profile reply).
	 */
	@Override
	protected void onRestart() {
		// Registers the handler again before asking. The manager is a shared instance, so another
		// screen opened meanwhile may have installed its own handler.
		OtherSpaceManager.instance().init(handler);
		if (AppUserInfo.instance().getUserData() != null) {
			OtherSpaceManager.instance().getOtherSpaceInfo(
					AppUserInfo.instance().getUserData().getId(), id);
		} else {
			OtherSpaceManager.instance().getOtherSpaceInfo("", id);
		}
		super.onRestart();
	}

	private void initData() {
		// 获取屏幕密度
		float density = AppTools.getDensity(this);
		// The avatar is a 105 dp square, so at density 2.0 it is 210 px. Its top margin grows with
		// the screen height in pixels, and the first threshold that matches wins. For example, a
		// height of 1280 at density 2.0 passes 800, 854 and 960, matches 1280, and gets a margin
		// of 45 × 2 = 90 px.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				(int) (105 * density), (int) (105 * density));
		// y<=800=============================
		if (800 >= AppTools.getScreenHight(this).heightPixels) {
			lp.setMargins(0, (int) (6 * density), 0, 0);
			// y==800=============================
		} else if (800 == AppTools.getScreenHight(this).heightPixels) {
			lp.setMargins(0, (int) (6 * density), 0, 0);
			// 800<y<=854=============================
		} else if (854 >= AppTools.getScreenHight(this).heightPixels) {
			lp.setMargins(0, (int) (35 * density), 0, 0);
			// 854<y<=960=============================
		} else if (960 >= AppTools.getScreenHight(this).heightPixels) {
			lp.setMargins(0, (int) (40 * density), 0, 0);
			// 960<y<=1280=============================
		} else if (1280 >= AppTools.getScreenHight(this).heightPixels) {
			lp.setMargins(0, (int) (45 * density), 0, 0);
			// 1280<y<=1920=============================
		} else if (1920 >= AppTools.getScreenHight(this).heightPixels) {
			lp.setMargins(0, (int) (50 * density), 0, 0);
			// 1920以上============================
		} else if (1920 < AppTools.getScreenHight(this).heightPixels) {
			lp.setMargins(0, (int) (75 * density), 0, 0);
		}
		mHead_Avatar.setLayoutParams(lp);

		// A provisional title; otherSpaceInfoResult rewrites it once the user data arrives.
		if (TextUtils.isEmpty(realName)){
			topbarTitle.setText(nickName + getResources().getString(R.string.hs_others_space));
		} else {
			topbarTitle.setText(realName + getResources().getString(R.string.hs_others_space));
		}
		imageLoader = ImageLoader.getInstance();
		// default_head is shown while loading and for an empty URI, and images are cached in
		// memory and on disk. The builder holds one displayer, so the fade-in set last is the one
		// used. The avatar's rounded corners come from PhotoUtil.toRoundCorner in the load
		// callback.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head).cacheInMemory()
				.displayer(new RoundedBitmapDisplayer(20))
				.displayer(new FadeInBitmapDisplayer(100)).resetViewBeforeLoading()
				.cacheOnDisc().build();
	}

	private void addListener() {
		my_tiny_study.setOnClickListener(this);
		my_informal.setOnClickListener(this);
		my_question.setOnClickListener(this);
		my_message.setOnClickListener(this);
		mHead_attention.setOnClickListener(this);
		mHead_LearnFans.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mAttention_Status.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tiny_study || v.getId() == R.id.my_informal
				|| v.getId() == R.id.my_question
				|| v.getId() == R.id.my_message) {
			switch (v.getId()) {

			case R.id.tiny_study:

				Intent intent1 = new Intent(OthersSpaceActivity.this,
						PersonalDetailsActivity.class);
				// "statue" 1 marks the target screen as showing someone else's space, and "id"
				// tells it which user.
				intent1.putExtra("statue", 1);// 他人空间
				intent1.putExtra("id", id);// 用户ID
				startActivity(intent1);

				break;

			case R.id.my_informal:

				Intent intent2 = new Intent(OthersSpaceActivity.this,
						MySpaceVideosActivity.class);
				intent2.putExtra("statue", 1);// 他人空间
				if (TextUtils.isEmpty(realName)){
					intent2.putExtra("name", nickName);// 用户名
				}else {
					intent2.putExtra("name", realName);// 用户名
				}
				startActivity(intent2);

				break;

			case R.id.my_question:

				Intent intent3 = new Intent(OthersSpaceActivity.this,
						OthersInformalActivity.class);
				if (TextUtils.isEmpty(realName)){
					intent3.putExtra("name", nickName);// 用户名
				}else {
					intent3.putExtra("name", realName);// 用户名
				}
				startActivity(intent3);
				break;

			case R.id.my_message:
				// Messaging needs a signed-in viewer. If the stored other-user id equals the
				// viewer's own id, the viewer's inbox list opens instead of a conversation.
				if (AppUserInfo.instance().getUserData() != null) {
					if (AppUserInfo.instance().getUserData().getId()
							.equals(AppUserInfo.instance().getOtherUserData().getId())) {// 如果与本人ID相同，跳转到我的
						startActivity(new Intent(OthersSpaceActivity.this,
								MyMessageActivity.class));
					} else {
						Intent intent = new Intent(OthersSpaceActivity.this,
								InboxDetailsActivity.class);
						intent.putExtra("statue", 1);// 1 表示为他人空间
						if (TextUtils.isEmpty(realName)){
							intent.putExtra("nickname", nickName);// 用户户名
						} else {
							intent.putExtra("nickname", realName);// 用户户名
						}
						// "sender" takes the id from the stored other-user data, not from the
						// intent's id.
						intent.putExtra("sender", AppUserInfo.instance()
								.getOtherUserData().getId()); // 接收消息的用户的ID
						startActivity(intent);
					}
				} else {
					Toast.makeText(OthersSpaceActivity.this,
									"您现在属于游客身份，不能发送私信...",
									Toast.LENGTH_SHORT).show();
				}

				break;

			}
		} else {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.user_info_head_attention://关注
				Intent intent = new Intent(OthersSpaceActivity.this,
						MyAttentionsActivity.class);
				// Both list screens get the stored other-user id plus "parameter" 1.
				intent.putExtra("user_id", AppUserInfo.instance()
						.getOtherUserData().getId());
				intent.putExtra("parameter", 1);
				startActivity(intent);
				break;
			case R.id.user_info_head_learnfans://粉丝
				Intent fansIntent = new Intent(OthersSpaceActivity.this,
						MyFansActivity.class);
				fansIntent.putExtra("user_id", AppUserInfo.instance()
						.getOtherUserData().getId());
				fansIntent.putExtra("parameter", 1);
				startActivity(fansIntent);
				break;
			case R.id.hi_attention_status:// 关注、关注状态、
				if (AppUserInfo.instance().getUserData() != null) {
					if (AppUserInfo.instance().getUserData().getId()
							.equals(AppUserInfo.instance().getOtherUserData()
									.getId())) {
						Toast.makeText(OthersSpaceActivity.this, "自己不能关注自己哦...",
								Toast.LENGTH_SHORT).show();
					} else {
						// Status 1 and status 2 both open the unfollow confirmation. Any other
						// status, including 0, sends a follow request with a final argument of 0,
						// and its result arrives as message 133.
						if (AppUserInfo.instance().getOtherUserData()
								.getStatus() == 2) {
							backDialog();
						} else if (AppUserInfo.instance().getOtherUserData()
								.getStatus() == 1) {
							backDialog();
						} else {
							AttentionByFansManager.instance()
									.addAttentionByFansData(
											handler,
											AppUserInfo.instance().getUserData()
													.getId(), id, 0);
						}
					}
				} else {
					Toast.makeText(OthersSpaceActivity.this, "您还未登录...",
							Toast.LENGTH_SHORT).show();
				}
				break;
			// This view gets its click listener only in otherSpaceInfoResult, and only when the
			// viewer is looking at their own space. It opens PersonalDetailsActivity with no
			// extras.
			case R.id.hi_user_info:
				startActivity(new Intent(OthersSpaceActivity.this,
						PersonalDetailsActivity.class));
				break;
			}
		}
	}

	/**
	 * The positive button sends the unfollow request, whose reply comes back as message 141. The
	 * negative button only closes the dialog.
	 */
	private void backDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(OthersSpaceActivity.this);
		builder.setTitle("提示");
		builder.setMessage("确定要取消关注吗?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The viewer id is read when the button is pressed. The dialog is only reachable
				// after onClick has checked that the user is logged in.
				AttentionByFansManager.instance().cancelAttentionByFansData(
						handler, AppUserInfo.instance().getUserData().getId(),
						id);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	/**
	 * Returning false leaves the touch unconsumed, so any view using this listener still gets
	 * normal click handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent motionEvent) {
		return false;
	}

	// =================处理相关的result 数据

	protected void otherSpaceInfoResult() {

		// Reads the other-user data stored by message 132, and uses the imageLoader and options
		// that initData sets. When the photo URL contains both fixed prefixes, the characters
		// before index 45 are dropped and the shortened URL is written back into the shared data.
		if (AppUserInfo.instance().getOtherUserData().getPhoto_url() != null
				&& AppUserInfo.instance().getOtherUserData().getPhoto_url()
						.contains("http://203.0.113.10:8000/images")
				&& AppUserInfo.instance().getOtherUserData().getPhoto_url()
						.contains("http://files.example")) {
			AppUserInfo
					.instance()
					.getOtherUserData()
					.setPhoto_url(
							AppUserInfo
									.instance()
									.getOtherUserData()
									.getPhoto_url()
									.substring(
											45,
											AppUserInfo.instance()
													.getOtherUserData()
													.getPhoto_url().length()));
		}

		// loadImage passes no target view, so the avatar is set only in these callbacks. A failure
		// shows default_head, and a bitmap gets corners of radius 15. A null bitmap or a cancelled
		// load leaves the avatar as it was.
		imageLoader.loadImage(AppUserInfo.instance().getOtherUserData()
				.getPhoto_url(), options, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				Log.d("开始下载。。。", imageUri);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				mHead_Avatar.setImageResource(R.drawable.default_head);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap bitmapLoad) {
				if (bitmapLoad != null) {
					Bitmap bmBitmap = PhotoUtil
							.toRoundCorner(bitmapLoad, 15);
					mHead_Avatar.setImageBitmap(bmBitmap);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});

		// When viewing their own space, the viewer gets a hidden follow button, a clickable info
		// row and a fixed title. A guest falls into the else branch, so the button becomes visible
		// again; clicking it only shows the not-logged-in toast.
		if (AppUserInfo.instance().getUserData() != null
				&& AppUserInfo.instance().getUserData().getId()
						.equals(AppUserInfo.instance().getOtherUserData().getId())) {
			// 关注、关注状态不显示
			mAttention_Status.setVisibility(View.INVISIBLE);
			mUserInfo.setOnClickListener(this);
			
			topbarTitle
					.setText("我的空间");
		} else {
			mAttention_Status.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(realName)){
				topbarTitle
						.setText(nickName + getResources().getString(R.string.hs_others_space));
			} else {
				topbarTitle
						.setText(realName + getResources().getString(R.string.hs_others_space));
			}
		}

		// The viewed user's role, whoever views it (a guest too).
		if (AppUserInfo.instance().getOtherUserData() != null) {
			// Roles are compared as strings. A teacher shows their grade, or a placeholder when
			// the grade is empty. Any role other than 1, 2 or 3 leaves the previous text in place.
			if ("1".equals(AppUserInfo.instance().getOtherUserData().getRole())) {
				mHead_Constellation.setText("普通用户");// 用户权限角色，1为普通用户，2为教师用户，3为机构用户
			} else if ("2".equals(AppUserInfo.instance().getOtherUserData().getRole())) {
				mHead_Constellation
						.setText(TextUtils.isEmpty(AppUserInfo.instance()
								.getOtherUserData().getGrade()) ? "暂无级别"
								: AppUserInfo.instance().getOtherUserData()
										.getGrade());// 老师等级
			} else if ("3".equals(AppUserInfo.instance().getOtherUserData().getRole())) {
				mHead_Constellation.setText("机构用户");
			}
		}

		
		// The counts go through String.valueOf because setText(int) would treat the number as a
		// resource id.
		mHead_Sig.setText(TextUtils.isEmpty(AppUserInfo.instance().getOtherUserData().getSignature()) ? "暂无签名"
						: AppUserInfo.instance().getOtherUserData().getSignature());// 签名

		mAttentions.setText(String.valueOf(AppUserInfo.instance()
				.getOtherUserData().getAttention_size()));// 关注总数
		mLearnFans.setText(String.valueOf(AppUserInfo.instance()
				.getOtherUserData().getFans_size()));// 粉丝总数

		mHead_about.setText(AppUserInfo.instance().getOtherUserData()
				.getNickname());

		// An auth_flag of 0 or 1 leaves the badge untouched; any other value sets the approve
		// icon.
		if (AppUserInfo.instance().getOtherUserData().getAuth_flag() == 0
				|| AppUserInfo.instance().getOtherUserData().getAuth_flag() == 1) {

		} else {// 认证用户
			userAuth.setBackgroundResource(R.drawable.approve_ico);
		}

		// An empty sex clears the icon, "male" shows the boy drawable, and any other non-empty
		// value shows the girl drawable.
		if (TextUtils.isEmpty(AppUserInfo.instance().getOtherUserData()
				.getSex())) {
			userGender.setBackgroundDrawable(null);
		} else if ("male".equals(AppUserInfo.instance().getOtherUserData()
				.getSex())) {
			userGender.setBackgroundResource(R.drawable.boy);
		} else {
			userGender.setBackgroundResource(R.drawable.gril);
		}

		// Status 0 shows unfollowed and 1 shows followed. Every other value, 2 included, shows the
		// mutual icon.
		if (AppUserInfo.instance().getOtherUserData().getStatus() == 0) {
			mAttention_Status.setImageResource(R.drawable.hd_unattention);// 未关注
		} else if (AppUserInfo.instance().getOtherUserData().getStatus() == 1) {
			mAttention_Status
					.setImageResource(R.drawable.hd_already_attention);// 已关注
		} else
			// 互相关注
			mAttention_Status.setImageResource(R.drawable.hd_mutual_attention);
		mySpaceModelList.clear();
	}

	/**
	 * The payload is cast to ResponseModel<String>. Code 0 is success, 1 shows a failure toast,
	 * and any other code shows the server's message. On success the stored status becomes 0, so
	 * the next click sends a follow request, and the viewer's own attention count drops by 1. The
	 * header counts stay as they were until the next info reply.
	 */
	protected void cancelAttentionInfoResult(Message msg) {
		ResponseModel<String> model = (ResponseModel<String>) msg.obj;
		if (model.getCode() == 0) {

			Toast.makeText(this, "取消关注成功", Toast.LENGTH_SHORT).show();

			mAttention_Status.setImageResource(R.drawable.unattention_btn);

			// 更改关注状态
			AppUserInfo.instance().getOtherUserData().setStatus(0);
			// 设置关注总数 -1
			int attention_size = AppUserInfo.instance().getUserData()
					.getAttention_size();
			AppUserInfo.instance().getUserData()
					.setAttention_size(attention_size - 1);

		} else if (model.getCode() == 1) {
			Toast.makeText(this, "取消关注失败", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, model.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * This mirrors the unfollow handler. Success sets the status to 1, so the next click opens the
	 * unfollow confirmation, and it adds 1 to the viewer's own attention count.
	 */
	protected void addAttentionInfoResult(Message msg) {

		ResponseModel<String> model = (ResponseModel<String>) msg.obj;
		if (model.getCode() == 0) {

			Toast.makeText(this, "添加关注成功", Toast.LENGTH_SHORT).show();
			mAttention_Status.setImageResource(R.drawable.hd_already_attention);// 已关注

			// 更改关注状态
			AppUserInfo.instance().getOtherUserData().setStatus(1);
			// 设置关注总数 +1
			int attention_size = AppUserInfo.instance().getUserData()
					.getAttention_size();
			AppUserInfo.instance().getUserData()
					.setAttention_size(attention_size + 1);
		} else if (model.getCode() == 1) {
			Toast.makeText(this, "添加关注失败", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, model.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed would outlive its window, so it is
		// dismissed first.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	// 主线程Handler
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			// Code 3 (network failure) closes the screen. 132 is the info reply and 133 and 141
			// are the follow and unfollow results. 134 and 1111 show a progress dialog with
			// different text, and 1119 cancels it. Any other code is ignored.
			switch (msg.what) {
			// 数据加载失败
			case 3:
				Toast.makeText(OthersSpaceActivity.this, R.string.network_connection_exception_content, Toast.LENGTH_SHORT).show();
				OthersSpaceActivity.this.finish();
				break;
			case 132:
				OtherUserInfo user = (OtherUserInfo) msg.obj;
				// A null payload shows the message held in the previously stored other-user data,
				// when there is any.
				// A payload with null data changes nothing.
				if (user != null) {
					if (user.getData() != null) {
						// The data is stored before the UI is updated, because
						// otherSpaceInfoResult and the click handlers read from AppUserInfo, not
						// from the message.
						AppUserInfo.instance().setOtherUserData(user.getData());
						// 更新UI
						otherSpaceInfoResult();
					}
				} else if (AppUserInfo.instance().getOtherUserData() != null) {
					Toast.makeText(OthersSpaceActivity.this, AppUserInfo.instance()
							.getOtherUserData().getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
				break;

			case 133:
				// 添加关注结果
				addAttentionInfoResult(msg);
				break;
			case 141:
				// 取消关注结果
				cancelAttentionInfoResult(msg);
				break;
			case 134:
				// The field keeps only the most recently shown dialog, and 1119 and onDestroy act
				// on that one.
				progressDialog = ViewTools
						.initPorgress(OthersSpaceActivity.this);
				progressDialog.setMessage("正在处理,请稍后...");
				progressDialog.show();
				break;
			case 1111:
				progressDialog = ViewTools
						.initPorgress(OthersSpaceActivity.this);
				progressDialog.setMessage("数据获取中，请稍后...");
				progressDialog.show();
				break;
			case 1119:
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};
}
