package com.ixvilio.zhubaotuan.util;

public class MD5Util {

	/** Lower-case hex MD5 of the UTF-8 bytes. */
	public static String getMD5(String s) {
		return SHA.digest("MD5", s);
	}

}
