/*
 * Declares two no-argument callbacks, onRefresh and onLoadMore, for a listener to implement.
 */
package com.fenlerel.sxrrt.ui.business;

public interface OnListRefreshListener {
		public void onRefresh();
		public void onLoadMore();
	}
