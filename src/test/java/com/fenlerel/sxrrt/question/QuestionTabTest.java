/*
 * Tests the 问答 tab: its first list shows questions whose end has passed and the second shows open
 * ones, in pages of 10. A phase popup and a subject grid filter the open list, and a separate
 * search screen gives suggestions, results and a keyword history. Every test adds questions
 * through `QaCase.ask`, builds the tab with `questionTab()`, and then drives views and reads
 * adapter counts through `rows()`.
 */
package com.fenlerel.sxrrt.question;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.db.business.LocalSearchRecordManager;
import com.fenlerel.sxrrt.domain.BasicQuestionBean;
import com.fenlerel.sxrrt.server.Store;
import com.fenlerel.sxrrt.ui.StaleDateQuestionActivity;
import com.fenlerel.sxrrt.ui.question.QuestionDetailsActivity;
import com.fenlerel.sxrrt.ui.question.SearchQuestionAnswerActicity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The 问答 tab: ended and open questions, paging, the phase/subject filter and the search. */
public class QuestionTabTest extends QaCase {


	@Test
	public void tabListsEndedThenOpenQuestionsPageByPage() throws Exception {
		Store.User u = login("甲", 0);
		// `end` moves this one question's end into the past. The other eleven stay open for three
		// days, so the two lists get one and eleven rows.
		end(ask(u, "已经结束的问题", "1", "11", 0));
		for (int i = 0; i < 11; i++)
			ask(u, "问题" + i, "2", "21", 0);
		StaleDateQuestionActivity tab = questionTab();
		waitFor(() -> tab.mSeekQuestionListView.getVisibility() == View.VISIBLE);
		assertEquals(1, rows(tab.mSeekQuestionListView).getCount());

		click(tab, R.id.btn_nav_answer);
		waitFor(() -> tab.mWantAnswerListView.getVisibility() == View.VISIBLE);
		// Eleven open questions, but only the first page of 10 is loaded; `onShowNextPage` fetches
		// the 11th.
		assertEquals(10, rows(tab.mWantAnswerListView).getCount());
		tab.onShowNextPage();
		waitFor(() -> rows(tab.mWantAnswerListView).getCount() == 11);

		tab.mWantAnswerListView.performItemClick(null, 1, 1);
		Intent intent = shadowOf(tab).getNextStartedActivity();
		assertEquals(QuestionDetailsActivity.class.getName(), intent.getComponent().getClassName());
		// "问题10" was asked last, yet it is at position 1, so the open list puts the newest
		// question first. The bean travels in the extra "questionBean", with "parameter" set to 0.
		assertEquals("问题10", ((BasicQuestionBean) intent.getSerializableExtra("questionBean")).getQuestion());
		assertEquals(0, intent.getIntExtra("parameter", -1));
	}

	@Test
	public void filterByPhaseThenSubject() throws Exception {
		Store.User u = login("甲", 0);
		ask(u, "语文题", "2", "21", 0);
		ask(u, "数学题", "2", "22", 0);
		ask(u, "培训题", "1", "11", 0);
		ask(u, "安全题", "3", "31", 0);
		StaleDateQuestionActivity tab = questionTab();
		click(tab, R.id.btn_nav_answer);
		// One question for each of three phases plus a second one in phase "2", so the unfiltered
		// open list has 4 rows.
		waitFor(() -> rows(tab.mWantAnswerListView).getCount() == 4);

		click(tab, R.id.category);
		((ListView) popup().getContentView().findViewById(R.id.mode_pop_list)).performItemClick(null, 2, 2);
		View subjects = tab.findViewById(R.id.pop_layout);
		// Phase position 2 leaves only the two phase-"2" questions and shows that phase's subject
		// grid.
		waitFor(() -> subjects.getVisibility() == View.VISIBLE && rows(tab.mWantAnswerListView).getCount() == 2);
		assertEquals("探究性学习", ((android.widget.TextView) tab.findViewById(R.id.topbar_title)).getText().toString());

		((android.widget.GridView) tab.findViewById(R.id.class_grid_view)).performItemClick(null, 1, 1);
		// Grid position 1 narrows the list to subject "22", the only question there being 数学题.
		waitFor(() -> rows(tab.mWantAnswerListView).getCount() == 1);
		assertEquals("数学题", ((BasicQuestionBean) rows(tab.mWantAnswerListView).getItem(1)).getQuestion());

		// a new phase drops the subject picked before
		click(tab, R.id.category);
		((ListView) popup().getContentView().findViewById(R.id.mode_pop_list)).performItemClick(null, 3, 3);
		// Phase position 3 shows the phase-"3" question alone, even though a subject had been
		// picked under the previous phase.
		waitFor(() -> rows(tab.mWantAnswerListView).getCount() == 1
				&& "安全题".equals(((BasicQuestionBean) rows(tab.mWantAnswerListView).getItem(1)).getQuestion()));
	}

	@Test
	public void searchSuggestsFindsAndRemembersTheKeyword() throws Exception {
		Store.User u = login("甲", 0);
		ask(u, "怎样备课更高效", "1", "11", 0);
		ask(u, "如何管理课堂纪律", "1", "12", 0);
		StaleDateQuestionActivity tab = questionTab();
		click(tab, R.id.search);
		SearchQuestionAnswerActicity search = next(tab, SearchQuestionAnswerActicity.class);

		click(search, R.id.search_clear_bt);
		// With an empty field the same button refuses to search and asks for a keyword.
		assertEquals("请输入关键字查询！", ShadowToast.getTextOfLatestToast());

		((AutoCompleteTextView) search.findViewById(R.id.hi_search_question_answer)).setText("备课");
		ListView suggestions = (ListView) search.findViewById(R.id.hot_like_listview);
		waitFor(() -> suggestions.getAdapter() != null);
		// Suggestions come from question text matching the typed keyword; only 怎样备课更高效 contains
		// 备课.
		assertEquals("怎样备课更高效", suggestions.getAdapter().getItem(0));
		// a prefix that matches nothing shows no suggestions
		((AutoCompleteTextView) search.findViewById(R.id.hi_search_question_answer)).setText("物理化学");
		waitFor(() -> suggestions.getVisibility() == View.GONE);
		((AutoCompleteTextView) search.findViewById(R.id.hi_search_question_answer)).setText("备课");
		waitFor(() -> suggestions.getVisibility() == View.VISIBLE);

		// Tapping the button again, now with a keyword, runs the search. It finds the single
		// matching question and stores 备课 as the newest local search record.
		click(search, R.id.search_clear_bt);
		waitFor(() -> search.searchRusltListView.getVisibility() == View.VISIBLE);
		assertEquals(1, rows(search.searchRusltListView).getCount());
		assertEquals("备课", LocalSearchRecordManager.instance().getLocalSearchRecord(1).get(0).getKeyName());

		// after a retry from the no-data view, clearing the keyword shows the history list again
		((AutoCompleteTextView) search.findViewById(R.id.hi_search_question_answer)).setText("物理化学");
		click(search, R.id.search_clear_bt);
		View noData = search.findViewById(R.id.no_data), loading = search.findViewById(R.id.loading);
		waitFor(() -> noData.getVisibility() == View.VISIBLE);
		// Tapping the no-data view retries the search; it ends with no data again and loading
		// hidden.
		click(search, R.id.no_data);
		waitFor(() -> noData.getVisibility() == View.VISIBLE && loading.getVisibility() == View.GONE);
		click(search, R.id.delete_key);
		assertEquals(View.VISIBLE, search.findViewById(R.id.hoistory_list_view).getVisibility());
	}
}
