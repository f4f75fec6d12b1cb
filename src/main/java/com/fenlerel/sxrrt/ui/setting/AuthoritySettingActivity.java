/*
 * Shows two server-side permission switches, one for comments and one for sharing, and saves each
 * tap through UserSettingManager. onCreate requests the current setting, and every reply comes
 * back on the handler as a message code. A local flag flips only when an update reply succeeds, so
 * each icon shows what the server accepted rather than what was tapped. A save shows a progress
 * dialog, which is cancelled when the save completes or when the network fails.
 */
package com.fenlerel.sxrrt.ui.setting;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
 * 权限设置：允许评论、允许转发
 */
public class AuthoritySettingActivity extends RoboActivity implements OnClickListener {
	@InjectView(R.id.topbar_title)
	private TextView topbarTitle;
	@InjectView(R.id.back)
	private Button back;
	@InjectView(R.id.search)
	private Button search;
	@InjectView(R.id.allow_comments)
	private RelativeLayout allowComments;
	@InjectView(R.id.hi_allow_comments)
	private ImageView commentsSwitch;
	@InjectView(R.id.allow_share)
	private RelativeLayout allowShare;
	@InjectView(R.id.hi_allow_share)
	private ImageView shareSwitch;

	/**
	 * These mirror the server values. Anything other than "N" counts as on, so a missing field
	 * shows as allowed.
	 */
	private boolean isComment, isShared;
	private ProgressDialog progressDialog;

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				UserSettingBean setting = ((ResponseModel<UserSettingBean>) msg.obj).getData();
				if (setting != null) {
					// Only the exact string "N" turns a switch off; null and "Y" both read as on.
					isComment = !"N".equals(setting.getIs_comment());
					isShared = !"N".equals(setting.getIs_shared());
					showSwitch();
				}
				break;
			case 201:
			case 202:
				ResponseModel<String> model = (ResponseModel<String>) msg.obj;
				// A non-zero code means the change was rejected. The server message is shown and
				// the flag stays as it was, but showSwitch still runs on both paths.
				if (model.getCode() != 0) {
					Toast.makeText(AuthoritySettingActivity.this, model.getMessage(), Toast.LENGTH_SHORT).show();
				} else if (msg.what == 201) {
					// The flag is flipped only after a successful reply, which keeps it equal to
					// the last saved value.
					isComment = !isComment;
				} else {
					isShared = !isShared;
				}
				showSwitch();
				break;
			case 1111:
				// updateUserSetting发送的1111不带提示文字
				progressDialog = ViewTools.initPorgress(AuthoritySettingActivity.this);
				progressDialog.setMessage("正在保存，请稍后...");
				progressDialog.show();
				break;
			// There is no break here on purpose. After the toast, control falls into 1119 so that
			// a pending progress dialog is closed too.
			case 3:
				Toast.makeText(AuthoritySettingActivity.this, R.string.network_connection_exception_content,
						Toast.LENGTH_SHORT).show();
				// 3之后没有1119
			case 1119:
				// This is null if no 1111 has arrived yet, because only 1111 creates the dialog.
				if (progressDialog != null)
					progressDialog.cancel();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_authority_setting);
		topbarTitle.setText(R.string.hs_authority_settings);
		search.setVisibility(View.GONE);
		back.setOnClickListener(this);
		allowComments.setOnClickListener(this);
		allowShare.setOnClickListener(this);
		// This requires a logged-in user, since getUserData() is used without a check.
		UserSettingManager.getInstance().getUserSetting(handler, AppUserInfo.instance().getUserData().getId());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.allow_comments:
			// Sends the opposite of the current flag. The flag itself changes only when the 201 or
			// 202 reply reports success.
			UserSettingManager.getInstance().updateUserSetting(handler, "is_comment", isComment ? "N" : "Y");
			break;
		case R.id.allow_share:
			UserSettingManager.getInstance().updateUserSetting(handler, "is_shared", isShared ? "N" : "Y");
			break;
		}
	}

	/**
	 * Redraws both icons from the flags. It is called after every load or save reply, whether the
	 * save succeeded or not.
	 */
	private void showSwitch() {
		commentsSwitch.setImageResource(isComment ? R.drawable.hd_on : R.drawable.hd_off);
		shareSwitch.setImageResource(isShared ? R.drawable.hd_on : R.drawable.hd_off);
	}
}
