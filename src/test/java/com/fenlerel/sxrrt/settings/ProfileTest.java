/*
 * Tests the personal details screen: editing my own profile (nickname, sex, signature, region) and
 * viewing another user's read-only. Region choice goes through `AreaActivity`, driven by
 * `areaResult` and `pick`, which `AuthTest` also reuses for its region step. My profile is reached
 * from the settings row, and its edit button is tapped once before typing and again to save. The
 * checks then read the server's user record.
 */
package com.fenlerel.sxrrt.settings;

import static com.fenlerel.sxrrt.settings.SettingsTest.logIn;
import static com.fenlerel.sxrrt.settings.SettingsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.fenlerel.sxrrt.AppTestCase;
import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.RegionModel;
import com.fenlerel.sxrrt.server.Store;
import com.fenlerel.sxrrt.ui.SettingActivity;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.myspace.PersonalDetailsActivity;
import com.fenlerel.sxrrt.utils.AreaActivity;
import com.fenlerel.sxrrt.utils.MD5.MD5Encoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My profile (edit) and another user's (read only). */
public class ProfileTest extends AppTestCase {

	/** Picks a city and a county in the AreaActivity the screen started; returns its result. */
	static Intent areaResult(Activity from, String city, String county) {
		// Takes and consumes the start-for-result that opened the area screen, then builds that
		// screen from it.
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		AreaActivity area = Robolectric.buildActivity(AreaActivity.class, request).setup().get();
		area.findViewById(R.id.choose_county).performClick();
		// Tapping county before any city is refused with a toast, which the helper checks every
		// time.
		assertEquals("请先选择市！", ShadowToast.getTextOfLatestToast());
		pick(area, city);
		area.findViewById(R.id.choose_county).performClick();
		pick(area, county);
		area.findViewById(R.id.define).performClick();
		// The result is the intent `AreaActivity` set for its caller when define was tapped.
		return shadowOf(area).getResultIntent();
	}

	/** Picks the region, as the profile screen starts AreaActivity, and hands the result back. */
	private static void pickRegion(Activity details, String city, String county) {
		// `peek` leaves the request queued, so `areaResult` can still take it with `getNext` and
		// build the area screen from it.
		Intent request = shadowOf(details).peekNextStartedActivityForResult().intent;
		shadowOf(details).receiveResult(request, Activity.RESULT_OK, areaResult(details, city, county));
	}

	private static void pick(AreaActivity area, String name) {
		ListView list = area.getListView();
		// The region list loads asynchronously, so the scan repeats until a row with that name
		// exists. It then clicks the first such row and stops.
		waitFor(() -> {
			for (int i = 0; i < list.getCount(); i++)
				if (((RegionModel) list.getItemAtPosition(i)).getName().equals(name)) {
					list.performItemClick(null, i, i);
					return true;
				}
			return false;
		});
	}

	private static PersonalDetailsActivity editMine() {
		SettingActivity setting = launch(SettingActivity.class, null).get();
		setting.findViewById(R.id.hi_storage_locations).performClick();
		PersonalDetailsActivity details = next(setting, PersonalDetailsActivity.class);
		// This tap puts the screen into editing; the tests tap the same button again later to
		// save, which finishes it.
		details.findViewById(R.id.update_personal).performClick();
		return details;
	}

	@Test
	public void editMyProfile() throws Exception {
		Store.User u = logIn();
		PersonalDetailsActivity details = editMine();
		type(details, R.id.et_nick, "小明明");
		details.findViewById(R.id.et_sex).performClick();
		// Item 1 of the sex dialog is saved as "female".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		type(details, R.id.et_autograph, "好好学习");
		details.findViewById(R.id.choose_region).performClick();
		pickRegion(details, "北京市", "海淀区");
		assertEquals("北京市-海淀区", text(details, R.id.choose_region));
		details.findViewById(R.id.update_personal).performClick();
		waitFor(details::isFinishing);
		assertEquals("小明明", u.nickname);
		assertEquals("female", u.sex);
		// The region is saved with its code in `area` and the joined names in `area_id`. The
		// session's user data receives the same names.
		assertEquals("110108", u.area);
		assertEquals("北京市海淀区", u.area_id);
		assertEquals("好好学习", u.signature);
		assertEquals("北京市海淀区", AppUserInfo.instance().getUserData().getArea_id());
	}

	@Test
	public void newRegionKeepsSex() throws Exception {
		Store.User u = logIn();
		u.sex = "male";
		// Male is set both on the server and in the session, so the screen starts from male.
		// Picking a new region must not reset it.
		AppUserInfo.instance().getUserData().setSex("male");
		PersonalDetailsActivity details = editMine();
		details.findViewById(R.id.choose_region).performClick();
		pickRegion(details, "上海市", "徐汇区");
		details.findViewById(R.id.update_personal).performClick();
		waitFor(details::isFinishing);
		assertEquals("310104", u.area);
		assertEquals("male", u.sex);
	}

	@Test
	public void noSexChosenStaysUnset() throws Exception {
		logIn();
		PersonalDetailsActivity details = editMine();
		type(details, R.id.et_nick, "小明明");
		details.findViewById(R.id.update_personal).performClick();
		waitFor(details::isFinishing);
		// Reopening the editor after a save with no sex picked still shows the placeholder "请选择".
		assertEquals("请选择", text(editMine(), R.id.et_sex));
	}

	@Test
	public void anotherUsersProfile() throws Exception {
		logIn();
		Store.User t = server.store.addUser("wang@qq.com", MD5Encoder.encode("x"), "王老师");
		t.role = "2";
		t.realname = "王明";
		t.auth_flag = 2;
		t.school_age = "10";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalDetailsActivity.class)
				.putExtra("statue", 1).putExtra("id", t.id);
		PersonalDetailsActivity details = launch(PersonalDetailsActivity.class, intent).get();
		waitFor(() -> text(details, R.id.login_name).equals("wang@qq.com"));
		assertEquals("王明", text(details, R.id.real_name));
		// No sex was set for this user, so the screen shows "无".
		assertEquals("无", text(details, R.id.sex));
		assertEquals("10", text(details, R.id.hi_school_age));
		assertEquals("王明已认证", text(details, R.id.auth));
	}
}
