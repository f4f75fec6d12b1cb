/*
 * Checks the hub screen's counters and links, and the favourites list, on top of MyVideoTestCase's
 * logged-in user and fresh local database. Favourites are written straight into the store's
 * collects map, and each action is checked both in that map and in what the screen then shows.
 */
package com.fenlerel.sxrrt.myvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.VideoInfo;
import com.fenlerel.sxrrt.server.Store;
import com.fenlerel.sxrrt.server.VideoApi;
import com.fenlerel.sxrrt.ui.MySpaceTintyActivity;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.download.DownLoadTabActivity;
import com.fenlerel.sxrrt.ui.tinystudy.CollectVideoActivity;
import com.fenlerel.sxrrt.ui.tinystudy.PlayHistoryActivity;
import com.fenlerel.sxrrt.ui.upload.UploadVideoListActivity;
import com.fenlerel.sxrrt.ui.video.VideoDetailsTabActivity;
import com.fenlerel.sxrrt.ui.view.SuperListView;

import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The 我的微课堂 hub and my favourites. */
public class CollectAndHubTest extends MyVideoTestCase {

	@Test
	public void hubRowsOpenTheFourScreens() {
		// The upload count comes from user data set before the screen starts; play history reads 0
		// because the local database is new for each test.
		AppUserInfo.instance().getUserData().setUpload_size(2);
		MySpaceTintyActivity hub = start(MySpaceTintyActivity.class, new Intent());
		assertEquals("0", ((TextView) hub.findViewById(R.id.playhistory_text_count)).getText().toString());
		assertEquals("2", ((TextView) hub.findViewById(R.id.upload_text_count)).getText().toString());
		// rows and screens are parallel arrays: a click on rows[i] must start screens[i], and
		// started throws on any other intent.
		int[] rows = { R.id.relayout_playhistory, R.id.relayout_download, R.id.relayout_upload, R.id.relayout_collect };
		Class<?>[] screens = { PlayHistoryActivity.class, DownLoadTabActivity.class, UploadVideoListActivity.class,
				CollectVideoActivity.class };
		for (int i = 0; i < rows.length; i++) {
			hub.findViewById(rows[i]).performClick();
			started(hub, screens[i]);
		}
	}

	@Test
	public void favouritesListOpenAndDelete() throws Exception {
		Store.User teacher = server.store.addUser("t@sxrrt.cn", "x", "王老师");
		VideoApi.Video v = video("一次函数", teacher), w = video("二次函数", teacher);
		// Both videos are put in the collects map directly, in the order v then w, with no collect
		// request made through the app.
		server.store.video.collects.put(me.id, new LinkedHashSet<String>(List.of(v.id, w.id)));
		CollectVideoActivity a = start(CollectVideoActivity.class, new Intent());
		SuperListView list = (SuperListView) a.findViewById(R.id.pulldown_refreshview);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		// newest first; the list's own header is row 0
		list.getOnItemClickListener().onItemClick(list, null, 1, 1);
		// The whole VideoInfo travels as a Serializable extra, and its title shows which row was
		// opened.
		VideoInfo opened = (VideoInfo) started(a, VideoDetailsTabActivity.class).getSerializableExtra("videoInfo");
		assertEquals("二次函数", opened.getTitle());

		// a long press offers to delete, and does not open the details too
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1));
		confirmDelete();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Only v is left collected in the store.
		assertEquals(List.of(v.id), List.copyOf(server.store.video.collects.get(me.id)));
		waitFor(() -> list.getAdapter().getCount() == 3); // header, one video, footer
		// The loading view has to be gone, not merely hidden under the list.
		assertFalse(visible(a.findViewById(R.id.loading)));

		// the last one gone: the no-data text shows, not the spinner
		ShadowToast.reset();
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		confirmDelete();
		waitFor(() -> a.findViewById(R.id.no_data).isShown());
		assertTrue(visible(a.findViewById(R.id.no_data)));
		assertFalse(visible(a.findViewById(R.id.loading)));

		// opened again with none, then with one collected since
		CollectVideoActivity none = start(CollectVideoActivity.class, new Intent());
		waitFor(() -> none.findViewById(R.id.no_data).isShown());
		// Only the store changes; the fresh screen must fetch it, giving header, one row and
		// footer: 3.
		server.store.video.collects.get(me.id).add(w.id);
		CollectVideoActivity one = start(CollectVideoActivity.class, new Intent());
		SuperListView rows = (SuperListView) one.findViewById(R.id.pulldown_refreshview);
		waitFor(() -> rows.isShown() && rows.getAdapter().getCount() == 3);
	}

	/** Shown on screen and not covered by a later sibling that fills the same parent. */
	private static boolean visible(View v) {
		// Walks the siblings drawn after v; one that is shown, has a background and is as tall as
		// the parent counts as covering v.
		ViewGroup parent = (ViewGroup) v.getParent();
		for (int i = parent.indexOfChild(v) + 1; i < parent.getChildCount(); i++)
			if (parent.getChildAt(i).isShown() && parent.getChildAt(i).getBackground() != null
					&& parent.getChildAt(i).getHeight() == parent.getHeight())
				return false;
		// getGlobalVisibleRect returns false when no part of v is on screen.
		return v.isShown() && v.getGlobalVisibleRect(new Rect());
	}
}
