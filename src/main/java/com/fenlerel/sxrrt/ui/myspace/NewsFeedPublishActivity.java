/*
 * Lets the user write either an essay with up to eight images or a comment on an existing essay,
 * chosen by the intent's "parameter" extra, where 1 means essay. Text goes into an EditText whose
 * length limit and counter follow the mode, and an emoticon grid inserts image spans into it.
 * Camera and gallery results append local paths to datas, which the image grid adapter displays.
 * Sending an essay starts a background thread that compresses and uploads each image and then
 * saves the essay, while sending a comment calls CommentsManager. Replies arrive as messages to
 * the handler, which shows toasts, sets the activity result and finishes.
 */
package com.fenlerel.sxrrt.ui.myspace;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.EducationApplication;
import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.InformalEssayBean;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.myspace.business.EmoticonsAdapter;
import com.fenlerel.sxrrt.ui.myspace.business.EssayGrideImageAdapter;
import com.fenlerel.sxrrt.ui.myspace.business.InformalEassyManager;
import com.fenlerel.sxrrt.ui.video.business.CommentsManager;
import com.fenlerel.sxrrt.utils.AppTools;
import com.fenlerel.sxrrt.utils.SaveImagePath;
import com.fenlerel.sxrrt.utils.UploadUtils;
import com.fenlerel.sxrrt.utils.ViewTools;

