package com.fenlerel.sxrrt.utils;

/**
 * 手机号、邮箱格式校验
 */
public class CheckMobileAndEmail {

	public static boolean checkEmail(String email) {
		return email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/** 11位大陆手机号 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles.matches("^1[3-9]\\d{9}$");
	}
}
