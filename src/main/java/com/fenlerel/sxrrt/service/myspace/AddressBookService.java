package com.fenlerel.sxrrt.service.myspace;

import com.fenlerel.sxrrt.domain.BaseAddressBook;

/**
 * 通讯录好友服务接口
 */
public interface AddressBookService {

	/** phoneList为手机通讯录的JSON数组[{"name":..,"phone":..}]，返回其中每个联系人是否已注册、是否已关注 */
	public BaseAddressBook getAddressBookList(String user_id, String phoneList) throws Exception;
}
