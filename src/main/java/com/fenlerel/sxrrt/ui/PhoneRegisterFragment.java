/*
 * Runs a phone-number sign-up screen: the user requests an SMS code, then enters the code, a
 * nickname and a password twice, and submits. Pressing the code button checks the phone number,
 * starts a 60-second countdown that disables the button, and asks LoginManager for a code. Server
 * replies and progress requests all arrive at one Handler and are told apart by msg.what. The
 * handler stores the returned code in realcode, which valiator later compares with the typed code.
 * valiator also fills the phone, nickName and password fields that register then sends.
 */
package com.fenlerel.sxrrt.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.broadcastReceiver.SmsReceiver;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.ui.business.LoginManager;
import com.fenlerel.sxrrt.utils.CheckMobileAndEmail;
import com.fenlerel.sxrrt.utils.MD5.MD5Encoder;
import com.fenlerel.sxrrt.utils.ViewTools;

import roboguice.fragment.RoboFragment;

@SuppressLint("HandlerLeak")
public class PhoneRegisterFragment extends RoboFragment implements OnClickListener {
	private TextView regProtocol, copyright;
	private Button btnVerificationCode, btnReset;
	private EditText etPhone, etVerificationCode, etNick, etPassword, etAffirmPassword;
	private Button btnAgreeRegister;
	private MyCount mc;
	private ProgressDialog progressDialog;
	/**
	 * Shared fragment returned by instance(), created on the first call.
	 */
	private static PhoneRegisterFragment instance;
	/**
	 * Stays empty until a code request succeeds in handler case 25.
	 */
	private String realcode = "";//本地存储的服务器返回的验证号码
	/**
	 * Synchronized so two threads making the first call at the same time get the same fragment.
	 */
	public static synchronized PhoneRegisterFragment instance() {
		if (instance == null) {
			instance = new PhoneRegisterFragment();
		}
		return instance;
	}
	/**
	 * Null until addListener creates it; onDestroyView unregisters it only when it is set.
	 */
	private ContentObserver co = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.phone_reister_layout, container, false);
		init(view);
		return view;
	}

	/**
	 * initModule must run first, because intData and addListener use the views it looks up.
	 */
	private void init(View view) {
		initModule(view);
		intData();
		addListener();

	}

	private void initModule(View view) {
		regProtocol = (TextView) view.findViewById(R.id.reg_protocol);
		copyright = (TextView) view.findViewById(R.id.copyright);
		btnVerificationCode = (Button) view.findViewById(R.id.btn_verification_code);
		etPhone = (EditText) view.findViewById(R.id.et_phone);
		etVerificationCode = (EditText) view.findViewById(R.id.et_verification_code);
		etNick = (EditText) view.findViewById(R.id.et_nick);
		etPassword = (EditText) view.findViewById(R.id.et_password);
		etAffirmPassword = (EditText) view.findViewById(R.id.et_affirm_password);
		btnReset = (Button) view.findViewById(R.id.reset);
		btnAgreeRegister = (Button) view.findViewById(R.id.btn_agree_register);

	}

	private void intData() {
		regProtocol.setText(Html.fromHtml("<u>" + getResources().getString(R.string.reg_protocol) + "</u>"));
		copyright.setText(Html.fromHtml("<u>" + getResources().getString(R.string.copyright) + "</u>"));
	}

	private void addListener() {
		btnVerificationCode.setOnClickListener(this);
		btnReset.setOnClickListener(this);
		btnAgreeRegister.setOnClickListener(this);
		co = new SmsReceiver(handler, getActivity());
		this.getActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, co);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_agree_register:
			register();
			break;
		case R.id.btn_verification_code:
			// An empty phone number stops here, before the timer starts or any request is sent.
			if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
				Toast.makeText(getActivity(), "手机号码不能为空!", Toast.LENGTH_SHORT).show();
			} else {
				if (CheckMobileAndEmail.isMobileNO(etPhone.getText().toString().trim())) {
					// One timer is built and then reused, so each valid press restarts the same
					// 60-second count in 1-second steps.
					if (mc == null) {
						mc = new MyCount(60000, 1000);
					}
					mc.start();
					// The reply reaches handler case 25, which saves the code for valiator.
					LoginManager.instance().getValidCode(handler, etPhone.getText().toString().trim(), "1");
				} else {
					Toast.makeText(getActivity(), "手机号码格式不正确！", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.reset:
			reset();
			break;

		default:
			break;
		}
	}

	private String phone;
	private String code;
	private String nickName;
	private String password;

	/**
	 * Checks run in a fixed order, and the first failure shows one toast and returns false. It
	 * returns true only when every check passes. For example, while realcode is still empty, any
	 * non-empty typed code fails the comparison below.
	 */
	public boolean valiator() {
		boolean b = false;
		phone = etPhone.getText().toString().trim();
		code = etVerificationCode.getText().toString().trim();
		nickName = etNick.getText().toString().trim();
		password = etPassword.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(getActivity(), "手机号码不能为空!", Toast.LENGTH_SHORT).show();
		} else if (!CheckMobileAndEmail.isMobileNO(phone)) {
			Toast.makeText(getActivity(), "手机号码格式不正确!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(code)) {
			Toast.makeText(getActivity(), "短信验证码不能为空!", Toast.LENGTH_SHORT).show();
		} else if(!realcode.equals(code)){
			Toast.makeText(getActivity(), "输入的短信验证码不正确!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(nickName)) {
			Toast.makeText(getActivity(), "昵称不能为空!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(getActivity(), "密码不能为空!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(etAffirmPassword.getText().toString().trim())) {
			Toast.makeText(getActivity(), "确认密码不能为空!", Toast.LENGTH_SHORT).show();
		} else if (!password.equals(etAffirmPassword.getText().toString().trim())) {
			Toast.makeText(getActivity(), "两次密码不一致!", Toast.LENGTH_SHORT).show();
		} else {
			b = true;
		}
		return b;
	}

	/**
	 * Clears only the text fields; realcode and a running countdown are left as they are.
	 */
	public void reset() {
		etPhone.setText("");
		etVerificationCode.setText("");
		etNick.setText("");
		etPassword.setText("");
		etAffirmPassword.setText("");
	}

	public void register() {
		// valiator must run first because it fills phone, nickName and password, which are read on
		// the next lines.
		if (valiator()) {
			// register takes no handler argument, so the handler is passed in through init before
			// the request.
			LoginManager.instance().init(handler);
			// The password is sent as MD5Encoder's output, not as the typed text.
			LoginManager.instance().register("2", phone, nickName, MD5Encoder.encode(password));
		}
	}

	@Override
	public void onDestroyView() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (co != null) {
			this.getActivity().getContentResolver().unregisterContentObserver(co);
		}
		if (mc != null) {
			mc.cancel();
		}
		// A null token removes every pending callback and message.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Once the fragment is detached, getActivity() returns null, so late messages are
			// dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			// 显示进度框
			case 1111:
				Log.i("test2", " ProgressDialog.show");
				// Each show message builds a new dialog and stores it; case 1119 and onDestroyView
				// close the stored one.
				progressDialog = ViewTools.initPorgress(getActivity());
				progressDialog.setMessage((String) msg.obj);
				progressDialog.show();
				break;
			// 关闭进度框
			case 1119:
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				break;
			// 注册结果
			case 24:
				ResponseModel<String> reg = (ResponseModel<String>) msg.obj;
				// A code of 0 means success; any other code only shows the server's message.
				if (reg.getCode() == 0) {
					Toast.makeText(getActivity(), reg.getMessage(), Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					intent.putExtra("flag", "register");
					// The trimmed phone number goes to LoginActivity as the account, with the flag
					// extra set to "register".
					intent.putExtra("account", etPhone.getText().toString().trim());
					startActivity(intent);
					// Finishing the host activity stops Back from returning to the filled-in form.
					getActivity().finish();
				} else {
					Toast.makeText(getActivity(), reg.getMessage(), Toast.LENGTH_SHORT).show();
				}
				break;
			// 获取验证码结果
			case 25:
				ResponseModel<String> baseModel = (ResponseModel<String>) msg.obj;
				if (baseModel.getCode() == 0) {
						// Stored trimmed so that it can match the trimmed input in valiator.
						realcode = (baseModel.getData()).toString().trim();
					Toast.makeText(getActivity(), "获取验证码成功，请注意检查您的手机短信！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), baseModel.getMessage(), Toast.LENGTH_SHORT).show();
				}
				break;
			
			// 从短信读取到的验证码
			case 110:
				String code = msg.obj.toString();
				// Only fills the field; the user still has to press register.
				etVerificationCode.setText(code);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Controls the code button while the user waits between requests.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Re-enables the button and restores its label once the 60 seconds have passed.
			btnVerificationCode.setEnabled(true);
			btnVerificationCode.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btnVerificationCode.setEnabled(false);
			// Integer division drops the fraction; for example, 45500 ms left shows as 45.
			btnVerificationCode.setText("重新获取(" + millisUntilFinished / 1000 + ")秒");
		}
	}

}
