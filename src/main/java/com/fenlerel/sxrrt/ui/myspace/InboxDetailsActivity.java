/*
 * Shows a one-to-one chat screen with the user whose id arrives as the "sender" extra. It loads
 * the history and sends, deletes and pages messages through the TinyAssistantManager singleton,
 * whose shared chat list backs both the adapter and the long-press delete lookup. Every
 * asynchronous reply, including replies from the bound TinyAssistantBindService timer, comes back
 * through one Handler and is routed by msg.what. A user-setting reply decides whether sending is
 * allowed. Emoticons picked from a grid are inserted into the input box as image spans.
 */
package com.fenlerel.sxrrt.ui.myspace;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.EducationApplication;
import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.backservice.TinyAssistantBindService;
import com.fenlerel.sxrrt.domain.ChatMsgEntityBean;
import com.fenlerel.sxrrt.domain.ChatMsgModel;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.domain.UserSettingBean;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.myspace.business.DeletePopupWindow;
import com.fenlerel.sxrrt.ui.myspace.business.EmoticonsAdapter;
import com.fenlerel.sxrrt.ui.myspace.business.TinyAssistantAdapter;
import com.fenlerel.sxrrt.ui.myspace.business.TinyAssistantManager;
import com.fenlerel.sxrrt.ui.setting.business.UserSettingManager;
import com.fenlerel.sxrrt.ui.view.SuperListView;
import com.fenlerel.sxrrt.utils.AppTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class InboxDetailsActivity extends RoboActivity implements
		SuperListView.OnRefreshListener, View.OnClickListener, View.OnTouchListener {
	private EmoticonsAdapter adapter;
	private TinyAssistantAdapter mAdapter;
	@InjectView(R.id.pulldown_refreshview)
	public SuperListView superListView;
	@InjectView(R.id.back)
	private Button backBtn;
	@InjectView(R.id.search)
	private Button backSearch;
	@InjectView(R.id.loading)
	private RelativeLayout loading;
    @InjectView(R.id.no_data)
    private RelativeLayout noData;
    @InjectView(R.id.no_data_message)
    private TextView noDataMessage;
	@InjectView(R.id.network_error)
	private LinearLayout networkError;
	@InjectView(R.id.topbar_title)
	private TextView topbarTitle;
	/**
	 * 消息内容
	 */
	@InjectView(R.id.hi_et_sendmessage)
	private EditText mMessageContent;
	/**
	 * 发送信息
	 */
	@InjectView(R.id.hi_btn_send)
	private Button mSend;
	/**
	 * 显示表情控件
	 */
	@InjectView(R.id.newsfeedpublish_emoticon)
	private ImageButton mEmoticon;

	/**
	 * 表情集合
	 */
	@InjectView(R.id.newsfeedpublish_emoticons)
	private GridView mEmoticons;
	/**
	 * Snapshot of the face map's keys in iteration order. The grid click pairs keys.get(position)
	 * with values().toArray()[position], so the key and its drawable line up as long as the map is
	 * not changed in between.
	 */
	private List<String> keys;
	/**
	 * 发送对象的ID
	 */
	private String sender = "";
	private String nickname = "";
	private String userId = "";
	/**
	 * 消息ID
	 */
	private String message_id = "";
	/**
	 * 删除
	 */
	private DeletePopupWindow menuWindow; 
	/**
	 * Sender and receiver of the long-pressed message, captured when the menu opens and read later
	 * when the delete button is clicked.
	 */
	private String cur_sender="";
	private String cur_receiver="";
	
	private EducationApplication mApplication;
	/**
	 * 是否允许发消息
	 */
	private boolean sendFlag = true;
	
	/**
	 * 删除item位置
	 */
	private int deleteItemLocation;
	
	/**
	 * Dismisses the popup first. For the delete button it asks the manager to delete the captured
	 * message, and the outcome reaches the handler, where what 1005 goes to finishDeleteItem.
	 */
	private android.view.View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_delete:
				TinyAssistantManager.instance().deleteMessage(handler,
						cur_sender, cur_receiver, message_id,
						userId);
				break;
			default:
				break;
			}
		}
	};
	
	// 消息处理
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every reply first hides all three overlays, so each branch below only has to re-show
			// the one it needs.
			loading.setVisibility(View.GONE);
			noData.setVisibility(View.GONE);
			networkError.setVisibility(View.GONE);
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				finishLoadData(msg);
				break;
			case 1002:
				finishLoadMoreData(msg);
				break;
			case 1005:
				finishDeleteItem(msg);
				break;
			case 3:
				handleException(msg);
				break;
			case 184:
				finishSendMessage(msg);
				break;
				
			// User-setting reply: sending is disabled only when is_send_message is exactly "N". A
			// non-zero code or null data leaves sendFlag at its previous value, which starts as
			// true.
			case 200:
				ResponseModel<UserSettingBean> model = (ResponseModel<UserSettingBean>) msg.obj;
				if(model != null){
					try{
						if(model.getCode() == 0){
							if(model.getData()!= null){
								UserSettingBean set = model.getData();
								if(set.getIs_send_message()!=null && set.getIs_send_message().equals("N")){
									System.out.println("set.getIs_send_message()----------------------"+set.getIs_send_message());
									sendFlag = false; // 设置为不能发送
								}else{
									sendFlag = true;
								}
							}
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}

				break;
				
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_tiny_assistant);
		init();
	}

	/**
	 * Order matters: initModule reads sender and mApplication, which initData then uses for the
	 * face map and the first chat request, and the service is bound last.
	 */
	private void init(){
		initModule();
		initData();
		addListener();
		startService();
	}
	
	/**
	 * 初始化控件
	 */
	private void initModule(){
		// Null if the starting intent carries no "sender" extra.
		sender=getIntent().getStringExtra("sender");
		nickname=getIntent().getStringExtra("nickname");
		mApplication = (EducationApplication)this.getApplication();
		topbarTitle.setText(nickname);
		backSearch.setVisibility(View.GONE);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		// userId stays "" when no user is logged in, and that empty id is passed on to every
		// request.
		if(AppUserInfo.instance().getUserData()!=null){
			userId = AppUserInfo.instance().getUserData().getId();
		}
		
		// 初始化表情keys
		Set<String > keySet = mApplication.getFaceMap().keySet();
		keys = new ArrayList<String>();
		keys.addAll(keySet);
		
		// 表情
		adapter = new EmoticonsAdapter(InboxDetailsActivity.this,mApplication);
		mEmoticons.setAdapter(adapter);
		
		
		mAdapter = new TinyAssistantAdapter(this,mApplication);
		superListView.setAdapter(mAdapter);
	 
		loadInitData();
	}

	/**
	 * 添加监听事件
	 */
	private void addListener() {
		backBtn.setOnClickListener(this);
		networkError.setOnClickListener(this);
		superListView.setOnRefreshListener(this);
		mMessageContent.setOnClickListener(this);
		superListView.setOnTouchListener(this);
		mEmoticon.setOnClickListener(this);
		mSend.setOnClickListener(this);
		
		//设置长按listview删除
		superListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				AdapterView.AdapterContextMenuInfo myMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo; 
				// Menu positions are one ahead of the manager's list indexes. For example, menu
				// position 3 reads chat list entry 2. The index is kept so finishDeleteItem
				// removes that same entry once the server confirms.
				deleteItemLocation = (int) myMenuInfo.position-1;
				message_id=TinyAssistantManager.instance().getGetChatInfoList().get(deleteItemLocation).getId();
				cur_sender=TinyAssistantManager.instance().getGetChatInfoList().get(deleteItemLocation).getSender();
				cur_receiver=TinyAssistantManager.instance().getGetChatInfoList().get(deleteItemLocation).getReceiver();
				menuWindow = new DeletePopupWindow(InboxDetailsActivity.this,
						itemsOnClick);
				menuWindow.showAtLocation((View) findViewById(R.id.main),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		
		
		// 监听滚动的位置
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

		mEmoticons.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The grid position selects the drawable resource id from the face map's values in
				// iteration order.
				Bitmap bitmap = BitmapFactory.decodeResource(
						InboxDetailsActivity.this.getResources(),
						(Integer) mApplication.getFaceMap().values().toArray()[position]);
				if (bitmap != null) {
					int rawHeigh = bitmap.getHeight();
					int rawWidth = bitmap.getWidth();
					// Scales any face to 40x40. For example, an 80x60 bitmap gets widthScale 0.5
					// and heightScale about 0.667, giving 40x40.
					int newHeight = 40;
					int newWidth = 40;
					// 计算缩放因子
					float heightScale = ((float) newHeight) / rawHeigh;
					float widthScale = ((float) newWidth) / rawWidth;
					// 新建立矩阵
					Matrix matrix = new Matrix();
					matrix.postScale(widthScale, heightScale);
					// 压缩后图片的宽和高以及kB大小均会变化
					Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
							rawWidth, rawHeigh, matrix, true);
					ImageSpan imageSpan = new ImageSpan(
							InboxDetailsActivity.this, newBitmap);
					String emojiStr = keys.get(position);
					SpannableString  spannableString = new SpannableString (emojiStr);
					// The image covers the key from its first '[' through the first ']' inclusive,
					// so "[smile]" is spanned over 0..7.
					spannableString.setSpan(imageSpan,
							emojiStr.indexOf('['),
							emojiStr.indexOf(']') + 1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// Appends at the end of the text regardless of the cursor position.
					mMessageContent.append(spannableString);
				} else {
					// Fallback when the resource cannot be decoded: the key is inserted as plain
					// text at the cursor, and the cursor moves past it. For example, "ab" with the
					// cursor at 1 and key "[x]" becomes "a[x]b" with the cursor at 4.
					String ori = mMessageContent.getText().toString();
					int index = mMessageContent.getSelectionStart();
					StringBuilder stringBuilder = new StringBuilder(ori);
					stringBuilder.insert(index, keys.get(position));
					mMessageContent.setText(stringBuilder
							.toString());
					mMessageContent.setSelection(index
							+ keys.get(position).length());
				}

			}
		});
		
	}

	/**
	 * 发送
	 */
	private void send() {
		// Empty input does nothing. Otherwise the message is added to the shared list as an
		// outgoing entry (comMeg false) and shown at once, before the network send. The send
		// result reaches the handler as what 184.
		String contString = mMessageContent.getText().toString();
		 String userName = "";
		if (contString.length() > 0) {
			if(AppUserInfo.instance().getUserData()!=null){
				userName = AppUserInfo.instance().getUserData().getNickname();
			}
			ChatMsgEntityBean entity = new ChatMsgEntityBean();
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// Timestamp uses the device's local clock and time zone.
			String sendTime = format.format(new Date());
			entity.setSend_time(sendTime);
			entity.setSender_name(userName);
			entity.setSender(userId);
			entity.setComMeg(false);
			entity.setContent(contString);
			entity.setSender_photo_url(AppUserInfo.instance().getUserData().getPhoto_url());
			TinyAssistantManager.instance().addbeen(entity);
			mAdapter.notifyDataSetChanged();
			mMessageContent.setText("");
			superListView.setSelection(superListView.getCount() - 1);
			TinyAssistantManager.instance().sendMessage(handler,userId,sender,contString);
		}
	}
	
	/**
	 * 加载数据
	 */
	private void loadInitData() {
		// Shows the loading overlay and clears the adapter. It then fires the setting request and
		// the first-page chat request, and both reply through the handler.
		loading.setVisibility(View.VISIBLE);
		networkError.setVisibility(View.GONE);
		noData.setVisibility(View.GONE);
		
		mAdapter.clearData();
		UserSettingManager.getInstance().getUserSetting(handler,sender);
		TinyAssistantManager.instance().loadInitChatList(handler,userId,sender,false);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Pull-down only ends the refresh animation and does not reload anything.
		superListView.refreshComplete();
	}

	/**
	 * 翻页加载数据
	 */
	@Override
	public void onShowNextPage() {
		// Hides the more-footer first, then requests the next page with the paging flag set to
		// true.
		superListView.showMoreComplete(false);
		TinyAssistantManager.instance().loadInitChatList(handler,userId,sender,true);
	}

	/**
	 * 完成加载数据
	 * 
	 * @param msg
	 */
	private void finishLoadData(Message msg) {
		// Code "0" with data refreshes the adapter from the shared list and scrolls to the newest
		// row. Code "1" only closes the more-footer. Any other code shows the network error view.
		ChatMsgModel chatMsgModel = (ChatMsgModel) msg.obj;
		if (500 == msg.what) {
		} else {
			if ("0".equals(chatMsgModel.getCode().trim())) {
				if(chatMsgModel.getData() == null || chatMsgModel.getData().size() == 0){
					superListView.setVisibility(View.VISIBLE);
					Toast.makeText(InboxDetailsActivity.this, "没有聊天信息...", Toast.LENGTH_SHORT).show();
				}
				else {
					superListView.setVisibility(View.VISIBLE);
					superListView.showMoreComplete(false);
					mAdapter.update();
					superListView.setSelection(mAdapter.getCount() - 1);
				}
			} else {
				if ("1".equals(chatMsgModel.getCode().trim())) {
					superListView.showMoreComplete(false);
				} else {
					networkError.setVisibility(View.VISIBLE);
					superListView.showMoreComplete(false);
				}
			}
		}
		superListView.refreshComplete();
	}

	/**
	 * 完成加载更多数据
	 * 
	 * @param msg
	 */
	private void finishLoadMoreData(Message msg) {
		ChatMsgModel chatMsgModel = (ChatMsgModel) msg.obj;
		superListView.setVisibility(View.VISIBLE);
		if ("0".equals(chatMsgModel.getCode().trim())) {
			if(chatMsgModel.getData() == null || chatMsgModel.getData().size() == 0){
				Toast.makeText(InboxDetailsActivity.this, "没有聊天信息", Toast.LENGTH_SHORT).show();
				superListView.showMoreComplete(false);
			}else{
				// A reply of 10 or more entries leaves the more-footer enabled, while fewer
				// entries disable it. For example, 10 keeps paging on and 7 turns it off.
				if (chatMsgModel.getData().size() >= 10) {
					superListView.showMoreComplete(true);
					mAdapter.update();
					superListView.setSelection(mAdapter.getCount() -1);
				} else {
					superListView.showMoreComplete(false);
					mAdapter.update();
					superListView.setSelection(mAdapter.getCount() -1);
				}
			}
		} else {
			if ("1".equals(chatMsgModel.getCode().trim())) {
				Toast.makeText(InboxDetailsActivity.this, "已经没有更多数据了...",
						Toast.LENGTH_SHORT).show();
				superListView.showMoreComplete(false);
			} else {
				Toast.makeText(InboxDetailsActivity.this,
						chatMsgModel.getMessage(), Toast.LENGTH_SHORT).show();
				superListView.showMoreComplete(false);
			}
		}
	}


	 /** 删除item
	 * @param msg
	 */
	private void finishDeleteItem(Message msg) {
		 // The local entry is removed only after the server reports code 0. The list stays visible
		 // even when that removal leaves it empty.
		 ResponseModel<String> baseModel = (ResponseModel<String>) msg.obj;
		 if(baseModel.getCode()==0){
			 Toast.makeText(InboxDetailsActivity.this,"删除成功！",Toast.LENGTH_SHORT).show();
			 TinyAssistantManager.instance().getGetChatInfoList().remove(deleteItemLocation);
			 mAdapter.update();
			 superListView.invalidate();
			 if(TinyAssistantManager.instance().getGetChatInfoList().size()>0){
				 superListView.setVisibility(View.VISIBLE);
				 
			 }else if(TinyAssistantManager.instance().getGetChatInfoList().size ()==0){
				 superListView.setVisibility(View.VISIBLE);
				
				 Toast.makeText(InboxDetailsActivity.this,"没有聊天信息",Toast.LENGTH_SHORT).show();
			 }
		 }else{
			 Toast.makeText(InboxDetailsActivity.this,"删除失败！",Toast.LENGTH_SHORT).show();
		 }
	}
	
	/** 发送私信
	 * @param msg
	 */
	private void finishSendMessage(Message msg) {
		// The message was already added to the shared list in send, so success only refreshes the
		// adapter, and failure only shows a toast.
		ResponseModel<String> baseModel = (ResponseModel<String>) msg.obj;
		if(baseModel.getCode() == 0){
			Toast.makeText(InboxDetailsActivity.this,"发送成功！",Toast.LENGTH_SHORT).show();
			mAdapter.update();
			superListView.invalidate();
			if(TinyAssistantManager.instance().getGetChatInfoList().size()>0){
				 superListView.setVisibility(View.VISIBLE);
			 }
		}else{
			Toast.makeText(InboxDetailsActivity.this,"发送失败！",Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 请求异常处理
	 * 
	 * @param msg
	 */
	private void handleException(Message msg) {
		// Hides the list behind the error view. Tapping that view reruns loadInitData through
		// onClick.
		networkError.setVisibility(View.VISIBLE);
		superListView.setVisibility(View.GONE);
		superListView.showMoreComplete(false);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			AppTools.hideInputMethod(InboxDetailsActivity.this);
			break;

		case R.id.network_error:
			loadInitData();
			break;
		case R.id.hi_et_sendmessage:
			if(mEmoticons.isShown()){
				mEmoticons.setVisibility(View.GONE);
				mEmoticon.setImageResource(R.drawable.compose_emoticonbutton_background);
			}
			break;
		case R.id.hi_btn_send:
			// Sending is refused when the other user's setting forbids messages, or when the
			// conversation partner is the logged-in user.
			if(sendFlag){
				if(AppUserInfo.instance().getUserData().getId().equals(sender)){
					Toast.makeText(InboxDetailsActivity.this, "自己不能给自己发私信...", Toast.LENGTH_SHORT).show();
				}else{
					send();
				}
			}else{
				Toast.makeText(InboxDetailsActivity.this, "该用户已经禁止接收私信！", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.newsfeedpublish_emoticon://显示表情
			// Toggling the emoticon grid always hides the soft keyboard first, so the two do not
			// overlap.
			AppTools.hideInputMethod(InboxDetailsActivity.this);
			if(mEmoticons.isShown()){
				mEmoticons.setVisibility(View.GONE);
				mEmoticon.setImageResource(R.drawable.compose_emoticonbutton_background);
			}else{
				mEmoticons.setVisibility(View.VISIBLE);
				AppTools.hideInputMethod(InboxDetailsActivity.this);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				AppTools.hideInputMethod(InboxDetailsActivity.this);
				break;
			case MotionEvent.ACTION_MOVE:
				AppTools.hideInputMethod(InboxDetailsActivity.this);
				break;
	    }
		// Returning false lets the list still handle the touch for scrolling and long-press after
		// the keyboard is hidden.
		return false;
	}
	
	@Override
	protected void onDestroy() {
		// Unbinds before super.onDestroy so the activity releases the service while it is still a
		// valid context.
		unBind();
		super.onDestroy();
	}
	
	
	/** 启动服务
	 */
	private void startService() {
		Intent intent = new Intent(this, TinyAssistantBindService.class);
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * 服务绑定后启动定时任务
	 */
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			TinyAssistantBindService.MyBinder binder = (TinyAssistantBindService.MyBinder) service;
			// 调用服务场方法
			binder.getService().startTimeTask(handler,userId,sender,false);
		}
	};

	private void unBind() {
		if (conn != null) {
			System.out.println("BindService-->unBind()");
			unbindService(conn);
		}
	}
}
