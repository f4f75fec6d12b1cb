/*
 * Content observer that, on each change notification, queries the SMS inbox for unread messages
 * newest first. It takes the first standalone run of 4 to 6 digits from the newest body and posts
 * it to the handler as message 110. Passing the handler to super also makes it the thread that
 * onChange runs on.
 */
package com.fenlerel.sxrrt.broadcastReceiver;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信收件箱，读出最新一条未读短信中的验证码，以消息110发给handler
 */
public class SmsReceiver extends ContentObserver {
	private Handler handler;
	private Activity activity;

	public SmsReceiver(Handler handler, Activity activity) {
		super(handler);
		this.handler = handler;
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
					new String[] { "body" }, "read=?", new String[] { "0" }, "date desc");
			// Only the first row, the newest unread message, is examined.
			if (cursor != null && cursor.moveToFirst()) {
				// The lookarounds reject digits touching the match, so "code 123456 ok" yields
				// 123456, while a 7-digit run such as 1234567 yields nothing.
				Matcher m = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)").matcher(cursor.getString(0));
				if (m.find()) {
					handler.sendMessage(handler.obtainMessage(110, m.group()));
				}
			}
		} catch (Exception e) {
			// 没有读短信权限
		} finally {
			// Closed in finally, so the cursor is released even when matching or sending throws.
			if (cursor != null)
				cursor.close();
		}
	}
}
