package com.fenlerel.sxrrt.settings;

import static com.fenlerel.sxrrt.settings.ProfileTest.areaResult;
import static com.fenlerel.sxrrt.settings.SettingsTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.fenlerel.sxrrt.AppTestCase;
import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.server.Store;
import com.fenlerel.sxrrt.ui.business.LoginManager;
import com.fenlerel.sxrrt.ui.myspace.AuthTabActivity;
import com.fenlerel.sxrrt.ui.myspace.OrganizationAuthFragment;
import com.fenlerel.sxrrt.ui.myspace.PersonalDetailsActivity;
import com.fenlerel.sxrrt.ui.myspace.TeacherAuthFragment;
import com.fenlerel.sxrrt.utils.AppTools;
import com.fenlerel.sxrrt.utils.SaveImagePath;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Teacher and organization certification: the two tabs of AuthTabActivity, opened from my profile. */
public class AuthTest extends AppTestCase {
	/**
	 * Set by `openTab` and read by `backToProfile`. They are the profile screen and the intent it
	 * started the tab host with.
	 */
	private PersonalDetailsActivity details;
	private Intent authRequest;

	/** My profile → 申请认证 → the tab host, with the given tab's page built as its child. */
	private <T extends Activity> T openTab(String tag, Class<T> type) {
		Robolectric.setupContentProvider(Gallery.class, "media");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		details = launch(PersonalDetailsActivity.class, null).get();
		details.findViewById(R.id.btn_auth).performClick();
		// Kept so the host's result can later be delivered back as the answer to this same
		// request.
		authRequest = shadowOf(details).getNextStartedActivityForResult().intent;
		// The host is built from the profile's own request intent, so it sees the same extras the
		// profile sent.
		AuthTabActivity host = Robolectric.buildActivity(AuthTabActivity.class, authRequest).setup().get();
		return tabChild(host, tag, type);
	}

	/**
	 * Robolectric's latest popup for the whole application, which here is whichever popup the page
	 * opened last.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static File photo(String path) throws Exception {
		File f = new File(path);
		// A real 40×30 JPEG, so image code that decodes it succeeds. Its length is compared with
		// the uploaded file afterwards.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	/** The page finished, so does its host; my profile gets the host's result. */
	private void backToProfile(Activity page) {
		Activity host = page.getParent();
		// as Activity.finish() of a tab's page does on a device
		host.finishFromChild(page);
		assertTrue(host.isFinishing());
		// The result code is whatever the host set while finishing; the profile answers it with
		// the under-review toast.
		shadowOf(details).receiveResult(authRequest, shadowOf(host).getResultCode(), null);
		assertEquals("认证正在审核中...", ShadowToast.getTextOfLatestToast());
	}

	/** The media store: a gallery pick is read as _id, _data; a camera file is scanned. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance itself. The test sets it before
		 * a gallery pick and `query` reads it.
		 */
		static String path;

