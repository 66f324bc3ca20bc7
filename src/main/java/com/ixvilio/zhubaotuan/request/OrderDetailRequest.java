/*
 * Defines a POST request to the OrderDetail endpoint, keyed by token and an id and typed on
 * OrderDetail from the bean package.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;
import com.ixvilio.zhubaotuan.bean.OrderDetail;

import java.io.Serializable;

public class OrderDetailRequest extends BaseRequest<OrderDetail>  implements Serializable{

	public static final String TOKEN = "token";
	public static final String ID = "id";

	public OrderDetailRequest(Context context) {
		super(context, Method.POST);

	}

	@Override
	protected String onGetUrl() {
		return String.format("http://api.example/v2/shopmall.php?s=/JmwApp/UserOrder/OrderDetail");
	}

}
