/*
 * Tests AreaActivity picking a city and then one of its counties from the list the server
 * supplies. It also checks the toasts for choosing a county first and for saving with no county.
 */
package com.fenlerel.sxrrt.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlerel.sxrrt.AppTestCase;
import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.RegionModel;
import com.fenlerel.sxrrt.utils.AreaActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Pick a city, then one of its counties, from the server's areas. */
public class AreaTest extends AppTestCase {

	private static void pick(AreaActivity area, String name) {
		ListView list = area.getListView();
		// The list fills from the server in the background, so the test waits until the wanted
		// name is present before clicking.
		waitFor(() -> list.getCount() > 0 && containsName(list, name));
		for (int i = 0; i < list.getCount(); i++)
			if (((RegionModel) list.getItemAtPosition(i)).getName().equals(name))
				list.performItemClick(null, i, i);
	}

	private static boolean containsName(ListView list, String name) {
		for (int i = 0; i < list.getCount(); i++)
			if (((RegionModel) list.getItemAtPosition(i)).getName().equals(name))
				return true;
		return false;
	}

	@Test
	public void pickCityAndCounty() {
		AreaActivity area = launch(AreaActivity.class, new Intent()).get();
		// Asking for counties before a city is chosen is refused with a toast.
		area.findViewById(R.id.choose_county).performClick();
		assertEquals("请先选择市！", ShadowToast.getTextOfLatestToast());
		pick(area, "北京市");
		assertEquals("北京市", ((TextView) area.findViewById(R.id.choose_city)).getText().toString());
		area.findViewById(R.id.define).performClick();
		assertEquals("请选择县后保存！", ShadowToast.getTextOfLatestToast());

		// With a city chosen, the same button fills the same list with that city's counties.
		area.findViewById(R.id.choose_county).performClick();
		pick(area, "海淀区");
		area.findViewById(R.id.define).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(area).getResultCode());
		Intent result = shadowOf(area).getResultIntent();
		RegionModel picked = (RegionModel) result.getSerializableExtra("area");
		// The county comes back named with its city in front, while chooseCity carries the city's
		// own id.
		assertEquals("110108", picked.getId());
		assertEquals("北京市海淀区", picked.getName());
		assertEquals("110100", ((RegionModel) result.getSerializableExtra("chooseCity")).getId());
	}
}