import io.vov.vitamio.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class NewsFeedPublishActivity extends RoboActivity implements View.OnClickListener{

	@InjectView(R.id.topbar_title)
	private TextView mTitle;
	@InjectView(R.id.back)
	private Button mBack;
	@InjectView(R.id.send)
	private Button mPublish;
	@InjectView(R.id.newsfeedpublish_content)
	private EditText mContent;
	@InjectView(R.id.newsfeedpublish_count)
	private TextView mCount;
	@InjectView(R.id.newsfeedpublish_maxcontents)
	private TextView maxContents_Count;
	@InjectView(R.id.newsfeedpublish_emoticon)
	private ImageButton mEmoticon;
	@InjectView(R.id.newsfeedpublish_emoticons)
	private GridView mEmoticons;
	@InjectView(R.id.newsfeedpublish_voice)
	private ImageButton mVoice;
	@InjectView(R.id.newsfeedpublish_pic)
	private ImageButton mPic;
	private EmoticonsAdapter mAdapter;
	/**
	 * Emoticon keys in the face map's iteration order, captured once in initData; index i here
	 * must match index i of the map's values() so the emoticon grid inserts the key that belongs
	 * to the drawn image.
	 */
	private List<String> keys;
	@InjectView(R.id.grv_content)
	private GridView grv_content;
	private EssayGrideImageAdapter adapter;
	private ProgressDialog progressDialog;

	/**
	 * Mode from the intent: 1 is essay mode, and any other value, including the default 0, is
	 * comment mode.
	 */
	private int parameter;
	private InformalEssayBean essayBean;
	private String videoName;
	private EducationApplication mApplication;
	private String content;
	/**
	 * Local paths of picked or captured images, shared with each EssayGrideImageAdapter created in
	 * onActivityResult, so adding a path here and notifying the adapter shows the new image.
	 */
	private ArrayList<String> datas = new ArrayList<String>();
	private String photoUrl="";
	private boolean canPublishComment=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_news_feed_publish);
		init();
	}
	
	private void init(){
		initModule();
		initData();
		addListener();
	}
	
	private void initModule() {
		mApplication = (EducationApplication)getApplication();
		parameter = getIntent().getIntExtra("parameter", 0);
		essayBean =(InformalEssayBean) getIntent().getSerializableExtra("informals");
		videoName = getIntent().getStringExtra("videoName");
		// Essay mode shows the camera and picture buttons and caps input at 500 characters;
		// comment mode hides them and caps input at 200. The counter suffix matches the cap in
		// each mode.
		if(parameter == 1){
			mVoice.setVisibility(View.VISIBLE);
			mPic.setVisibility(View.VISIBLE);
			mTitle.setText(getResources().getString(R.string.hs_write_informal));
			mContent.setHint("请输入随笔内容");
			mContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
			maxContents_Count.setText("/500");
		}else{
			mVoice.setVisibility(View.GONE);
			mPic.setVisibility(View.GONE);
			mTitle.setText(getResources().getString(R.string.hs_comment));
			mContent.setHint("请输入评论内容");
			mContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
			maxContents_Count.setText("/200");
		}
		// A non-empty videoName prefills a sharing message and publishes it at once. This runs
		// before initData and addListener, and datas is still empty, so publishNewsFeed saves text
		// only.
		if(!TextUtils.isEmpty(videoName)){
			mContent.setText("我正在使用人人通客户端观看"+videoName+"视频");
			content=mContent.getText().toString().trim();
			publishNewsFeed();
		}
	}

	private void initData() {
		mAdapter = new EmoticonsAdapter(this, mApplication);
		mEmoticons.setAdapter(mAdapter);
		Set<String> keySet = mApplication.getFaceMap().keySet();   
		keys = new ArrayList<String>();
		keys.addAll(keySet);
	}

	private void addListener(){
		mBack.setOnClickListener(this);
		mPublish.setOnClickListener(this);
		mContent.setOnClickListener(this);
		mVoice.setOnClickListener(this);
		mPic.setOnClickListener(this);
		mEmoticon.setOnClickListener(this);
		grv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid shows one cell past the images; with three images at positions 0 to 2,
				// tapping position 3 opens the gallery picker.
				if (position == datas.size()) {
					AppTools.getSystemImage(NewsFeedPublishActivity.this);
				} 
			}
		});
		grv_content.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Long-pressing that extra cell does nothing, while long-pressing an image removes
				// it through the adapter.
				if (position == datas.size()) {
					return false;
				} else {
					adapter.remove(position);
					adapter.notifyDataSetChanged();
					return true;
				}
			}
		});
		mContent.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd ;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Updates the counter, then trims text that got past the limit by deleting back
				// from one character before the cursor and restoring the text and cursor; the
				// LengthFilter set in initModule already caps normal typing.
				int number = s.length();
				mCount.setText(String.valueOf(number));
				selectionStart = mContent.getSelectionStart();
				selectionEnd = mCount.getSelectionEnd();
				if(parameter==1){
					if (temp.length() > 500) {
						s.delete(selectionStart-1, selectionEnd);
						int tempSelection = selectionEnd;
						mContent.setText(s);
						mContent.setSelection(tempSelection);
					}
				}else{
					if (temp.length() > 200) {
						s.delete(selectionStart-1, selectionEnd);
						int tempSelection = selectionEnd;
						mContent.setText(s);
						mContent.setSelection(tempSelection);
					}
				}
			}
		});
		mEmoticons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Takes the drawable id at the tapped position from the face map's values(),
				// relying on the same ordering as keys.
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), (Integer) mApplication.getFaceMap().values().toArray()[position]);
				if(bitmap != null){
					int rawHeigh = bitmap.getHeight();
					int rawWidth = bitmap.getWidth(); 
					// Scales the emoticon to 40 by 40 pixels whatever its source size; an 80 by 60
					// source gets width scale 0.5 and height scale about 0.667.
					int newHeight = 40;
					int newWidth = 40;
					float heightScale = ((float) newHeight) / rawHeigh;
					float widthScale = ((float) newWidth) / rawWidth;
					Matrix matrix = new Matrix();  
				    matrix.postScale(widthScale, heightScale);
				    Bitmap newBitmap =  Bitmap.createBitmap(bitmap, 0, 0, rawWidth,  rawHeigh, matrix, true);
					ImageSpan imageSpan = new ImageSpan(NewsFeedPublishActivity.this,newBitmap);
					String emojiStr = keys.get(position);
					SpannableString spannableString = new SpannableString(emojiStr);     
					// The image covers the key from its first '[' to its first ']' inclusive, so
					// for a key like "[smile]" the span runs from 0 to 7. The key text stays in
					// the content and is what gets sent.
					spannableString.setSpan(imageSpan, emojiStr.indexOf('['), emojiStr.indexOf(']') + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					mContent.append(spannableString);
				}else{
					// When the drawable cannot be decoded, the plain key text is inserted at the
					// cursor instead of appended, and the cursor is moved past it.
					String ori = mContent.getText().toString();
					int index = mContent.getSelectionStart();
					StringBuilder stringBuilder = new StringBuilder(ori);
					stringBuilder.insert(index, keys.get(position));
					mContent.setText(stringBuilder.toString());
					mContent.setSelection(index + keys.get(position).length());
				}
				
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.send:
			if(parameter==1){
				// Essay mode accepts images alone or text alone and refuses only the case where
				// both are empty.
				if(datas.size()==0 && mContent.getText().toString().trim().length()==0){
					Toast.makeText(NewsFeedPublishActivity.this, "发布内容不能为空...", Toast.LENGTH_SHORT).show();
				}else{
					content=mContent.getText().toString().trim();
					publishNewsFeed();
				}
			}else{
				publishWriteComments(mContent.getText().toString().trim());
			}
			break;
		case R.id.back:
			// Asks for confirmation only when there is non-blank text; images alone do not bring
			// up the dialog.
			if(mContent.getText().toString().trim().length()>0){
				if(parameter==1){
					backDialog("是否取消发布随笔?");
				}else{
					backDialog("是否取消评论?");
				}
			}else{
				finish();
			}
			
			break;
		case R.id.newsfeedpublish_content:
			// Tapping the text field closes the emoticon grid, so the grid and the keyboard are
			// not both shown.
			if(mEmoticons.isShown()){
				mEmoticons.setVisibility(View.GONE);
				mEmoticon.setImageResource(R.drawable.compose_emoticonbutton_background);
			}
			break;
		case R.id.newsfeedpublish_voice:
			// This button captures a photo through SaveImagePath's camera call. The image grid is
			// made visible even when the eight-image limit blocks adding.
			grv_content.setVisibility(View.VISIBLE);
			if (datas.size()>=8) {
				Toast.makeText(NewsFeedPublishActivity.this, "最多只能添加八张图片....", Toast.LENGTH_SHORT)
						.show();
			}else {
				SaveImagePath.instance().camera(this);
			}
			break;
		case R.id.newsfeedpublish_pic:
			grv_content.setVisibility(View.VISIBLE);
			 if (datas.size()>=8) {
				 Toast.makeText(NewsFeedPublishActivity.this, "最多只能添加八张图片....", Toast.LENGTH_SHORT)
				.show();
			 }else {
				AppTools.getSystemImage(this);
			 }
			 break;
		case R.id.newsfeedpublish_emoticon:
			// Toggles between the emoticon grid and the soft keyboard: hiding the grid forces the
			// keyboard open for the focused window, and showing the grid hides the keyboard.
			if(mEmoticons.isShown()){
				mEmoticons.setVisibility(View.GONE);
				mEmoticon.setImageResource(R.drawable.compose_emoticonbutton_background);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInputFromWindow(getCurrentFocus().getWindowToken(),
		                InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS); 
			}else{
				mEmoticons.setVisibility(View.VISIBLE);
				
				AppTools.hideInputMethod(this);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request 1 takes its image path from SaveImagePath's stored camera path, not from the
		// returned intent.
		case 1:
			if(resultCode == RESULT_OK){
				if(!AppTools.isSDCardAvailable()){
					Toast.makeText(NewsFeedPublishActivity.this, "SD不可用", Toast.LENGTH_SHORT).show();		
					return; 
				}
				String pathUrl = SaveImagePath.instance().getCameraPath();
				if (!TextUtils.isEmpty(pathUrl)) {
					// A new adapter over the same datas list is set on each result, so earlier
					// images stay listed.
					adapter = new EssayGrideImageAdapter(datas);
					grv_content.setAdapter(adapter);
					datas.add(pathUrl);
					adapter.notifyDataSetChanged();
				}
			}else{
				Toast.makeText(NewsFeedPublishActivity.this, "取消添加照片", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case 3:
			// A null intent is treated as a cancelled pick before resultCode is checked.
			if (data == null) {
				Toast.makeText(NewsFeedPublishActivity.this, "取消添加照片", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (resultCode == RESULT_OK) {
				if(!AppTools.isSDCardAvailable()){
					Toast.makeText(NewsFeedPublishActivity.this, "SD不可用", Toast.LENGTH_SHORT).show();		
					return; 
				}
				// The picked picture's file path (the _data column of a content Uri)
				String pathUrl = AppTools.getAbsolutePath(this, data.getData());
				if (!TextUtils.isEmpty(pathUrl)) {
					adapter = new EssayGrideImageAdapter(datas);
					grv_content.setAdapter(adapter);
					datas.add(pathUrl);
					adapter.notifyDataSetChanged();
				}
			}else{
				Toast.makeText(NewsFeedPublishActivity.this, "照片添加失败", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * @Title: publishWriteComments
	 * @Description: 发布随笔评论
	 */	
	private void publishWriteComments(String comments) {
		// Only a logged-in user can comment. The target essay id comes from the "informals" extra,
		// so comment mode needs that extra.
		if(AppUserInfo.instance().getUserData() != null){
			if(TextUtils.isEmpty(comments)){
				Toast.makeText(NewsFeedPublishActivity.this, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
			}else{
				// After a request this flag is false until the request fails, when the handler sets
				// it back, so repeated taps cannot post duplicates.
				if(canPublishComment){
					System.out.println("bl--------->>>"+canPublishComment);
					CommentsManager.instance().publishVideoComments(handler,AppUserInfo.instance().getUserData().getId(),"","2", essayBean.getId(),comments,"","Android");
					canPublishComment=false;
					System.out.println("NewsFeedPublishActivity publishWriteComments="+comments);
				}
			}
		}else{
			Toast.makeText(NewsFeedPublishActivity.this, "您现在属于游客身份，不能评论随笔...", Toast.LENGTH_SHORT).show();
		}	
	}


	
	/**
	 * @Title: publishNewsFeed
	 * @Description: 上传图片并发布随笔
	 */
	private void publishNewsFeed() {
		// Uploads block on the network, so they run off the main thread. Looper.prepare lets this
		// thread create handlers and toasts, and Looper.loop runs what they posted, then ends.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				// Local variable; the photoUrl field is left unchanged.
				String photoUrl="";
				// Images are uploaded one at a time before the essay is saved, and message 1111
				// shows the progress dialog first.
				if (datas.size() > 0) {
					handler.sendMessage(handler.obtainMessage(1111, "图片上传中，请稍后..."));
					try {
						for (int i = 0; i < datas.size(); i++) {
							// The upload name is the last path segment. The image is compressed
							// into the app's image save path under that name, and the compressed
							// copy is what gets sent.
							String[] strs= datas.get(i).split("/");
							String filename=strs[strs.length-1];
							String path = AppTools.compressImage(datas.get(i),AppTools.getImageSavePath()+"/"+filename,600);
							File file = new File(path);
							UploadUtils upload = new UploadUtils();
							JSONObject requestJSON = new JSONObject();
							requestJSON.put("action", "uploadImage");
							requestJSON.put("type", "essay");
							requestJSON.put("user_id", AppUserInfo.instance().getUserData().getId());
							requestJSON.put("filename",file.getName());
							requestJSON.put("fileLength",file.length());
							String responseString = upload.uploadImage(file, requestJSON);
							JSONObject responseJSON = new JSONObject(responseString);
							// Only uploads answered with code 0 add their returned name, each
							// followed by a comma, so two successes give "a.jpg,b.jpg,". Other
							// codes are skipped, and the essay is still saved without that image.
							if(responseJSON.getInt("code") == 0){
								Log.i("test",(String) responseJSON.get("filename"));
 								photoUrl=photoUrl+responseJSON.getString("filename")+",";
							}
							// Waits one second between uploads.
							Thread.sleep(1000);
						}
						InformalEassyManager.instance().saveEssayData(handler, AppUserInfo.instance().getUserData().getId(), content,photoUrl,"");
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(3);
					}finally{
						// Runs on both success and failure, so the progress dialog opened by
						// message 1111 gets closed.
						handler.sendMessage(handler.obtainMessage(1119));
					}
				}else{
					// Without images the essay is saved with an empty photo list and no progress
					// dialog.
					InformalEassyManager.instance().saveEssayData(handler, AppUserInfo.instance().getUserData().getId(), content,"","");
				}
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}).start();
	}

	/**
	 * Created on the main thread with the no-argument constructor, so messages from the upload
	 * thread and the managers are handled on the main thread, where views and dialogs can be
	 * touched.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			// 44 means the comment succeeded; it returns result code 10010 and closes the screen.
			case 44:
				setResult(10010, new Intent());
				Toast.makeText(NewsFeedPublishActivity.this, "评论发布成功!", Toast.LENGTH_SHORT).show();
				finish();
				break;
			// Messages 3 and 59 re-enable comment sending so the user can retry, and 3 also shows
			// a network error toast.
			case 3:
				canPublishComment=true;
				Toast.makeText(NewsFeedPublishActivity.this, "网络链接异常！", Toast.LENGTH_SHORT).show();
				break;
			case 59:
				canPublishComment=true;
				break;
			// 136 carries the essay save response. Code 0 returns it as "commentModel" and closes
			// the screen; any other code shows the server message and leaves the screen open.
			case 136:
				@SuppressWarnings("unchecked")
				ResponseModel<String> baseModel = (ResponseModel<String>) msg.obj;
				if (baseModel.getCode() == 0) {
					Toast.makeText(NewsFeedPublishActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra("commentModel", baseModel);
					NewsFeedPublishActivity.this.setResult(-1, intent);
					// This later call replaces the earlier one, so the caller receives result code
					// 10010.
					setResult(10010, intent);
					finish();
				}else{
					Toast.makeText(NewsFeedPublishActivity.this, baseModel.getMessage(), Toast.LENGTH_SHORT).show();
				}
				
				break;
			// 138 carries the comment response. On code 0 the comment count on essayBean goes up
			// by one and the response is returned with result code 1006; code 1 and any other
			// failure re-enable sending.
			case 138:
				@SuppressWarnings("unchecked")
				ResponseModel<String> commentModel = (ResponseModel<String>) msg.obj;
				if (commentModel.getCode() == 0) {
					Toast.makeText(NewsFeedPublishActivity.this, "评论发布成功", Toast.LENGTH_SHORT).show();
					essayBean.setComment_times(essayBean.getComment_times()+1);
					Intent intentcomment = new Intent();
					intentcomment.putExtra("commentModel", commentModel);
					NewsFeedPublishActivity.this.setResult(1006, intentcomment);
					finish();
				}else if(commentModel.getCode() == 1){
					canPublishComment=true;
					Toast.makeText(NewsFeedPublishActivity.this, "评论发布失败", Toast.LENGTH_SHORT).show();
				}else{
					canPublishComment=true;
					Toast.makeText(NewsFeedPublishActivity.this, commentModel.getMessage(), Toast.LENGTH_SHORT).show();
				}
				
				break;
			// Replaces any open progress dialog with a new one; the text passed in msg.obj is not
			// shown.
			case 1111:
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				progressDialog = ViewTools
						.initPorgress(NewsFeedPublishActivity.this);
				progressDialog.setMessage("发送中，请稍后...");
				progressDialog.show();
				break;
			case 1119:
				if(progressDialog!=null){
					progressDialog.cancel();
				}
			default:
				break;
			}
		}
		
	};
	
	/**
	 * Confirmation dialog: the positive button closes the activity, and the negative button only
	 * dismisses the dialog.
	 */
	private void backDialog(String massage) {
		AlertDialog.Builder bulider = new AlertDialog.Builder(this); 
		bulider.setTitle("提示");
		bulider
				.setMessage(massage);
		bulider.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();

			}
		});

		bulider.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		bulider.create().show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The hardware back key follows the same rule as the back button and is always consumed
		// here.
		if(keyCode == KeyEvent.KEYCODE_BACK ) {
			if(mContent.getText().toString().trim().length()>0){
				if(parameter==1){
					backDialog("是否取消发布随笔?");
				}else{
					backDialog("是否取消评论?");
				}
			}else{
				finish();
			}
			return true;
		}
		
        return super.onKeyDown(keyCode, event);  
	   }
	
	@Override
	public void onDestroy() {
		// Dismisses a dialog that is still showing, so it is not left attached to a destroyed
		// window.
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
}
