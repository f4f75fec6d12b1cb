package com.fenlerel.sxrrt.video;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.ui.tinystudy.HotWordSearchActivity;
import com.fenlerel.sxrrt.ui.view.SuperListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Searching videos by keyword: results, local history, hot words. */
public class SearchTest extends VideoTestCase {

	@Test
	public void keywordFindsVideoAndBecomesHotWord() throws Exception {
		video("一次函数");
		video("英语语法");
		HotWordSearchActivity search = start(HotWordSearchActivity.class, new Intent());
		search.findViewById(R.id.search_clear_bt).performClick();
		assertEquals("请输入关键字查询！", ShadowToast.getTextOfLatestToast());

		((AutoCompleteTextView) search.findViewById(R.id.hi_search_question_answer)).setText("函数");
		search.findViewById(R.id.search_clear_bt).performClick();
		SuperListView results = (SuperListView) search.findViewById(R.id.pulldown_refreshview);
		waitFor(() -> results.getAdapter().getCount() == 3); // header, one video, footer
		results.performItemClick(null, 1, 0);
		assertEquals("一次函数", detailsOpened(search).getTitle());
		// typing after a search shows the suggestions for what is typed, and none without a match
		ListView suggestions = (ListView) search.findViewById(R.id.hot_like_listview);
		((AutoCompleteTextView) search.findViewById(R.id.hi_search_question_answer)).setText("函");
		waitFor(() -> suggestions.getVisibility() == View.VISIBLE && suggestions.getAdapter().getCount() == 1);
		((AutoCompleteTextView) search.findViewById(R.id.hi_search_question_answer)).setText("英");
		waitFor(() -> suggestions.getVisibility() == View.GONE);

		// next time: the keyword is in the history and among the hot words
		HotWordSearchActivity again = start(HotWordSearchActivity.class, new Intent());
		ListView history = (ListView) again.findViewById(R.id.hoistory_list_view);
		assertEquals(1, history.getAdapter().getCount());
		ListView hot = (ListView) again.findViewById(R.id.hot_wordkey_listview);
		waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 1);
		assertEquals("函数", hot.getAdapter().getItem(0));
		// a keyword that matches nothing shows the no-data view
		((AutoCompleteTextView) again.findViewById(R.id.hi_search_question_answer)).setText("物理");
		awaitWorkers(); // its suggestions first, as typing does
		again.findViewById(R.id.search_clear_bt).performClick();
		waitFor(() -> again.findViewById(R.id.no_data).isShown());
	}
}
