/*
 * Binds the follower list held by AttentionByFansManager to list rows. Each row shows a rounded
 * portrait, a name, a text line and a follow-status icon. getView reuses rows through ViewHolder,
 * fills them in setData, then attaches a click handler in addListener. That handler sends a follow
 * request, or an unfollow request after backDialog's confirmation, through the manager. Each
 * request gets its own Handler, which stores the clicked row's position and icon in the shared
 * positionID and currentLocation fields. It then passes the reply to the adapter's handler, which
 * updates the record's status, the icon and the user's attention count.
 */
package com.fenlerel.sxrrt.ui.myspace.business;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.AttentionsByFansInfo;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.utils.PhotoUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

/**
 * 我的粉丝（关注我的人群）
 */
public class MyFansAdapter extends BaseAdapter {

	/**
	 * Rows come straight from the manager's follower list and are read by position in getView, so
	 * getCount must match its size.
	 */
	private List<AttentionsByFansInfo> attentionsInfos;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * Both the stub and the empty-uri image are the default head, and loaded bitmaps are cached in
	 * memory and on disc.
	 */
	private DisplayImageOptions options;
	/**
	 * In setData, the value 1 hides the follow control and any other value shows it.
	 */
	private int parameter;// 判断是其他用户的还是我自己的

	/**
	 * The list is fetched once here, so later loads by the manager appear only after upData.
	 */
	public MyFansAdapter(Context context, int parameter) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.parameter = parameter;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head)
				.cacheInMemory().cacheOnDisc().build();
		attentionsInfos = AttentionByFansManager.instance()
				.getAttentionByFansList();
	}
   /**
    * Call after the manager has loaded new data. It takes the manager's current list and redraws
    * every row.
    */
   public void upData(){
	   attentionsInfos = AttentionByFansManager.instance()
				.getAttentionByFansList();
	   notifyDataSetChanged();
   }
   /**
    * Empties the list this adapter holds, so getCount becomes 0 and the view redraws with no rows.
    */
   public void clearData(){
	   attentionsInfos.clear();
	   notifyDataSetChanged();
   }
	@Override
	public int getCount() {
		return attentionsInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return attentionsInfos.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so ids follow list order rather than any user id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		AttentionsByFansInfo attentionsInfo = attentionsInfos.get(position);
		if (convertView == null) {
			// A null parent is passed to inflate, so the item layout is inflated without a parent.
			convertView = inflater.inflate(R.layout.hl_fans_list_item, null);
			holder = new ViewHolder();
			holder.portrait = (ImageView) convertView
					.findViewById(R.id.hi_attention_portrait);
			holder.name = (TextView) convertView
					.findViewById(R.id.hi_attention_name);
			holder.content = (TextView) convertView
					.findViewById(R.id.hi_attention_content);
			holder.attention = (ImageView) convertView
					.findViewById(R.id.hi_attention_attendstatus);
			holder.mClick = (LinearLayout) convertView
					.findViewById(R.id.hi_lyEditRelation);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// oldStatus is set each time a row is bound, so it holds the status of the item shown.
		holder.oldStatus = attentionsInfo.getStatus();
		
		// setData must run first because it sets the icon to already-followed last. Status 0 then
		// switches it to the follow button and status 2 to mutual, while any other status keeps
		// already-followed.
		if (attentionsInfo.getStatus() == 0) {
			setData(holder, attentionsInfo, position);
			holder.attention.setImageResource(R.drawable.unattention_btn);
		} else if (attentionsInfo.getStatus() == 2) {
			setData(holder, attentionsInfo, position);
			holder.attention.setImageResource(R.drawable.hd_mutual_attention);
		} else {
			setData(holder, attentionsInfo, position);
		}
		// The listener is set again on every bind, so a reused row acts on the item it currently
		// shows, not the one it showed before.
		addListener(attentionsInfo,holder,position);
		return convertView;
	}
	/***
	 * 添加监听器
	 * @param attentionsInfo
	 * @param holder
	 * @param position
	 */
	private void addListener(final AttentionsByFansInfo attentionsInfo,final ViewHolder holder,final int position){
		holder.attention.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The request's own reply handler sets the shared fields to this row just before
				// the handler applies the server reply.
				final ImageView icon = holder.attention;
				// This Handler is created inside onClick on the UI thread, so replies are handled
				// on that thread too.
				Handler requestHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						positionID = position;
						currentLocation = icon;
						// handleMessage is called directly with the same message, so the reply is
						// processed at once with the fields just set, and super is then called for
						// it.
						handler.handleMessage(msg);
					}
				};
				// If status still equals the value saved at bind, 0 sends a follow request and any
				// other value asks for confirmation before unfollowing. Once it differs, 1 only
				// shows a toast and anything else sends a follow request.
				if (attentionsInfo.getStatus() == holder.oldStatus) {// 状态未改变
					if (attentionsInfo.getStatus() == 0) {
						// The current status is sent with the follow request along with both user
						// ids.
						AttentionByFansManager.instance()
								.addAttentionByFansData(requestHandler,
										AppUserInfo.instance().getUserData()
												.getId(),
										attentionsInfo.getUser_id(),
										attentionsInfo.getStatus());

					} else {
						// Sends nothing yet. The unfollow request is sent only if the dialog is
						// confirmed.
						backDialog(attentionsInfo, requestHandler);
					}

				} else {
					if (attentionsInfo.getStatus() == 1) {
						Toast.makeText(context, "您不能取消关注，你还没有关注TA...",
								Toast.LENGTH_SHORT).show();
					} else {
						AttentionByFansManager.instance()
								.addAttentionByFansData(requestHandler,
										AppUserInfo.instance().getUserData()
												.getId(),
										attentionsInfo.getUser_id(),
										attentionsInfo.getStatus());
					}
				}
			}
		});
	}
	/**
	 * 集合Item布局控件赋值
	 * @param holder
	 * @param attentionsInfo
	 * @param position
	 */
	private void setData(final ViewHolder holder,AttentionsByFansInfo attentionsInfo,int position){
		if(parameter==1){
			holder.mClick.setVisibility(View.GONE);
			
		}else{
			holder.mClick.setVisibility(View.VISIBLE);
		}
		
		// The load is asynchronous. The bitmap is shown only if the holder still belongs to the
		// same url. Failure leaves the stub image.
		final String photoUrl = attentionsInfo.getPhoto_url();
		// The url tag lets the load callback check that the row has not been rebound to another
		// user.
		holder.portrait.setTag(photoUrl);
		// The reset keeps a reused row from showing the previous user's portrait while the new one
		// loads.
		holder.portrait.setImageResource(R.drawable.default_head);
		imageLoader.loadImage(photoUrl, options,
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
						if (loadedImage != null && photoUrl != null
								&& photoUrl.equals(holder.portrait.getTag())) {
							// Corners are rounded with radius 15 before display; the cached bitmap
							// itself is left as loaded.
							Bitmap bmBitmap = PhotoUtil.toRoundCorner(
									loadedImage, 15);// 圆角
							holder.portrait.setImageBitmap(bmBitmap);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

		// A null nickname falls back to the real name, and a null signature falls back to the
		// introduction text.
		if (attentionsInfo.getNickname() != null) {
			holder.name.setText(attentionsInfo.getNickname());
		} else {
			holder.name.setText(attentionsInfo.getRealname());
		}
		if (attentionsInfo.getSignature() != null) {
			holder.content.setText(attentionsInfo.getSignature());
		} else {
			holder.content.setText(attentionsInfo.getIntroduce());
		}
		holder.attention.setImageResource(R.drawable.hd_already_attention);
	}
	/**
	 * Caches a row's child views in the row's tag so they are looked up once per inflated row.
	 */
	private class ViewHolder {
		ImageView portrait;
		TextView name;
		TextView content;
		ImageView attention;
		Integer oldStatus;// 保存原始的状态
		LinearLayout mClick;// 关注的整体布局

	}

	/**
	 * Shared reply handler for the whole adapter. It reads positionID and currentLocation, so each
	 * call must follow the per-request handler setting them.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 133:// 添加关注回调方法
				// The unchecked cast assumes the manager posts a ResponseModel<Integer> under this
				// what value.
				ResponseModel<Integer> baseModel = (ResponseModel<Integer>) msg.obj;
				if (baseModel.getCode() == 0) {
					Toast.makeText(context, "添加关注成功", Toast.LENGTH_SHORT).show();
					// On success, status moves from 1 to 2 and from 0 to 2, and 2 stays; the icon
					// then shows mutual unless the status is 1.
					if (attentionsInfos.get(positionID).getStatus() == 1) {
						attentionsInfos.get(positionID).setStatus(
								attentionsInfos.get(positionID).getStatus() + 1);
					} else if (attentionsInfos.get(positionID).getStatus() != 2) {
						attentionsInfos.get(positionID).setStatus(
								attentionsInfos.get(positionID).getStatus() + 2);
					}
					if (attentionsInfos.get(positionID).getStatus() == 1) {
						currentLocation
								.setImageResource(R.drawable.hd_already_attention);
					} else {
						currentLocation
								.setImageResource(R.drawable.hd_mutual_attention);
					}
					// Each successful follow adds one to the logged-in user's attention count.
					int attention_size = AppUserInfo.instance().getUserData().getAttention_size();
					AppUserInfo.instance().getUserData().setAttention_size(attention_size+1);
				} else {
					Toast.makeText(context, baseModel.getMessage(),
							Toast.LENGTH_SHORT).show();
				}

				break;
			case 141:// 取消关注回调方法
				ResponseModel<String> cancelModel = (ResponseModel<String>) msg.obj;
				if (cancelModel.getCode() == 0) {
					Toast.makeText(context, "取消关注成功", Toast.LENGTH_SHORT).show();
					// On success, status 2 drops to 0 and any other status drops by one, so 1
					// becomes 0. The icon is then set to the follow button.
					if (attentionsInfos.get(positionID).getStatus() == 2) {
						attentionsInfos.get(positionID).setStatus(
								attentionsInfos.get(positionID).getStatus() - 2);
					} else {
						attentionsInfos.get(positionID).setStatus(
								attentionsInfos.get(positionID).getStatus() - 1);
					}
					currentLocation.setImageResource(R.drawable.unattention_btn);
					int attention_size = AppUserInfo.instance().getUserData().getAttention_size();
					// Each successful unfollow takes one from the logged-in user's attention
					// count.
					AppUserInfo.instance().getUserData().setAttention_size(attention_size-1);
				} else {
					Toast.makeText(context, cancelModel.getMessage(),
							Toast.LENGTH_SHORT).show();
				}

				break;
			default:
				break;
			}
			// The base call runs after either branch and does nothing extra for these cases.
			super.handleMessage(msg);
		}

	};
	/**
	 * Set by the per-request handler just before each reply is applied. They start as null and 0
	 * until the first reply.
	 */
	private ImageView currentLocation = null;
	private int positionID;
	/**
	 * 取消关注确认对话框
	 * 
	 * @param attentionsInfo
	 * @param handler
	 */
	private void backDialog(final AttentionsByFansInfo attentionsInfo,
			final Handler handler) {
		// Confirming sends the unfollow with the given handler, so the reply goes through that
		// row's handler; cancelling only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("确定要取消关注吗?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				AttentionByFansManager.instance().cancelAttentionByFansData(
						handler,
						AppUserInfo.instance().getUserData().getId(),
						attentionsInfo.getUser_id());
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
}
