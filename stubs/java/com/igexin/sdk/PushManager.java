// Stand-in for the Getui push SDK's PushManager (an outside service), written from the app's
// callers (activity/HomeActivity, receiver/MyPushReceiver). It hands the client id and pushed
// payloads to the app's receiver with the extras the SDK's broadcasts carry.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PushManager {

	private static final String RECEIVER = "com.ixvilio.zhubaotuan.receiver.MyPushReceiver";

	private static PushManager sInstance;

	private String mClientId;

	/** Stand-in only: each acknowledgement as "taskId,messageId,actionId". */
	public final List<String> feedbacks = new ArrayList<String>();

	public static synchronized PushManager getInstance() {
		if (sInstance == null) {
			sInstance = new PushManager();
		}
		return sInstance;
	}

	/** Sends the client id (made once) to the app: action 10002 with "clientid". */
	public void initialize(Context context) {
		Intent intent = toReceiver(context, 10002);
		intent.putExtra("clientid", getClientid(context));
		context.sendBroadcast(intent);
	}

	public synchronized String getClientid(Context context) {
		if (mClientId == null) {
			mClientId = UUID.randomUUID().toString().replace("-", "");
		}
		return mClientId;
	}

	public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
		synchronized (feedbacks) {
			feedbacks.add(taskId + "," + messageId + "," + actionId);
		}
		return true;
	}

	/** Stand-in only: delivers a pushed payload to the app as the SDK would (action 10001). */
	public void push(Context context, String taskId, String messageId, byte[] payload) {
		Intent intent = toReceiver(context, 10001);
		intent.putExtra("payload", payload);
		intent.putExtra("taskid", taskId);
		intent.putExtra("messageid", messageId);
		context.sendBroadcast(intent);
	}

	private static Intent toReceiver(Context context, int action) {
		Intent intent = new Intent();
		intent.setClassName(context.getPackageName(), RECEIVER);
		intent.putExtra("action", action);
		return intent;
	}
}
