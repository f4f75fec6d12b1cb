/*
 * Fetches the phone address book from the service once and keeps it in a static list for later
 * callers, reporting through a handler the caller supplies. Callers must call instance() and then
 * init(handler) before getAddressBook. A cached non-empty list answers with 201 at once; otherwise
 * 1111 starts a progress message and a worker thread calls the service. The worker's result goes
 * to myHandler, which sends 1119 and then 151 for empty data, 201 after storing the list, or shows
 * a network toast on failure.
 */
package com.fenlerel.sxrrt.ui.myspace.business;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.AddressModel;
import com.fenlerel.sxrrt.domain.BaseAddressBook;
import com.fenlerel.sxrrt.service.myspace.AddressBookService;
import com.fenlerel.sxrrt.service.myspace.AddressBookServiceImpl;
import com.fenlerel.sxrrt.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class AddressBookManager {

	private static AddressBookManager instance;
	private static AddressBookService service;
	/**
	 * Static, so the cache is shared by every caller; while it holds entries, getAddressBook skips
	 * the network.
	 */
	private static List<AddressModel> addressBookList = null;
	
	public static synchronized AddressBookManager instance(){
		if(instance == null){
			instance = new AddressBookManager();
			service = new AddressBookServiceImpl();
			addressBookList = new ArrayList<AddressModel>();
		}
		return instance;
	}
	
	private Handler handler;
	
	/**
	 * Each call replaces the target handler, so results go to whichever caller called init last.
	 */
	public void init(Handler handler){
		this.handler = handler;
	}

	public List<AddressModel> getAddressBookList() {
		return addressBookList;
	}

	/**
	 * Setting this to an empty list makes the next getAddressBook fetch again.
	 */
	public void setAddressBookList(List<AddressModel> addressBookList) {
		AddressBookManager.addressBookList = addressBookList;
	}

	public void getAddressBook(final String userId,final String phoneList){
		if(addressBookList != null && addressBookList.size() > 0){
			handler.sendMessage(handler.obtainMessage(201));
		}else{
			handler.sendMessage(handler.obtainMessage(1111, "正在获取手机通讯录中,请稍后..."));
			new Thread(new Runnable() {
				public void run() {
					try {
						BaseAddressBook addressBook = service.getAddressBookList(userId,phoneList);
						myHandler.sendMessage(myHandler.obtainMessage(200, addressBook));
					} catch (Exception e) {
						myHandler.sendMessage(myHandler.obtainMessage(3));
					}
				}
			}).start();
		}
	}
	
	/**
	 * Bound to the looper of the thread that first calls instance(), so results from the worker
	 * thread are handled there.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Sent for every result, failures included, so the progress started by 1111 is always
			// closed.
			handler.sendMessage(handler.obtainMessage(1119)); 
			
			switch (msg.what) {
			case 200:
				// Null or empty data leaves the cache untouched and reports 151.
				if (((BaseAddressBook) msg.obj).getData() == null
						|| ((BaseAddressBook) msg.obj).getData().size() == 0) {
					handler.sendMessage(handler.obtainMessage(151));
				} else {
					setAddressBookList(((BaseAddressBook) msg.obj).getData());
					handler.sendMessage(handler.obtainMessage(201));
				}
				break;
				
			case 3:
				Toast.makeText(AppConfig.getContext(), R.string.network_connection_exception_content, Toast.LENGTH_SHORT).show();
				break;

			}
			super.handleMessage(msg);
		};
	};
}
