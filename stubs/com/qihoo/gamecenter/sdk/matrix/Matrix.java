// Stand-in for the game-centre SDK: its screens never open. It keeps what the project hands it and
// answers a request with the reply set for its function code, the way a player would on that screen;
// with none set, no answer comes, so a payment stays unpaid unless a test's own call sets a reply.
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Matrix {
	public static Context application;
	public static CPCallBackMgr.MatrixCallBack callBack;
	public static final Map<Integer, String> replies = new HashMap<Integer, String>();
	public static final List<Intent> intents = new ArrayList<Intent>();
	public static final List<HashMap<String, Object>> events = new ArrayList<HashMap<String, Object>>();

	/** Stand-in only: the reply that the screen for this function code gives. */
	public static void setReply(int functionCode, String reply) {
		replies.put(functionCode, reply);
	}

	public static void initInApplication(Context context) {
		application = context;
	}

	public static void setActivity(Activity activity, CPCallBackMgr.MatrixCallBack callback, boolean b) {
		callBack = callback;
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		execute(context, intent, callback);
	}

	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		intents.add(intent);
		String reply = replies.get(intent.getIntExtra("function_code", 0));
		if (reply != null && callback != null) {
			callback.onFinished(reply);
		}
	}

	public static boolean statEventInfo(Context context, HashMap<String, Object> data) {
		events.add(data);
		return true;
	}

	public static void onStart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onRestart(Activity activity) {
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}
}
