/*
 * Collects a question from the user (text, study type, subject, end date, an optional gold reward
 * and an optional picture) and submits it. Tapping release runs questionState, which validates the
 * form and, when there is no picture, sends the save request straight from the main thread. With a
 * picture, putQuestionInfo uploads it on a worker thread that runs its own Looper, then sends the
 * save request with the file name the server returned. Results reach one main-thread handler as
 * Messages whose codes drive the progress dialog, the error toast, the subject picker and the
 * final outcome. Both result paths quit the worker's looper, and release becomes tappable again
 * unless the screen finishes.
 */
package com.fenlerel.sxrrt.ui.question;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.domain.SubjectModel;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.question.business.QuestionAnswerManager;
import com.fenlerel.sxrrt.ui.video.business.VideoManager;
import com.fenlerel.sxrrt.ui.view.QuestionRewardPopupWindow;
import com.fenlerel.sxrrt.ui.view.SelectPicPopupWindow;
import com.fenlerel.sxrrt.ui.view.VideoScreenView;
import com.fenlerel.sxrrt.utils.AppTools;
import com.fenlerel.sxrrt.utils.DateUtil;
import com.fenlerel.sxrrt.utils.PhotoUtil;
import com.fenlerel.sxrrt.utils.SaveImagePath;
import com.fenlerel.sxrrt.utils.UploadUtils;
import com.fenlerel.sxrrt.utils.ViewTools;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * 名称：发布问题界面
 * 描述：主要提供问题信息的填写
 *
 */
public class PutQuestionActivity extends RoboActivity implements View.OnClickListener{

	@InjectView(R.id.back)
	private Button btnBack;
	@InjectView(R.id.topbar_title)
	private TextView topbarTitle;
	@InjectView(R.id.hi_reward_question)
	private Button reward_question;				//悬赏金额
	@InjectView(R.id.release)
	private Button release; 						//发布
	@InjectView(R.id.hi_complete_time)
	private TextView complete_time; 			//结束时间
	@InjectView(R.id.study_type)
	private Button studyType; 					//入学考
	@InjectView(R.id.choose_type)
	private TextView chooseType; 					//分类列表
	@InjectView(R.id.screen)
	private LinearLayout screen;
	@InjectView(R.id.hi_input_questions)
	private EditText input_questions; 			//要提交的问题
	@InjectView(R.id.add_image)
	private ImageView addImage; 					//选项添加的照片
	
	private QuestionRewardPopupWindow popupWindow;
	private SelectPicPopupWindow menuWindow;
	private String[] titles;
	/**
	 * Reward chosen in the popup; null means no reward, which questionState turns into a currency
	 * of "0".
	 */
	private String goldCount = null;	
	/**
	 * Local path of the captured or picked image; null or empty means the question goes out
	 * without an upload.
	 */
	private String pathUrl;
	private Bitmap avatar;
	/**
	 * Zero-based index of the chosen study type; the category id sent is this plus one, so the
	 * third title (index 2) is sent as "3".
	 */
	private int chooseStudy;
	/**
	 * These three are snapshots taken by questionState, so the upload thread sends the values that
	 * were current when release was tapped.
	 */
	private String questionContent;
	private String expired_time;
	private String currency;
	private ProgressDialog progressDialog;
	
