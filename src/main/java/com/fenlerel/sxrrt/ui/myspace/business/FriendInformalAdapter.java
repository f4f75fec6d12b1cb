/*
 * Binds the focus-essay list held by InformalEassyManager into list rows and wires each row's
 * transfer, comment and like taps. getView reuses row views through ViewHolder, then setData fills
 * the views and addListener attaches the click handlers. A like tap stores that row's label in
 * mSupport and starts InformalEassyManager.essayTimesData, which replies to this adapter's handler
 * with what 140; handlePraiseEssay then changes the essay's count and, if the label still shows
 * that essay, its text and icon. update() must be called after the manager swaps in a new list,
 * because the adapter keeps the list reference it fetched earlier.
 */
package com.fenlerel.sxrrt.ui.myspace.business;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.EducationApplication;
import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.InformalEssayBean;
import com.fenlerel.sxrrt.domain.PhotoResult;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.image.ImageBrowserActivity;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.myspace.EssayDetailActivity;
import com.fenlerel.sxrrt.ui.myspace.NewsFeedPublishActivity;
import com.fenlerel.sxrrt.ui.myspace.TranspondInformalActivity;
import com.fenlerel.sxrrt.utils.AppConfig;
import com.fenlerel.sxrrt.utils.AppTools;
import com.fenlerel.sxrrt.utils.PhotoUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class FriendInformalAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<InformalEssayBean> informalEssayBeans;
	private SimpleDateFormat sdf;
	private EducationApplication application;
	private Activity activity;
	private ImageLoader imageLoader;
	/**
	 * Display options for every image load in this adapter; setData reassigns this field to the
	 * thumbnail options whenever a bound row has photos.
	 */
	private DisplayImageOptions options;
	/**
	 * Like label of the most recent like tap, read by handlePraiseEssay when the reply arrives;
	 * each tap overwrites it, so only the latest tapped row's label is updated directly.
	 */
	private TextView mSupport;
	/**
	 * Scratch array that setData refills with the comma-split photo URLs of whichever row it is
	 * binding.
	 */
	private String[] phototUrl = null;

	public FriendInformalAdapter(Activity activity,
			EducationApplication application) {
		this.inflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.application = application;

		// Parses each essay's write_time in setData; a string that does not follow this pattern
		// ends in a ParseException there.
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		imageLoader = ImageLoader.getInstance();

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head).cacheInMemory()
				.cacheOnDisc().build();

		// Holds the manager's list object itself, so a list the manager replaces on a first-page
		// load is only seen here after update().
		informalEssayBeans = InformalEassyManager.instance()
				.getFocusEssayList();
	}

	/**
	 * 显示随笔列表内容
	 */
	public void update() {

		// Re-reads the reference because a first-page load in the manager assigns a new list
		// object rather than refilling the old one.
		informalEssayBeans = InformalEassyManager.instance()
				.getFocusEssayList();

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return informalEssayBeans.size();
	}

	@Override
	public Object getItem(int position) {

		return informalEssayBeans.get(position - 1);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A new row is inflated and its child views are looked up once; a recycled row gets its
		// holder back from the tag instead.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hl_detail_informal_header,
					null);

			holder = new ViewHolder();
			holder.portrait = (ImageView) convertView
					.findViewById(R.id.hi_ivItemPortrait);
			holder.nickName = (TextView) convertView
					.findViewById(R.id.hi_tweet_profile_name);
			holder.mTime = (TextView) convertView
					.findViewById(R.id.hi_tweet_updated);
			holder.mFrom = (TextView) convertView
					.findViewById(R.id.hi_tweet_via);
			holder.mcontent = (TextView) convertView
					.findViewById(R.id.hi_tweet_message);
			holder.mReContent = (TextView) convertView
					.findViewById(R.id.hi_tweet_oriTxt);
			holder.mRedirect = (TextView) convertView
					.findViewById(R.id.hi_tweet_redirect_rt);
			holder.mComment = (TextView) convertView
					.findViewById(R.id.hi_tweet_comment_rt);
			holder.mSupport = (TextView) convertView
					.findViewById(R.id.hi_tweet_attitude_rt);
			holder.mPhotoList = (LinearLayout) convertView
					.findViewById(R.id.user_info_head_friends_list);
			holder.mHi_Redirect = (LinearLayout) convertView
					.findViewById(R.id.hi_redirect_rt);
			holder.mHi_Comment = (LinearLayout) convertView
					.findViewById(R.id.hi_comment_rt);
			holder.mHi_Support = (LinearLayout) convertView
					.findViewById(R.id.hi_attitude_rt);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Binding runs for recycled rows too, so setData has to reset every view it touches or the
		// previous essay's values stay visible.
		final InformalEssayBean informals = informalEssayBeans.get(position);
		// 设置我关注的人随笔内容
		setData(holder, informals);
		// 绑定点击事件
		addListener(holder, informals, position);

		return convertView;
	}

	private void addListener(final ViewHolder holder,
			final InformalEssayBean informals, final int position) {
		/**
		 * 转发
		 */
		holder.mHi_Redirect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no transfers yet, the transfer screen opens for a result with request code
				// 1006; otherwise the essay detail screen opens with the bean and its id.
				if (informals.getTransfer_times() == 0) {
					Intent intent = new Intent(activity,
							TranspondInformalActivity.class);
					intent.putExtra("informals", informals);
					activity.startActivityForResult(intent, 1006);
				} else {
					Intent intent = new Intent(activity,
							EssayDetailActivity.class);
					intent.putExtra("essayBean", informals);
					intent.putExtra("essayId", informals.getId());
					activity.startActivity(intent);
				}
			}
		});
		/**
		 * 评论动作 若评论数超过0跳转到随笔详情页，否则添加评论
		 */
		System.out.println("0000000=======11====="+informals.getIs_comment());
		holder.mHi_Comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Null counts as allowed; only the exact value "N" blocks commenting. With zero
				// comments the publish screen opens for a result (request 10010, parameter 2);
				// otherwise the detail screen opens with fromFlag 1.
				if(null!=informals.getIs_comment()&&informals.getIs_comment().equals("N")){
					Toast.makeText(activity, "该随笔被禁止评论!", Toast.LENGTH_SHORT).show();
				}else{
					if (informals.getComment_times() == 0) {
						Intent intent = new Intent(activity,
								NewsFeedPublishActivity.class);
						intent.putExtra("informals", informals);
						intent.putExtra("parameter", 2);
						activity.startActivityForResult(intent, 10010);
					} else {
						Intent intent = new Intent(activity,
								EssayDetailActivity.class);
						intent.putExtra("essayBean", informals);
						intent.putExtra("essayId", informals.getId());
						intent.putExtra("fromFlag", 1);
						activity.startActivity(intent);
					}
				}
			}
		});
		/**
		 * 赞动作
		 */
		holder.mHi_Support.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saved before the request so handlePraiseEssay can reach this row's label when
				// the reply comes back on handler.
				mSupport = holder.mSupport;

				// Either status sends the same request with the current user's id; the reply's
				// data decides, in handlePraiseEssay, whether the count goes up or down.
				if (informals.getStatus() == 0) {

					InformalEassyManager.instance().essayTimesData(handler,
							AppUserInfo.instance().getUserData().getId(),
							informals.getId(), informals);
				} else {
					InformalEassyManager.instance().essayTimesData(handler,
							AppUserInfo.instance().getUserData().getId(),
							informals.getId(), informals);
				}

			}

		});
	}

	private void setData(final ViewHolder holder,
			final InformalEssayBean informals) {

		// Loaded without a target view so the bitmap can get rounded corners (radius 15) first;
		// the default head stays on failure or a null bitmap.
		holder.portrait.setImageResource(R.drawable.default_head);
		// The tag records which bean the portrait belongs to right now, so a load that finishes
		// after the row was recycled for another essay is dropped in onLoadingComplete by an
		// object-identity check.
		holder.portrait.setTag(informals);
		imageLoader.loadImage(informals.getPhoto_url(), options,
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
						if (loadedImage != null
								&& holder.portrait.getTag() == informals) {
							Bitmap bmBitmap = PhotoUtil.toRoundCorner(
									loadedImage, 15);
							holder.portrait.setImageBitmap(bmBitmap);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

		// 姓名
		holder.nickName.setText(informals.getWriter());
		// Tagged with the bean so handlePraiseEssay can tell whether this label still shows the
		// essay whose count it just changed.
		holder.mSupport.setTag(informals);

		// 发布时间
		try {
			// On a ParseException the stack trace is printed and the time label is left unchanged.
			Date dt2 = sdf.parse(informals.getWrite_time());
			holder.mTime.setText(AppTools.howTimeAgo(activity, dt2.getTime()));

		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 来自
		holder.mFrom.setText(activity.getResources().getString(
				R.string.hs_from_client,
				informals.getFrom_client() + "客户端"));

		// 内容
		if (TextUtils.isEmpty(informals.getContent())) {
			holder.mcontent.setVisibility(View.GONE);
		} else {
			holder.mcontent.setVisibility(View.VISIBLE);
			holder.mcontent.setText(AppTools.convertNormalStringToSpannableString(
					informals.getContent(), (EducationApplication)application, activity));
		}

		// 转发内容
		if (TextUtils.isEmpty(informals.getTransfer_content())) {
			holder.mReContent.setVisibility(View.GONE);
		} else {
			holder.mReContent.setVisibility(View.VISIBLE);
			// Transfer text with no original author's name shows a fixed notice that the original
			// essay was deleted instead of the quoted text.
			if (TextUtils.isEmpty(informals.getTransfer_man_name())) {
				holder.mReContent.setText("原随笔已被删除");
			} else {
				// TextUtils.concat keeps the spans of the converted content while prefixing the
				// author's name and " : ".
				holder.mReContent.setText(TextUtils.concat(informals.getTransfer_man_name(),
						" : ",
						AppTools.convertNormalStringToSpannableString(
								informals.getTransfer_content(), (EducationApplication)application,
								activity)));
			}
		}

		// 图片列表
		if (TextUtils.isEmpty(informals.getPhotos())) {
			holder.mPhotoList.setVisibility(View.GONE);
		} else {
			holder.mPhotoList.setVisibility(View.VISIBLE);
			// Cleared first because a recycled row still holds the previous essay's thumbnails.
			holder.mPhotoList.removeAllViews();
			// Example: "a.jpg,b.jpg" yields two thumbnails, tagged with positions 0 and 1.
			phototUrl = informals.getPhotos().split(",");
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.weixue_default)
					.showImageForEmptyUri(R.drawable.weixue_default)
					.cacheInMemory().cacheOnDisc().build();
			// A value made only of commas, such as ",", splits to zero elements, so the list is
			// left visible but empty.
			if (phototUrl.length > 0) {
				for (int i = 0; i < phototUrl.length; i++) {
					PhotoResult photoResult = new PhotoResult();
					photoResult.setPhotoUrl(phototUrl[i]);
					photoResult.setPosition(i);
					LinearLayout layout = (LinearLayout) inflater.inflate(
							R.layout.show_suibi_image_layout, null);
					ImageView imageVideoThum = (ImageView) layout
							.findViewById(R.id.image_video_thum);
					imageLoader.displayImage(phototUrl[i], imageVideoThum,
							options);
					// The click handler reads the index back from the clicked view's tag.
					layout.setTag(photoResult);
					layout.setPadding(10, 4, 10, 4);
					holder.mPhotoList.addView(layout);
					holder.mPhotoList.invalidate();
					layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PhotoResult result = (PhotoResult) v.getTag();
							Intent intent = new Intent(activity,
									ImageBrowserActivity.class);
							// The browser receives the whole comma-separated photo string plus the
							// tapped index, e.g. position 1 for b.jpg above.
							intent.putExtra("image_type", "image_album");
							intent.putExtra("position", result.getPosition());
							intent.putExtra("entity_profile",
									informals.getPhotos());
							activity.startActivity(intent);
						}
					});
				}
			}
		}

		// 转发次数
		if (informals.getTransfer_times() != 0) {
			// A zero transfer or comment count shows the action word instead of the number 0.
			holder.mRedirect.setText(String.valueOf(informals
					.getTransfer_times()));
		} else {
			holder.mRedirect.setText("转发");
		}

		// 评论次数
		if (informals.getComment_times() != 0) {
			holder.mComment.setText(String.valueOf(informals
					.getComment_times()));
			System.out.println("关注着==评论==================="
					+ informals.getComment_times());
		} else {
			holder.mComment.setText("评论");
		}
		// Nonzero likes show the count, with the active icon only when status is 1; zero likes
		// always show 赞 with the disabled icon.
		if (informals.getPraise_times() != 0) {
			holder.mSupport.setText(String.valueOf(informals.getPraise_times()));
			if (informals.getStatus() == 1) {
				holder.mSupport.setCompoundDrawablesWithIntrinsicBounds(
						activity.getResources().getDrawable(
								R.drawable.hd_timeline_icon_like), null, null,
						null);

			} else {
				holder.mSupport.setCompoundDrawablesWithIntrinsicBounds(
						activity.getResources().getDrawable(
								R.drawable.hd_timeline_icon_like_disable),
						null, null, null);
			}
		} else {
			holder.mSupport.setText("赞");
			holder.mSupport.setCompoundDrawablesWithIntrinsicBounds(
					AppConfig.getContext().getResources()
							.getDrawable(R.drawable.hd_timeline_icon_like_disable),
					null, null, null);
		}
	}

	/**
	 * Keeps a row's child views on the row's tag so getView looks them up only when the row is
	 * inflated.
	 */
	private class ViewHolder {
		ImageView portrait;
		TextView nickName;
		TextView mTime;
		TextView mFrom;
		TextView mcontent;
		TextView mReContent;
		TextView mRedirect;
		TextView mComment;
		TextView mSupport;
		LinearLayout mPhotoList;
		LinearLayout mHi_Redirect;
		LinearLayout mHi_Comment;
		LinearLayout mHi_Support;
	}

	/**
	 * 处理随笔点赞
	 */
	private void handlePraiseEssay(Message msg) {
		// Reads the map built by essayTimesData; "essayBean" is the same object the row was bound
		// with, so changing its count here also changes what setData shows on the next bind.
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) msg.obj;
		InformalEssayBean essayBean = (InformalEssayBean) map.get("essayBean");

		@SuppressWarnings("unchecked")
		ResponseModel<String> baseModel = (ResponseModel<String>) map
				.get("model");
		// Only code 0 changes the count: data above zero is added, anything else subtracts one.
		// Example: 3 likes with data "1" become 4, with data "0" become 2. The toast below shows
		// the reply message whatever the code.
		if (baseModel.getCode() == 0) {
			if (Integer.parseInt(baseModel.getData()) > 0) {
				int praiseTimes = essayBean.getPraise_times();
				essayBean.setPraise_times(praiseTimes
						+ Integer.parseInt(baseModel.getData()));
			} else
				essayBean.setPraise_times(essayBean.getPraise_times() - 1);

			// Updates the label remembered by the last like tap when it still shows this essay,
			// and zero falls back to the "赞" label.
			if (mSupport == null || mSupport.getTag() != essayBean) {
				// The label now shows another essay; it is refreshed when its row is bound again.
			} else if (essayBean.getPraise_times() > 0) {
				mSupport.setText(String.valueOf(essayBean.getPraise_times()));
				// In this method status 0 picks the active icon and any other status the disabled
				// one.
				if (essayBean.getStatus() == 0) {
					mSupport.setCompoundDrawablesWithIntrinsicBounds(activity
							.getResources().getDrawable(
									R.drawable.hd_timeline_icon_like), null,
							null, null);

				} else {
					mSupport.setCompoundDrawablesWithIntrinsicBounds(activity
							.getResources().getDrawable(
									R.drawable.hd_timeline_icon_like_disable),
							null, null, null);
				}
			} else {
				mSupport.setText("赞");
				mSupport.setCompoundDrawablesWithIntrinsicBounds(activity
						.getResources().getDrawable(
								R.drawable.hd_timeline_icon_like_disable),
						null, null, null);

			}
		}
		Toast.makeText(activity, baseModel.getMessage(), Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Bound to the Looper of the thread that built the adapter; the manager's worker threads post
	 * here with what 140 for a like reply and what 3 for any exception.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			/**
			 * 随笔点赞
			 */
			case 140:
				handlePraiseEssay(msg);
				break;

			case 3:
				Toast.makeText(activity, "网络链接异常！", Toast.LENGTH_SHORT).show();
				break;

			}
			super.handleMessage(msg);
		}
	};
}
