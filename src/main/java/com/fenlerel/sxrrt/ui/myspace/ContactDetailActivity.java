/*
 * Displays one unregistered contact's name and number. The invite button opens the device's SMS
 * composer, addressed to that number, with an invitation text already filled in.
 */
package com.fenlerel.sxrrt.ui.myspace;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.AddressModel;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * 邀请未注册的通讯录联系人：extra addressBook，用短信发送邀请
 */
public class ContactDetailActivity extends RoboActivity implements View.OnClickListener {

	@InjectView(R.id.back)
	private Button back;
	@InjectView(R.id.topbar_title)
	private TextView topbarTitle;
	@InjectView(R.id.invite_friend_nickname_tv)
	private TextView name;
	@InjectView(R.id.invite_friend_num_tv)
	private TextView phone;
	@InjectView(R.id.invite_friend_invite_btn)
	private Button invite;

	private AddressModel addressBook;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_invite_friend_layout);
		// The addressBook extra is required. A missing extra leaves this null, and the next lines
		// that read it would throw.
		addressBook = (AddressModel) getIntent().getSerializableExtra("addressBook");
		topbarTitle.setText(R.string.friend_invite);
		name.setText(addressBook.getName());
		phone.setText(addressBook.getPhone());
		back.setOnClickListener(this);
		invite.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.invite_friend_invite_btn:
			// ACTION_SENDTO with an smsto: URI only opens a messaging app with the recipient and
			// sms_body prefilled; the user still has to send the message there.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + addressBook.getPhone()));
			intent.putExtra("sms_body", addressBook.getName() + "，我在用" + getString(R.string.app_name)
					+ "看微课、问问题，一起来吧！");
			startActivity(intent);
			break;
		}
	}
}
