/*
 * Shows a single message whose JSON arrives as the "data" intent extra. It is parsed into a
 * MessageBean, and its content and creation time are copied into two text views.
 */
package com.ixvilio.zhubaotuan.activity.message;

import android.text.TextUtils;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.bean.MessageBean;
import com.lectek.android.lereader.library.api.JsonObjectRequest;

public class MessageDetailActivity extends BaseActivity{
	
	private TextView content,time;
	private MessageBean mData;
	
	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_message_detail_layout;
	}

	@Override
	public void initView() {
		content=(TextView) findViewById(R.id.content);
		time=(TextView) findViewById(R.id.time);
		initTitle("消息详情");
	}

	@Override
	public void initData() {
		String json = getIntent().getStringExtra("data");
		// A missing or empty extra skips parsing and leaves mData null.
		if (!TextUtils.isEmpty(json)) {
			mData = JsonObjectRequest.fromJsonStr(json, MessageBean.class);
		}
		// Guards against a parse result of null, so the views then keep their layout defaults.
		if (null!=mData) {
			content.setText(mData.getContent());
			time.setText(mData.getCreateTime());
		}
	}
}
