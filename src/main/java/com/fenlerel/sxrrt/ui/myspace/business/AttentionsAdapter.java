/*
 * Lists people tied to the signed-in user, taken from AttentionByFansManager's list, and lets the
 * user follow or unfollow each row from its status icon. getView binds a row and hooks a click
 * listener onto that icon: a row with status 0 sends a follow request at once, and any other
 * status first asks for confirmation and then sends an unfollow request. Each click builds its own
 * Handler. That Handler copies the row's position, its bound status and its icon into adapter
 * fields, then passes the reply to the shared handler. The shared handler reads only those fields
 * to update the list entry's status, the icon and the follow count kept in AppUserInfo.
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

// 关注的人的adapter
public class AttentionsAdapter extends BaseAdapter {

	private List<AttentionsByFansInfo> attentionsInfos;

	private Context context;

	private LayoutInflater inflater;

	private ImageLoader imageLoader;

	private DisplayImageOptions options;

	/**
	 * The clicked row's icon view, status and position, set by that click's own reply handler
	 * just before the reply is handled, so the reply updates that row.
	 */
	private ImageView currentLocation = null;

	private int StatusID;

	private int positionID;

	private int parameter;

	public AttentionsAdapter(Context context, int ID) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.parameter = ID;

		// Both the stub and the empty-URI image are the default head, so a row shows a portrait
		// before its photo loads. Loaded images are cached in memory and on disc.
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head).cacheInMemory()
				.cacheOnDisc().build();

		// The adapter keeps the list reference the manager returns. upData fetches that reference
		// again, and clearData empties whatever list is currently held.
		attentionsInfos = AttentionByFansManager.instance().getAttentionByFansList();
	}

	public void upData() {
		attentionsInfos = AttentionByFansManager.instance().getAttentionByFansList();
		notifyDataSetChanged();
	}

	public void clearData() {
		attentionsInfos.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.attentionsInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return this.attentionsInfos.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AttentionsByFansInfo attentionsInfo = attentionsInfos.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hl_attentions_list_item,
					null);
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
		// The status is recorded each time the row is bound, because a reused holder may still
		// carry the previous row's value. The click listener reads this recorded value, not the
		// live status.
		holder.oldStatus = attentionsInfo.getStatus();

		// Status 2 shows the mutual icon and 1 shows the already-followed icon. Any other value,
		// including 0, shows the follow button.
		if (attentionsInfo.getStatus() == 2) {
			bindData(holder, attentionsInfo, position);
			holder.attention.setImageResource(R.drawable.hd_mutual_attention);
		} else if (attentionsInfo.getStatus() == 1) {
			bindData(holder, attentionsInfo, position);
			holder.attention.setImageResource(R.drawable.hd_already_attention);
		} else {
			bindData(holder, attentionsInfo, position);
			holder.attention.setImageResource(R.drawable.unattention_btn);
		}
		addListener(attentionsInfo, holder, position);
		return convertView;
	}

	private void addListener(final AttentionsByFansInfo attentionsInfo,
			final ViewHolder holder, final int position) {
		holder.attention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The status and icon are captured at click time into finals. A later rebind of
				// this holder to another row then cannot change what the reply applies to.
				final int status = holder.oldStatus;
				final ImageView icon = holder.attention;
				// A Handler built with no arguments binds to the looper of the thread that creates
				// it. Clicks arrive on the UI thread, so replies are handled on the UI thread too.
				Handler requestHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						AttentionsAdapter.this.positionID = position;
						AttentionsAdapter.this.StatusID = status;
						AttentionsAdapter.this.currentLocation = icon;
						handler.handleMessage(msg);
					}
				};
				// Only status 0 follows without a prompt. The current status, which is 0 here,
				// goes with the request.
				if (attentionsInfo.getStatus() == 0) {

					AttentionByFansManager.instance().addAttentionByFansData(requestHandler,
							AppUserInfo.instance().getUserData().getId(),
							attentionsInfo.getUser_id(),
							attentionsInfo.getStatus());
				} else {
					backDialog(attentionsInfo, requestHandler);
				}
			}
		});
	}

	private void bindData(final ViewHolder holder,
			final AttentionsByFansInfo attentionsInfo, int position) {
		// parameter is the ID given to the constructor. A value of 1 hides the relation-edit area
		// on every row, and any other value shows it.
		if (parameter == 1) {
			holder.mClick.setVisibility(View.GONE);
		} else {
			holder.mClick.setVisibility(View.VISIBLE);
		}
		// displayImage is tied to the portrait view, and the listener then sets the portrait after
		// rounding its corners. On failure or a null bitmap the portrait keeps the default head.
		imageLoader.displayImage(attentionsInfo.getPhoto_url(), holder.portrait, options,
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
						// 此处利用PhotoUtil工具类把头像图片处理成15px的圆角
						if (loadedImage != null) {
							Bitmap bmBitmap = PhotoUtil.toRoundCorner(
									loadedImage, 15);
							holder.portrait.setImageBitmap(bmBitmap);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
		// A null nickname falls back to the real name, and a null signature falls back to the
		// introduction. An empty string does not count as null, so it is shown as it is.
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
	}

	private void backDialog(final AttentionsByFansInfo attentionsInfo,
			final Handler handler) { 
		// Only the positive button sends the unfollow request, using the per-click handler. The
		// negative button closes the dialog and sends nothing, so the row and the count stay
		// unchanged.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("确定要取消关注吗?");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						AttentionByFansManager.instance().cancelAttentionByFansData(handler,
								AppUserInfo.instance().getUserData().getId(),
								attentionsInfo.getUser_id());
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.create().show();
	}

	/**
	 * This handler is shared by all rows. It depends on positionID, StatusID and currentLocation
	 * having been set by the per-click handler just before the call.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) { 
			case 133: { 
				// The 133 reply is read as ResponseModel<Integer>, and code 0 is treated as
				// success. Any other code shows the server's message and changes nothing.
				ResponseModel<Integer> baseModel = (ResponseModel<Integer>) msg.obj;
				if (baseModel.getCode() == 0) {
					Toast.makeText(AttentionsAdapter.this.context, "添加关注成功",
							Toast.LENGTH_SHORT).show();
					// The amount added depends on the status captured at click time, not on the
					// row's live status. For example, captured 0 with live 0 gives 0 + 2 = 2, and
					// captured 1 with live 0 gives 0 + 1 = 1.
					if (AttentionsAdapter.this.StatusID == 2) {
						attentionsInfos.get(AttentionsAdapter.this.positionID)
								.setStatus(
										attentionsInfos.get(
												AttentionsAdapter.this.positionID)
												.getStatus() + 2);

					} else if (AttentionsAdapter.this.StatusID == 1) {
						attentionsInfos.get(AttentionsAdapter.this.positionID)
								.setStatus(
										attentionsInfos.get(
												AttentionsAdapter.this.positionID)
												.getStatus() + 1);

					} else {
						attentionsInfos.get(AttentionsAdapter.this.positionID)
								.setStatus(
										attentionsInfos.get(
												AttentionsAdapter.this.positionID)
												.getStatus() + 2);

					}
					// 设置图标状态
					if (attentionsInfos.get(AttentionsAdapter.this.positionID)
							.getStatus() == 2) {
						AttentionsAdapter.this.currentLocation
								.setImageResource(R.drawable.hd_mutual_attention);
					} else {
						AttentionsAdapter.this.currentLocation
								.setImageResource(R.drawable.hd_already_attention);
					}
					
					//用户信息中的关注值加1
					int attention_size = AppUserInfo.instance().getUserData().getAttention_size();
					AppUserInfo.instance().getUserData().setAttention_size(attention_size+1);
					
				} else { 
					Toast.makeText(AttentionsAdapter.this.context,
							baseModel.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
				break;
			case 141: { 
				// The 141 reply is read as ResponseModel<String>. On code 0 the row's status is
				// reset to 0, the follow button icon is restored, and the follow count drops by 1.
				ResponseModel<String> cancelModel = (ResponseModel<String>) msg.obj;
				if (cancelModel.getCode() == 0) {
					Toast.makeText(AttentionsAdapter.this.context, "取消关注成功",
							Toast.LENGTH_SHORT).show();
					attentionsInfos.get(AttentionsAdapter.this.positionID)
							.setStatus(0);
					AttentionsAdapter.this.currentLocation
							.setImageResource(R.drawable.unattention_btn);
					
					//用户信息中的关注值减1
					int attention_size = AppUserInfo.instance().getUserData().getAttention_size();
					AppUserInfo.instance().getUserData().setAttention_size(attention_size-1);
				} else {
					Toast.makeText(AttentionsAdapter.this.context,
							cancelModel.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
				break;
			default:
				break;
			}
			// The base Handler is still called after the switch, for every message including
			// unmatched codes.
			super.handleMessage(msg);
		}
	};

	/**
	 * oldStatus is an Integer that is auto-unboxed when the click listener reads it. It is
	 * assigned on every bind, so it is set before any click.
	 */
	private class ViewHolder {
		ImageView portrait;
		TextView name;
		TextView content;
		ImageView attention;
		LinearLayout mClick;
		Integer oldStatus;
	}
}