		/**
		 * Treats `arg` as a file path and returns its file URI under `EXTRA_STREAM`.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * With a projection, one row holds only the path in the first requested column. With none,
		 * the row is `_id` 7 and the path, matching the `media/7` URI the organization test picks.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection != null ? projection : new String[] { "_id", "_data" });
			c.addRow(projection != null ? new Object[] { path } : new Object[] { 7, path });
			return c;
		}

		/**
		 * The provider needs no setup; its remaining operations store nothing, returning null or
		 * 0.
		 */
		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void teacherCertification() throws Exception {
		Store.User u = logIn();
		TeacherAuthFragment teacher = openTab("教师认证", TeacherAuthFragment.class);
		type(teacher, R.id.real_name, "王明");
		// A 10-digit ID number is rejected on submit with the 18-digit toast before any other
		// field is checked.
		type(teacher, R.id.id_card, "1101011990");
		type(teacher, R.id.teacher_card, "T2014001");
		teacher.findViewById(R.id.submit).performClick();
		assertEquals("身份证号不能小于18位!", ShadowToast.getTextOfLatestToast());
		type(teacher, R.id.id_card, "110101199001011234");

		teacher.findViewById(R.id.choose_region).performClick();
		// the tab host hands the page its results
		teacher.onTabActivityResult(18, Activity.RESULT_OK, areaResult(teacher.getParent(), "北京市", "海淀区"));
		// The school list loads for the chosen region. The test waits until it holds the single
		// school with id "3", which item 0 then picks.
		waitFor(() -> LoginManager.instance().getGetSchoolInfoList().size() == 1
				&& LoginManager.instance().getGetSchoolInfoList().get(0).getId().equals("3"));
		teacher.findViewById(R.id.scholl_info).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

		teacher.findViewById(R.id.choose_type).performClick();
		// Subject choice needs the study type first; item 1 of that dialog unlocks the subject
		// grid.
		assertEquals("请先选择分类信息！", ShadowToast.getTextOfLatestToast());
		teacher.findViewById(R.id.study_type).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		teacher.findViewById(R.id.choose_type).performClick();
		waitFor(() -> popup() != null && popup().isShowing());
		GridView subjects = (GridView) popup().getContentView().findViewById(R.id.class_grid_view);
		subjects.performItemClick(null, 1, 1);
		teacher.findViewById(R.id.teaching).performClick();
		// Item 5 of the teaching dialog is what ends up as `school_age` "10" on the server.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);

		teacher.findViewById(R.id.photograph).performClick();
		popup().getContentView().findViewById(R.id.btn_take_photo).performClick();
		// Take-photo starts request code 1 from the host, and the camera path to write to is
		// already set by then.
		assertEquals(1, shadowOf(teacher.getParent()).getNextStartedActivityForResult().requestCode);
		// The JPEG is written at the camera path before result 1 is delivered, so the page finds a
		// file there.
		File photo = photo(SaveImagePath.instance().getCameraPath());
		teacher.onTabActivityResult(1, Activity.RESULT_OK, null);

		teacher.findViewById(R.id.submit).performClick();
		waitFor(teacher::isFinishing);
		assertEquals(1, u.auth_flag);
		assertEquals("王明", u.realname);
		assertEquals("3", u.school_id);
		assertEquals("22", u.subjects_id);
		assertEquals("10", u.school_age);
		assertEquals(photo.length(), Files.size(server.store.file(u.id_image)));
		assertEquals(server.store.url(Store.HEAD), u.photo_url);
		backToProfile(teacher);
	}

	@Test
	public void organizationCertification() throws Exception {
		Store.User u = logIn();
		OrganizationAuthFragment org = openTab("机构认证", OrganizationAuthFragment.class);
		type(org, R.id.organization_name, "博学教育");
		type(org, R.id.organization_legal_card, "110101198001011234");
		type(org, R.id.business_license, "B123");
		type(org, R.id.organization_code, "C456");
		type(org, R.id.contact_person, "李老师");
		type(org, R.id.details_address, "北京市海淀区");
		org.findViewById(R.id.submit).performClick();
		// Every text field is filled, so the only refusal left is the missing picture.
		assertEquals("机构认证图片不能为空!", ShadowToast.getTextOfLatestToast());

		org.findViewById(R.id.photograph).performClick();
		popup().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		// Pick-photo uses request code 3, and the result carries the content URI in its data.
		assertEquals(3, shadowOf(org.getParent()).getNextStartedActivityForResult().requestCode);
		File photo = photo(AppTools.getImageSavePath() + "/gallery.jpg");
		Uri picked = Uri.parse("content://media/external/images/media/7");
		Gallery.path = photo.getPath();
		org.onTabActivityResult(3, Activity.RESULT_OK, new Intent().setData(picked));

		org.findViewById(R.id.submit).performClick();
		waitFor(org::isFinishing);
		assertEquals(1, u.auth_flag);
		assertEquals("博学教育", u.org_name);
		assertEquals("C456", u.structure_no);
		assertEquals(photo.length(), Files.size(server.store.file(u.structure_image)));
		backToProfile(org);
	}
}
