/*
 * Login screen: it trims the account and password, requires both to be non-empty, hashes the
 * password with MD5Encoder and passes the name, the hash and the inner handler to LoginManager.
 * The handler reacts to message codes. On a response with code 0 and data, it stores the user in
 * AppUserInfo and the credentials in AppConfig, sets RESULT_OK and closes the screen. For other
 * codes it shows a toast, or shows or cancels a progress dialog. userName and passWord are kept in
 * fields because the handler reads them after login() has returned.
 */
package com.fenlerel.sxrrt.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.domain.UserData;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.business.LoginManager;
import com.fenlerel.sxrrt.utils.AppConfig;
import com.fenlerel.sxrrt.utils.MD5.MD5Encoder;
import com.fenlerel.sxrrt.utils.ViewTools;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * 登录
 */
public class LoginActivity extends RoboActivity implements View.OnClickListener {

	@InjectView(R.id.back)
	private Button btnBack;
	@InjectView(R.id.topbar_title)
	private TextView topbarTitle;
	@InjectView(R.id.search)
	private Button btnSearch;
	@InjectView(R.id.tv_account)
	private EditText account;		// 账号
	@InjectView(R.id.tv_password)
	private EditText password;		// 密码
	@InjectView(R.id.login_btn)
	private Button btnLogin;		// 登录
	@InjectView(R.id.register_btn)
	private Button btnRegister;		// 注册
	@InjectView(R.id.forget_pwd_btn)
	private Button btnForgetPwd;	// 忘记密码

	/**
	 * Created by the handler on message 1111 and cancelled on 1119; onDestroy dismisses it so it
	 * does not outlive the window.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Trimmed account and MD5 hash of the trimmed password from the last login tap; written to
	 * AppConfig only when the handler receives a successful response.
	 */
	private String userName;
	private String passWord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		topbarTitle.setText(R.string.login_btn);
		btnSearch.setVisibility(View.GONE);
		// Prefills the account from AppConfig; a "register" flag in the intent then replaces it
		// with the account extra.
		account.setText(AppConfig.getUserName());
		if ("register".equals(getIntent().getStringExtra("flag"))) {
			Toast.makeText(this, "注册成功，请登录", Toast.LENGTH_SHORT).show();
			account.setText(getIntent().getStringExtra("account"));
		}
		btnBack.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		btnForgetPwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.login_btn:
			userName = account.getText().toString().trim();
			String pwd = password.getText().toString().trim();
			if (TextUtils.isEmpty(userName)) {
				Toast.makeText(this, "用户名不能为空!", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(pwd)) {
				Toast.makeText(this, "密码不能为空!", Toast.LENGTH_SHORT).show();
			} else {
				// Only the hash is passed on to LoginManager and later saved with the account.
				passWord = MD5Encoder.encode(pwd);
				LoginManager.instance().login(handler, userName, passWord);
			}
			break;
		case R.id.register_btn:
			// 注册成功后会重新打开登录页
			startActivity(new Intent(this, RegisterActivity.class));
			finish();
			break;
		case R.id.forget_pwd_btn:
			startActivity(new Intent(this, ForgetPwdActivity.class));
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null)
			progressDialog.dismiss();
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 20:
				ResponseModel<UserData> model = (ResponseModel<UserData>) msg.obj;
				// Success needs both code 0 and non-null data; a code 0 without data falls to the
				// else branch and shows the message instead.
				if (model.getCode() == 0 && model.getData() != null) {
					AppUserInfo.instance().setUserData(model.getData());
					AppConfig.setUserLoginData(userName, passWord);
					AppConfig.setExitInfo(LoginActivity.this, true);
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(LoginActivity.this, model.getMessage(), Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				Toast.makeText(LoginActivity.this, R.string.network_connection_exception_content,
						Toast.LENGTH_SHORT).show();
				break;
			case 1111:
				progressDialog = ViewTools.initPorgress(LoginActivity.this);
				progressDialog.setMessage((String) msg.obj);
				progressDialog.show();
				break;
			case 1119:
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
}
