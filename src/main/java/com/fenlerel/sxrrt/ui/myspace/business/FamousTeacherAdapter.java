/*
 * Shows the organisation's teacher list from TeacherByOrgManager as letter-sorted rows with a
 * portrait, name, intro, video and fan counts and a follow button. filledData copies the beans
 * that have a real name, gives each a sort letter, and the list is then sorted with
 * PinyinComparator. getView binds rows through bindData, which shows a letter header only where
 * getPositionForSection marks the first row of a letter. A follow click sends an add or cancel
 * request; when the response arrives, the row is found again by teacher id through indexOfTeacher,
 * and the shared handler updates its status, the user's attention count and the list.
 */
package com.fenlerel.sxrrt.ui.myspace.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.FamousTeacherBean;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.utils.CharacterParser;
import com.fenlerel.sxrrt.utils.PhotoUtil;
import com.fenlerel.sxrrt.utils.PinyinComparator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FamousTeacherAdapter extends BaseAdapter implements SectionIndexer  {
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private Context context;
	private DisplayImageOptions options;
	/**
	 * Sorted copies made by filledData; getView, the section methods and the response handler all
	 * index into this list.
	 */
	private List<FamousTeacherBean> mTeacherBeans;
	
	/**
	 * Row and starting status for the response being handled; the request handler sets both
	 * immediately before forwarding, with positionID found by teacher id, so it can be -1.
	 */
	private int positionID,StatusID;
	public FamousTeacherAdapter(Context _context){
		this.inflater = LayoutInflater.from(_context);
		this.imageLoader = ImageLoader.getInstance();
		this.characterParser = CharacterParser.getInstance();
		this.pinyinComparator = new PinyinComparator();
		this.context = _context;
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_head)//设置默认图片
		.showImageForEmptyUri(R.drawable.default_head)//调用加载图片（uri  为null的时候）
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		
		// Loaded at construction, so rows exist before any call to upData.
		mTeacherBeans = filledData(TeacherByOrgManager.instance().getTeacherByOrgList());
		// 根据a-z进行排序源数据
		Collections.sort(mTeacherBeans, pinyinComparator);
		
	}
	
	/**
	 * Rebuilds the list from the manager's current data, re-sorts it and redraws; because rows can
	 * move, responses look up their row by id rather than by position.
	 */
	public void upData(){
		mTeacherBeans = filledData(TeacherByOrgManager.instance().getTeacherByOrgList());
		// 根据a-z进行排序源数据
		Collections.sort(mTeacherBeans, pinyinComparator);
		notifyDataSetChanged();
	}
	/**
	 * Empties the list in place; getCount becomes 0 until upData refills it.
	 */
	public void clearData(){
		mTeacherBeans.clear();
		notifyDataSetChanged();
	}
	

	@Override
	public int getCount() {
		return mTeacherBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mTeacherBeans.get(position-1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and caches the row's views once; recycled rows reuse the ViewHolder from the
		// tag.
		if(null==convertView){
			convertView = inflater.inflate(R.layout.recommand_list_item_layout,null);
			holder = new ViewHolder();
			holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
			holder.mPortrait = (ImageView) convertView.findViewById(R.id.qcb);
			holder.attention = (ImageView) convertView.findViewById(R.id.hi_attention_attendstatus);
			holder.mNickName = (TextView) convertView.findViewById(R.id.name);
			holder.descript = (TextView) convertView.findViewById(R.id.descript);
			holder.videoCount =  (TextView) convertView.findViewById(R.id.video_count);
			holder.fansCount =  (TextView) convertView.findViewById(R.id.fans_count);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final FamousTeacherBean teacherBean = mTeacherBeans.get(position);
		
		
		// bindData runs in each branch; the status picks the button image: 0 uses unattention_btn,
		// 2 uses hd_mutual_attention and any other value uses hd_already_attention.
		if (teacherBean.getStatus()==0) {
			bindData(teacherBean,holder,position);
			holder.attention.setImageResource(R.drawable.unattention_btn);
		}else if (teacherBean.getStatus()==2) {
			bindData(teacherBean,holder,position);
			holder.attention.setImageResource(R.drawable.hd_mutual_attention);
		}else {
			bindData(teacherBean,holder,position);
			holder.attention.setImageResource(R.drawable.hd_already_attention);
		}

		// Re-set on every bind, so a recycled row's button acts on the teacher it shows now.
		addListener(teacherBean,holder,position);
		return convertView;
	}
	
	private void addListener(final FamousTeacherBean teacherBean,final ViewHolder holder, final int position){
		holder.attention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clicked teacher and its starting status stay with this request, so the
				// handler finds the right row when its response arrives.
				final int startStatus = teacherBean.getStatus();
				Handler requestHandler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						// Looks the row up by id when the response arrives, so the update lands on
						// the right teacher even if upData rebuilt and re-sorted the list during
						// the request; -1 means the teacher is no longer listed.
						positionID = indexOfTeacher(teacherBean);
						StatusID = startStatus;
						handler.handleMessage(msg);
					}
				};
				// Status 0 sends an add request carrying that status; any other value sends a
				// cancel request.
				if (teacherBean.getStatus()==0) {
					StatusID = teacherBean.getStatus();
					AttentionByFansManager.instance().addAttentionByFansData(requestHandler, AppUserInfo.instance().getUserData().getId(), teacherBean.getId(), teacherBean.getStatus());
				}else {
					StatusID = teacherBean.getStatus();
					AttentionByFansManager.instance().cancelAttentionByFansData(requestHandler, AppUserInfo.instance().getUserData().getId(), teacherBean.getId());
				}
			}
		});
	}

	/**
	 * Linear search comparing ids with equals; returns the first match, or -1 when none matches,
	 * including for an empty list.
	 */
	private int indexOfTeacher(FamousTeacherBean bean){
		for (int i = 0; i < mTeacherBeans.size(); i++) {
			if (mTeacherBeans.get(i).getId().equals(bean.getId())) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * Handles the add result (what 133) and the cancel result (what 141) on the thread of the
	 * forwarding request handler. Code 0 updates the row, the user's attention size and the list;
	 * any other code toasts the server message.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
			
				// 添加关注的结果
				case 133:
					ResponseModel<String> baseModel = (ResponseModel) msg.obj;
					if(baseModel.getCode() == 0){
						Toast.makeText(context, "添加关注成功", Toast.LENGTH_SHORT).show();
						// positionID and StatusID are set for this response just before it is handled. On add
						// success, status 0 becomes 1, 1 becomes 2, and the user's attention count
						// goes up by one.
						if (positionID >= 0 && StatusID==0) {
							mTeacherBeans.get(positionID).setStatus(1);
						}else if (positionID >= 0 && StatusID==1) {
							mTeacherBeans.get(positionID).setStatus(2);
						}
						int attention_size = AppUserInfo.instance().getUserData().getAttention_size();
						AppUserInfo.instance().getUserData().setAttention_size(attention_size+1);
						notifyDataSetChanged();
					}else{
						Toast.makeText(context, baseModel.getMessage(), Toast.LENGTH_SHORT).show();
					}
					break;
				// 取消关注的结果
				case 141:
					ResponseModel<String> cancelModel = (ResponseModel) msg.obj;
					if(cancelModel.getCode() == 0){
						Toast.makeText(context, "取消关注成功", Toast.LENGTH_SHORT).show();
						// A successful cancel resets the found row to status 0 whatever its
						// starting status, and the count drops by one even when no row was found.
						if (positionID >= 0) {
							mTeacherBeans.get(positionID).setStatus(0);
						}
						int attention_size = AppUserInfo.instance().getUserData().getAttention_size();
						AppUserInfo.instance().getUserData().setAttention_size(attention_size-1);
						notifyDataSetChanged();
					}else{
						Toast.makeText(context, cancelModel.getMessage(), Toast.LENGTH_SHORT).show();
					}
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Fills one row from a bean; the portrait shows default_head until a rounded copy of the
	 * loaded photo replaces it.
	 */
	private void bindData(final FamousTeacherBean teacherBean, final ViewHolder holder, int position) {
		holder.mPortrait.setImageResource(R.drawable.default_head);
		// Tags the view with the bean itself. The callback compares by reference, so once the view
		// is rebound to another bean, even one with the same URL, the old result is ignored.
		holder.mPortrait.setTag(teacherBean);
		imageLoader.loadImage(teacherBean.getPhoto_url(), options, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Draws only a non-null bitmap and only while the view still carries the bean this
				// load was started for.
				if (loadedImage!=null && holder.mPortrait.getTag() == teacherBean) {
					Bitmap bmBitmap=PhotoUtil.toRoundCorner(loadedImage,15);  
					holder.mPortrait.setImageBitmap(bmBitmap);
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
			
		});
		
		// Hides the follow button on the current user's own row.
		if(teacherBean.getId().equals(AppUserInfo.instance().getUserData().getId())){
			holder.attention.setVisibility(View.GONE);
		}else{
			holder.attention.setVisibility(View.VISIBLE);
		}
		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);
		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			holder.alpha.setVisibility(View.VISIBLE);
			holder.alpha.setText(teacherBean.getSortLetters());
		} else {
			holder.alpha.setVisibility(View.GONE);
		}
		
		// Shows the real name, falling back to the nickname when the real name is empty.
		if (TextUtils.isEmpty(teacherBean.getRealname())) {
			holder.mNickName.setText(teacherBean.getNickname());
		}else {
			holder.mNickName.setText(teacherBean.getRealname());
		}
		if (TextUtils.isEmpty(teacherBean.getIntroduce())) {
			holder.descript.setText("暂无简介");
		}else {
			holder.descript.setText(teacherBean.getIntroduce());
		}
		holder.videoCount.setText(String.valueOf(teacherBean.getVideo_times()));
		holder.fansCount.setText(String.valueOf(teacherBean.getFans_times()));
	}

	@Override
	public int getPositionForSection(int section) {
		// Scans from the top for the first row whose upper-cased sort letter equals section and
		// returns its index, or -1 when no row has that letter.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mTeacherBeans.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
	
	private class ViewHolder{

		private TextView alpha;
		private ImageView mPortrait;
		private ImageView attention;
		private TextView mNickName;
		private TextView descript;
		private TextView videoCount;
		private TextView fansCount;
		
	}

	/**
	 * Makes new beans holding id, names, photo URL, intro, status and counts. Beans with an empty
	 * real name are left out, so getCount can be smaller than the source list.
	 */
	private List<FamousTeacherBean> filledData(List<FamousTeacherBean> list){
		List<FamousTeacherBean> mSortList = new ArrayList<FamousTeacherBean>();

		for(int i=0; i<list.size(); i++){
			FamousTeacherBean sortModel = new FamousTeacherBean();
			sortModel.setId(list.get(i).getId());
			sortModel.setNickname(list.get(i).getNickname());
			sortModel.setRealname(list.get(i).getRealname());
			sortModel.setPhoto_url(list.get(i).getPhoto_url());
			sortModel.setIntroduce(list.get(i).getIntroduce());
			sortModel.setRealname(list.get(i).getRealname());
			sortModel.setStatus(list.get(i).getStatus());
			sortModel.setVideo_times(list.get(i).getVideo_times());
			sortModel.setFans_times(list.get(i).getFans_times());
			//汉字转换成拼音
			if (!TextUtils.isEmpty(list.get(i).getRealname())) {
				String pinyin = characterParser.getSelling(list.get(i).getRealname());
				// Uses the first character of getSelling's result, which must be non-empty; a
				// leading letter becomes its upper case, and anything outside A-Z becomes '#'.
				String sortString = pinyin.substring(0, 1).toUpperCase();
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					sortModel.setSortLetters(sortString.toUpperCase());
				} else {
					sortModel.setSortLetters("#");
				}
				mSortList.add(sortModel);
			}
		}
		return mSortList;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the char code of the row's sort letter, such as 90 for 'Z', which bindData
		// passes to getPositionForSection.
		return mTeacherBeans.get(position).getSortLetters().charAt(0);
	}
}
