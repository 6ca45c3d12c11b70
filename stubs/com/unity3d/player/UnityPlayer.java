// Stand-in for Unity's player, which is served by no registry: keeps and logs each message sent to the game.
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
	public static final List<String> messages = new ArrayList<String>();

	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		String line = gameObject + "." + methodName + " " + message;
		messages.add(line);
		Log.i("Unity", line);
	}
}
