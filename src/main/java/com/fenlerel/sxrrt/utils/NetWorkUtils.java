/*
 * Reports whether the device has a connected network and, if so, whether it is mobile data. It
 * asks ConnectivityManager on each call through the stored Context.
 */
package com.fenlerel.sxrrt.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWorkUtils {

	public enum NetWorkState {
		NONE, WIFI, MOBILE
	}

	private Context context;

	/** 只保存context，系统服务在查询时才取(可在Activity的字段初始化中创建) */
	public NetWorkUtils(Context context) {
		this.context = context;
	}

	public NetWorkState getConnectState() {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NetWorkState.NONE;
		}
		// Any connected type other than mobile, such as Ethernet, is reported as WIFI.
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? NetWorkState.MOBILE : NetWorkState.WIFI;
	}
}
