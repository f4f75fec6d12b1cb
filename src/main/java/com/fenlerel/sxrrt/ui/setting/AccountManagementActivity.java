/*
 * Changes the signed-in user's password. The screen checks the three fields, hashes the old and
 * new passwords with MD5Encoder and sends them through LoginManager.modifyPassWord with this
 * screen's handler. A progress dialog stays up until that handler gets a reply. On success the
 * saved login data is updated with the new hash, so the stored credentials stay valid, and the
 * screen closes.
 */
package com.fenlerel.sxrrt.ui.setting;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.business.LoginManager;
import com.fenlerel.sxrrt.utils.AppConfig;
import com.fenlerel.sxrrt.utils.MD5.MD5Encoder;
import com.fenlerel.sxrrt.utils.ViewTools;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * 账号管理：修改密码
 */
public class AccountManagementActivity extends RoboActivity implements OnClickListener {
	@InjectView(R.id.topbar_title)
	private TextView topbarTitle;
	@InjectView(R.id.back)
	private Button back;
	@InjectView(R.id.search)
	private Button search;
	@InjectView(R.id.et_password)
	private EditText oldPassword;
	@InjectView(R.id.et_new_password)
	private EditText newPassword;
	@InjectView(R.id.et_affirm_password)
	private EditText affirmPassword;
	@InjectView(R.id.sure)
	private Button sure;
	@InjectView(R.id.reset)
	private Button reset;

	private ProgressDialog progressDialog;
	/**
	 * Kept from submit until the reply, because the success branch saves this same hash.
	 */
	private String md5New;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// modifyPassWord不发送1111/1119，由本界面关闭进度框
			if (progressDialog != null)
				progressDialog.cancel();
			// 508 carries the server reply; 3 means the request failed.
			switch (msg.what) {
			case 508:
				@SuppressWarnings("unchecked")
				ResponseModel<String> model = (ResponseModel<String>) msg.obj;
				// The server's message is shown for both success and failure.
				Toast.makeText(AccountManagementActivity.this, model.getMessage(), Toast.LENGTH_SHORT).show();
				if (model.getCode() == 0) {
					// 自动登录使用新密码
					AppConfig.setUserLoginData(AppConfig.getUserName(), md5New);
					finish();
				}
				break;
			case 3:
				Toast.makeText(AccountManagementActivity.this, R.string.network_connection_exception_content,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_account_management_layout);
		topbarTitle.setText(R.string.hs_account_settings);
		search.setVisibility(View.GONE);
		back.setOnClickListener(this);
		sure.setOnClickListener(this);
		reset.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.reset:
			oldPassword.setText("");
			newPassword.setText("");
			affirmPassword.setText("");
			break;
		case R.id.sure:
			// Fields are trimmed, so a password of only spaces counts as empty and outer spaces
			// are not part of the password.
			String old = oldPassword.getText().toString().trim();
			String pwd = newPassword.getText().toString().trim();
			if (TextUtils.isEmpty(old)) {
				Toast.makeText(this, R.string.input_oldpwd_hint, Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(pwd)) {
				Toast.makeText(this, R.string.input_newspwd_hint, Toast.LENGTH_SHORT).show();
			} else if (!pwd.equals(affirmPassword.getText().toString().trim())) {
				Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			} else {
				// A new dialog is created for each submit; the handler cancels the last one.
				progressDialog = ViewTools.initPorgress(this);
				progressDialog.setMessage("正在提交，请稍后...");
				progressDialog.show();
				// Hashed once and kept, so the value sent and the value saved on success match.
				md5New = MD5Encoder.encode(pwd);
				LoginManager.instance().modifyPassWord(handler, AppUserInfo.instance().getUserData().getId(),
						MD5Encoder.encode(old), md5New);
			}
			break;
		}
	}
}
