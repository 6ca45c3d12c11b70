/*
 * Checks the activity's SDK bridge one behaviour per test. Each test sets a reply for a function
 * code, calls one activity method, then inspects the intents, role reports, Unity messages and
 * toasts that Matrix, UnityPlayer and ShadowToast collected. Those collections and
 * YxActivity.isAccessTokenValid are static and outlive a single test. For that reason setUp resets
 * them before building a fresh activity.
 */
package com.EvteNix.sunnykitty360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.YXCom.extend.YxException;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YxGameTest {
	private static final String LOGIN = "{\"errno\":0,\"data\":{\"access_token\":\"T1\"}}";
	private static final String ROLE = "{\"scene\":\"enterServer\",\"user_id\":\"9\",\"user_name\":\"S2l0dHk=\",\"level\":\"3\",\"power\":\"50\",\"vip\":\"1\",\"gender\":\"2\"}";

	private YxActivity game;

	@Before
	public void setUp() {
		// The static flag is forced back to true because invalidTokenBlocksLaterPayments shows
		// that error 4010201 stops later payments; without this reset, that state could carry into
		// the next test.
		YxActivity.isAccessTokenValid = true;
		UnityPlayer.messages.clear();
		Matrix.replies.clear();
		Matrix.intents.clear();
		Matrix.events.clear();
		game = Robolectric.buildActivity(YxActivity.class).setup().get();
	}

	private Intent lastIntent() {
		// Throws if no request has been recorded, since index -1 is out of range, so call it only
		// after something has reached Matrix.
		return Matrix.intents.get(Matrix.intents.size() - 1);
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void appStartInstallsCrashHandlerThatHandsOn() {
		List<Throwable> handed = new ArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed.add(e));
		Matrix.application = null;
		RuntimeEnvironment.getApplication().onCreate();
		assertSame(RuntimeEnvironment.getApplication(), Matrix.application);
		assertSame(YxException.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		RuntimeException crash = new RuntimeException("crash");
		// The handler is called directly instead of throwing, so the hand-on can be checked
		// without ending the test thread. The list holding exactly this exception proves it
		// reached the previous default handler.
		YxException.getInstance().uncaughtException(Thread.currentThread(), crash);
		assertEquals(Collections.singletonList(crash), handed);
	}

	@Test
	public void activityStartRegistersSdkCallback() {
		// Firing the registered callback with code 258 makes the activity send its own 258
		// request, which proves setup registered it.
		Matrix.callBack.execute(game, 258, "");
		assertEquals(258, lastIntent().getIntExtra("function_code", 0));
	}

	@Test
	public void loginSendsTokenToUnity() {
		Matrix.setReply(257, LOGIN);
		game.PlatLogin();
		assertTrue(lastIntent().getBooleanExtra("screen_orientation", false));
		assertEquals(Arrays.asList("Global.AndroidJAVACallBack {\"plat\":\"android_360\", \"m\":\"login\", \"author_code\":\"T1\"}"), UnityPlayer.messages);
	}

	@Test
	public void loginWithoutErrnoOrTokenSendsNothing() {
		Matrix.setReply(257, "{\"msg\":\"cancel\"}");
		game.PlatLogin();
		// A reply without errno is shown raw as the toast. With errno 0 but no access_token, the
		// fixed failure text is shown instead. Neither case sends anything to Unity.
		assertEquals("{\"msg\":\"cancel\"}", toast());
		Matrix.setReply(257, "{\"errno\":0,\"data\":{}}");
		game.PlatLogin();
		assertEquals("get access_token failed!", toast());
		assertTrue(UnityPlayer.messages.isEmpty());
	}

	@Test
	public void switchAccountSendsTokenThroughYxTool() {
		Matrix.setReply(258, LOGIN);
		game.PlatSwitchAccount();
		// Switching accounts uses MsgFromPlat with the token under "token", whereas login uses
		// AndroidJAVACallBack with "author_code".
		assertEquals(Arrays.asList("Global.MsgFromPlat {\"m\":\"switchAccount\",\"plat\":\"android_360\",\"token\":\"T1\"}"), UnityPlayer.messages);
	}

	@Test
	public void payOpensPaymentAndReportsSuccess() {
		Matrix.setReply(1025, "{\"error_code\":0}");
		game.Pay("T1", "42", "kitty", "gems", "p1", "6", "u7");
		Intent pay = lastIntent();
		assertEquals(1025, pay.getIntExtra("function_code", 0));
		// A price of "6" reaches the intent as amount "600" with rate "10", which is a hundred per
		// unit. The other extras carry Pay's arguments in this order: token, user id, product name
		// "gems", product id "p1", user name "kitty" and user id "u7".
		assertEquals("T1 42 600 10 gems p1 kitty u7 晴天小猫 http://pay.example/qihoo/pay_callback.php", String.join(" ", pay.getStringExtra("access_token"), pay.getStringExtra("qihoo_user_id"),
				pay.getStringExtra("amount"), pay.getStringExtra("rate"), pay.getStringExtra("product_name"), pay.getStringExtra("product_id"),
				pay.getStringExtra("app_user_name"), pay.getStringExtra("app_user_id"), pay.getStringExtra("app_name"), pay.getStringExtra("notify_uri")));
		assertFalse(pay.getStringExtra("app_order_id").isEmpty());
		assertEquals(Arrays.asList("Global.MsgFromPlat {\"plat\":\"android\",\"m\":\"pay_success\",\"cmd\":\"3\"}"), UnityPlayer.messages);
	}

	@Test
	public void payAmountIsZeroWhenNegativeOrNotANumber() {
		game.Pay("T1", "42", "kitty", "gems", "p1", "-6", "u7");
		assertEquals("0", lastIntent().getStringExtra("amount"));
		game.Pay("T1", "42", "kitty", "gems", "p1", "six", "u7");
		assertEquals("0", lastIntent().getStringExtra("amount"));
	}

	@Test
	public void invalidTokenBlocksLaterPayments() {
		// After error 4010201, the second Pay sends nothing, so only one intent exists and no
		// Unity message is sent. The reset in between ensures the checked toast comes from the
		// second call.
		Matrix.setReply(1025, "{\"error_code\":4010201}");
		game.Pay("T1", "42", "kitty", "gems", "p1", "6", "u7");
		ShadowToast.reset();
		game.Pay("T1", "42", "kitty", "gems", "p1", "6", "u7");
		assertEquals(1, Matrix.intents.size());
		assertEquals(game.getString(R.string.access_token_invalid), toast());
		assertTrue(UnityPlayer.messages.isEmpty());
	}

	@Test
	public void roleReportGoesToSdk() {
		// Scene becomes type, user_id becomes roleid and level becomes rolelevel. Zone and
		// profession get fixed values, and gender "2" becomes "女".
		game.SubInfo(ROLE);
		HashMap<String, Object> expected = new HashMap<String, Object>();
		expected.put("zoneid", 0);
		expected.put("zonename", "无");
		expected.put("roleid", "9");
		expected.put("rolename", "Kitty");
		expected.put("type", "enterServer");
		expected.put("professionid", 0);
		expected.put("profession", "无");
		expected.put("gender", "女");
		expected.put("rolelevel", "3");
		expected.put("power", "50");
		expected.put("vip", "1");
		assertEquals(Arrays.asList(expected), Matrix.events);
	}

	@Test
	public void roleReportMapsGenderKeepsRawNameAndNeedsEveryKey() {
		// ROLE ends with the gender value, so each replacement changes only gender: "0" gives "无",
		// "1" gives "男", and "3" leaves no gender key. Renaming vip records no event, so a missing
		// key drops the whole report.
		game.SubInfo(ROLE.replace("\"2\"}", "\"0\"}"));
		game.SubInfo(ROLE.replace("\"2\"}", "\"1\"}"));
		game.SubInfo(ROLE.replace("\"2\"}", "\"3\"}").replace("S2l0dHk=", "Kitty"));
		game.SubInfo(ROLE.replace("\"vip\"", "\"v\""));
		assertEquals(3, Matrix.events.size());
		assertEquals("无", Matrix.events.get(0).get("gender"));
		assertEquals("男", Matrix.events.get(1).get("gender"));
		assertFalse(Matrix.events.get(2).containsKey("gender"));
		assertEquals("Kitty", Matrix.events.get(2).get("rolename"));
	}

	@Test
	public void quitEndsTheActivityUnlessWhichIsZero() {
		// A which of 0 keeps the activity open. A reply with no which ends it, as does which 2.
		Matrix.setReply(2050, "{\"which\":0}");
		game.PlatLogout();
		assertEquals(2050, lastIntent().getIntExtra("function_code", 0));
		assertFalse(game.isFinishing());
		Matrix.setReply(2050, "{}");
		game.PlatLogout();
		assertTrue(game.isFinishing());
	}

	@Test
	public void quitWithOtherWhichEndsTheActivity() {
		Matrix.setReply(2050, "{\"which\":2}");
		game.PlatLogout();
		assertTrue(game.isFinishing());
	}

	@Test
	public void antiAddictionQueryShowsStatus() {
		Matrix.setReply(2052, "{\"error_code\":0,\"content\":{\"ret\":[{\"status\":2}]}}");
		game.doSdkAntiAddictionQuery("T1", "42");
		assertEquals("T1", lastIntent().getStringExtra("access_token"));
		assertEquals(game.getString(R.string.anti_addiction_query_result_2), toast());
	}

	@Test
	public void antiAddictionQueryShowsErrorsAndMissingContent() {
		// A non-zero error_code shows error_msg. Missing content and an empty ret list both show
		// the exception text. The reset ensures the last toast comes from the last call.
		Matrix.setReply(2052, "{\"error_code\":5,\"error_msg\":\"busy\"}");
		game.doSdkAntiAddictionQuery("T1", "42");
		assertEquals("busy", toast());
		Matrix.setReply(2052, "{\"error_code\":0}");
		game.doSdkAntiAddictionQuery("T1", "42");
		assertEquals(game.getString(R.string.anti_addiction_query_exception), toast());
		Matrix.setReply(2052, "{\"error_code\":0,\"content\":{\"ret\":[]}}");
		ShadowToast.reset();
		game.doSdkAntiAddictionQuery("T1", "42");
		assertEquals(game.getString(R.string.anti_addiction_query_exception), toast());
	}

	@Test
	public void sdkPagesOpenWithOrientation() {
		// Each call records one request in order: codes 260 with the user id, then 2049, then
		// 2057, each carrying the orientation flag it was given.
		game.doSdkRealNameRegister(false, "42");
		game.doSdkBBS(true);
		game.doSdkCustomerService(false);
		assertEquals(260, Matrix.intents.get(0).getIntExtra("function_code", 0));
		assertEquals("42", Matrix.intents.get(0).getStringExtra("qihoo_user_id"));
		assertFalse(Matrix.intents.get(0).getBooleanExtra("screen_orientation", true));
		assertEquals(2049, Matrix.intents.get(1).getIntExtra("function_code", 0));
		assertTrue(Matrix.intents.get(1).getBooleanExtra("screen_orientation", false));
		assertEquals(2057, Matrix.intents.get(2).getIntExtra("function_code", 0));
		assertFalse(Matrix.intents.get(2).getBooleanExtra("screen_orientation", true));
	}
}
