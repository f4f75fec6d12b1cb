/*
 * Receives the request code, result code and data Intent of an activity result forwarded to it.
 */
package com.fenlerel.sxrrt.ui.myspace.business;

import android.content.Intent;

/**
 * 将子页面收到的Activity返回结果传递给监听者的回调
 */
public interface OnChildActivityResultListener {
    void onChildActivityResult(int requestCode, int resultCode, Intent data);
}
