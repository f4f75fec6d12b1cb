/*
 * Lets the user write either a comment or a reply, chosen by the "statu" extra, and sends it
 * through CommentsManager. onCreate sets the title and hint, then registers the handler with
 * CommentsManager before any send is possible. The send button passes the trimmed text with the
 * "type" and "id" extras. The handler closes the screen with result 10010 on message 44 and shows
 * a failure toast on message 59.
 */
package com.fenlerel.sxrrt.ui.video.business;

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
import com.fenlerel.sxrrt.domain.RecoveryCommentBean;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;

import roboguice.activity.RoboActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 发表评论 / 回复评论：type 1 视频，2 随笔；statu 0 评论，1 回复 comment。成功返回结果码 10010
 */
@ContentView(R.layout.publish_comments)
public class PublishCommentsActivity extends RoboActivity implements View.OnClickListener {

	@InjectView(R.id.back)
	private Button back;

	@InjectView(R.id.topbar_title)
	private TextView topbarTitle;

	@InjectView(R.id.comments_content)
	private EditText content;

	@InjectView(R.id.send)
	private Button send;

	private RecoveryCommentBean comment;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 44:
				setResult(10010);
				finish();
				break;
			case 59:
				Toast.makeText(PublishCommentsActivity.this, "评论发表失败！", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// In reply mode the "comment" extra must be present, because its commenter name is read at
		// once.
		if (getIntent().getIntExtra("statu", 0) == 1) {
			comment = (RecoveryCommentBean) getIntent().getSerializableExtra("comment");
			topbarTitle.setText("回复 " + comment.getCommenter_name());
			content.setHint("回复 " + comment.getCommenter_name());
		} else {
			topbarTitle.setText(R.string.comments);
		}
		back.setOnClickListener(this);
		send.setOnClickListener(this);
		CommentsManager.instance().init(handler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.send:
			String text = content.getText().toString().trim();
			// Text made only of spaces is trimmed to empty and rejected here.
			if (TextUtils.isEmpty(text)) {
				Toast.makeText(this, "评论内容不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}
			// Without a reply target, empty strings go in place of the replied-to name and id. A
			// logged-in user is required, because getUserData() is dereferenced.
			CommentsManager.instance().publishVideoComments(handler,
					AppUserInfo.instance().getUserData().getId(),
					comment == null ? "" : comment.getCommenter_name(),
					getIntent().getStringExtra("type"), getIntent().getStringExtra("id"), text,
					comment == null ? "" : comment.getCommenter(), "Android");
			break;
		}
	}
}
