/*
 * Shows one question with its answers as a chat-style list, and lets the user reply with text,
 * emoticons or a photo. The question is read from the launching intent and drawn as the list
 * header. The answers are loaded through QuestionAnswerManager, which is given this activity's
 * handler, so every result comes back as a Message and is routed by its what code to a finish
 * method. Sent answers are added to the adapter's data at once, and the list is refreshed again
 * when the server's reply arrives. Photo uploads run on a worker thread and post their results
 * back through the same handler.
 */
package com.fenlerel.sxrrt.ui.question;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.EducationApplication;
import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.BasicQuestionBean;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.image.ImageBrowserActivity;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.myspace.business.EmoticonsAdapter;
import com.fenlerel.sxrrt.ui.question.business.AnswerDetailsAdapter;
import com.fenlerel.sxrrt.ui.question.business.QuestionAnswerManager;
import com.fenlerel.sxrrt.ui.view.SelectPicPopupWindow;
import com.fenlerel.sxrrt.ui.view.SuperListView;
import com.fenlerel.sxrrt.ui.view.SuperListView.OnRefreshListener;
import com.fenlerel.sxrrt.utils.AppConfig;
import com.fenlerel.sxrrt.utils.AppTools;
import com.fenlerel.sxrrt.utils.SaveImagePath;
import com.fenlerel.sxrrt.utils.UploadUtils;
import com.fenlerel.sxrrt.utils.ViewTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class AnswerQuestionActivity extends RoboActivity implements
		OnClickListener, OnRefreshListener,  android.view.View.OnTouchListener{

	@InjectView(R.id.pulldown_refreshview)
	public SuperListView superListView;
	@InjectView(R.id.topbar_title)
	private TextView topbarTitle;
	@InjectView(R.id.hi_btn_camera)
	private Button camera;
	@InjectView(R.id.hi_btn_send)
	private Button mSend;
	@InjectView(R.id.hl_imagbutton_iv)
	private ImageButton mEmoticon;
	@InjectView(R.id.hi_et_sendmessage)
	private EditText mMessageContent;
	@InjectView(R.id.hl_gridview_gv)
	private GridView mEmoticonss;

	@InjectView(R.id.back)
	private Button menuBtn;

	private ImageLoader imageLoader;
	/**
	 * Parses the question's create_time, so the server's timestamps must use this same "yyyy-MM-dd
	 * HH:mm:ss" layout.
	 */
	private SimpleDateFormat sdf;
	private EmoticonsAdapter mAdapter;
	private EducationApplication mApplication;
	private ImageView imagePath;
	private DisplayImageOptions options;
	private BasicQuestionBean questionBean;
	/**
	 * Starts empty and is set from AppUserInfo in initModule. send and sendImageData set it again
	 * before each post.
	 */
	private String userId="";
	private AnswerDetailsAdapter adapter;
	private TextView tvSendTime;
	private TextView tvContent;
	private View view;
	/**
	 * Emoticon keys, copied in the face map's keySet order; a grid position indexes this list.
	 */
	private List<String> keys;
	@InjectView(R.id.loading)
	private RelativeLayout loading;
	/**
	 * Local file path of the photo to upload, set in onActivityResult and read by sendImage's
	 * worker thread.
	 */
	private String pathUrl;
	private String imageName;
	private ProgressDialog progressDialog;
	/**
	 * Written by the upload thread on success and read later on the main thread by sendImageData.
	 */
	private String imageUrl;
	private SelectPicPopupWindow menuWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_answer_question_list_layout);
		init();
	}
	
	/**
	 * The order of the calls matters: initModule sets questionBean, sdf and mApplication, which
	 * initData uses, and initData inflates imagePath, which addListener then needs.
	 */
	private void init() {
		mEmoticon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Toggles between the emoticon grid and the keyboard. Hiding the grid brings the
				// soft keyboard back and restores the button's image, and showing the grid hides
				// the keyboard.
				if (mEmoticonss.isShown()) {
					mEmoticonss.setVisibility(View.GONE);
					mEmoticon.setImageResource(R.drawable.compose_emoticonbutton_background);
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.toggleSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 2, 2);
				} else {
					mEmoticonss.setVisibility(View.VISIBLE);
					AppTools.hideInputMethod(AnswerQuestionActivity.this);
				}
			}
		});
		initModule();
		initData();
		addListener();
		// Tapping the text box, or a change in its focus, closes the emoticon grid so the keyboard
		// and grid are not shown together.
		mMessageContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mEmoticonss.isShown()) {
					mEmoticonss.setVisibility(View.GONE);
				}
			}
		});
		mMessageContent.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (mEmoticonss.isShown()) {
					mEmoticonss.setVisibility(View.GONE);
				}
			}
		});
	}
	
	private void initModule() {
		mApplication=(EducationApplication) getApplication();
		// The intent must carry a "questionBean" extra; without it the next line dereferences
		// null.
		questionBean = (BasicQuestionBean) getIntent().getSerializableExtra(
				"questionBean");
		topbarTitle.setText(questionBean.getNickname()+"的提问");
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		userId=AppUserInfo.instance().getUserData().getId();
		imageLoader=ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.weixue_default)
		.showImageForEmptyUri(R.drawable.weixue_default)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
	}
	
	/**
	 * Builds the question header by hand from a separate layout, then adds it above the answer
	 * rows before setting the adapter, and starts the first load.
	 */
	private void initData() {
		mAdapter = new EmoticonsAdapter(this, mApplication);
		mEmoticonss.setAdapter(mAdapter);
		Set<String> keySet = mApplication.getFaceMap().keySet();
		keys = new ArrayList<String>();
		keys.addAll(keySet);
		view = LayoutInflater.from(this).inflate(
				R.layout.hl_answer_item_msg_left, null);
		tvSendTime = (TextView) view.findViewById(R.id.tv_sendtime);
		tvContent = (TextView) view.findViewById(R.id.tv_chatcontent);
		imagePath=(ImageView) view.findViewById(R.id.hi_chatcontent_image);
		// If create_time does not parse, the exception is only printed and the time text stays as
		// the layout left it.
		try {
			Date dt2 = sdf.parse(questionBean.getCreate_time());
			tvSendTime.setText(AppTools.howTimeAgo(AppConfig.getContext(),dt2.getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The question image is shown only when image_url is non-empty; the question text is set
		// in both branches.
		if(!"".equals(questionBean.getImage_url())&&questionBean.getImage_url()!=null){
			imagePath.setVisibility(View.VISIBLE);
			tvContent.setText(questionBean.getQuestion());
			imageLoader.displayImage(questionBean.getImage_url(), imagePath, options);
		}else{
			imagePath.setVisibility(View.GONE);
			tvContent.setText(questionBean.getQuestion());
		}
		superListView.addHeaderView(view);
		adapter= new AnswerDetailsAdapter(this);
		superListView.setAdapter(adapter);
		loadInitData();
	}
	
	/**
	 * Shows the loading view until the handler receives any reply. The final false asks for the
	 * first page, not the next one.
	 */
	private void loadInitData() {
		loading.setVisibility(View.VISIBLE);
		QuestionAnswerManager.instance().getQuestionAnswerList(
				handler, questionBean.getUser_id(), userId,questionBean.getQuestion_id(), false);
	}
	
	private void addListener() {
		camera.setOnClickListener(this);
		mSend.setOnClickListener(this);
		imagePath.setOnClickListener(this);
		menuBtn.setOnClickListener(this);
		superListView.setOnTouchListener(this);
		superListView.setOnRefreshListener(this);
		// The position indexes both the face map's values array and keys, so the two must list the
		// map's entries in the same order.
		mEmoticonss.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Bitmap bitmap = null;
				bitmap = BitmapFactory.decodeResource(getResources(),
						(Integer) mApplication.getFaceMap().values().toArray()[position]);
				if (bitmap != null) {
					// Scales the emoticon to 40x40 on each axis by itself. For example, an 80x60
					// bitmap gives widthScale 0.5 and heightScale 0.667, so the aspect ratio is
					// not kept.
					int rawHeigh = bitmap.getHeight();
					int rawWidth = bitmap.getWidth();
					int newHeight = 40;
					int newWidth = 40;
					// 计算缩放因子
					float heightScale = ((float) newHeight) / rawHeigh;
					float widthScale = ((float) newWidth) / rawWidth;
					// 新建立矩阵
					Matrix matrix = new Matrix();
					matrix.postScale(widthScale, heightScale);
					// 缩小图片
					Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
							rawWidth, rawHeigh, matrix, true);
					ImageSpan imageSpan = new ImageSpan(
							AnswerQuestionActivity.this, newBitmap);
					// The span covers the key from its '[' up to and including its ']'. For
					// example, '[' at 0 and ']' at 5 gives the range 0 to 6, so each key needs
					// both brackets in that order, or setSpan receives a bad range.
					String emojiStr = keys.get(position);
					SpannableString spannableString = new SpannableString(
							emojiStr);
					spannableString.setSpan(imageSpan,
							emojiStr.indexOf('['),
							emojiStr.indexOf(']') + 1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					mMessageContent.append(spannableString);
				} else {
					// If the resource does not decode, the plain key text goes in at the cursor
					// instead. For example, with the cursor at 3 and a 4-character key, the text
					// is rebuilt and the cursor moves to 7, just after the key.
					String ori = mMessageContent.getText().toString();
					int index = mMessageContent.getSelectionStart();
					StringBuilder stringBuilder = new StringBuilder(ori);
					stringBuilder.insert(index, keys.get(position));
					mMessageContent.setText(stringBuilder.toString());
					mMessageContent.setSelection(index
							+ keys.get(position).length());
				}
			}
		});
		// All four callbacks are empty, so scroll position changes have no effect here.
		superListView.setOnScrollPositionListener(new SuperListView.OnScrollPositionListener() {


			@Override
			public void showBackTopButton() {

			}

			@Override
			public void hideBackTopButton() {

			}

			@Override
			public void backTopButtonFocuse() {
			}

			@Override
			public void backTopButtonBlur() {
			}
		});

	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Clears the adapter's shared answer data when leaving, as onBackPressed also does.
			finish();
			adapter.clearData();
			break;
		case R.id.network_error:
			// Retries the first-page load.
			loadInitData();
			break;
		case R.id.hi_chatcontent_image:
			// Opens the question's image full screen in ImageBrowserActivity.
			Intent intent = new Intent(this, ImageBrowserActivity.class);
			intent.putExtra("image_type", "image_album");
			intent.putExtra("entity_profile",questionBean.getImage_url());
			startActivity(intent);
			break;
		case R.id.hi_btn_camera:
			menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
			menuWindow.showAtLocation((View) findViewById(R.id.main),Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.hi_btn_send:
			send();
			break;
		}
	}
	
	/**
	 * Handles the photo popup's buttons. The popup is dismissed and the keyboard hidden before
	 * either picker starts.
	 */
	private OnClickListener itemsOnClick=new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			menuWindow.dismiss();
			AppTools.hideInputMethod(AnswerQuestionActivity.this);
			switch (arg0.getId()) {
			case R.id.btn_take_photo:
				// Camera requests use code 1 and gallery requests use code 3; onActivityResult
				// matches these. The output path is stored in SaveImagePath so the result handler
				// can read it back.
				String path=AppTools.getImageSavePath()+"/"+AppTools.getTime()+".jpg";
				Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File imageFile =new File(path); 
                Uri imageFileUri = Uri.fromFile(imageFile);
                cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);   
                cameraintent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				cameraintent.putExtra("path", path);
				startActivityForResult(cameraintent, 1);
				SaveImagePath.instance().setCameraPath(path);
				break;
			case R.id.btn_pick_photo:
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 3);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Empty text sends nothing. Otherwise the answer is added to the adapter's data with the local
	 * time, the nickname (or the real name when the nickname is empty) and the photo, before the
	 * server call. The server's reply then arrives as message 506.
	 */
	private void send() {
		String contString = mMessageContent.getText().toString();
		if (contString.length() > 0) {
			userId=AppUserInfo.instance().getUserData().getId();
			BasicQuestionBean entity = new BasicQuestionBean();
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String sendTime = sDateFormat.format(new Date());
			entity.setCreate_time(sendTime);
			entity.setComMeg(false);
			entity.setUser_id(userId);
			entity.setAnswer(contString);
			if(TextUtils.isEmpty(AppUserInfo.instance().getUserData().getNickname())){
				entity.setNickname(AppUserInfo.instance().getUserData().getRealname());
			}else{
				entity.setNickname(AppUserInfo.instance().getUserData().getNickname());
			}
			entity.setPhoto_url(AppUserInfo.instance().getUserData().getPhoto_url());
			entity.setImage_url("");
			QuestionAnswerManager.instance().addbeen(entity, 0);
			adapter.notifyDataSetChanged();// 通知ListView，数据已发生改变
			// The box is cleared only after contString has captured the text that is sent.
			mMessageContent.setText("");// 清空编辑框数据
			superListView.setSelection(superListView.getCount()-1);
			QuestionAnswerManager.instance().sendQuestionOrAnswer(handler,
					userId, questionBean.getQuestion_id(), contString, "");
		}
	}

	/**
	 * Reloads the first page (false); onShowNextPage passes true for the next page.
	 */
	@Override
	public void onRefresh() {
		superListView.showMoreComplete(false);
		QuestionAnswerManager.instance().getQuestionAnswerList(
				handler, questionBean.getUser_id(), userId,questionBean.getQuestion_id(), false);
	}

	@Override
	public void onShowNextPage() {
		superListView.showMoreComplete(true);
		QuestionAnswerManager.instance().getQuestionAnswerList(
				handler, questionBean.getUser_id(), userId,questionBean.getQuestion_id(), true);
	}
	
	/**
	 * Runs on the main thread. Every message first hides the loading view and shows the list, so
	 * the finish methods can hide the list again afterwards. Codes 1111 and 1119 open and close
	 * the sending dialog for the photo upload thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loading.setVisibility(View.GONE);
			superListView.setVisibility(View.VISIBLE);
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				finishLoadData(msg);
				break;
			case 1002:
				finishLoadMoreData(msg);
				break;
			case 3:
				handleException(msg);
				break;
			case 506:
				finishSendMessage(msg);
				break;
			case 1111:
				progressDialog = ViewTools.initPorgress(AnswerQuestionActivity.this);
				progressDialog.setMessage("正在发送中，请稍后...");
				progressDialog.show();
				break;
			case 1119:
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				break;
		}
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers return another result code and are ignored.
		if (resultCode==RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Camera results do not carry the path, so it is taken from the SaveImagePath
				// singleton stored before the camera started.
				pathUrl=SaveImagePath.instance().getCameraPath();
				sendImage();
				break;
			case 3:
				// The gallery's content Uri is resolved to a file path; if that fails, the user is
				// told and nothing is uploaded.
				String fileSource = AppTools.getAbsolutePath(this, data.getData());
				if (fileSource == null) {
					Toast.makeText(this, "添加图片失败，请重新选择...", Toast.LENGTH_SHORT).show();
					break;
				}
				File mCurrentPhotoFile=new File(fileSource); 
				Uri fileUri = Uri.fromFile(mCurrentPhotoFile);
				pathUrl =  fileUri.getPath(); 
				SaveImagePath.instance().setCameraPath(AppTools.getAbsolutePath(AnswerQuestionActivity.this,fileUri));
				sendImage();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * An empty pathUrl shows the failure toast and starts no thread.
	 */
	private void sendImage() {
		if(!TextUtils.isEmpty(pathUrl)){
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Gives the worker thread its own message queue. Looper.loop at the end does
					// not return until that looper is quit, which a message posted just before it
					// does once earlier queued work has run.
					Looper.prepare();
					// The progress message goes through the main-thread handler, so the dialog is
					// built on the UI thread.
					handler.sendMessage(handler.obtainMessage(
							1111,"正在发送中，请稍后..."));
					try {
						File file = new File(pathUrl);
						UploadUtils upload = new UploadUtils();
						JSONObject requestJSON = new JSONObject();
						requestJSON.put("action", "uploadImage");
						requestJSON.put("type","question");
						requestJSON.put("user_id", userId);
						requestJSON.put("filename", file.getName());
						requestJSON.put("fileLength", file.length());
						String responseText = upload.uploadImage(file,requestJSON);
						JSONObject responseJSON = new JSONObject(responseText);
						int returnCode = responseJSON.getInt("code");
						// Only code 0 updates imageName and imageUrl. Any other code is handled as
						// a failed upload.
						if (returnCode == 0) {
							imageName=responseJSON.getString("filename").toString();
							imageUrl=responseJSON.getString("url").toString();
						} else {
							throw new Exception("upload code " + returnCode);
						}
						// Posts the uploaded file's name as an image answer with empty text; this
						// reply also arrives as message 506.
						QuestionAnswerManager.instance().sendQuestionOrAnswer(handler,
								userId, questionBean.getQuestion_id(), "", imageName);
						// The dialog-close message is queued before sendImageData is posted, so
						// the dialog closes first and the row is then added on the main thread,
						// where the adapter can be touched.
						handler.sendMessage(handler.obtainMessage(1119));
						handler.post(new Runnable() {
							@Override
							public void run() {
								sendImageData();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						// On failure the dialog is closed in the same way and the toast is posted
						// to the main thread.
						handler.sendMessage(handler.obtainMessage(1119));
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(AnswerQuestionActivity.this, "发送失败！", Toast.LENGTH_SHORT).show();
							}
						});
					}
					final Looper looper = Looper.myLooper();
					new Handler(looper).post(new Runnable() {
						@Override
						public void run() {
							looper.quit();
						}
					});
					Looper.loop();
				}
			}).start();
		}else{
			Toast.makeText(AnswerQuestionActivity.this, "添加图片失败，请重新选择...", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Mirrors send(): it builds a local row with empty text and the uploaded imageUrl, adds it to
	 * the adapter's data and scrolls to the last row.
	 */
	private void sendImageData(){
		BasicQuestionBean entity = new BasicQuestionBean();
		userId=AppUserInfo.instance().getUserData().getId();
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String sendTime = sDateFormat.format(new Date());
		entity.setCreate_time(sendTime);
		entity.setComMeg(false);
		entity.setImage_url(imageUrl);
		entity.setAnswer("");
		entity.setUser_id(userId);
		if(TextUtils.isEmpty(AppUserInfo.instance().getUserData().getNickname())){
			entity.setNickname(AppUserInfo.instance().getUserData().getRealname());
		}else{
			entity.setNickname(AppUserInfo.instance().getUserData().getNickname());
		}
		entity.setPhoto_url(AppUserInfo.instance().getUserData().getPhoto_url());
		QuestionAnswerManager.instance().addbeen(entity, 0);
		adapter.notifyDataSetChanged();
		superListView.setSelection(superListView.getCount()-1);
	}

	/**
	 * The cast assumes every 506 message carries a ResponseModel; code 0 is success and any other
	 * code shows a failure toast.
	 */
	protected void finishSendMessage(Message msg) {
		ResponseModel<String> baseModel = (ResponseModel<String>) msg.obj;
		if (baseModel.getCode() == 0) {
			Toast.makeText(this, "发送成功！", Toast.LENGTH_SHORT).show();
			adapter.upData();
			superListView.invalidate();
		} else {
			Toast.makeText(this, "发送失败！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Code 0 with 10 or more items keeps "load more" on, for example with 10 items; 7 items turn
	 * it off. Code 0 with no items, and code 1, both mean there is nothing more. Any other code
	 * shows the server's message.
	 */
	protected void finishLoadMoreData(Message msg) {
		ResponseModel<List<BasicQuestionBean>> model = (ResponseModel<List<BasicQuestionBean>>) msg.obj;
		superListView.setVisibility(View.VISIBLE);
		if (model.getCode() == 0) {
			if (model.getData() == null || model.getData().size() == 0) {
				Toast.makeText(this, "没有更多数据了...", Toast.LENGTH_SHORT).show();
				superListView.showMoreComplete(false);
			} else if (model.getData().size() >= 10) {
				superListView.showMoreComplete(true);
				adapter.upData();
				// Scrolls to the adapter's last row after the new page is merged.
				superListView.setSelection(adapter.getCount() - 1);
			} else {
				superListView.showMoreComplete(false);
				adapter.upData();
				superListView.setSelection(adapter.getCount() - 1);
			}
		} else if (model.getCode() == 1) {
			Toast.makeText(this, "已经没有更多数据了...", Toast.LENGTH_SHORT).show();
			superListView.showMoreComplete(false);
		} else {
			Toast.makeText(this, model.getMessage(), Toast.LENGTH_SHORT).show();
			superListView.showMoreComplete(false);
		}
	}
	
	/**
	 * Same size rules as finishLoadMoreData, except that code 1 hides the whole list. Every path
	 * ends with refreshComplete so the pull-down indicator stops.
	 */
	protected void finishLoadData(Message msg) {
		ResponseModel<List<BasicQuestionBean>> model = (ResponseModel<List<BasicQuestionBean>>) msg.obj;
		if (model.getCode() == 0) {
			if (model.getData() == null || model.getData().size() == 0) {
				superListView.setVisibility(View.VISIBLE);
				adapter.upData();
			} else if (model.getData().size() >= 10) {
				superListView.setVisibility(View.VISIBLE);
				superListView.showMoreComplete(true);
				adapter.upData();
				superListView.setSelection(adapter.getCount() - 1);
			} else {
				superListView.setVisibility(View.VISIBLE);
				superListView.showMoreComplete(false);
				adapter.upData();
				superListView.setSelection(adapter.getCount() - 1);
			}
		} else if (model.getCode() == 1) {
			superListView.setVisibility(View.GONE);
		} else {
			superListView.showMoreComplete(false);
		}
		superListView.refreshComplete();
	}

	protected void handleException(Message msg) {
		if(progressDialog!=null)
			progressDialog.dismiss();
		// The handler made the list visible just before, and this hides it again while keeping its
		// layout space.
		superListView.setVisibility(View.INVISIBLE);
		superListView.showMoreComplete(false);
		superListView.refreshComplete();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onBackPressed() {
		adapter.clearData();
		super.onBackPressed();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			AppTools.hideInputMethod(AnswerQuestionActivity.this);
			break;
		case MotionEvent.ACTION_MOVE:
			AppTools.hideInputMethod(AnswerQuestionActivity.this);
			break;
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		// Dismisses a dialog that may still be showing so it is not left attached to a destroyed
		// window.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
}
