/*
 * Matches the phone's contacts against the server and lists the results with a live name filter.
 * onCreate registers this screen's handler with the AddressBookManager singleton, then sends the
 * current user's id along with every contact serialised as JSON. The manager's messages drive a
 * progress dialog, the loading and empty views, and the adapter, which is filled from the
 * manager's stored list. The top-bar button opens a popup whose stop action clears both the stored
 * list and the config status flag before closing.
 */
package com.fenlerel.sxrrt.ui.myspace;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.AddressModel;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.myspace.business.AddressBookManager;
import com.fenlerel.sxrrt.ui.myspace.business.MyContactAdapter;
import com.fenlerel.sxrrt.ui.view.StopContactPopupWindow;
import com.fenlerel.sxrrt.utils.ViewTools;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * 通讯录好友：把手机通讯录交给服务器匹配，已注册的可关注，未注册的可邀请
 */
public class MyContactActivity extends RoboActivity implements View.OnClickListener, TextWatcher {

	@InjectView(R.id.back)
	private Button back;
	@InjectView(R.id.topbar_title)
	private TextView topbarTitle;
	@InjectView(R.id.search)
	private Button more;
	@InjectView(R.id.search_bar_et)
	private EditText searchText;
	@InjectView(R.id.search_clear_bt1)
	private Button searchClear;
	@InjectView(R.id.my_contact_list)
	private ListView listView;
	@InjectView(R.id.loading)
	private RelativeLayout loading;
	@InjectView(R.id.no_data)
	private RelativeLayout noData;

	private MyContactAdapter adapter;
	private ProgressDialog progressDialog;
	private StopContactPopupWindow menuWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_my_contact_layout);
		topbarTitle.setText(R.string.hs_contact_name);
		adapter = new MyContactAdapter(this);
		listView.setAdapter(adapter);
		back.setOnClickListener(this);
		more.setOnClickListener(this);
		searchClear.setOnClickListener(this);
		searchText.addTextChangedListener(this);
		AddressBookManager.instance().init(handler);
		AddressBookManager.instance().getAddressBook(AppUserInfo.instance().getUserData().getId(), readPhoneList());
	}

	/** 手机通讯录：[{"name":姓名,"phone":号码}] */
	private String readPhoneList() {
		JSONArray list = new JSONArray();
		// Only the display name and number are read. Phone rows are one per number, so a contact
		// with two numbers appears as two entries.
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
		// A null cursor leaves the array empty, so "[]" is sent.
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					JSONObject contact = new JSONObject();
					contact.put("name", cursor.getString(0));
					contact.put("phone", cursor.getString(1));
					list.put(contact);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		return list.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search:
			menuWindow = new StopContactPopupWindow(this, this);
			menuWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.search_clear_bt1:
			searchText.setText("");
			break;
		case R.id.hi_stop_contact:// 停止匹配通讯录
			// Resets the status flag that ContactStartActivity sets to 1 and empties the manager's
			// list, so no matches are kept after stopping.
			getSharedPreferences("config", MODE_PRIVATE).edit().putInt("status", 0).commit();
			AddressBookManager.instance().setAddressBookList(new ArrayList<AddressModel>());
			menuWindow.dismiss();
			finish();
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		List<AddressModel> list = new ArrayList<AddressModel>();
		// Filters from the manager's full list each time, not from what is shown, so deleting
		// characters widens the results again. Example: typing "Li" keeps every name containing
		// "Li"; an empty or all-space query matches every contact whose name is non-null.
		for (AddressModel contact : AddressBookManager.instance().getAddressBookList()) {
			if (contact.getName() != null && contact.getName().contains(s.toString().trim())) {
				list.add(contact);
			}
		}
		// The clear button shows only while the box has text. It tests the untrimmed text, so a
		// lone space still shows it.
		searchClear.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
		adapter.setChangeData(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 1111 opens a progress dialog with the text carried in msg.obj, and 1119 closes it.
			case 1111:
				progressDialog = ViewTools.initPorgress(MyContactActivity.this);
				progressDialog.setMessage((String) msg.obj);
				progressDialog.show();
				break;
			case 1119:
				loading.setVisibility(View.GONE);
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				break;
			case 201:
				loading.setVisibility(View.GONE);
				noData.setVisibility(View.GONE);
				// Shows the manager's whole list and ignores any text already in the search box
				// until that text changes again.
				adapter.setChangeData(AddressBookManager.instance().getAddressBookList());
				adapter.notifyDataSetChanged();
				break;
			case 151:
				noData.setVisibility(View.VISIBLE);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onDestroy() {
		// Dismisses a still-open progress dialog so that it does not outlive the activity's
		// window.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
}
