package com.ixvilio.zhubaotuan.util;

public class PhoneNumUtil {

	/** An 11-digit mainland mobile number. */
	public static boolean isPhoneNumber(String s) {
		return s != null && s.matches("^1[3-9]\\d{9}$");
	}

}
