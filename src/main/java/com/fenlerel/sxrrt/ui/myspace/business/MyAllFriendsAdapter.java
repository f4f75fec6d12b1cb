/*
 * Shows the user list held by TeacherByOrgManager as a contact list sorted and grouped by first
 * letter, with a block of shortcuts at the top. The constructor and upData copy every source bean
 * that has a non-empty nickname into a new bean, tag it with the upper-case first pinyin letter of
 * the nickname (or "#"), and sort the copies with PinyinComparator. getView reuses row views
 * through ViewHolder, and bindData fills in the name, introduction and avatar. bindData also shows
 * a letter header on the first row of each letter group, which it finds through the SectionIndexer
 * methods. The top row also holds three shortcuts that open the contact, famous-teacher and
 * institution screens.
 */
package com.fenlerel.sxrrt.ui.myspace.business;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.FamousTeacherBean;
import com.fenlerel.sxrrt.ui.myspace.ContactStartActivity;
import com.fenlerel.sxrrt.ui.myspace.EducationalInstitutionActivity;
import com.fenlerel.sxrrt.ui.myspace.FamousTeacherHallActivity;
import com.fenlerel.sxrrt.ui.myspace.MyContactActivity;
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

public class MyAllFriendsAdapter extends BaseAdapter implements SectionIndexer {

