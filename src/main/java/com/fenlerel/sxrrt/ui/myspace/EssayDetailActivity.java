/*
 * Shows one informal essay (author, time, text and photos) above a list that switches between
 * three tabs: transfers, comments and praises. The detail and list requests go through manager
 * singletons and answer on the handler as Messages whose what picks the work. 202 fills the header
 * via setData, 1001 and 1002 fill the list through finishLoadData and finishLoadMoreData, 140
 * updates the praise count and 3 shows the error view. The shared clickParameter names the open
 * tab. Each list request is sent after it is set, and each list reply is cast by its value when
 * the reply arrives.
 */
package com.fenlerel.sxrrt.ui.myspace;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.EducationApplication;
import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.RecoveryCommentBean;
import com.fenlerel.sxrrt.domain.InformalEssayBean;
import com.fenlerel.sxrrt.domain.PhotoResult;
import com.fenlerel.sxrrt.domain.PraiseBean;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.image.ImageBrowserActivity;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.myspace.business.CommentListAdapter;
import com.fenlerel.sxrrt.ui.myspace.business.InformalEassyManager;
import com.fenlerel.sxrrt.ui.myspace.business.MyEassyManager;
import com.fenlerel.sxrrt.ui.myspace.business.PraiseListAdapter;
import com.fenlerel.sxrrt.ui.myspace.business.TranspondListAdapter;
import com.fenlerel.sxrrt.ui.video.business.PublishCommentsActivity;
import com.fenlerel.sxrrt.ui.view.ShareInformalPopupWindow;
import com.fenlerel.sxrrt.ui.view.SuperListView;
import com.fenlerel.sxrrt.utils.AppTools;
import com.fenlerel.sxrrt.utils.PhotoUtil;
import com.fenlerel.sxrrt.utils.ViewTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * Acts as its own click, row-click and list refresh listener. onRefresh reloads the first page and
 * onShowNextPage asks for the next page of whichever tab is open.
 */
public class EssayDetailActivity extends RoboActivity implements SuperListView.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener{
	
	@InjectView(R.id.back)
	private Button btnBack;
	@InjectView(R.id.search)
	private Button btnSearch;
	@InjectView(R.id.topbar_title)
	private TextView viewTitle;
	private LinearLayout mPhotoList;
	private TextView content;
	@InjectView(R.id.pulldown_refreshview)
	private SuperListView superListView;
	private TranspondListAdapter transpondAdapter;
	private CommentListAdapter CommentAdapter;
	private PraiseListAdapter praiseAdapter;
	private EducationApplication application;
	private ImageLoader imageLoader;
	/**
	 * Image options shared by every loader call here. setData swaps them for plain placeholder
	 * options once the essay has photos, so any later load through this field uses the newer set.
	 */
	private DisplayImageOptions options;
	private ProgressDialog progressDialog; 
	private LayoutInflater inflater;
	/**
	 * Null until message 202 delivers the detail. The forward, comment, praise and share handlers
	 * read it and do nothing while it is null.
	 */
	private InformalEssayBean essayBean;
	@InjectView(R.id.forward_essay)
	private Button forward_essay;
	@InjectView(R.id.comments_essay)
	private Button comments_essay;
	@InjectView(R.id.praise_essay)
	private Button praise_essay;

	private TextView mTime;
	private TextView mFrom;
	private ImageView portrait;
	private TextView nickName;
	private List<RecoveryCommentBean> commentsList;
	private TextView mReContent;
	private TextView transmitCount;
	private TextView commentCount;
	private TextView praiseCount;
	private LinearLayout detailTransmit;
	private LinearLayout detailComment;
	private LinearLayout detailPraise;
	/**
	 * Essay id from the essayId extra; the detail request and every list request are keyed on it.
	 */
	private String essay_id;
	/**
	 * Raw essaycc extra. The comment button treats the exact value N as commenting disabled.
	 */
	private String isComment;
	private String essaydd;
	private String qq;

	private LinearLayout no_data_transmit;
	private LinearLayout no_data_comment;
	private LinearLayout no_data_praise;
	private LinearLayout networkError;
	private String message;

