/*
 * Exercises the upload screens: the form in UploadVideoActivity, the list in
 * UploadVideoListActivity, and the task records in UploadVideoManager's database. Clips are random
 * bytes in the cache dir, or sparse files for the large case, and after an upload the server's
 * copy is compared with them. Paused tasks are inserted straight into the database by pausedTask
 * and resumed from the uploading tab; external storage has to be reported mounted before a resume
 * goes ahead.
 */
package com.fenlerel.sxrrt.myvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.db.model.UploadVideoInfo;
import com.fenlerel.sxrrt.server.VideoApi;
import com.fenlerel.sxrrt.ui.upload.UploadVideoActivity;
import com.fenlerel.sxrrt.ui.upload.UploadVideoListActivity;
import com.fenlerel.sxrrt.ui.video.business.UploadVideoManager;
import com.fenlerel.sxrrt.ui.view.SuperListView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** My uploads: the upload form, the upload over the video socket, resuming, deleting. */
public class UploadTest extends MyVideoTestCase {

	private static File clip(String name, int size) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		byte[] bytes = new byte[size];
		// Seeding Random with the size makes the content repeatable for a given size, so the same
		// clip is rebuilt on every run.
		new Random(size).nextBytes(bytes);
		Files.write(f.toPath(), bytes);
		return f;
	}

	private static void publish(Activity a, String toast) {
		// The toast is read right after the click, so the message must come up during the click
		// itself.
		a.findViewById(R.id.video_publish).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static void choose(Activity a, int button, int item) {
		a.findViewById(button).performClick();
		// Opens the chooser behind that button and picks the item at that index.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
	}

	@Test
	public void uploadFromTheFormThenItListsAsUploaded() throws Exception {
		UploadVideoListActivity list = start(UploadVideoListActivity.class, new Intent());
		list.findViewById(R.id.search).performClick();
		// The form is opened for a result; its intent is kept so the form's result can be handed
		// back to the list later.
		ShadowActivity.IntentForResult form = shadowOf(list).getNextStartedActivityForResult();
		ActivityController<UploadVideoActivity> c = control(UploadVideoActivity.class, form.intent);
		UploadVideoActivity up = c.get();
		// With no video chosen, publishing is refused.
		publish(up, "您还没有拍摄视频");

		// a video picked from the gallery
		File f = clip("clip.mp4", 300 * 1024);
		Uri uri = Uri.parse("content://gallery/video/7");
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(List.of(MediaStore.Video.Media.DATA));
		cursor.setResults(new Object[][] { { f.getPath() } });
		// The content resolver answers the gallery uri with a cursor whose DATA column holds the
		// clip's path.
		shadowOf(up.getContentResolver()).setCursor(uri, cursor);
		// its first frame makes the thumbnail (64x36, 2 ms: the middle frame is at 1000 us)
		ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
		ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "36");
		ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2");
		ShadowMediaMetadataRetriever.addFrame(f.getPath(), 1000, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
		up.findViewById(R.id.local_video).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(up).getNextStartedActivityForResult();
		// 11 is the request code the form uses for the gallery pick.
		assertEquals(11, pick.requestCode);
		// The result is delivered between pause and resume, as when Android returns from the
		// picker.
		c.pause();
		shadowOf(up).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		c.resume();
		EditText name = (EditText) up.findViewById(R.id.video_name);
		// The title defaults to the file name without .mp4.
		assertEquals("clip", name.getText().toString());

		name.setText("");
		// An empty title is refused before anything is uploaded.
		publish(up, "视频名称不能为空");
		name.setText("一次函数");
		// back from a look at the video, the typed title stays
		cursor.moveToPosition(-1);
		c.pause().resume();
		assertEquals("一次函数", name.getText().toString());
		// Item 1 of these two choosers is checked below to come out as is_login_play Y and
		// study_period_id 2.
		choose(up, R.id.play_right, 1);
		choose(up, R.id.study_type, 1);
		up.findViewById(R.id.choose_type).performClick();
		// The subject popup appears only after a wait.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		GridView subjects = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.class_grid_view);
		subjects.performItemClick(null, 0, 0);
		// Publishing closes the form; the upload goes on after the form has finished.
		publish(up, "开始上传视频!");
		assertTrue(up.isFinishing());

		// the file goes over the socket, then the video is registered with its form
		waitFor(() -> server.store.video.videos.size() == 1);
		VideoApi.Video v = server.store.video.videos.values().iterator().next();
		assertEquals("一次函数", v.title);
		assertEquals("Y", v.is_login_play);
		assertEquals("2", v.study_period_id);
		assertEquals(me.id, v.user_id);
		// The server's copy matches the picked clip byte for byte.
		assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(server.store.file(v.video_name)));
		// A finished upload leaves no task record behind.
		assertEquals(0, UploadVideoManager.instance().getUploadVideoInfoList().size());

		// Feeds the form's result back to the list, which is then expected on page 1; the uploaded
		// tab must then list header, the video and footer: 3.
		shadowOf(list).receiveResult(form.intent, Activity.RESULT_OK, shadowOf(up).getResultIntent());
		ViewPager pager = (ViewPager) list.findViewById(R.id.view_pager);
		assertEquals(1, pager.getCurrentItem());
		list.findViewById(R.id.uploaded_title).performClick();
		SuperListView uploaded = (SuperListView) pager.findViewById(R.id.pulldown_refreshview);
		waitFor(() -> uploaded.getVisibility() == View.VISIBLE && uploaded.getAdapter().getCount() == 3);
	}

	@Test
	public void aVideoLeftWithBackIsNotPublishedLater() throws Exception {
		ActivityController<UploadVideoActivity> c = control(UploadVideoActivity.class, new Intent());
		Uri uri = Uri.parse("content://gallery/video/8");
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(List.of(MediaStore.Video.Media.DATA));
		cursor.setResults(new Object[][] { { clip("old.mp4", 1024).getPath() } });
		shadowOf(c.get().getContentResolver()).setCursor(uri, cursor);
		c.get().findViewById(R.id.local_video).performClick();
		c.pause();
		shadowOf(c.get()).receiveResult(shadowOf(c.get()).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(uri));
		c.resume();
		// Leaving with back after picking a clip drops it: a new form has no video and refuses to
		// publish.
		c.get().findViewById(R.id.back).performClick();
		publish(start(UploadVideoActivity.class, new Intent()), "您还没有拍摄视频");
	}

	/** The stored name of the task pausedTask makes, on the phone and on the server. */
	private static final String TASK = "20140301100000000.mp4";

	/** A paused upload task of this file, as the form stores one, and its row in the uploading list. */
	private ListView pausedTask(File f, long uploaded) {
		UploadVideoInfo info = new UploadVideoInfo();
		info.setUserId(me.id);
		info.setTitle("二次函数");
		info.setIntroduce("lesson.mp4");
		info.setIsLoginPlay("N");
		info.setStudy_period_id("1");
		info.setVideo_name(TASK);
		info.setFilePath(f.getPath());
		info.setFileSize(f.length());
		// The count of bytes the task records as already sent.
		info.setUploadSize(uploaded);
		// Status 2 is the state whose row is labelled 继续, as rowStatus checks.
		info.setUploadStatus(2);
		info.setBitmapstr("");
		UploadVideoManager.instance().insertUploadVideoInfo(info);
		UploadVideoListActivity list = start(UploadVideoListActivity.class, new Intent());
		// The uploading tab holds a plain ListView, so row 0 is the task itself.
		list.findViewById(R.id.uploading_title).performClick();
		return (ListView) list.findViewById(R.id.list_view);
	}

	private static String rowStatus(ListView rows) {
		// Builds row 0 fresh and reads its status label.
		return ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.upload_status_name)).getText().toString();
	}

	@Test
	public void pausedUploadResumesWhereTheServerStopped() throws Exception {
		File f = clip("lesson.mp4", 200 * 1024);
		byte[] bytes = Files.readAllBytes(f.toPath());
		// the server kept the first half when the upload was stopped
		Files.write(server.store.file(TASK), java.util.Arrays.copyOf(bytes, 100 * 1024));
		ListView rows = pausedTask(f, 100 * 1024);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("继续", rowStatus(rows));
		row.findViewById(R.id.video_download).performClick();
		// Until external storage is reported mounted, resuming is refused with this toast.
		assertEquals("SD卡存在错误!", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		row.findViewById(R.id.video_download).performClick();
		waitFor(() -> server.store.video.videos.size() == 1);
		// The server's copy must equal the whole file, so the second 100 KB was added after the
		// first 102400 bytes.
		assertArrayEquals(bytes, Files.readAllBytes(server.store.file(TASK)));
		// The finished task leaves the uploading list.
		waitFor(() -> rows.getAdapter().getCount() == 0);
	}

	@Test
	public void aVideoOverTwoGigabytesResumes() throws Exception {
		// sparse files: 3000000000 bytes held by the server, 1 KB more on the phone
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "long.mp4");
		try (java.io.RandomAccessFile phone = new java.io.RandomAccessFile(f, "rw");
				java.io.RandomAccessFile held = new java.io.RandomAccessFile(server.store.file(TASK).toFile(), "rw")) {
			// setLength gives these sizes without writing the bytes.
			phone.setLength(3000001024L);
			held.setLength(3000000000L);
		}
		try {
			// 3000000000 is above 2147483647, the largest int, so the resume offset has to stay a
			// long all the way to the server.
			ListView rows = pausedTask(f, 3000000000L);
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			rows.getAdapter().getView(0, null, rows).findViewById(R.id.video_download).performClick();
			waitFor(() -> server.store.video.videos.size() == 1);
			// The server file grows by exactly the 1024 bytes it was missing.
			assertEquals(3000001024L, Files.size(server.store.file(TASK)));
		} finally {
			// Removes the large file even when the test fails.
			f.delete();
		}
	}

	@Test
	public void anUploadWithNoConnectionCanBeContinued() throws Exception {
		ListView rows = pausedTask(clip("lesson.mp4", 1024), 0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With the server stopped, the upload cannot connect.
		server.stop();
		try {
			rows.getAdapter().getView(0, null, rows).findViewById(R.id.video_download).performClick();
			// The task goes back to status 2 in the database, and the row offers 继续 again.
			waitFor(() -> UploadVideoManager.instance().getUploadVideoInfo(TASK).getUploadStatus() == 2);
			assertEquals("继续", rowStatus(rows));
		} finally {
			// A new server is started and stored in the field, so teardown and later tests have
			// one.
			server = com.fenlerel.sxrrt.server.StandInServer.start();
		}
	}

	@Test
	public void deleteAnUploadedVideo() throws Exception {
		video("一次函数", me);
		VideoApi.Video w = video("二次函数", me);
		// Status 3, not the 8 that video sets, keeps this video from opening.
		w.status = "3";
		UploadVideoListActivity list = start(UploadVideoListActivity.class, new Intent());
		SuperListView uploaded = (SuperListView) list.findViewById(R.id.pulldown_refreshview);
		waitFor(() -> uploaded.getVisibility() == View.VISIBLE);
		// newest first: a video still being transcoded does not open
		uploaded.getOnItemClickListener().onItemClick(uploaded, null, 1, 1);
		assertEquals("该视频还未审核通过！", ShadowToast.getTextOfLatestToast());

		// Position 2 holds the older video v; deleting it leaves only w in the store.
		assertTrue(uploaded.getOnItemLongClickListener().onItemLongClick(uploaded, null, 2, 2));
		confirmDelete();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(List.of(w.id), List.copyOf(server.store.video.videos.keySet()));
		// After the reload: header, w, footer.
		waitFor(() -> uploaded.getVisibility() == View.VISIBLE && uploaded.getAdapter().getCount() == 3);
	}
}
