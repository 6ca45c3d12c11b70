package com.YXCom.extend;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class YxTool {

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	/**
	 * Hands a message to the game the same way YxActivity reports a payment.
	 */
	public static void sendPayMsgToGame(String json) {
		UnityPlayer.UnitySendMessage("Global", "MsgFromPlat", json);
	}
}