	private RelativeLayout loading;
	/**
	 * Tab to open first, from the fromFlag extra: 0 transfers, 1 comments, anything else praises.
	 * It defaults to 0 when the extra is absent.
	 */
	private int fromFlag = 0;
	private ShareInformalPopupWindow mPopupWindow;
	/**
	 * Created in setData and used only there to parse the write time.
	 */
	private SimpleDateFormat sdf;
	/**
	 * Photo URLs split from the essay's comma list in setData.
	 */
	private String[] phototUrl = null;
    /**
     * Open tab, coded like fromFlag. finishLoadData, finishLoadMoreData, onRefresh, onShowNextPage
     * and onItemClick all branch on it, so it must be changed before a request for a new tab is
     * sent.
     */
    private int clickParameter = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_essay_detail_list_layout); 
		// Order matters: initModule creates the inflater, adapters and essay_id that initData
		// needs, and initData finds the header views that addListener attaches listeners to.
		init();
	}

	private void init(){
		initModule();
		initData();
		addListener();
	}
	
	private void initModule(){
		viewTitle.setText(getResources().getString(R.string.hs_informal_detail));
		application = (EducationApplication)getApplication();
		transpondAdapter = new TranspondListAdapter(this, application);
		CommentAdapter = new CommentListAdapter(this, application);
		praiseAdapter = new PraiseListAdapter(this);
		imageLoader = ImageLoader.getInstance();	
		// Portrait options: default_head is shown while loading and for an empty URI, and results
		// are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_head)
		.showImageForEmptyUri(R.drawable.default_head)
		.cacheInMemory()
		.displayer(new RoundedBitmapDisplayer(20))
		.displayer(new FadeInBitmapDisplayer(100))
    	.resetViewBeforeLoading()
    	.cacheOnDisc()
    	.build();
		// Extras are read once here; a missing string extra leaves its field null.
		this.essay_id=getIntent().getStringExtra("essayId");
		this.isComment=getIntent().getStringExtra("essaycc");
		this.essaydd=getIntent().getStringExtra("essaydd");
		this.message=getIntent().getStringExtra("message");
		this.qq=getIntent().getStringExtra("qq");
		System.out.println("qqqqqqqqqqqqqqqqqqqqqqqqqqqqqqq==="+qq);
		System.out.println("hahah22========isComment======="+isComment);
		System.out.println("hahah22========essaydd======="+essaydd);
		System.out.println("hahah22========message======="+message);
		fromFlag = getIntent().getIntExtra("fromFlag", 0);
		inflater=LayoutInflater.from(EssayDetailActivity.this); 

	}
	
	
	private void initData(){	
		// The header is inflated without a parent and added to the list so it scrolls with the
		// rows. Its views are kept in fields for setData and the reply handlers.
		View view = inflater.inflate(R.layout.hl_detail_essay_top_layout, null);
		portrait = (ImageView) view.findViewById(R.id.hi_ivItemPortrait);  //头像
		nickName = (TextView) view.findViewById(R.id.hi_tweet_profile_name);  //用户名
		mTime =  (TextView) view.findViewById(R.id.hi_tweet_updated);  //时间
		mFrom = (TextView) view.findViewById(R.id.hi_tweet_via);  //客户端来源
		content = (TextView)view.findViewById(R.id.hi_tweet_message);  //说说显示内容
		mPhotoList = (LinearLayout)view.findViewById(R.id.user_info_head_friends_list);  //显示图片

		detailTransmit = (LinearLayout)view.findViewById(R.id.hi_detail_transmit);
		detailComment = (LinearLayout)view.findViewById(R.id.hi_detail_comment);
		detailPraise = (LinearLayout)view.findViewById(R.id.hi_detail_like);

		transmitCount = (TextView)view.findViewById(R.id.page_home_icon);
		commentCount = (TextView)view.findViewById(R.id.page_comment_sum);
		praiseCount = (TextView)view.findViewById(R.id.page_like_sum);
		no_data_praise = (LinearLayout)view.findViewById(R.id.no_data_praise);//没有点赞界面
		no_data_comment = (LinearLayout)view.findViewById(R.id.no_data_comment);//没有评论界面
		no_data_transmit = (LinearLayout)view.findViewById(R.id.no_data_transmit);//没有转发界面
		networkError = (LinearLayout)view.findViewById(R.id.network_error);
		loading = (RelativeLayout)view.findViewById(R.id.loading);

		// Added before setAdapter below, because older Android versions reject a ListView header
		// added after an adapter is set.
		superListView.addHeaderView(view);
		System.out.println("initData 让no_data_transmit默认为gone");
		no_data_transmit.setVisibility(View.GONE);
		no_data_comment.setVisibility(View.GONE);
		no_data_praise.setVisibility(View.GONE);
		// Detail request; its reply is message 202, which fills the header through setData. The
		// list load below runs alongside it.
		MyEassyManager.instance().getEssayDetailByID(handler,this.essay_id,AppUserInfo.instance().getUserData().getId());
        // The open tab starts at the one the caller asked for. For example, fromFlag 1 selects the
        // comment adapter and highlight, and loadInitData then requests comments.
        clickParameter = fromFlag;
        System.out.println("fromFlag="+fromFlag);
		// All three highlights are cleared so that only the tab chosen below keeps
		// vpi_tab_selected.
		detailComment.setBackgroundDrawable(null);
		detailTransmit.setBackgroundDrawable(null);
		detailPraise.setBackgroundDrawable(null);
		if(fromFlag == 0){//转发
			superListView.setAdapter(transpondAdapter);
			detailTransmit.setBackgroundResource(R.drawable.vpi_tab_selected);
		}else if(fromFlag==1){ //评论
			superListView.setAdapter(CommentAdapter);
			detailComment.setBackgroundResource(R.drawable.vpi_tab_selected);
		}else{ //点赞
			superListView.setAdapter(praiseAdapter);
			detailPraise.setBackgroundResource(R.drawable.vpi_tab_selected);
		}

		loadInitData();
	}
	
	private void addListener(){
		btnBack.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		forward_essay.setOnClickListener(this);
		comments_essay.setOnClickListener(this);
		praise_essay.setOnClickListener(this);

		detailTransmit.setOnClickListener(this);
		detailComment.setOnClickListener(this);
		detailPraise.setOnClickListener(this);
		no_data_praise.setOnClickListener(this);
		no_data_comment.setOnClickListener(this);
		no_data_transmit.setOnClickListener(this);

		networkError.setOnClickListener(this);
		superListView.setOnRefreshListener(this);
		superListView.setOnItemClickListener(this); 
		// The back-to-top callbacks are required by the listener type and do nothing here.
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
	
	
	private void loadInitData(){
		// Full reload of the open tab: all three adapters are emptied, loading is shown and the
		// error view is hidden. The handler hides loading again on its next message, whatever that
		// message's what is.
		superListView.setVisibility(View.VISIBLE);
		transpondAdapter.clearData();
		CommentAdapter.clearData();
		praiseAdapter.clearData();
		loading.setVisibility(View.VISIBLE);
		networkError.setVisibility(View.GONE);
		System.out.println("clickParameter="+clickParameter);
		// false asks each manager for the first page, the same as onRefresh; onShowNextPage passes
		// true.
		if(clickParameter == 0){//转发
			InformalEassyManager.instance().loadEssayTransfersData(handler,this.essay_id,false);
		}else if(clickParameter == 1){//评论
			MyEassyManager.instance().initLoadComments(handler,this.essay_id,false);
		}else{//点赞
			InformalEassyManager.instance().loadEssayPraiseList(handler,this.essay_id, false);
		}
	}
	

	/**
	 * Fills the header from the detail bean: portrait, writer, the three counters, time, client,
	 * text and photo tiles. It is called only from message 202, with a bean already checked to be
	 * non-null.
	 */
	private void setData(final InformalEssayBean essayBean){
		System.out.println("bbbbbbbbbbbbbb=========="+essayBean.getIs_comment());
		if(essayBean == null) 
			return;
		// Write times are expected in the pattern yyyy-MM-dd HH:mm:ss; any other text fails to
		// parse below.
		sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
		// When the photo URL contains both host strings, only its text from index 45 on is kept,
		// and it is written back into the bean.
		if(essayBean.getPhoto_url() != null && essayBean.getPhoto_url().contains("http://203.0.113.10:8000/images") && essayBean.getPhoto_url().contains("http://upload.files.example")){
			essayBean.setPhoto_url(essayBean.getPhoto_url().substring(45, essayBean.getPhoto_url().length()));
		}
		// The portrait is loaded without a target view. onLoadingComplete rounds its corners by 15
		// and sets it; a failed or cancelled load leaves the portrait as it was.
		imageLoader.loadImage(essayBean.getPhoto_url(),options,new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				if(loadedImage != null){
					Bitmap bmBitmap = PhotoUtil.toRoundCorner(loadedImage,15);
					portrait.setImageBitmap(bmBitmap);
	            }
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		nickName.setText(essayBean.getWriter());//用户名
		transmitCount.setText(String.valueOf(essayBean.getTransfer_times()));//转发次数
		commentCount.setText(String.valueOf(essayBean.getComment_times()));//评论次数
		praiseCount.setText(String.valueOf(essayBean.getPraise_times()));//被点赞次数
		// The raw write time is set first so it stays visible if parsing fails. On success it is
		// replaced by the relative text from AppTools.howTimeAgo.
		mTime.setText(essayBean.getWrite_time());
		try {
			Date dt2 = sdf.parse(essayBean.getWrite_time());
			mTime.setText(AppTools.howTimeAgo(this,dt2.getTime()));
		} catch (ParseException e) {	  
			  e.printStackTrace();
		}//日期
		// The client name plus a fixed suffix fills the hs_from_client format string.
		mFrom.setText(getResources().getString(R.string.hs_from_client,new StringBuilder().append(essayBean.getFrom_client()).append("客户端").toString())); 
		if(TextUtils.isEmpty(essayBean.getContent())) {
			content.setVisibility(View.GONE);
		} else {
			content.setVisibility(View.VISIBLE);
			content.setText(AppTools.convertNormalStringToSpannableString(essayBean.getContent(), (EducationApplication)(getApplication()), this));
		}
		// Photos is a comma-separated list of URLs; a null or empty value hides the photo strip.
		if(TextUtils.isEmpty(essayBean.getPhotos())){
			mPhotoList.setVisibility(View.GONE);
		}else{
			mPhotoList.setVisibility(View.VISIBLE);
			// Old tiles are removed so that a second 202 reply replaces the set instead of
			// appending a duplicate.
			mPhotoList.removeAllViews();
			phototUrl = essayBean.getPhotos().split(",");
			// Replaces the shared options field. The portrait request above has already taken the
			// rounded options.
			options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.weixue_default)
			.showImageForEmptyUri(R.drawable.weixue_default)
			.cacheInMemory()
			.cacheOnDisc()
			.build();
			// split drops trailing empty strings, so "a,b," gives two tiles and a lone comma gives
			// none. That empty case is why the length is checked.
			if(phototUrl.length > 0){
				for(int i =0;i<phototUrl.length;i++){
					PhotoResult photoResult=new PhotoResult();
					photoResult.setPhotoUrl(phototUrl[i]);
					photoResult.setPosition(i);
					LinearLayout layout=(LinearLayout) inflater.inflate(R.layout.show_suibi_image_layout, null);
					ImageView image_video_thum = (ImageView) layout.findViewById(R.id.image_video_thum);    //得到缩略图
					imageLoader.displayImage(phototUrl[i], image_video_thum, options);
					// Each tile's PhotoResult tag tells the click handler its index. For example,
					// with "a.jpg,b.jpg" the second tile carries position 1.
					layout.setTag(photoResult);
					layout.setPadding(10, 4, 10, 4);
					mPhotoList.addView(layout);
					mPhotoList.invalidate();
					// Opens the full-screen browser at the tapped index and passes the whole comma
					// list, so it can page through every photo.
					layout.setOnClickListener(new View.OnClickListener() {//全屏显示图片数据

						@Override
						public void onClick(View v) {
							PhotoResult result=(PhotoResult)v.getTag();
							Intent intent=new Intent(EssayDetailActivity.this, ImageBrowserActivity.class);
							intent.putExtra("image_type", "image_album");
							intent.putExtra("position", result.getPosition());
							intent.putExtra("entity_profile", essayBean.getPhotos());
							startActivity(intent);
						}
					});
				}
			}
		}
	}
	

	@Override
	public void onClick(View v) {

		switch(v.getId()){
		case R.id.back:
			// Hands result code 1006 back to the caller before closing.
			this.setResult(1006,new Intent());
			finish();
			break;
		case R.id.search:
			// Sharing needs the essay's writer, so it does nothing until the detail has arrived.
			if(essayBean == null) break;
			mPopupWindow = new ShareInformalPopupWindow(EssayDetailActivity.this, itemsOnClick);
			// The popup is anchored to the root view with id main, at the bottom centre.
			mPopupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;

		// A tap on the error view retries the open tab.
		case R.id.network_error://网络错误界面
			loadInitData();
			break;
		case R.id.hi_detail_transmit: //转发
			// clickParameter is set before the request so that finishLoadData casts the reply as
			// transfers. Unlike loadInitData, a tab switch keeps the adapters' current data and
			// shows no loading view.
			clickParameter = 0;
			hideView("hi_detail_transmit");
			InformalEassyManager.instance().loadEssayTransfersData(handler,essay_id,false);
			detailTransmit.setBackgroundResource(R.drawable.vpi_tab_selected);
			detailComment.setBackgroundDrawable(null);
			detailPraise.setBackgroundDrawable(null);
			superListView.setAdapter(transpondAdapter);
			break;
		case R.id.hi_detail_comment: //评论
			// Same steps as the transfer tab, for comments.
			clickParameter = 1;
			hideView("hi_detail_comment");
			MyEassyManager.instance().initLoadComments(handler,essay_id,false);
			detailComment.setBackgroundResource(R.drawable.vpi_tab_selected);
			detailTransmit.setBackgroundDrawable(null);
			detailPraise.setBackgroundDrawable(null);
			superListView.setAdapter(CommentAdapter);
			break;
		case R.id.hi_detail_like: //点赞
			// Same steps as the transfer tab, for praises.
			clickParameter = 2;
			hideView("hi_detail_like");
			InformalEassyManager.instance().loadEssayPraiseList(handler,essay_id,false);
			detailComment.setBackgroundDrawable(null);
			detailTransmit.setBackgroundDrawable(null);
			detailPraise.setBackgroundResource(R.drawable.vpi_tab_selected);	
			superListView.setAdapter(praiseAdapter);
			break;
		// A tap on an empty-tab placeholder retries the open tab. Only the praise placeholder
		// hides itself first; the other two stay visible until the next reply changes them.
		case R.id.no_data_praise: //没有点赞		
			no_data_praise.setVisibility(View.GONE);
			loadInitData();
			break;		
		case R.id.no_data_comment: //没有评论
			loadInitData();
			break;
		case R.id.no_data_transmit: //没有转发
			loadInitData();
			break;
		case R.id.forward_essay:
			if(essayBean == null) break;
			// Request code 1006. onActivityResult handles the forward screen's 1006 result by
			// refreshing the transfer counter.
			Intent intent= new Intent(this, TranspondInformalActivity.class);
			intent.putExtra("informals", essayBean);
			startActivityForResult(intent, 1006);
			break;
		case R.id.comments_essay:
			if(essayBean == null) break;
			System.out.println("1111111==="+isComment);
			// Only the exact value N from the essaycc extra blocks commenting; null or any other
			// value allows it.
			if(isComment!=null&&isComment.equals("N")){
				Toast.makeText(this, "该随笔被禁止评论!", Toast.LENGTH_SHORT).show();
			}else{
				// Opens the publish screen in mode 2 with the essay, using request code 10010.
				Intent intentComment=new Intent(this, NewsFeedPublishActivity.class);
				intentComment.putExtra("informals", essayBean);
				intentComment.putExtra("parameter", 2);
				startActivityForResult(intentComment, 10010);
			}
			break;
		case R.id.praise_essay:
			if(essayBean == null) break;
			// Both branches make the same call with the bean. The reply, message 140, tells
			// handlePraiseEssay whether the count goes up or down.
			if(essayBean.getStatus()==0){//点赞
			InformalEassyManager.instance().essayTimesData(handler, AppUserInfo.instance().getUserData().getId(),essayBean.getId(),essayBean);
			}else{//取消点赞
				InformalEassyManager.instance().essayTimesData(handler, AppUserInfo.instance().getUserData().getId(),essayBean.getId(),essayBean);
				}
			break;
		}
	}
	
	/**
	 * Hides all three empty-tab placeholders; from is used only in the log line.
	 */
	private void hideView(String from){
		System.out.println("from " +from +" hideView 让no_data_transmit默认为gone");
		no_data_transmit.setVisibility(View.GONE);
		no_data_comment.setVisibility(View.GONE);
		no_data_praise.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
		this.superListView.showMoreComplete(false);
		if(clickParameter == 0){//转发
			InformalEassyManager.instance().loadEssayTransfersData(handler,this.essay_id,false);
		}else if(clickParameter == 1){//评论
			MyEassyManager.instance().initLoadComments(handler,this.essay_id,false);
		}else{//点赞
			InformalEassyManager.instance().loadEssayPraiseList(handler,this.essay_id, false);
		}
	}

	@Override
	public void onShowNextPage() {
		this.superListView.showMoreComplete(true);
		if(clickParameter == 0){//转发
			InformalEassyManager.instance().loadEssayTransfersData(handler,this.essay_id,true);
		}else if(clickParameter == 1){//评论
			MyEassyManager.instance().initLoadComments(handler,this.essay_id,true);
		}else{//点赞
			InformalEassyManager.instance().loadEssayPraiseList(handler,this.essay_id, true);
		}
	}

	//为弹出窗口实现监听类
	private View.OnClickListener  itemsOnClick = new View.OnClickListener(){

		 // Share choices: the popup is dismissed first, then the tapped row picks Weibo, WeChat or
		 // SMS. Any other id just closes the popup.
		 public void onClick(View v) {
			 mPopupWindow.dismiss();
			 switch (v.getId()) {
			 case R.id.hi_dialog_weibo:  //微博
				 sendShareSina();
				 break;
			 case R.id.hi_dialog_weixin:  //微信
				 sendShareWeiXin();
					 break;
			 case R.id.hi_dialog_mms:  //短信
				 sendSMS();	
				 break;
			 default:
				 break;
			 }
		 }
	};
 
  /**
   * Builds an SMS compose intent whose body is the writer name plus a fixed suffix, and starts it
   * with request code 1002.
   */
  protected void sendSMS() {
      Uri smsToUri = Uri.parse("smsto:");
      Intent sendIntent = new Intent(android.content.Intent.ACTION_VIEW, smsToUri);
      sendIntent.putExtra("sms_body", new StringBuilder(String.valueOf(essayBean.getWriter())).append("	来自	人人通Android客户端").toString());
      sendIntent.setType("vnd.android-dir/mms-sms");
      startActivityForResult(sendIntent,1002);
  }
 
  /**
   * Shares plain text to WeChat only. getPackageInfo throws NameNotFoundException when the app is
   * missing, which shows a toast and returns. setPackage limits the chooser to that one package.
   */
  private void sendShareWeiXin() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT,"share");
		intent.putExtra(Intent.EXTRA_TEXT,new StringBuilder(String.valueOf(essayBean.getWriter())).append("	来自	人人通Android客户端").toString());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		PackageManager packageManager = getPackageManager();
		//判断是否安装应用
		boolean shareType = true;
		try {
			packageManager.getPackageInfo("com.tencent.mm", 0);
		} catch (PackageManager.NameNotFoundException e){
			shareType = false;
		}
        //直接指定应用
		Intent shareIntent = null;
		if(shareType == true){
			shareIntent = intent.setPackage("com.tencent.mm");
		}else{
			Toast.makeText(getApplicationContext(), "您没有安装微信，去下载安装吧....", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent chooserIntent = Intent.createChooser(shareIntent, "分享");
		startActivity(chooserIntent);
	}
  
  /**
   * Same flow as sendShareWeiXin, but it checks for and targets the Weibo package.
   */
  private void sendShareSina() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT,"share");
		intent.putExtra(Intent.EXTRA_TEXT,new StringBuilder(String.valueOf(essayBean.getWriter())).append("	来自	人人通Android客户端").toString());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		PackageManager packageManager = getPackageManager();
		
		boolean shareType = true;
		try {
			packageManager.getPackageInfo("com.sina.weibo", 0);
		} catch (PackageManager.NameNotFoundException e){
			shareType = false;
		}
        //直接指定应用
		Intent shareIntent = null;
		if(shareType == true){
			shareIntent = intent.setPackage("com.sina.weibo");
		}else{
			Toast.makeText(getApplicationContext(), "您没有安装新浪微博，去下载安装吧....", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent chooserIntent = Intent.createChooser(shareIntent, "分享");
		startActivity(chooserIntent);
	}
  

	/**
	 * 处理加载数据的，成功之后的操作
	 * @param msg
	 */
	 private void finishLoadData(Message msg){
		 // Handles a first-page reply (message 1001) for the open tab. Code 0 with rows shows the
		 // list and keeps load-more on only for a page of 10 or more rows: 12 rows keeps it on, 7
		 // turns it off. Code 0 with no rows, or code 1, shows the tab's empty placeholder. Any
		 // other code shows the error view, which the handler had just hidden. Each branch ends
		 // with refreshComplete to close the pull header.
		 System.out.println("finishLoadData clickParameter="+clickParameter);
		 if(clickParameter == 0){//转发的东西 
			 // The cast follows clickParameter at arrival time, so msg.obj must match the tab that
			 // is open now.
			 ResponseModel<List<InformalEssayBean>> model = (ResponseModel<List<InformalEssayBean>>)msg.obj;
			 if(model.getCode() == 0){
				 if(model.getData() == null || model.getData().size() == 0){//没有数据
					 System.out.println("finishLoadData model.getCode()="+model.getCode()+"让no_data_transmit现实出来");
					 no_data_transmit.setVisibility(View.VISIBLE);
					 superListView.showMoreComplete(false);
					 // An empty result also clears the adapter so rows from an earlier load
					 // disappear.
					 transpondAdapter.clearData();
				 }else{//有数据
					 if(model.getData().size() >= 10){
						 System.out.println("finishLoadData model.getCode()="+model.getCode());
						 superListView.setVisibility(View.VISIBLE);
						 superListView.showMoreComplete(true);
						 // The adapter is refreshed with no argument; model.getData() is only
						 // counted here.
						 transpondAdapter.upData();
					 }else{
						 System.out.println("finishLoadData model.getCode()="+model.getCode());
						 superListView.setVisibility(View.VISIBLE);
						 superListView.showMoreComplete(false);
						 transpondAdapter.upData();
					 }
				 }
			 }else if(model.getCode() == 1){//异常（未查询到）
				 System.out.println("finishLoadData model.getCode()="+model.getCode());
				 no_data_transmit.setVisibility(View.VISIBLE);
				 superListView.showMoreComplete(false);
			 } else{//异常（未通过）
				 System.out.println("finishLoadData model.getCode()="+model.getCode()+"没有返回数据，显示networkError网络错误界面");
				 networkError.setVisibility(View.VISIBLE);
				 superListView.showMoreComplete(false);
			 }
			 superListView.refreshComplete();
		 }else if(clickParameter == 1){//评论 
			 ResponseModel<List<RecoveryCommentBean>> model = (ResponseModel<List<RecoveryCommentBean>>)msg.obj;
			 if(model.getCode() == 0){
				 if(model.getData() == null || model.getData().size() == 0){//没有数据
					 no_data_comment.setVisibility(View.VISIBLE);
					 CommentAdapter.clearData();
				 }else{//有数据
					 if(model.getData().size() >= 10){
						 superListView.setVisibility(View.VISIBLE);
						 superListView.showMoreComplete(true);
						 CommentAdapter.update();
					 }else{
						 superListView.setVisibility(View.VISIBLE);
						 superListView.showMoreComplete(false);
						 CommentAdapter.update();
					 }
				 }
			 }else if(model.getCode() == 1){//异常（未查询到）
				 no_data_comment.setVisibility(View.VISIBLE);
				 superListView.showMoreComplete(false);
			} else{//异常（未通过）
				networkError.setVisibility(View.VISIBLE);
				superListView.showMoreComplete(false);
			}
			superListView.refreshComplete();
		}else{//点赞
			ResponseModel<List<PraiseBean>> model = (ResponseModel<List<PraiseBean>>)msg.obj;
			if(model.getCode() == 0){
				if(model.getData() == null || model.getData().size() == 0){//没有数据
					no_data_praise.setVisibility(View.VISIBLE);
					praiseAdapter.clearData();
				}else{//有数据
					if(model.getData().size() >= 10){
						superListView.setVisibility(View.VISIBLE);
						superListView.showMoreComplete(true);
						praiseAdapter.update();
					}else{
						superListView.setVisibility(View.VISIBLE);
						superListView.showMoreComplete(false);
						praiseAdapter.update();
					}
				}
			}else if(model.getCode() == 1){//异常（未查询到）

				// Unlike the other two tabs, code 1 on praises also clears the adapter.
				no_data_praise.setVisibility(View.VISIBLE);
				praiseAdapter.clearData();
				superListView.showMoreComplete(false);
			} else{//异常（未通过）
				networkError.setVisibility(View.VISIBLE);
				superListView.showMoreComplete(false);
			}
			superListView.refreshComplete();
		}
	    System.out.println("no_data_transmit.getVisibility() o=visiable 4=invisiable 8=gone "+ no_data_transmit.getVisibility());
	    System.out.println("评论数目==============>>>>>>>"+CommentAdapter.getCount());
	    // On the comments tab it shows the number of comment rows now in the adapter.
	    if(clickParameter == 1)
	    commentCount.setText(String.valueOf(CommentAdapter.getCount()));
	 }
	
		/**
		 * 处理加载更多数据的，成功之后的操作
		 * @param msg
		 */
		 private void finishLoadMoreData(Message msg){
			 // Handles a next-page reply (message 1002); the list stays visible. An empty page or
			 // code 1 shows a toast and turns load-more off, and other codes toast the server
			 // message. A full page keeps load-more on: 10 rows for transfers and praises but 30
			 // for comments, so a 20-row comment page turns it off.
			 if(clickParameter == 0){//转发
				 ResponseModel<List<InformalEssayBean>> model = (ResponseModel<List<InformalEssayBean>>)msg.obj; 
				 superListView.setVisibility(View.VISIBLE);
				 if(model.getCode() == 0){
					 if(model.getData() == null || model.getData().size() == 0){
						 Toast.makeText(this, "没有转发信息", Toast.LENGTH_SHORT).show();
						 superListView.showMoreComplete(false);
					 }else{
						 if(model.getData().size() >= 10){
							 superListView.showMoreComplete(true);
							 transpondAdapter.upData();
						 }else{
							 superListView.showMoreComplete(false);
							 transpondAdapter.upData();
						 }
					 }
				 }else if(model.getCode() == 1){
					 Toast.makeText(this, "已经没有更多数据了...", Toast.LENGTH_SHORT).show();
					 superListView.showMoreComplete(false);
				 } else{
					 Toast.makeText(this, model.getMessage(), Toast.LENGTH_SHORT).show();
					 superListView.showMoreComplete(false);
				 }
			 }else if(clickParameter == 1){//评论
				 ResponseModel<List<RecoveryCommentBean>>  model = (ResponseModel<List<RecoveryCommentBean>>)msg.obj; 
				 superListView.setVisibility(View.VISIBLE);
				 if(model.getCode() == 0){
					 if(model.getData() == null || model.getData().size() == 0){
						 Toast.makeText(this, "没有评论信息", Toast.LENGTH_SHORT).show();
						 superListView.showMoreComplete(false);
					 }else{
						 if(model.getData().size() >= 30){
							 superListView.showMoreComplete(true);
							 CommentAdapter.update();
						 }else{
							 superListView.showMoreComplete(false);
							 CommentAdapter.update();
						 }
					 }
				 }else if(model.getCode() == 1){
					 Toast.makeText(this, "已经没有更多数据了...", Toast.LENGTH_SHORT).show();
					 superListView.showMoreComplete(false);
				 } else{
					 Toast.makeText(this, model.getMessage(), Toast.LENGTH_SHORT).show();
					 superListView.showMoreComplete(false);
				 }
			 }else{//点赞
				 ResponseModel<List<PraiseBean>>  model = (ResponseModel<List<PraiseBean>>)msg.obj; 
				 superListView.setVisibility(View.VISIBLE);
				 if(model.getCode() == 0){
					 if(model.getData() == null || model.getData().size() == 0){
						 Toast.makeText(this, "还没有人赞", Toast.LENGTH_SHORT).show();
						 superListView.showMoreComplete(false);
					 }else{
						 if(model.getData().size() >= 10){
							 superListView.showMoreComplete(true);
							 praiseAdapter.update();
						 }else{
							 superListView.showMoreComplete(false);
							 praiseAdapter.update();
						 }
					 }
				 }else if(model.getCode() == 1){
					 Toast.makeText(this, "已经没有更多数据了...", Toast.LENGTH_SHORT).show();
					 superListView.showMoreComplete(false);
				 } else{
					 Toast.makeText(this, model.getMessage(), Toast.LENGTH_SHORT).show();
					 superListView.showMoreComplete(false);
				 }
			 }
		 }

	private void handleException(Message msg){
		// Message 3 shows the error view, hides every empty placeholder and stops load-more.
		networkError.setVisibility(View.VISIBLE);
		hideView("handleException");
		superListView.showMoreComplete(false);
	}
	
	/**
	 * Message 140: obj is a map holding the bean under essayBean and the reply under model. On
	 * code 0, positive data is added to the praise count and anything else takes one off. For
	 * example, a count of 5 becomes 6 with data 1 and 4 with data 0. Non-numeric data throws
	 * NumberFormatException. The server message is toasted for every code.
	 */
	private void handlePraiseEssay(Message msg){
		Map<String, Object> map = (Map<String, Object>)msg.obj;
		InformalEssayBean informalEssayBean = (InformalEssayBean)map.get("essayBean");
		ResponseModel<String> baseModel = (ResponseModel<String>)map.get("model");
		if(baseModel.getCode() == 0){
			if(Integer.parseInt(baseModel.getData())>0){
				int praise_times=informalEssayBean.getPraise_times();
				informalEssayBean.setPraise_times(Integer.parseInt(baseModel.getData())+praise_times);
			}else{
				informalEssayBean.setPraise_times((informalEssayBean.getPraise_times())-1);
			}
			praiseCount.setText(String.valueOf(informalEssayBean.getPraise_times()));
			System.out.println("handler.getMessageName="+ handler.obtainMessage().toString());
			System.out.println("essay_id="+ essay_id);

			no_data_praise.setVisibility(View.GONE);//当有人点赞时候设置没有点赞的布局界面为gone
			System.out.println("当有人点赞时候设置没有点赞的布局界面为gone"+essay_id);

			// Reloads the praise list when its tab is open (the reply arrives as 1001, read by the
			// open tab); the praise tab loads it again when it is opened.
			if(clickParameter != 0 && clickParameter != 1)
			InformalEassyManager.instance().loadEssayPraiseList(handler,this.essay_id, false);
		}
		Toast.makeText(this, baseModel.getMessage(), Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// On the transfer tab any tapped row, headers included, opens the forward screen. On the
		// praise tab a tap does nothing.
		if(clickParameter == 0){//点击转发
			if(essayBean == null) return;
			Intent intent= new Intent(this, TranspondInformalActivity.class);
			intent.putExtra("informals", essayBean);
			startActivityForResult(intent, 1006);
		}else if(clickParameter == 1){//点击评论
			// Position 0 is the list's pull-to-refresh header and position 1 the header view added in
			// initData; CommentListAdapter.getItem takes off one more, so list row n is comment n-2.
			if(position < 2) return;
			RecoveryCommentBean comment=(RecoveryCommentBean)CommentAdapter.getItem(position-1);
			// Only other people's comments can be answered: the commenter id is compared with the
			// signed-in user's id.
			if(!comment.getCommenter().equals(AppUserInfo.instance().getUserData().getId())){
				// Opens the reply screen with the comment, essay id, type 2 and statu 1, using
				// request code 10010.
				Intent intent= new Intent(this,PublishCommentsActivity.class);
				intent.putExtra("comment", comment);
				intent.putExtra("id", this.essay_id);
				intent.putExtra("type", "2");
				intent.putExtra("statu", 1);
				startActivityForResult(intent, 10010);
			}else{
				Toast.makeText(this, "自己不能给自己回复评论...", Toast.LENGTH_SHORT).show();
			}
		}//else 点赞
	} 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode, so any returning screen that sets 1006 or 10010
		// takes these paths.
		switch (resultCode) {
		case 1006://转发
			int zhuan=transpondAdapter.getCount();
			System.out.println("转发数目11==========="+zhuan);
			// The forward screen returns the essay with its transfer total raised by one.
			essayBean.setTransfer_times(((InformalEssayBean) data.getSerializableExtra("essayBean")).getTransfer_times());
			// Hides the empty placeholder and shows the new total in the header. The list itself
			// reloads only while the transfer tab is open.
			no_data_transmit.setVisibility(View.GONE);
			transmitCount.setText(String.valueOf(essayBean.getTransfer_times()));
			System.out.println("qq22==========="+transmitCount.getText().toString());
			if(clickParameter == 0)
			InformalEassyManager.instance().loadEssayTransfersData(handler,essay_id,false);
			break;
		case 10010://评论
			// A published comment or reply switches to the comment tab and reloads it, with the
			// same steps as a tap on that tab.
			clickParameter = 1;
			hideView("hi_detail_comment");
			MyEassyManager.instance().initLoadComments(handler,essay_id,false);
			detailComment.setBackgroundResource(R.drawable.vpi_tab_selected);
			detailTransmit.setBackgroundDrawable(null);
			detailPraise.setBackgroundDrawable(null);
			superListView.setAdapter(CommentAdapter);
			int pinglun=commentsList != null ? commentsList.size() : 0;
			System.out.println("评论数目=============="+CommentAdapter.getCount());
			System.out.println("评论数目=============="+pinglun);
			no_data_comment.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
    protected void onDestroy() {
    	// Dismisses a dialog that message 1111 left open, so it does not stay attached to a window
    	// that is going away.
    	if (progressDialog != null) {
            progressDialog.dismiss();
        }
    	super.onDestroy();
    }
    
    /**
     * Built in a field initializer, so it binds to the looper of the thread creating the activity,
     * the main thread, and every case runs on the UI thread. Each message first hides the error
     * and loading views; branches that need the error view show it again.
     */
    private Handler handler = new Handler(){
    	public void handleMessage(android.os.Message msg) {
    		networkError.setVisibility(View.GONE);
    		loading.setVisibility(View.GONE);
    		switch (msg.what) {  	 		      	 	
    	 	 	case 202://随笔详情
    	 	 		ResponseModel<InformalEssayBean> essayDetails = (ResponseModel<InformalEssayBean>)msg.obj;
    	 	 		// The header is filled only when the reply carries a bean. Otherwise essayBean
    	 	 		// stays null and the action buttons remain inert.
    	 	 		if(essayDetails.getData()!=null&&!essayDetails.getData().equals("")){
	    	 	 		essayBean = essayDetails.getData();
	    	 	 		setData(essayBean);
    	 	 		}
    	 	 		break;
    	 	 	case 1001://加载列表数据
    	 	 		finishLoadData(msg); 
    	 	 		break;
    	 	 	case 1002://加载更多列表数据
    	 	 		finishLoadMoreData(msg);
    	 	 		break;
    		 	case 3:
    		 		handleException(msg);
    		 		break;
    		 	case 140://点赞
    		 		handlePraiseEssay(msg);
    		 		break;
    		 	case 1111://显示进度框
                    // Each 1111 builds and stores a new dialog, and 1119 cancels only the one
                    // stored last.
                    progressDialog = ViewTools.initPorgress(EssayDetailActivity.this);
                    progressDialog.setMessage("数据获取中，请稍后...");
                    progressDialog.show();
    		 		break;
    		 	case 1119://关闭进度框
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
