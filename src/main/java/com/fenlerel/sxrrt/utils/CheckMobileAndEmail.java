/*
 * Checks the format of e-mail addresses and mobile numbers, and takes the mobile rule from
 * LoginManager.
 */
package com.fenlerel.sxrrt.utils;

import com.fenlerel.sxrrt.ui.business.LoginManager;

/**
 * 手机号、邮箱格式校验
 */
public class CheckMobileAndEmail {

	public static boolean checkEmail(String email) {
		return email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/** 手机号格式同LoginManager */
	public static boolean isMobileNO(String mobiles) {
		return LoginManager.isMobileNO(mobiles);
	}
}
