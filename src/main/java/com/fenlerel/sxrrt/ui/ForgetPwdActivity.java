/*
 * Runs a two-step password reset: the user enters an email or mobile number with a verification
 * code, then a new password. Code requests and the reset call go to LoginManager, and replies come
 * back on the activity's handler, which stores the reply model, shows or hides a progress dialog,
 * fills the code field, or finishes the screen after a successful reset. The password panel is
 * shown, and its buttons wired, only when the entered code equals the data of the last stored
 * reply. An SMS ContentObserver is registered in addListener and unregistered in onDestroy, and a
 * 60-second countdown locks the code button after each request.
 */
package com.fenlerel.sxrrt.ui;

import android.app.ProgressDialog;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.broadcastReceiver.SmsReceiver;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.ui.business.LoginManager;
import com.fenlerel.sxrrt.utils.CheckMobileAndEmail;
import com.fenlerel.sxrrt.utils.MD5.MD5Encoder;
import com.fenlerel.sxrrt.utils.ViewTools;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class ForgetPwdActivity extends RoboActivity implements View.OnClickListener {

    /**
     * RoboGuice fills these injected views once setContentView runs, so they are usable from init
     * onwards.
     */
    @InjectView(R.id.back)
    private Button btnBack;            // 返回
    @InjectView(R.id.topbar_title)
    private TextView topbarTitle;    // 标题
    @InjectView(R.id.search)
    private Button btnSearch;        // 搜索
    @InjectView(R.id.user_name)
    private EditText userName;        // 用户名
    @InjectView(R.id.next_step)
    private Button nextStep;            // 下一步

    /**
     * The first panel is hidden and the second shown once the code passes, switching the screen to
     * the password step.
     */
    @InjectView(R.id.lineay_modify_pwd)
    private LinearLayout lineayModifyPwd;
    @InjectView(R.id.affirm_lineay_modify_pwd)
    private LinearLayout affirmLineayModifyPwd;

    // 获取验证码
    @InjectView(R.id.get_ver_lineay)
    private LinearLayout getVerLineay;
    @InjectView(R.id.et_verification_code)
    private EditText etVerificationCode;    //验证码
    @InjectView(R.id.btn_verification_code)
    private Button btnVerificationCode;        // 获取验证码

    // 输入密码
    @InjectView(R.id.et_password)
    private EditText et_password;        // 重置密码
    @InjectView(R.id.et_affirm_password)
    private EditText etAffirmPassword;    // 确认密码

    @InjectView(R.id.reset)
    private Button btnReset;            // 重置
    @InjectView(R.id.sure)
    private Button sure;                // 确定
    private MyCount mc;
    private ProgressDialog progressDialog;
    /**
     * Holds the latest reply of either kind; it stays null until the first reply, which the
     * next-step check guards against.
     */
    private ResponseModel<String> baseModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // setContentView must come before init because the injected views are only set after it.
        setContentView(R.layout.forget_pwd_layout);
        init();
    }

    private void init() {
        initData();
        addListener();
    }

    private void initData() {
        topbarTitle.setText("忘记密码");
        btnSearch.setVisibility(View.GONE);
        // Shows an email-style keyboard, though the field also accepts a mobile number.
        userName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // The handler is registered with LoginManager once here, so the reset call's replies reach
        // it.
        LoginManager.instance().init(handler);
    }

    private ContentObserver co = null;

    private void addListener() {
        btnBack.setOnClickListener(this);
        nextStep.setOnClickListener(this);
        btnVerificationCode.setOnClickListener(this);
        co = new SmsReceiver(handler, this);
        // 注册短信变化监听
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, co);
    }

    @Override
    public void onClick(View view) {
        // Read once per click and shared by every case below.
        String userNameString = userName.getText().toString().trim();
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.next_step:   // 下一步
                if (TextUtils.isEmpty(userNameString)) {
                    Toast.makeText(this, "用户名不能为空!", Toast.LENGTH_SHORT).show();
                } else if (!CheckMobileAndEmail.checkEmail(userNameString)
                        && !LoginManager.isMobileNO(userNameString)) {
                    // An entry that is neither an email nor a mobile number is cleared after the
                    // hint.
                    Toast.makeText(this, R.string.input_phone_hint, Toast.LENGTH_SHORT)
                            .show();
                    userName.setText("");
                } else if (TextUtils.isEmpty(etVerificationCode.getText().toString().trim())) {
                    Toast.makeText(this, "短信验证码不能为空!", Toast.LENGTH_SHORT).show();
                } else if (baseModel != null
                        && etVerificationCode.getText().toString().trim().equals(baseModel.getData())) {

                    lineayModifyPwd.setVisibility(View.GONE);
                    affirmLineayModifyPwd.setVisibility(View.VISIBLE);

                    // The reset and confirm buttons get listeners only here, so they do nothing
                    // until the code has been accepted.
                    btnReset.setOnClickListener(this);
                    sure.setOnClickListener(this);
                } else {
                    Toast.makeText(this, "验证码输入错误，请重新输入!", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.reset:
                reset();
                break;
            case R.id.btn_verification_code:     // 验证码
                if (TextUtils.isEmpty(userNameString)) {
                    Toast.makeText(this, "用户名不能为空!", Toast.LENGTH_SHORT).show();
                } else if (CheckMobileAndEmail
                        .checkEmail(userNameString)
                        || CheckMobileAndEmail
                        .isMobileNO(userNameString)) {

                    // Same lazy timer as the next-step flow; start() restarts the full 60 seconds
                    // on each request.
                    if (mc == null) {
                        mc = new MyCount(60000, 1000);
                    }
                    mc.start();
                    // Sends the trimmed user name; the reply arrives on the handler, which stores
                    // it as baseModel.
                    LoginManager.instance().getValidCode(handler,
                            userName.getText().toString().trim(), "2");
                } else {
                    Toast.makeText(this, R.string.input_phone_hint,
                            Toast.LENGTH_SHORT).show();
                    userName.setText("");
                }
                break;
            case R.id.sure:     // 确定
                // Checks run in order and the first failure shows one toast; the confirm field is
                // hashed because by then it equals the password field.
                if (TextUtils.isEmpty(et_password.getText().toString().trim())) {
                    Toast.makeText(this, "密码不能为空!", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(etAffirmPassword.getText().toString().trim())) {
                    Toast.makeText(this, "确认密码不能为空!", Toast.LENGTH_SHORT).show();
                } else if (!et_password.getText().toString().trim().equals(etAffirmPassword.getText().toString().trim())) {
                    Toast.makeText(this, "两次密码不一致!", Toast.LENGTH_SHORT).show();
                } else {
                    LoginManager.instance().resetPassword(handler, userName.getText().toString().trim(),
                            MD5Encoder.encode(etAffirmPassword.getText().toString().trim()));
                }
                break;

        }
    }

    /**
     * Clears only the two password fields; the user name and code stay.
     */
    public void reset() {
        et_password.setText("");
        etAffirmPassword.setText("");
    }

    /**
     * The observer must be unregistered and the timer cancelled here, or they would keep calling
     * into a finished activity.
     */
    @Override
    protected void onDestroy() {

        if (progressDialog != null)
            progressDialog.dismiss();
        if (co != null)
            getContentResolver().unregisterContentObserver(co);
        if (mc != null)
            mc.cancel();
        super.onDestroy();
    }

    /**
     * onTick disables the button and shows whole seconds left, e.g. 30500 ms shows 30; onFinish
     * re-enables it.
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

    @SuppressWarnings("unchecked")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 25:
                    // The reply is kept even on failure, so the next-step check always compares
                    // against the most recent reply.
                    baseModel = (ResponseModel<String>) msg.obj;
                    if (baseModel.getCode() == 0) {
                        Toast.makeText(ForgetPwdActivity.this, baseModel.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        // On a failed request the timer is dropped and the button restored at
                        // once, and the next click builds a fresh timer.
                        mc.cancel();
                        mc = null;
                        btnVerificationCode.setText("获取验证码");
                        btnVerificationCode.setEnabled(true);
                        Toast.makeText(ForgetPwdActivity.this, baseModel.getMessage(), Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;

                // A successful reset closes the screen; a failure keeps it open so the user can
                // retry.
                case 30:
                    baseModel = (ResponseModel<String>) msg.obj;
                    if (baseModel.getCode() == 0) {
                        Toast.makeText(ForgetPwdActivity.this, baseModel.getMessage(), Toast.LENGTH_SHORT).show();
                        finish();
                    } else
                        Toast.makeText(ForgetPwdActivity.this, baseModel.getMessage(), Toast.LENGTH_SHORT).show();
                    break;
                case 1111: {
                    Log.i("test2", " ProgressDialog.show");

                    // A new dialog is made per message and only the latest is kept, so the cancel
                    // message closes only that one.
                    progressDialog = ViewTools.initPorgress(ForgetPwdActivity.this);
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
                case 110: {
                    // Fills the code field from the message object, so whatever posts this message
                    // spares the user typing the code.
                    String code = msg.obj.toString();
                    etVerificationCode.setText(code);
                }
                break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


}