	private Context context;
	/**
	 * While this stays false, row 0 shows the included shortcut block. It is only assigned here.
	 */
	private boolean mLocation=false;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private SharedPreferences sp;
    /**
     * Sorted working copy built by filledData, so clearData and remove change this list and leave
     * the manager's list alone.
     */
    private List<FamousTeacherBean> allUserBeans;
	public MyAllFriendsAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head).cacheInMemory()
				.cacheOnDisc().build();
		this.context=context;
		characterParser = CharacterParser.getInstance();

		// 按拼音排序的比较器
		pinyinComparator = new PinyinComparator();
	
		// The "config" preferences are read when the address-book shortcut is clicked; their
		// "status" key picks which contact screen opens.
		sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		allUserBeans = filledData(TeacherByOrgManager.instance().getAllUserList());
		
		// 根据a-z进行排序源数据
		Collections.sort(allUserBeans, pinyinComparator);

	}
	/**
	 * Rebuilds the copy from the manager's current list, sorts it again and refreshes the list
	 * view. Call it after the manager's list has changed.
	 */
	public void upData() {
		allUserBeans = filledData(TeacherByOrgManager.instance().getAllUserList());
		// 根据a-z进行排序源数据
		Collections.sort(allUserBeans, pinyinComparator);
		this.notifyDataSetChanged();
	}


	/**
	 * Empties only the adapter's copy. The manager still holds its list, so a later upData brings
	 * the rows back.
	 */
	public void clearData() {
		allUserBeans.clear();
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return allUserBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return allUserBeans.get(position-1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh the view after removing.
	 */
	public void remove(int position) {
		allUserBeans.remove(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hl_friends_list_item, null);
			holder = new ViewHolder();
			holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.hi_title);
			holder.tvDescript = (TextView) convertView
					.findViewById(R.id.hi_qianming);
			holder.mPortrait = (ImageView) convertView
					.findViewById(R.id.hi_portrait);
			holder.mIncludeLayout=(LinearLayout) convertView
					.findViewById(R.id.hi_view_include);
			holder.addressBookLayout=(RelativeLayout) convertView.findViewById(R.id.addressBookLayout);
			holder.famousLayout=(RelativeLayout) convertView.findViewById(R.id.famousLayout);
			holder.organizationLayout=(RelativeLayout) convertView.findViewById(R.id.organizationLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled view may come from row 0, so every other row must hide the shortcut block
		// explicitly.
		if (position == 0&&!mLocation) {
			holder.mIncludeLayout.setVisibility(View.VISIBLE);
		} else {
			holder.mIncludeLayout.setVisibility(View.GONE);
		}
		FamousTeacherBean attentionBean = allUserBeans.get(position);
		bindData(attentionBean, holder, position);
		return convertView;
	}

	private void bindData(FamousTeacherBean attentionBean, final ViewHolder holder, final int position) {

		if(TextUtils.isEmpty(attentionBean.getNickname())){
			holder.tvTitle.setText(attentionBean.getRealname());
		}else{
			holder.tvTitle.setText(attentionBean.getNickname());
		}
		
        holder.tvDescript.setText(attentionBean.getIntroduce());
		// Shows the default head at once so that a recycled row never keeps the previous avatar.
		// The tag records which URL this row now expects.
		holder.mPortrait.setImageResource(R.drawable.default_head);
		holder.mPortrait.setTag(attentionBean.getPhoto_url());
		imageLoader.loadImage(attentionBean.getPhoto_url(), options,
				new ImageLoadingListener() {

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
						// The bitmap is applied only if the row's tag still holds this URL. If the
						// row was rebound to another bean while loading, the late image is
						// dropped. Accepted images get rounded corners with radius 15.
						if (loadedImage != null && TextUtils.equals(imageUri, (String) holder.mPortrait.getTag())) {
							Bitmap bmBitmap = PhotoUtil.toRoundCorner(
									loadedImage, 15);
							holder.mPortrait.setImageBitmap(bmBitmap);
						}

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
		
		// The section is the character code of the row's sort letter, and getPositionForSection
		// returns the first index with that letter. With sorted letters A, B, B, row 1 shows the
		// "B" header and row 2 hides it.
		int section = getSectionForPosition(position);
		if(position == getPositionForSection(section)){
			holder.alpha.setVisibility(View.VISIBLE);
			holder.alpha.setText(attentionBean.getSortLetters());
		}else{
			holder.alpha.setVisibility(View.GONE);
		}
		holder.tvTitle.setText(allUserBeans.get(position).getNickname());
		holder.addressBookLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A status of 0, which is also the result when the key is missing, opens
				// ContactStartActivity. Any other value opens MyContactActivity.
				int status=sp.getInt("status", 0);
				if(status==0){//如果没有开启
					context.startActivity(new Intent(context, ContactStartActivity.class));
				}else{//如果已经开启
					context.startActivity(new Intent(context,MyContactActivity.class));
				}
			}
		});
		holder.famousLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				context.startActivity(new Intent(context,FamousTeacherHallActivity.class));
			}
		});
		holder.organizationLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				context.startActivity(new Intent(context,EducationalInstitutionActivity.class));
			}
		});
	}

	/**
	 * Returns the character code of the sort letter, for example "C" gives 67 and "#" gives 35.
	 */
	@Override
	public int getSectionForPosition(int position) {
		return allUserBeans.get(position).getSortLetters().charAt(0);
	}

	/**
	 * Scans linearly from the top and returns the first matching index, or -1 when no entry starts
	 * with that character. bindData calls it once per bound row.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = allUserBeans.get(i).getSortLetters();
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

	/**
	 * Builds fresh beans, so sorting and later edits never touch the source list. Only beans with
	 * a non-empty nickname are kept. The sort letter is the first pinyin character of the
	 * nickname: a nickname whose pinyin starts with "zhang" gets "Z", and one starting with "3"
	 * gets "#".
	 */
	private List<FamousTeacherBean> filledData(List<FamousTeacherBean> list) {
		
		List<FamousTeacherBean> mSortList = new ArrayList<FamousTeacherBean>();
		for (int i = 0; i < list.size(); i++) {
			FamousTeacherBean sortModel = new FamousTeacherBean();
			sortModel.setId(list.get(i).getId());
			sortModel.setNickname(list.get(i).getNickname());
			sortModel.setRealname(list.get(i).getRealname());
			sortModel.setPhoto_url(list.get(i).getPhoto_url());
			sortModel.setIntroduce(list.get(i).getIntroduce());
			sortModel.setRealname(list.get(i).getRealname());
			if(!TextUtils.isEmpty(list.get(i).getNickname())) {
				// 汉字转换成拼音
				String pinyin = characterParser.getSelling(list.get(i).getNickname());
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
	class ViewHolder {
		TextView tvTitle;
		TextView tvDescript;
		TextView alpha;
		ImageView mPortrait;//头像
		LinearLayout mIncludeLayout;
		RelativeLayout addressBookLayout;//通信录
		RelativeLayout famousLayout;//名师馆
		RelativeLayout organizationLayout;//机构
	}
}
