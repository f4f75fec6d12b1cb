/*
 * Lets the signed-in user repost an essay item, passed in the intent under "informals", with an
 * optional comment of up to 50 characters. onCreate sets the layout and then runs initModule,
 * initData and addListener in that order. initData stores the bean in essayBean, which the send
 * path and the handler below both rely on. Pressing send builds the reposted text and hands it,
 * with this activity's handler, to InformalEassyManager.saveEssayData. That handler shows or
 * closes a progress dialog for codes 1111 and 1119 and reads the result on 0x88. On success the
 * bean's transfer count goes up by one and the bean is returned to the caller with result code
 * 1006.
 */
package com.fenlerel.sxrrt.ui.myspace;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.EducationApplication;
import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.InformalEssayBean;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.myspace.business.InformalEassyManager;
import com.fenlerel.sxrrt.utils.AppTools;
import com.fenlerel.sxrrt.utils.ViewTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * 转发微学
 */
public class TranspondInformalActivity extends RoboActivity implements OnClickListener,
		OnTouchListener {
	
	@InjectView(R.id.topbar_title)
	private TextView mTitle;
	
	@InjectView(R.id.hi_user_name)
	private TextView mInformalName;
	
	@InjectView(R.id.hi_transpond_content)
	private TextView mTranspondContent;
	
	@InjectView(R.id.transpond_maxcontents)
	private TextView maxCount; //最多输入个数
	
	@InjectView(R.id.transpond_count)
	private TextView mCount; //输入的计少
	
	@InjectView(R.id.hi_informal_img)
	private ImageView mTranspondIcon;
	
	@InjectView(R.id.send)
	private TextView mSend;
	
	@InjectView(R.id.transpond_content)
	private EditText mContent;
	
	@InjectView(R.id.back)
	private Button mBack;
	
	@InjectView(R.id.screen)
	private LinearLayout screen;
	
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * Filled only when the bean has a non-empty photos string; it then holds the comma-split URLs,
	 * of which only the first is shown.
	 */
	private String phototUrl[] = null; //图片Url
	private ProgressDialog progressDialog;
	/**
	 * Read once from the intent in initData; publishTranspondContent reads it, and the 0x88 branch
	 * changes it and sends it back.
	 */
	private InformalEssayBean essayBean; //要转发微学
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before init, because RoboGuice fills the @InjectView fields only once the
		// layout has been set.
		setContentView(R.layout.hl_transpond_informal);
		init();
	}
	
	/**
	 * initilize
	 */
	private void init(){
		initModule();
		initData();
		addListener();
	}
	
	/**
	 * initilize logic modules
	 */
	private void initModule(){
		mTitle.setText(getResources().getString(R.string.hs_transpond_informal));
		// Together with mCount this reads as, for example, "12/50"; the 50 here must match the
		// LengthFilter limit below.
		maxCount.setText("/" + 50); //设置输入字数上线
		// LengthFilter cuts off anything past 50 characters, typed or pasted, so the counter never
		// shows more than 50.
		mContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		mContent.addTextChangedListener(new TextWatcher() {
					
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
						
			}
					
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
					
			@Override
			public void afterTextChanged(Editable s) {
					// Runs after every edit, deletions included, so the counter always shows the
					// current length.
					mCount.setText(String.valueOf(s.length()));
			}
		});
	}
	
	/**
	 * initilize data
	 */
	private void initData(){
		imageLoader = ImageLoader.getInstance();
		
		Intent intent = getIntent();
		essayBean = (com.fenlerel.sxrrt.domain.InformalEssayBean) intent.getSerializableExtra("informals");
		
		// With no photos string, the item's photo_url is shown with the default_head placeholder;
		// otherwise the first of the comma-separated photos is shown with the weixue_default
		// placeholder.
		if(TextUtils.isEmpty(essayBean.getPhotos()))
		{	
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.default_head) //设置用户加载等待的图片
					.showImageForEmptyUri(R.drawable.default_head) //设置图片为空或出错的时候显示的图片   
					.cacheInMemory()
					.cacheOnDisc() //开启硬盘缓存   
					.build(); //产生DisplayImageOption对象
			
			imageLoader.displayImage(essayBean.getPhoto_url(), mTranspondIcon,options);		
		}else{
			options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.weixue_default) //设置用户加载等待的图片
			.showImageForEmptyUri(R.drawable.weixue_default) //设置图片为空或出错的时候显示的图片   
			.cacheInMemory()
			.cacheOnDisc() //开启硬盘缓存   
			.build(); //产生DisplayImageOption对象
			
			// For "a.jpg,b.jpg" this gives {"a.jpg","b.jpg"}, and a.jpg is displayed.
			phototUrl = essayBean.getPhotos().split(","); //获取含有多张图片的Url
			imageLoader.displayImage(phototUrl[0], mTranspondIcon,options);
		}
		
		mInformalName.setText(essayBean.getTransfer_man_name());
		mTranspondContent.setText(AppTools.convertNormalStringToSpannableString(essayBean.getContent(),(EducationApplication)getApplication(),this));
	}
	
	/**
	 * add Listener
	 */
	private void addListener(){
		mBack.setOnClickListener(this);
		mSend.setOnClickListener(this);
		// Touching the screen area hides the soft keyboard through onTouch below.
		screen.setOnTouchListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back://返回
				this.finish();
				break;
			
			case R.id.send://发送
				// An empty string is allowed; publishTranspondContent then reposts without a
				// commenter line.
				String content = mContent.getText().toString();
				publishTranspondContent(content);
				break;
		}
	}
	
	/*
	 * get modifed Content and upload to server
	 */
	private void publishTranspondContent(String content) {
		// A guest, meaning no user data, only gets a toast and nothing is sent.
		if (AppUserInfo.instance().getUserData() != null) {
			String orig_id = essayBean.getId();
			String org_content;
			
			
			//判断转发时是 直接转发 还是 原有计息的基础上再次转发
			if(TextUtils.isEmpty(essayBean.getTransfer_content())){
				org_content = essayBean.getContent();
				System.out.println("org_content随笔的内容------" + essayBean.getContent());
			}else{
				org_content = essayBean.getTransfer_content();
				System.out.println("org_content 被转发随笔的内容------" + essayBean.getTransfer_content());
			}

			String reContent;
			// With writer "A", quoted text "hi", nickname "B" and comment "ok", this builds "转发自A
			// : hi\n\nB:ok"; with no comment it is just "A : hi".
			if (content.length() > 0) {
				reContent = "转发自" + essayBean.getWriter() + " : " + org_content + "\n\n"
						+ AppUserInfo.instance().getUserData().getNickname() + ":" + content;
						
				System.out.println("essayBean.getNickname()-----------" + essayBean.getNickname());
				System.out.println("essayBean.getRealname()-----------" + essayBean.getRealname());
			} else {
				reContent = essayBean.getWriter() + " : " + org_content;
			}
			// The activity's handler is passed so the manager's progress and result messages
			// arrive at handleMessage below; orig_id links the new post to the reposted one.
			InformalEassyManager.instance().saveEssayData(handler,AppUserInfo.instance()
							.getUserData().getId(), reContent, "",
							orig_id);
		} else {
			Toast.makeText(this, "您现在属于游客身份，不能转发随笔...", Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread and
	 * may touch views and dialogs.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1111:
				// Each 1111 dismisses any earlier dialog and builds a new one, kept in progressDialog
				// for 1119 and onDestroy to close.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				progressDialog = ViewTools.initPorgress(TranspondInformalActivity.this);
				String myMessage = (String) msg.obj;			
				// A null or empty message object falls back to the default loading text.
				progressDialog.setMessage("".equals(myMessage) || myMessage == null ? "数据加载中.." : myMessage);
				progressDialog.show();
				break;
			
			case 1119:
				if (progressDialog != null) {
					// The reference is kept after cancel; a later 1111 dismisses it again before
					// building a new dialog.
					progressDialog.cancel();
				}
				break;
				
			case 0x88:
				// 0x88 expects a ResponseModel<String>. Code 0 means success, code 1 shows a fixed
				// failure toast, and any other code shows the server's own message.
				ResponseModel<String> model = (ResponseModel<String>) msg.obj;
				System.out.println("model.getCode() --------->" + model.getCode());
				if(model.getCode() == 0){
					Toast.makeText(TranspondInformalActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
					// Only the local copy is updated; the caller receives it through the result
					// Intent under "essayBean" with code 1006.
					essayBean.setTransfer_times(essayBean.getTransfer_times()+1);
					Intent data = new Intent();
					data.putExtra("essayBean", essayBean);
					setResult(1006, data);
					finish();
				}else if(model.getCode() == 1){
					Toast.makeText(TranspondInformalActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(TranspondInformalActivity.this, model.getMessage(), Toast.LENGTH_SHORT).show();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onDestroy() {
		// Dismissing here keeps a dialog from outliving its window when the activity closes while
		// loading.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		// Returning false leaves the touch unconsumed, so other handling of the event still runs
		// after the keyboard is hidden.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		return false;
	}
}
