/*
 * Builds an email sign-up form where the address is assembled from three views: the typed local
 * part, an "@" label and a domain picked from a dialog. Every click goes through onClick; the code
 * request and the registration call LoginManager with the shared handler, and replies come back as
 * handler messages. A successful code reply stores the expected code in realcode; valiator must
 * then accept every field, including a match against that code, before register sends anything.
 * Each code request starts a 60-second countdown that locks the request button, and onDestroyView
 * tears down the dialog, timer and pending messages.
 */
package com.fenlerel.sxrrt.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.ui.business.LoginManager;
import com.fenlerel.sxrrt.utils.CheckMobileAndEmail;
import com.fenlerel.sxrrt.utils.MD5.MD5Encoder;
import com.fenlerel.sxrrt.utils.ViewTools;

import roboguice.fragment.RoboFragment;

public class EmailRegisterFragment extends RoboFragment implements
		View.OnClickListener {

	private Button chooseEmail, btnVerificationCode;

	private EditText etVerificationCode, etEmail, etNick, etPassword,
			etAffirmPassword;
	private int emailType;

	/**
	 * Built on the first code request and reused afterwards; onDestroyView cancels it so no tick
	 * touches buttons of a destroyed view.
	 */
	private MyCount mc;
	private ProgressDialog progressDialog;

	private Button btnReset, btnAgreeRegister;
	private TextView regProtocol, copyright, hotal;

	/**
	 * Empty until a successful code reply arrives; an empty entered code is rejected earlier in
	 * valiator, so no code can pass before that reply.
	 */
	private String realcode = "";

	/**
	 * Shared lazily created instance; each later call returns the same object, so fields such as
	 * realcode and mc carry over between uses.
	 */
	private static EmailRegisterFragment instance;

	public static synchronized EmailRegisterFragment instance() {
		if (instance == null) {
			instance = new EmailRegisterFragment();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the framework attaches the returned view to the container
		// itself.
		View view = inflater
				.inflate(R.layout.emial_reister_layout, container, false);
		init(view);
		return view;
	}

	/**
	 * Views must be looked up first, because initData and addListener dereference them.
	 */
	private void init(View view) {
		initModule(view);
		initData();
		addListener();
	}

	private void initModule(View view) {
		regProtocol = (TextView) view.findViewById(R.id.reg_protocol);
		copyright = (TextView) view.findViewById(R.id.copyright);
		hotal = (TextView) view.findViewById(R.id.hotal);
		chooseEmail = (Button) view.findViewById(R.id.choose_emial);
		btnVerificationCode = (Button) view
				.findViewById(R.id.btn_verification_code);
		etVerificationCode = (EditText) view
				.findViewById(R.id.et_verification_code);
		etEmail = (EditText) view.findViewById(R.id.et_emial);
		etNick = (EditText) view.findViewById(R.id.et_nick);
		etPassword = (EditText) view.findViewById(R.id.et_password);
		etAffirmPassword = (EditText) view.findViewById(R.id.et_affirm_password);

		btnReset = (Button) view.findViewById(R.id.reset);
		btnAgreeRegister = (Button) view.findViewById(R.id.btn_agree_register);
	}

	private void initData() {
		// This label supplies the "@" that joins the local part to the chosen domain.
		hotal.setText("@");

		regProtocol
				.setText(Html.fromHtml("<u>"
						+ getResources().getString(R.string.reg_protocol)
						+ "</u>"));
		copyright.setText(Html.fromHtml("<u>"
				+ getResources().getString(R.string.copyright) + "</u>"));
	}

	private void addListener() {
		chooseEmail.setOnClickListener(this);
		btnVerificationCode.setOnClickListener(this);
		btnReset.setOnClickListener(this);
		btnAgreeRegister.setOnClickListener(this);
	}

	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.choose_emial:

			emialTypeDialog();

			break;
		// 同意注册
		case R.id.btn_agree_register:

			register();

			break;
		// 验证码获取
		case R.id.btn_verification_code:
			email = etEmail.getText().toString().trim()
					+ hotal.getText().toString().trim()
					+ chooseEmail.getText().toString().trim();
			if (TextUtils.isEmpty(etEmail.getText().toString().trim())) {
				Toast.makeText(getActivity(), "邮箱不能为空!", Toast.LENGTH_SHORT)
						.show();
			} else if (TextUtils.isEmpty(chooseEmail.getText().toString()
					.trim())) {
				Toast.makeText(getActivity(), "邮箱类型不能为空!", Toast.LENGTH_SHORT)
						.show();
			} else if (CheckMobileAndEmail.checkEmail(email)) {
				// start() on an existing timer restarts the full 60 seconds.
				if (mc == null) {
					mc = new MyCount(60000, 1000);
				}
				mc.start();
				LoginManager.instance().getValidCode(handler,
						email, "1");
			} else {
				Toast.makeText(getActivity(), "邮箱格式不正确！", Toast.LENGTH_SHORT)
						.show();
			}

			break;
		// 重置
		case R.id.reset:

			reset();

			break;

		default:
			break;
		}
	}

	public void register() {

		if (valiator()) {

			// 调用注册接口,传入用户名及密码
			email = etEmail.getText().toString().trim()
					+ hotal.getText().toString().trim()
					+ chooseEmail.getText().toString().trim();
			// The address is rebuilt here because valiator left email holding only the local part;
			// the handler is handed over before register so the reply reaches it, and only the MD5
			// hash of the password is sent.
			LoginManager.instance().init(handler);
			LoginManager.instance().register("1",
					email, nickName, MD5Encoder.encode(password));
		}
	}

	/**
	 * Filled by valiator on each call; email switches between local part and full address
	 * depending on which method wrote it last.
	 */
	private String email;
	private String emailTypeName;
	private String code;
	private String nickName;
	private String password;

	/**
	 * Runs checks in a fixed order; the first failure shows one toast and returns false, e.g. a
	 * non-empty code that differs from realcode stops before nickname or passwords are checked.
	 */
	public boolean valiator() {
		email = etEmail.getText().toString().trim();
		// Only this joined address is format-checked; the email field keeps the bare local part.
		String email2 = etEmail.getText().toString().trim()
				+ hotal.getText().toString().trim()
				+ chooseEmail.getText().toString().trim();
		emailTypeName = chooseEmail.getText().toString().trim();
		code = etVerificationCode.getText().toString().trim();
		nickName = etNick.getText().toString().trim();
		password = etPassword.getText().toString().trim();

		if (TextUtils.isEmpty(email)) {
			Toast.makeText(getActivity(), "邮箱不能为空!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(emailTypeName)) {
			Toast.makeText(getActivity(), "请选择邮箱类型!", Toast.LENGTH_SHORT).show();
		} else if (!CheckMobileAndEmail.checkEmail(email2)) {
			Toast.makeText(getActivity(), "邮箱格式不正确!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(code)) {
			Toast.makeText(getActivity(), "邮箱验证码不能为空!", Toast.LENGTH_SHORT)
					.show();
		} else if (!realcode.equals(code)) {
			Toast.makeText(getActivity(), "输入的邮箱验证码不正确!", Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(nickName)) {
			Toast.makeText(getActivity(), "昵称不能为空!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(getActivity(), "密码不能为空!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(etAffirmPassword.getText().toString()
				.trim())) {
			Toast.makeText(getActivity(), "确认密码不能为空!", Toast.LENGTH_SHORT).show();
		} else if (!password.equals(etAffirmPassword.getText().toString()
				.trim())) {
			Toast.makeText(getActivity(), "两次密码不一致!", Toast.LENGTH_SHORT).show();
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Leaves the verification code and the chosen domain untouched.
	 */
	public void reset() {
		etEmail.setText("");
		etNick.setText("");
		etPassword.setText("");
		etAffirmPassword.setText("");
	}

	/**
	 * onTick disables the button and shows whole seconds left via integer division, e.g. 59400 ms
	 * shows 59; onFinish re-enables it.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btnVerificationCode.setEnabled(true);
			btnVerificationCode.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btnVerificationCode.setEnabled(false);
			btnVerificationCode.setText("重新获取(" + millisUntilFinished / 1000
					+ ")秒");
		}
	}

	private void emialTypeDialog() {
		final String[] title = getResources().getStringArray(
				R.array.emial_type_titles);
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setIcon(android.R.drawable.ic_dialog_info);
		dialog.setTitle("请选择邮箱");
		// Selecting a row stores its index, copies its title into chooseEmail and closes the
		// dialog; the positive button only closes it.
		dialog.setSingleChoiceItems(title, title.length,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						emailType = which;
						chooseEmail.setText(title[which]);
						dialog.dismiss();
					}
				});
		dialog.setPositiveButton("取消", null);
		dialog.show();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages arriving after the fragment is detached are dropped, since toasts and the
			// Intent need the activity.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			// 注册
			case 24: {

				@SuppressWarnings("unchecked")
				ResponseModel<String> reg = (ResponseModel<String>) msg.obj;
				// A code of 0 means success: the login screen opens with the full address built in
				// register as the account, and the host activity finishes.
				if (reg.getCode() == 0) {
					Toast.makeText(getActivity(), reg.getMessage(),
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					intent.putExtra("flag", "register");
					intent.putExtra("account", email);
					startActivity(intent);
					getActivity().finish();
				} else
					Toast.makeText(getActivity(), reg.getMessage(),
							Toast.LENGTH_SHORT).show();
			}
				break;
			case 25: {
				ResponseModel<String> baseModel = (ResponseModel<String>) msg.obj;
				if (baseModel.getCode() == 0) {
					// Stored trimmed so valiator's comparison with the trimmed user entry can
					// match.
					realcode = baseModel.getData().toString().trim();
					Toast.makeText(getActivity(), "获取验证码成功，请注意检查您的电子邮箱！",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), baseModel.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}

				break;
			case 1111: {
				Log.i("test2", " ProgressDialog.show");

				// A new dialog is made per message and only the latest is kept, so the next cancel
				// message closes only that one.
				progressDialog = ViewTools.initPorgress(getActivity());
				progressDialog.setMessage((String) msg.obj);
				progressDialog.show();
			}
				break;
			case 1119: {
				if (progressDialog != null) {
					progressDialog.cancel();
				}
			}
				break;

			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onDestroyView() {

		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (mc != null) {
			mc.cancel();
		}
		// Removes pending messages so none arrive after the view is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}
}
