package com.ixvilio.zhubaotuan.util;

import android.widget.EditText;

public class StringUtil {

	/** Shows the message as the field's error and moves the focus to it. */
	public static void EditSetError(EditText editText, String msg) {
		editText.requestFocus();
		editText.setError(msg);
	}

}
