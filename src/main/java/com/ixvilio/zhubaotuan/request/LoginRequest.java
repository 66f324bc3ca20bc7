/*
 * Posts username and password to the login endpoint and also holds the reply (status, msg and
 * LoginBean data) in @Expose fields. The update method copies those fields from another
 * LoginRequest.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.ixvilio.zhubaotuan.bean.LoginBean;
import com.lectek.android.lereader.library.api.JsonObjectRequest;
import com.lectek.android.lereader.library.utils.LogUtil;

import java.io.Serializable;
import java.lang.reflect.Field;

public class LoginRequest extends JsonObjectRequest implements Serializable {

	private static final long serialVersionUID = -104855334734672116L;

	public static final String LOGIN_USER = "username";
	public static final String LOGIN_PASS_WORD ="password";

	@Expose
	protected String status;

	@Expose
	protected String msg;

	@Expose
	protected LoginBean data;

	public LoginRequest(Context context) {
		super(context, Method.POST);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public LoginBean getData() {
		return data;
	}

	public void setData(LoginBean data) {
		this.data = data;
	}

	// Copies every @Expose field from another LoginRequest into this one.
	public void update(Object from) {
		// A null argument throws NullPointerException here, and an object that is not a
		// LoginRequest is ignored with nothing changed.
		if (LoginRequest.class.isAssignableFrom(from.getClass())) {
			// Only fields declared in LoginRequest are scanned, so status, msg and data are copied
			// but superclass fields are not.
			Field[] fields = LoginRequest.class.getDeclaredFields();
			if (fields != null) {
				try {
					for (Field field : fields) {
						if (!field.isAnnotationPresent(Expose.class)) {
							continue;
						}
						field.setAccessible(true);
						// Only references are copied, so both objects then share the same
						// LoginBean.
						field.set(this, field.get(from));
					}
				} catch (IllegalAccessException e) {
					// A failure is logged and ends the loop, and fields already copied stay set.
					LogUtil.e(Tag, e + "");
				}
			}
		}

	}

	@Override
	protected String onGetUrl() {
		return String.format(
				"http://api.example/v2/shopmall.php?s=/JmwApp/User/login");
	}

}
