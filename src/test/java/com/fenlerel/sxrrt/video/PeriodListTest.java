/*
 * Exercises BaseEducationActivity, the video list of one study period, against videos seeded into
 * the server store by video(). Each test opens a period through open(), then polls the list's
 * adapter count with waitFor, because the rows load off the main thread. Every count includes a
 * header row, and a footer row while more pages remain.
 */
package com.fenlerel.sxrrt.video;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.server.VideoApi;
import com.fenlerel.sxrrt.ui.tinystudy.BaseEducationActivity;
import com.fenlerel.sxrrt.ui.tinystudy.CollectVideoActivity;
import com.fenlerel.sxrrt.ui.view.SuperListView;

import java.util.LinkedHashSet;

import org.junit.Test;

/** The videos of one study period, filtered by subject. */
public class PeriodListTest extends VideoTestCase {

	/**
	 * The period id travels in the typeId extra. video() puts new videos in period "2", so
	 * open("2") lists them and open("3") finds none.
	 */
	private BaseEducationActivity open(String period) {
		return start(BaseEducationActivity.class, new Intent().putExtra("typeId", period).putExtra("type", "探究性学习"));
	}

	@Test
	public void subjectFiltersThePeriodsVideos() throws Exception {
		video("一次函数");
		// The first video keeps the default subject 22. Moving this one to 23 gives the subject
		// filter two videos it can tell apart.
		VideoApi.Video english = video("英语语法");
		english.categorys = "23";
		BaseEducationActivity list = open("2");
		SuperListView rows = (SuperListView) list.findViewById(R.id.pulldown_refreshview);
		waitFor(() -> rows.getAdapter().getCount() == 4); // header, two videos, footer

		// This button opens the subject popup, not a search screen, so the checks that follow look
		// at pop_layout and its grid.
		list.findViewById(R.id.search).performClick();
		GridView subjects = (GridView) list.findViewById(R.id.class_grid_view);
		assertEquals(View.VISIBLE, list.findViewById(R.id.pop_layout).getVisibility());
		assertEquals(4, subjects.getAdapter().getCount());
		// Picking this entry drops the list from 4 rows to 3: header, the one matching video,
		// footer.
		subjects.performItemClick(null, 2, 0); // 英语
		waitFor(() -> rows.getAdapter().getCount() == 3);
		// Position 1 is the first video after the header; detailsOpened reads the started intent
		// instead of building the details screen.
		rows.performItemClick(null, 1, 0);
		assertEquals("英语语法", detailsOpened(list).getTitle());
	}

	@Test
	public void nextPageAfterTheFavouritesPaged() throws Exception {
		LinkedHashSet<String> ids = new LinkedHashSet<String>();
		// Eleven videos in the default period, all collected by the user below, so both screens
		// need a second page.
		for (int i = 0; i < 11; i++)
			ids.add(video("函数" + i).id);
		server.store.video.collects.put(login("小明").id, ids);
		BaseEducationActivity list = open("2");
		SuperListView rows = (SuperListView) list.findViewById(R.id.pulldown_refreshview);
		// 12 rows with 11 videos implies pages of ten: header, ten videos, footer. The next page
		// adds the eleventh video, giving 13.
		waitFor(() -> rows.getAdapter().getCount() == 12);
		CollectVideoActivity favourites = start(CollectVideoActivity.class, new Intent());
		SuperListView collected = (SuperListView) favourites.findViewById(R.id.pulldown_refreshview);
		waitFor(() -> collected.getAdapter().getCount() == 12);
		favourites.onShowNextPage();
		waitFor(() -> collected.getAdapter().getCount() == 13);
		// the period's own second page, not a third
		list.onShowNextPage();
		waitFor(() -> rows.getAdapter().getCount() == 13);
	}

	@Test
	public void emptyPeriodSaysNoVideos() throws Exception {
		// The only video is in period 2, so period 3 has nothing to show and the no_data view must
		// appear.
		video("一次函数");
		BaseEducationActivity list = open("3");
		waitFor(() -> list.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
	}
}
