package com.fenlerel.sxrrt.video;

import static org.junit.Assert.assertEquals;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.server.Store;
import com.fenlerel.sxrrt.server.VideoApi;
import com.fenlerel.sxrrt.ui.MainTabActivity;
import com.fenlerel.sxrrt.ui.tinystudy.BaseEducationActivity;
import com.fenlerel.sxrrt.ui.tinystudy.HotWordSearchActivity;
import com.fenlerel.sxrrt.ui.tinystudy.MoreVideoActivity;
import com.fenlerel.sxrrt.ui.tinystudy.TinyStudyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The 微学堂 tab: banner and a row per study period, star teachers, organisations, search. */
public class TinyStudyTabTest extends VideoTestCase {

	@Test
	public void browseTheTab() throws Exception {
		video("一次函数");
		VideoApi.Video safety = video("交通安全");
		safety.study_period_id = "3";
		safety.categorys = "31";
		Store.User org = server.store.addUser("o@sxrrt.cn", "x", "第一中学");
		org.role = "3";
		MainTabActivity host = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TinyStudyActivity tab = tabChild(host, "微学堂", TinyStudyActivity.class);
		assertEquals("微学堂", ((TextView) tab.findViewById(R.id.topbar_title)).getText().toString());

		// 微课列表: the banner shows the most played video, then one row per study period
		waitFor(() -> ((TextView) tab.findViewById(R.id.descript)).getText().length() > 0);
		ListView periods = (ListView) tab.findViewById(R.id.pulldown_refreshview);
		assertEquals(5, periods.getAdapter().getCount()); // 2 headers, 2 periods, footer
		// each tile shows its video's picture, the stand-in's placeholder
		ImageView tile = (ImageView) periods.getAdapter().getView(2, null, periods).findViewById(R.id.image_video_thum);
		waitFor(() -> tile.getDrawable() != null);
		periods.getAdapter().getView(2, null, periods).findViewById(R.id.video_type).performClick();
		BaseEducationActivity period = next(tab, BaseEducationActivity.class);
		assertEquals("探究性学习", ((TextView) period.findViewById(R.id.topbar_title)).getText().toString());

		// 明星教师: the teacher with his videos, "more" lists them all
		tab.findViewById(R.id.teacher_party).performClick();
		waitFor(() -> teacherRows(tab, 1) == 3);
		ListView teachers = list(tab, 1);
		teachers.getAdapter().getView(1, null, teachers).findViewById(R.id.teacher_star_more).performClick();
		MoreVideoActivity more = next(tab, MoreVideoActivity.class);
		assertEquals("王老师的微课", ((TextView) more.findViewById(R.id.topbar_title)).getText().toString());
		ListView all = (ListView) more.findViewById(R.id.pulldown_refreshview);
		waitFor(() -> all.getAdapter().getCount() == 4);

		// 教育机构: the school, no videos yet
		tab.findViewById(R.id.education_organization).performClick();
		waitFor(() -> teacherRows(tab, 2) == 3);

		tab.findViewById(R.id.search).performClick();
		next(tab, HotWordSearchActivity.class);
	}

	/** The list of the pager's page (1 teachers, 2 organisations). */
	private static ListView list(TinyStudyActivity tab, int page) {
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) tab.findViewById(R.id.tiny_study_page);
		return (ListView) pager.getChildAt(page).findViewById(R.id.pulldown_refreshview);
	}

	private static int teacherRows(TinyStudyActivity tab, int page) {
		ListView l = list(tab, page);
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
	}
}
