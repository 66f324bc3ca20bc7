/*
 * Handles broadcasts from the push SDK and a local broadcast, storing pushed messages and
 * registering the client id with the server. onReceive switches on the "action" extra. 10001
 * carries a payload that is acknowledged, parsed from JSON into a MessageBean, saved through
 * MessageDao and announced with HomeReceiver.ACTION_NEW_MESSAGE. 10002 carries the client id,
 * which is kept in MyApplication and in preferences and then posted. requestPushId sends the id
 * with the session token, and processSuccess and processFail log or toast the result, matched by
 * URI.
 */
package com.ixvilio.zhubaotuan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.igexin.sdk.PushManager;
import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.bean.MessageBean;
import com.ixvilio.zhubaotuan.common.Constant;
import com.ixvilio.zhubaotuan.db.MessageDao;
import com.ixvilio.zhubaotuan.request.PushPostIdRequest;
import com.ixvilio.zhubaotuan.util.Helper;
import com.ixvilio.zhubaotuan.util.SpfUtil;
import com.lectek.android.lereader.library.api.ApiRequest;
import com.lectek.android.lereader.library.processor.IProcessCallback;
import com.lectek.android.lereader.library.service.PendingRunnable;

public class MyPushReceiver extends BroadcastReceiver implements IProcessCallback {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (intent != null && (bundle != null)) {
			Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
			// A missing "action" extra reads as 0, which matches neither case.
			switch (bundle.getInt("action")) {
				case 10001:
					// 获取透传（payload）数据
					byte[] payload = bundle.getByteArray("payload");
					String taskId = bundle.getString("taskid");
					String messageId = bundle.getString("messageid");
					// 第三方回执调用接口
					boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001);
					Helper.log("Ezreal", "第三方回执回调:" + (result ? "成功" : "失败"));
					String value = SpfUtil.getInstance().get("receiver_msg");
					// A stored "receiver_msg" of "0" turns off saving pushed messages; empty or
					// any other value keeps it on, and the feedback above is sent either way.
					if (TextUtils.isEmpty(value) || !"0".equals(value)) {
						if (payload != null) {
							String payloadJson = new String(payload);
							Helper.log("Ezreal", "透传数据=" + payloadJson);
							if (!TextUtils.isEmpty(payloadJson)) {
								MessageBean bean = null;
								// Malformed JSON is logged and leaves bean null, so the message is
								// dropped.
								try {
									bean = (new Gson().fromJson(payloadJson, MessageBean.class));
								} catch (JsonSyntaxException e) {
									Helper.log("Ezreal", "数据解析异常！");
								}
								if (bean != null) {
									MessageDao.getsInstance(context).insertMessage(bean);
									context.sendBroadcast(new Intent(HomeReceiver.ACTION_NEW_MESSAGE));
								}
							}
						}
					}
					break;
				case 10002:
					// 获取ClientID(CID)
					String cid = bundle.getString("clientid");
					Helper.log("Ezreal", "个推clientId=" + cid);
					// The id is kept in preferences too, so requestPushId can fall back to it when
					// the in-memory value is empty.
					MyApplication.getInstance().setPushId(cid);
					SpfUtil.getInstance().put("push_id", cid);
					requestPushId(context);
					break;
			}
		}

		// Checked apart from the extras (the login screen's broadcast has none), so any intent
		// with this action posts the id again.
		if (EXTRA_ACTION_POST_PUSH_ID.equals(intent.getAction())) {
			Helper.log("接收到刷新push_id的广播");
			requestPushId(context);
		}
	}

	private void requestPushId(Context context) {
		String pushId = MyApplication.getInstance().getPushId();
		if (TextUtils.isEmpty(pushId)) {
			pushId = SpfUtil.getInstance().get("push_id");
		}
		// Without both a push id and a token nothing is sent; an EXTRA_ACTION_POST_PUSH_ID
		// broadcast asks for the post again.
		if (!TextUtils.isEmpty(pushId) && !TextUtils.isEmpty(MyApplication.getInstance().getsToken())) {
			String[] headKey = new String[] { "token", "cid" };
			String[] headValue = new String[] { MyApplication.getInstance().getsToken(), pushId };
			// The params merge Constant.HeadKey and HeadValue with the token and cid, and run() is
			// called directly rather than handed to another thread or queue.
			PendingRunnable pRunnable = new PendingRunnable(context, ApiRequest.buildUri(PushPostIdRequest.class),
					ApiRequest.buildParam(Constant.HeadKey, Constant.HeadValue, headKey, headValue, false), this, true);
			pRunnable.run();
		}
	}

	@Override
	public void processSuccess(Uri uri, Object obj) {
		// The response is matched by the string form of the same buildUri used for the request.
		if (uri.toString().equals(ApiRequest.buildUri(PushPostIdRequest.class).toString())) {
			PushPostIdRequest request = (PushPostIdRequest) obj;
			if (request != null) {
				// Success is only logged; any other status shows the server's message.
				if ("101".equals(request.getStatus())) {
					Helper.log("push_id post register success");
				} else if (request != null) {
					Helper.showToast(request.getMsg());
				} else {
					Helper.showToast("\u672A\u77E5\u9519\u8BEF");
				}
			}
		}
	}

	@Override
	public void processFail(Uri uri, Exception exception) {
		// Failures are only logged, with no retry from here.
		if (uri.toString().equals(ApiRequest.buildUri(PushPostIdRequest.class).toString())) {
			Helper.elog("push_id post register fail");
		}
	}

	public static final String EXTRA_ACTION_POST_PUSH_ID = "extra_action_post_push_id";
}
