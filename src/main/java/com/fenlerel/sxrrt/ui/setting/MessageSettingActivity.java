/*
 * Message settings screen with two kinds of switch. The private-letter permission lives on the
 * server and is read and written through UserSettingManager, with the same handler codes as the
 * authority screen. Four reminder switches are booleans in a private SharedPreferences file, each
 * keyed by the resource entry name of its row. The message_inform row acts as a master switch:
 * when it is off, the hi_hide group is hidden.
 */
package com.fenlerel.sxrrt.ui.setting;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.domain.UserSettingBean;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.setting.business.UserSettingManager;
import com.fenlerel.sxrrt.utils.ViewTools;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * 消息设置：私信权限保存在服务器，其他提醒开关保存在本机
 */
public class MessageSettingActivity extends RoboActivity implements OnClickListener {
	/** 本机开关：行id、开关图id */
	private static final int[][] LOCAL = { { R.id.message_inform, R.id.hi_message_inform },
			{ R.id.comment_alert, R.id.hi_comment_alert }, { R.id.new_fans, R.id.hi_new_fans },
			{ R.id.inform_alert, R.id.hi_inform_alert } };

	@InjectView(R.id.topbar_title)
	private TextView topbarTitle;
	@InjectView(R.id.back)
	private Button back;
	@InjectView(R.id.search)
	private Button search;
	@InjectView(R.id.hi_hide)
	private LinearLayout hide;
	@InjectView(R.id.hi_private_letter)
	private ImageView letterSwitch;

	/**
	 * Server value of the private-letter switch. Anything other than "N" reads as on.
	 */
	private boolean isSendMessage;
	/**
	 * Opened in onCreate before any row is drawn; showLocal and onClick both read it.
	 */
	private SharedPreferences sp;
	private ProgressDialog progressDialog;

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				UserSettingBean setting = ((ResponseModel<UserSettingBean>) msg.obj).getData();
				if (setting != null) {
					isSendMessage = !"N".equals(setting.getIs_send_message());
					letterSwitch.setImageResource(isSendMessage ? R.drawable.hd_on : R.drawable.hd_off);
				}
				break;
			case 203:
				ResponseModel<String> model = (ResponseModel<String>) msg.obj;
				// Only a zero code flips the flag and redraws the icon. Otherwise the server
				// message is shown and the icon stays as it was.
				if (model.getCode() == 0) {
					isSendMessage = !isSendMessage;
					letterSwitch.setImageResource(isSendMessage ? R.drawable.hd_on : R.drawable.hd_off);
				} else {
					Toast.makeText(MessageSettingActivity.this, model.getMessage(), Toast.LENGTH_SHORT).show();
				}
				break;
			case 1111:
				progressDialog = ViewTools.initPorgress(MessageSettingActivity.this);
				progressDialog.setMessage("正在保存，请稍后...");
				progressDialog.show();
				break;
			// There is no break: after the toast, control falls into 1119 so a pending progress
			// dialog is closed as well.
			case 3:
				Toast.makeText(MessageSettingActivity.this, R.string.network_connection_exception_content,
						Toast.LENGTH_SHORT).show();
			case 1119:
				if (progressDialog != null)
					progressDialog.cancel();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_message_setting);
		topbarTitle.setText(R.string.hs_message_settings);
		search.setVisibility(View.GONE);
		back.setOnClickListener(this);
		findViewById(R.id.private_letter).setOnClickListener(this);
		// This must be set before the loop below, which reads it through showLocal.
		sp = getSharedPreferences("MESSAGESETTING", MODE_PRIVATE);
		// Each LOCAL row is {row id, icon id}. The row receives the click, and the icon is drawn
		// from the stored value.
		for (int[] row : LOCAL) {
			findViewById(row[0]).setOnClickListener(this);
			showLocal(row);
		}
		UserSettingManager.getInstance().getUserSetting(handler, AppUserInfo.instance().getUserData().getId());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.private_letter) {
			// Sends the inverse of the current value. isSendMessage changes only when the 203
			// reply reports success.
			UserSettingManager.getInstance().updateUserSetting(handler, "is_send_message", isSendMessage ? "N" : "Y");
		} else {
			for (int[] row : LOCAL) {
				if (row[0] == v.getId()) {
					// The key is the row's entry name, for example "message_inform", rather than
					// its numeric id.
					String key = getResources().getResourceEntryName(row[0]);
					// A missing key defaults to true, so the first tap on a row stores false.
					// commit writes synchronously, so showLocal reads the new value right away.
					sp.edit().putBoolean(key, !sp.getBoolean(key, true)).commit();
					showLocal(row);
				}
			}
		}
	}

	/**
	 * Redraws one row from the preferences. For the message_inform row it also shows or hides the
	 * hi_hide group.
	 */
	private void showLocal(int[] row) {
		boolean on = sp.getBoolean(getResources().getResourceEntryName(row[0]), true);
		((ImageView) findViewById(row[1])).setImageResource(on ? R.drawable.hd_on : R.drawable.hd_off);
		// 关闭消息提醒时隐藏各项提醒
		if (row[0] == R.id.message_inform)
			hide.setVisibility(on ? View.VISIBLE : View.GONE);
	}
}
