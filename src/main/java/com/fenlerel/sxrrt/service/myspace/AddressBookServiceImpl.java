/*
 * Sends the user's id and the phone-contact JSON text to getAddressBookList.do and returns the
 * parsed BaseAddressBook.
 */
package com.fenlerel.sxrrt.service.myspace;

import static com.fenlerel.sxrrt.service.video.VideoServiceImpl.params;

import com.fenlerel.sxrrt.domain.BaseAddressBook;
import com.fenlerel.sxrrt.service.AbstractWebservice;
import com.google.gson.reflect.TypeToken;

/**
 * 通讯录好友服务实现。没有匹配的联系人时返回不含数据的BaseAddressBook，没有应答时抛出异常
 */
public class AddressBookServiceImpl extends AbstractWebservice implements AddressBookService {

	@Override
	public BaseAddressBook getAddressBookList(String user_id, String phoneList) throws Exception {
		Object result = invoke("services/addressbook/getAddressBookList.do", new TypeToken<BaseAddressBook>() {
		}, params("user_id", user_id, "phone_list", phoneList));
		// Only a missing reply is an error. Any other result that is not the model, such as a
		// JSONObject, becomes an empty BaseAddressBook.
		if (result == null)
			throw new Exception("网络链接异常");
		return result instanceof BaseAddressBook ? (BaseAddressBook) result : new BaseAddressBook();
	}
}
