/*
 * Lists phone address-book contacts from AddressBookManager, each row with either a follow button
 * or an invite button. Rows with status 1 show invite, which opens ContactDetailActivity with the
 * contact as the "addressBook" extra. Other rows show follow, which is disabled and drawn as
 * already followed when the status is 2. A follow tap sends a request through
 * AttentionByFansManager. The reply reaches this adapter's handler, which on code 133 with
 * response code 0 sets the contact's status to 2, refreshes the list and adds one to the user's
 * attention count.
 */
package com.fenlerel.sxrrt.ui.myspace.business;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.AddressModel;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.myspace.ContactDetailActivity;

import java.io.Serializable;
import java.util.List;

public class MyContactAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private List<AddressModel> addressBookList;
	/**
	 * Reassigned on every getView call. bindData and addListener take the holder as a parameter,
	 * so each click listener keeps its own row's holder.
	 */
	private ViewHolder holder = null;
	private ImageView currentLocation=null;
	private Activity activity;
	private int positionID;
	/**
	 * Set by each request's own handler just before the reply is passed on; code 133 updates this
	 * contact.
	 */
	private AddressModel followedContact;
	public MyContactAdapter(Activity activity) {
		this.activity=activity;
		mInflater = LayoutInflater.from(activity);
		//初始化数据
		addressBookList=AddressBookManager.instance().getAddressBookList();
		
	}
	
	/**
	 * Replaces the list without refreshing the view, so the caller must call notifyDataSetChanged.
	 */
	public void setChangeData(List<AddressModel> list) {
        this.addressBookList=list;
	}
	
	@Override
	public int getCount() {
		return addressBookList.size();
	}

	@Override
	public Object getItem(int position) {
		return addressBookList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public void remove(int position) {
		addressBookList.remove(position);
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AddressModel contactBean = addressBookList.get(position);
		// A null entry makes getView return null, and no holder is created for it.
		if (contactBean != null) {
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.hl_my_contact_list_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.mobile_friend_name);
				holder.mobileFriendAdd = (ImageView) convertView.findViewById(R.id.mobile_friend_add_tv);
				// Keeps the layout's original follow drawable so that bindData can restore it on a
				// recycled row that last showed the followed image.
				holder.addImage = holder.mobileFriendAdd.getDrawable();
				holder.mobileFriendInvite = (ImageView) convertView.findViewById(R.id.mobile_friend_invite_tv);
                convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			bindData(contactBean, holder, position);
			addListener(holder,position);
			return convertView;
		}
		return null;
	}
	
	private void addListener(final ViewHolder holder,final int position) {
		holder.mobileFriendAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each request gets its own reply handler, so the reply updates the contact that
				// was clicked.
				positionID=position;
				currentLocation=holder.mobileFriendAdd;
				final AddressModel model = addressBookList.get(position);
				// Sends the current user's id, the contact's user_id and 0. The wrapping Handler
				// is created on the thread running the click.
				AttentionByFansManager.instance().addAttentionByFansData(new Handler() {
					public void handleMessage(Message msg) {
						followedContact = model;
						handler.handleMessage(msg);
					}
				}, AppUserInfo.instance().getUserData().getId(), model.getUser_id(),0);
			}
		});
		
		holder.mobileFriendInvite.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,ContactDetailActivity.class);
                // The contact is cast to Serializable for the extra; an AddressModel that is not
                // Serializable would throw ClassCastException here.
                intent.putExtra("addressBook", (Serializable)addressBookList.get(position));
                activity.startActivity(intent);
            }
        });
	}

	private void bindData(AddressModel cb, final ViewHolder holder, int position) {
		holder.name.setText(cb.getName());
	     // After a successful follow the status becomes 2: the else branch shows the button as
	     // already followed and disables it.
	     if(1 == cb.getStatus())
	     {
	    	 holder.mobileFriendAdd.setVisibility(View.GONE);
	         holder.mobileFriendInvite.setVisibility(View.VISIBLE);
	     }
	     else
	     {
	    	 holder.mobileFriendAdd.setVisibility(View.VISIBLE);
	         holder.mobileFriendInvite.setVisibility(View.GONE);
	         if (2 == cb.getStatus()) {
	        	 holder.mobileFriendAdd.setImageResource(R.drawable.hd_already_attention);
	        	 holder.mobileFriendAdd.setEnabled(false);
	         } else {
	        	 holder.mobileFriendAdd.setImageDrawable(holder.addImage);
	        	 holder.mobileFriendAdd.setEnabled(true);
	         }
	     }
	}
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the adapter.
     */
    private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 133:
				ResponseModel <String> baseModel=(ResponseModel <String>) msg.obj;
				// Response code 0 means the follow succeeded; any other code shows the server's
				// message. On success the attention count goes up locally, for example from 5 to
				// 6.
				if (baseModel.getCode() == 0) {
					Toast.makeText(activity, "添加关注成功",	Toast.LENGTH_SHORT).show();
					followedContact.setStatus(2);
					notifyDataSetChanged();
					int attention_size= AppUserInfo.instance().getUserData().getAttention_size();
					AppUserInfo.instance().getUserData().setAttention_size(attention_size+1);
				}else{
					Toast.makeText(activity, baseModel.getMessage(),	Toast.LENGTH_SHORT).show();
				}
					break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private class ViewHolder {
		TextView name;//姓名
		ImageView mobileFriendAdd;//关注
		ImageView mobileFriendInvite;//邀请
		Drawable addImage;
	}

}
