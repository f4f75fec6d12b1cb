/*
 * Adds a pull-down refresh header and a load-more footer to a ListView. onTouchEvent turns drag
 * distance into one of four states, and setState shows each state by changing the header's top
 * padding, icons and tip text. A refresh or a next-page load is reported to OnRefreshListener, and
 * the caller must then call refreshComplete or showMoreComplete to reopen the header or footer.
 * Scroll callbacks also drive a back-to-top button through OnScrollPositionListener.
 */
package com.fenlerel.sxrrt.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载更多的ListView。构造时加入一个刷新头(list_header)和一个加载更多的脚(list_footer)，
 * 所以列表数据从位置1开始。
 */
public class SuperListView extends ListView implements AbsListView.OnScrollListener {

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	// 手指移动距离与刷新头移动距离之比
	private static final int RATIO = 3;

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar headProgressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private View footContent;
	private ProgressBar footProgressBar;
	private TextView footTextTip;

	private int headHeight;
	private int state = DONE;
	/**
	 * -1 means there is no drag anchor; onTouchEvent only sets one while the first row is visible.
	 */
	private float startY = -1;
	/**
	 * Cleared when a page load starts and set again only by showMoreComplete, so one load runs at
	 * a time.
	 */
	private boolean canShowMore;

	private OnRefreshListener refreshListener;
	private OnScrollPositionListener scrollPositionListener;

	public SuperListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		headView = inflater.inflate(R.layout.list_header, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		headProgressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// Measuring before layout gives the header height that setState uses to hide the header.
		headView.measure(0, 0);
		headHeight = headView.getMeasuredHeight();
		// The header is not selectable, and it shifts every data row down by one position.
		addHeaderView(headView, null, false);

		View footView = inflater.inflate(R.layout.list_footer, null);
		footContent = footView.findViewById(R.id.footRelativeLayout);
		footProgressBar = (ProgressBar) footView.findViewById(R.id.footProgressBar);
		footTextTip = (TextView) footView.findViewById(R.id.footTextTip);
		footContent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showNextPage();
			}
		});
		addFooterView(footView, null, false);

		setState(DONE);
		// The footer stays hidden until the caller reports another page with
		// showMoreComplete(true).
		showMoreComplete(false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnScrollPositionListener(OnScrollPositionListener scrollPositionListener) {
		this.scrollPositionListener = scrollPositionListener;
	}

	/** 刷新完成，收起刷新头 */
	public void refreshComplete() {
		setState(DONE);
		lastUpdatedTextView.setText(getContext().getString(R.string.refresh_lasttime,
				new SimpleDateFormat("MM-dd HH:mm").format(new Date())));
	}

	/** 加载完成，more为true时还有下一页，显示"点击加载更多" */
	public void showMoreComplete(boolean more) {
		canShowMore = more;
		footContent.setVisibility(more ? View.VISIBLE : View.GONE);
		footProgressBar.setVisibility(View.GONE);
		footTextTip.setText(R.string.click_load_more);
	}

	private void showNextPage() {
		if (canShowMore && state != REFRESHING && refreshListener != null) {
			canShowMore = false;
			footProgressBar.setVisibility(View.VISIBLE);
			footTextTip.setText(R.string.loading);
			refreshListener.onShowNextPage();
		}
	}

	private void setState(int state) {
		this.state = state;
		arrowImageView.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		headProgressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case DONE:
			// A negative top padding equal to the header height hides the header; DONE then falls
			// through to share the pull tip text.
			headView.setPadding(0, -headHeight, 0, 0);
			// 继续设置提示文字
		case PULL_TO_REFRESH:
			tipsTextView.setText(R.string.pull_to_refresh);
			break;
		case RELEASE_TO_REFRESH:
			tipsTextView.setText(R.string.release_to_refresh);
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			tipsTextView.setText(R.string.refreshing);
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == REFRESHING) {
				break;
			}
			// A drag that began below the top gets its anchor once the first row scrolls into
			// view.
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = event.getY();
			}
			// The header moves a third as far as the finger. With a 60 px header, a 240 px drag
			// gives 80, RELEASE_TO_REFRESH and top padding 20; a 90 px drag gives 30,
			// PULL_TO_REFRESH and padding -30.
			int offset = startY < 0 ? 0 : (int) (event.getY() - startY) / RATIO;
			if (offset > 0) {
				setState(offset >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
				headView.setPadding(0, offset - headHeight, 0, 0);
			} else if (state != DONE) {
				setState(DONE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Without a listener, a release never starts a refresh and just collapses the header.
			if (state == RELEASE_TO_REFRESH && refreshListener != null) {
				setState(REFRESHING);
				refreshListener.onRefresh();
			} else if (state != REFRESHING) {
				setState(DONE);
			}
			startY = -1;
			break;
		}
		// super still handles the event, so the list keeps scrolling normally.
		return super.onTouchEvent(event);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollPositionListener != null) {
			// An idle scroll state blurs the back-to-top button, and any other state focuses it.
			if (scrollState == SCROLL_STATE_IDLE) {
				scrollPositionListener.backTopButtonBlur();
			} else {
				scrollPositionListener.backTopButtonFocuse();
			}
		}
		// 滑到底部自动加载下一页
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			// getCount includes the header and footer, so this fires when the list stops with the
			// footer's position visible.
			showNextPage();
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollPositionListener != null) {
			// 滚过一屏后显示"回到顶部"
			if (firstVisibleItem > visibleItemCount) {
				scrollPositionListener.showBackTopButton();
			} else {
				scrollPositionListener.hideBackTopButton();
			}
		}
	}

	public interface OnRefreshListener {
		void onRefresh();

		void onShowNextPage();
	}

	public interface OnScrollPositionListener {
		void showBackTopButton();

		void hideBackTopButton();

		void backTopButtonFocuse();

		void backTopButtonBlur();
	}
}