	/**
	 * Id of the subject tapped in the category grid; only choseItemsOnClick sets it.
	 */
	public  String gradeId;
	private SubjectModel subjectModel;
	private String imageUrl;
	/**
	 * Last picked date; it starts at today so the date picker first opens on today.
	 */
	private Time dingTime;
	/**
	 * Volatile because the upload thread writes it and the main-thread handler reads it to quit
	 * that thread's message loop.
	 */
	private volatile Looper uploadLooper;
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_put_question_layout);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key opens the confirmation; the method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setTitle("友情提示");
			ad.setMessage("确定要退出提问吗？");
			ad.setPositiveButton("确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			ad.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			ad.show();
		}
		return false;
	}
	
	private void init() {
		initModule();
		initData();
		addListener();
	}
	
	private void initModule() {
		topbarTitle.setText(getResources().getString(R.string.hs_put_questions));
	}
	
	private void initData() {
		dingTime = new Time();
		dingTime.setToNow();
	}

	private void addListener() {
		btnBack.setOnClickListener(this);
		release.setOnClickListener(this);
		reward_question.setOnClickListener(this);
		complete_time.setOnClickListener(this);
		studyType.setOnClickListener(this);
		chooseType.setOnClickListener(this);
		addImage.setOnClickListener(this);
		screen.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			AlertDialog.Builder ad=new AlertDialog.Builder(this);  
			ad.setTitle("友情提示");  
			ad.setMessage("确定要退出提问吗？");  
			ad.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
				 
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			ad.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			ad.show();
			break;
		case R.id.screen:
			if (view.getId() == R.id.screen) {
				AppTools.hideInputMethod(this);
			}
			break;
		case R.id.choose_type: //选择班内类型
			// Subjects depend on the study type, so a type must be picked first; the subject grid
			// itself is only built in the handler's case 61.
			if(TextUtils.isEmpty(studyType.getText().toString().trim())){
				Toast.makeText(this, "请选择分类信息", Toast.LENGTH_SHORT).show();
			}
			else{	
				VideoManager.instance().getCategoryByID(handler, String.valueOf(chooseStudy+1));
			}
			break;
		case R.id.study_type:
			AppTools.hideInputMethod(this);
			studyTypeDialog();
			break;
		case R.id.hi_reward_question:
			// A new popup is built on each tap, and itemsOnClick dismisses and reads this current
			// instance.
			popupWindow = new QuestionRewardPopupWindow(this, itemsOnClick);
			popupWindow.showAtLocation((View) this.findViewById(R.id.main),
					Gravity.CENTER, 0, 0);
			break;
		case R.id.hi_complete_time:
			// Time.month is zero-based, as DatePickerDialog expects, so no conversion is needed.
			new DatePickerDialog(this, new DateListener(), 
					dingTime.year, dingTime.month, dingTime.monthDay).show();
			break;
		case R.id.release:
			// When no image is chosen, questionState already sends the question itself with an
			// empty image url, so only a picture is uploaded here.
			if(questionState() && !TextUtils.isEmpty(pathUrl)){
				putQuestionInfo();
			}
			break;
		case R.id.add_image:
			AppTools.hideInputMethod(this);
			menuWindow = new SelectPicPopupWindow(this,
					itemsAddImageOnClick);
			menuWindow.showAtLocation((View) this.findViewById(R.id.main), Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL, 0, 0); 
			break;
		default:
			break;
		}
	}	

	private void putQuestionInfo() {
		
		// Blocks a second tap while upload and save run; handleException or a failed save makes it
		// clickable again.
		release.setClickable(false);
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The thread needs a Looper of its own before Looper.loop can keep it waiting for
				// the save result.
				Looper.prepare();
				uploadLooper = Looper.myLooper();
				// Views may only be touched on the main thread, so the progress dialog is shown by
				// posting code 1111 to the handler.
				handler.sendMessage(handler.obtainMessage(1111, "正在发布中，请稍后..."));
				String user_id = null;
				try {
					File file = new File(pathUrl);
					UploadUtils upload = new UploadUtils();
					// Upload metadata: the user id is sent together with the file's name and its
					// length in bytes.
					JSONObject requestJSON = new JSONObject();
					requestJSON.put("action", "uploadImage");
					requestJSON.put("type", "question");
					requestJSON.put("user_id", AppUserInfo.instance().getUserData().getId());
					requestJSON.put("filename", file.getName());
					requestJSON.put("fileLength", file.length());
					String responseText = upload.uploadImage(file, requestJSON);
					JSONObject responseJSON = new JSONObject(responseText);
					// Code 0 means the upload succeeded. On any other code the user is told and
					// the question is not saved.
					if (responseJSON.getInt("code") == 0) {
						// The name the server stored the image under becomes the image url sent
						// with the question.
						imageUrl = responseJSON.getString("filename");
					} else {
						handler.sendMessage(handler.obtainMessage(3));
						return;
					}
					// Code 1119 closes the progress dialog once the image is up, before the save
					// request starts.
					handler.sendMessage(handler.obtainMessage(1119));
					user_id = AppUserInfo.instance().getUserData().getId();
					QuestionAnswerManager.instance().saveQuestionInfo(handler, user_id,
							imageUrl, questionContent, currency, String.valueOf(chooseStudy+1), gradeId, expired_time);
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, such as an unreadable response or a missing field, ends the
					// thread before Looper.loop and shows the network error through code 3.
					handler.sendMessage(handler.obtainMessage(3));
					return;
				}
				
				// Looper.loop does not return unless the looper is quit, so this thread stays
				// alive until the result of the save request quits it.
				Looper.loop();
			}
		}).start();		
	}
	
	/**
	 * Accepts only an end date strictly after today. Both dates are formatted to yyyy_MM_dd and
	 * parsed back, so the time of day drops out before comparing. Picking today gives compareTo 0,
	 * so the toast appears and the label keeps its earlier text.
	 */
	private void setDate(long data) {
		try {
			String date = DateUtil.convertDate2String(new Date(data),
					DateUtil.yyyy_MM_dd);

			Calendar rightNow = Calendar.getInstance();
			SimpleDateFormat fmt = new SimpleDateFormat(DateUtil.yyyy_MM_dd);
			String sysDatetime = fmt.format(rightNow.getTime());
			Date finishTtime = fmt.parse(date);
			Date currentTime = fmt.parse(sysDatetime);
			int compareTo = finishTtime.compareTo(currentTime);

			if (compareTo > 0) {
				complete_time.setText(date);
				complete_time.setTextColor(Color.BLACK);
			} else {
				Toast.makeText(this, "问题结束时间不能小于当前时间", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class DateListener implements DatePickerDialog.OnDateSetListener {

		public void onDateSet(DatePicker view, int year, int month,
				int monthDay) {
			// The picked date is written back into dingTime so the next picker opens on it;
			// normalize(true) returns that date in milliseconds for setDate.
			dingTime.year = year;
			dingTime.month = month;
			dingTime.monthDay = monthDay;
			setDate(dingTime.normalize(true));	
		}
	}
	
	private void studyTypeDialog(){
		//dialog参数设置
		titles=getResources().getStringArray(R.array.study_type_titles);
		// Changing the study type resets the subject label to the placeholder, which questionState
		// treats as no subject chosen.
		chooseType.setText("请选择");
		
		AlertDialog.Builder builder=new AlertDialog.Builder(this); //先得到构造器
		builder.setIcon(android.R.drawable.ic_dialog_info); //设置图标，图片id即可
		builder.setTitle("请选择分类"); //设置标题
		
		
		//设置单项选择列表：第一个参数为要显示的数据集合
		//第二个参数为默认勾选项的索引，titles.length 表示不预选任何一项；第三个参数为每一个单选项绑定的监听器
		
		builder.setSingleChoiceItems(titles, titles.length, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped row's zero-based index into titles.
				chooseStudy = which;
				studyType.setTextColor(Color.BLACK);
				studyType.setText(titles[which]);
				dialog.dismiss(); //关闭dialog
			}
		});
		// The positive button is labelled cancel and only closes the dialog, keeping any earlier
		// choice.
		builder.setPositiveButton("取消", null );
		builder.show();
	}
	
	private View.OnClickListener itemsAddImageOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// The popup closes before the camera or gallery opens; what they return is handled in
			// onActivityResult.
			menuWindow.dismiss();
			AppTools.hideInputMethod(PutQuestionActivity.this);
			switch (v.getId()) {
			case R.id.btn_take_photo:
				SaveImagePath.instance().camera(PutQuestionActivity.this);
				break;
			case R.id.btn_pick_photo:
				AppTools.getSystemImage(PutQuestionActivity.this);
				break;
			default:
				break;
			}
		}
	};
	
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			popupWindow.dismiss();
			switch (v.getId()) {
			// Cancelling clears the reward and resets the popup's count to "0".
			case R.id.hi_cancel:
				reward_question.setText("");
				goldCount = null;
				reward_question.setTextColor(getResources().getColor(R.color.defult_txt_sel));
				popupWindow.setGoldCount("0");
				break;
			case R.id.hi_determine:
				goldCount = popupWindow.getGoldCount();	
				if (!TextUtils.isEmpty(goldCount)) {
					// A reward of "0" is refused, but goldCount still holds "0"; questionState
					// checks the balance only for rewards above zero, so this behaves as no
					// reward.
					if(goldCount.equals("0")){
						Toast.makeText(PutQuestionActivity.this, "悬赏金额最少为1金币", Toast.LENGTH_SHORT).show();
						reward_question.setText("");
						reward_question.setTextColor(getResources().getColor(R.color.defult_txt_sel));
						break;
					}
					reward_question.setText("您此次悬赏：" + goldCount
							+ "金币");
					reward_question.setTextColor(getResources().getColor(R.color.red));
				} else {
					reward_question.setText("");
					reward_question.setTextColor(getResources().getColor(R.color.defult_txt_sel));
				}
				break;
			default:
				break;
			}
		}
	};
	
	private AdapterView.OnItemClickListener choseItemsOnClick = new 
	  		 AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
					videoScreenView.dismiss();
  				  	switch (parent.getId()) {
					case R.id.class_grid_view:
						// The tapped subject supplies both gradeId for the request and the label
						// shown; setSeclection marks it in the grid's adapter.
						subjectModel = (SubjectModel) videoScreenView.classAdapter.getItem(position);
						videoScreenView.classAdapter.setSeclection(position);
						videoScreenView.classAdapter.notifyDataSetChanged();
						gradeId = subjectModel.getId();
				        chooseType.setTextColor(Color.BLACK);
				        chooseType.setText(subjectModel.getCategory());
						break;
					default:
						break;
					  }
  				    }
			 	 };

	private VideoScreenView videoScreenView;				
	/**
	 * Created on the main thread without a looper argument, so every message, including those
	 * posted from the upload thread, is handled on the main thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			System.out.println("msg.what === " + msg.what);
			
			switch (msg.what) {
			// Codes: 1111 shows progress, 1119 closes it, 3 is a failed request, 503 is the save
			// result and 61 opens the subject grid.
			case 1111:
				progressDialog = ViewTools.initPorgress(PutQuestionActivity.this);
				progressDialog.setMessage("正在发布中，请稍后...");
				progressDialog.show();
				break;
			case 1119:
				if(progressDialog != null){
					progressDialog.cancel();
				}
				break;
			case 3:			//请求异常
			    handleException(msg);
				break;
			case 503:							//问题的发布
				finishQuestionContentData(msg);
				break;
			case 61:
				// choseItemsOnClick reads videoScreenView, so the grid must be built here before
				// any subject can be tapped.
				videoScreenView = new VideoScreenView(PutQuestionActivity.this, choseItemsOnClick);
				videoScreenView.showAtLocation((View) PutQuestionActivity.this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER, 0, 0);
				break;
				
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	
	//==========公用的方法
	protected void handleException(Message msg) {
		// Quitting the upload looper lets the worker thread's Looper.loop return so the thread
		// ends; the looper is null if no upload thread has run.
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		if (uploadLooper != null) {
			uploadLooper.quit();
		}
		release.setClickable(true);
		Toast.makeText(PutQuestionActivity.this, R.string.mb_app_network_error, Toast.LENGTH_SHORT).show();
	}
	
	protected void finishQuestionContentData(Message msg) {
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		if (uploadLooper != null) {
			uploadLooper.quit();
		}
		System.out.println("msg.obj === " + msg.obj);
		// A save result with code 0 closes the screen; any other code keeps the form filled and
		// makes release tappable for another try.
		ResponseModel<String> baseModel = (ResponseModel<String>) msg.obj;
		if (baseModel.getCode() == 0) {
			Toast.makeText(PutQuestionActivity.this,"发布成功！", Toast.LENGTH_SHORT).show();
			finish();
		}else{
			Toast.makeText(PutQuestionActivity.this,"发布失败！", Toast.LENGTH_SHORT).show();
			release.setClickable(true);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:		//这个是拍照
			if (resultCode == RESULT_OK) {
				if (AppTools.isSDCardAvailable()) {
					pathUrl = SaveImagePath.instance().getCameraPath();
					if (!TextUtils.isEmpty(pathUrl)) {
						// Only a 100 by 100 thumbnail with rounded corners is kept for display;
						// the full-size file at pathUrl is what gets uploaded.
						avatar = PhotoUtil.toRoundCorner(PhotoUtil.getImageThumbnail(pathUrl, 100, 100), 15);
			    		addImage.setImageBitmap(avatar);
					}
				} else {
					Toast.makeText(this, "SD不可用", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "取消添加照片", Toast.LENGTH_SHORT).show();
			}
			break;
		case 3: {		//这个是直接从相册中获取照片
			// A null intent counts as a cancelled pick before the result code is checked.
			if (data == null) {
				Toast.makeText(this, "取消添加照片", Toast.LENGTH_SHORT).show();
				break;
			}
			if (resultCode == RESULT_OK) {
				if (AppTools.isSDCardAvailable()) {
					Uri uri = data.getData();
					String path = AppTools.getAbsolutePath(this, uri);
					if (path == null) {
						Toast.makeText(this, "照片添加失败", Toast.LENGTH_SHORT).show();
						break;
					}
					// The content uri is resolved to a file path and then turned into a file uri,
					// so pathUrl holds a plain path that File can open for the upload.
					uri = Uri.fromFile(new File(path));
					pathUrl = uri.getPath();
					if (!TextUtils.isEmpty(pathUrl)) {
						avatar = PhotoUtil.toRoundCorner(PhotoUtil.getImageThumbnail(pathUrl, 100, 100), 15);
			    		addImage.setImageBitmap(avatar);
					}
				} else {
					Toast.makeText(this, "SD不可用", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "照片添加失败", Toast.LENGTH_SHORT).show();
			}
		}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// The thumbnail bitmap is recycled and the progress dialog dismissed so neither outlives
		// the activity.
		if (avatar != null) {
			avatar.recycle();
		}
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
	
	private boolean questionState() {					//判断是否可以发布问题的状态
		boolean flag = false;
		
		// Checks run in order: text, study type, subject, end date, then balance; the first
		// failure shows its toast and returns false.
		currency = (goldCount == null ? "0" : goldCount);
		questionContent = input_questions.getText().toString().trim();	
		expired_time = complete_time.getText().toString().trim();
		
		// The placeholder set by studyTypeDialog is cleared so the empty check below treats it as
		// no subject.
		if("请选择".equals(chooseType.getText().toString().trim())){
			chooseType.setText("");
		}
		
		if(!TextUtils.isEmpty(questionContent)){
			if(TextUtils.isEmpty(studyType.getText().toString().trim())){
				Toast.makeText(PutQuestionActivity.this, "请选择分类信息!", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(chooseType.getText().toString().trim())){
					Toast.makeText(PutQuestionActivity.this, "请选择科目信息!", Toast.LENGTH_SHORT).show();
			}else{
					if(TextUtils.isEmpty(expired_time)){
						Toast.makeText(PutQuestionActivity.this, "请设置问题结束时间...", Toast.LENGTH_SHORT).show();
					}else{
						// The balance must exceed the reward strictly: a balance of 10 with a
						// reward of 10 leaves 0 and is refused, while 11 passes.
						if(Integer.valueOf(currency) > 0){
							int wx_Currency = Integer.valueOf(AppUserInfo.instance().getUserData().getWx_currency());
							if(wx_Currency - Integer.valueOf(currency) > 0){
								flag = true;
							}else{
								flag = false;
								Toast.makeText(PutQuestionActivity.this, "你的金币不足....", Toast.LENGTH_SHORT).show();
								return flag;
							}
						}	
						
						if (TextUtils.isEmpty(pathUrl)) {
							release.setClickable(false);
							String user_id = AppUserInfo.instance().getUserData().getId();
							QuestionAnswerManager.instance().saveQuestionInfo(handler, user_id, "", questionContent,
									currency, String.valueOf(chooseStudy+1), gradeId, expired_time);
						}
						
						// True covers two cases: the question has already been sent without a
						// picture, or a picture still has to be uploaded, and onClick tells them
						// apart by pathUrl.
						flag = true;
					}
					
			}
		}else{
			Toast.makeText(PutQuestionActivity.this, "提问的问题内容不能为空....", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}
}
