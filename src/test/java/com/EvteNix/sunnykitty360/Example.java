/*
 * Runs one scripted session through the activity and prints what each step produced instead of
 * asserting anything. Before a call, the session sets the reply for that call's function code on
 * Matrix, so the request is answered at once. The show method then prints the SDK requests, role
 * reports, Unity messages and latest toast collected since the previous step. It clears all of
 * them afterwards, so each heading lists only its own step's effects.
 */
package com.EvteNix.sunnykitty360;

import android.content.Intent;

import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start: Android starts YxApplication and YxActivity from the manifest, then this plays
 * the game's part and answers the SDK's screens as a player would, never with a payment.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void play() {
		YxActivity game = Robolectric.buildActivity(YxActivity.class).setup().get();
		System.out.println("started " + Matrix.application.getClass().getSimpleName() + " and " + game.getClass().getSimpleName()
				+ ", crash handler " + Thread.getDefaultUncaughtExceptionHandler().getClass().getSimpleName());
		Matrix.setReply(257, "{\"errno\":0,\"data\":{\"access_token\":\"token-1\"}}");
		game.PlatLogin();
		show("PlatLogin");
		game.SubInfo("{\"scene\":\"enterServer\",\"user_id\":\"1001\",\"user_name\":\"5bCP54yr\",\"level\":\"12\",\"power\":\"3400\",\"vip\":\"2\",\"gender\":\"2\"}");
		show("SubInfo");
		// No reply is set for function code 1025, so Matrix records the payment request but never
		// answers it, and no payment message reaches Unity.
		game.Pay("token-1", "42", "kitty", "60 gems", "gems60", "6", "1001");
		show("Pay");
		Matrix.setReply(258, "{\"errno\":0,\"data\":{\"access_token\":\"token-2\"}}");
		game.PlatSwitchAccount();
		show("PlatSwitchAccount");
		Matrix.setReply(2050, "{\"which\":2}");
		game.PlatLogout();
		show("PlatLogout");
		System.out.println("activity ended: " + game.isFinishing());
	}

	private void show(String call) {
		System.out.println(call + ":");
		for (Intent intent : Matrix.intents) {
			System.out.println("  SDK request " + intent.getExtras());
		}
		if (!Matrix.events.isEmpty()) {
			System.out.println("  SDK role report " + Matrix.events);
		}
		System.out.println("  to Unity " + UnityPlayer.messages);
		System.out.println("  toast " + ShadowToast.getTextOfLatestToast());
		// The clearing has to come after the printing, or this step's output would also appear
		// under the next heading.
		Matrix.intents.clear();
		Matrix.events.clear();
		UnityPlayer.messages.clear();
		ShadowToast.reset();
	}
}
