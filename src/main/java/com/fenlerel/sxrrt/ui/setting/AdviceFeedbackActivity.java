/*
 * Sends user feedback: the content must not be empty, and it goes with the optional contact text
 * to LoginManager.saveAdviceFeedback with this screen's handler. The handler shows or hides a
 * progress dialog on 1111 and 1119, reports the 502 reply and closes the screen on success.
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
import com.fenlerel.sxrrt.utils.ViewTools;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * 意见反馈
 */
public class AdviceFeedbackActivity extends RoboActivity implements OnClickListener {
	@InjectView(R.id.topbar_title)
	private TextView topbarTitle;
	@InjectView(R.id.back)
	private Button back;
	@InjectView(R.id.search)
	private Button search;
	@InjectView(R.id.hi_input_feedback)
	private EditText content;
	@InjectView(R.id.hi_contact_info)
	private EditText contact;
	@InjectView(R.id.commit_feedback)
	private Button commit;

	private ProgressDialog progressDialog;

	/**
	 * A Handler created without a looper binds to the thread that constructs the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1111:
				// A new dialog is created for each 1111, with the text carried in msg.obj.
				progressDialog = ViewTools.initPorgress(AdviceFeedbackActivity.this);
				progressDialog.setMessage((String) msg.obj);
				progressDialog.show();
				break;
			case 1119:
				// The null check covers a 1119 that arrives with no dialog ever shown.
				if (progressDialog != null)
					progressDialog.cancel();
				break;
			case 502:
				@SuppressWarnings("unchecked")
				ResponseModel<String> model = (ResponseModel<String>) msg.obj;
				// The server's message is shown either way; only code 0 closes the screen.
				Toast.makeText(AdviceFeedbackActivity.this, model.getMessage(), Toast.LENGTH_SHORT).show();
				if (model.getCode() == 0)
					finish();
				break;
			case 3:
				Toast.makeText(AdviceFeedbackActivity.this, R.string.network_connection_exception_content,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_advice_feedback_layout);
		topbarTitle.setText(R.string.hs_advice_feedback);
		search.setVisibility(View.GONE);
		back.setOnClickListener(this);
		commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only back and commit have this listener, so any other click is a submit.
		if (v.getId() == R.id.back) {
			finish();
		} else if (TextUtils.isEmpty(content.getText().toString().trim())) {
			Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
		} else {
			// Requires a signed-in user; the contact may be empty, and both texts are trimmed.
			LoginManager.instance().saveAdviceFeedback(handler, AppUserInfo.instance().getUserData().getId(),
					content.getText().toString().trim(), contact.getText().toString().trim());
		}
	}
}
