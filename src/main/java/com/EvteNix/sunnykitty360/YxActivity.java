/*
 * Connects a Unity game to the Matrix game-center SDK. The public methods PlatLogin, PlatLogout,
 * PlatSwitchAccount and Pay put a screen_orientation flag and a function_code into a Bundle and
 * launch the SDK's ContainerActivity through Matrix.invokeActivity. Results come back as JSON
 * strings to IDispatcherCallback handlers, which report to the game through
 * UnityPlayer.UnitySendMessage or YxTool.sendPayMsgToGame, or show a Toast. The qihooPay field
 * carries an order from Pay into getPayIntent, and it is cleared whenever a login or switch result
 * is not a cancel. The static isAccessTokenValid flag is set from pay results and decides whether
 * doSdkPay opens the payment screen.
 */
package com.EvteNix.sunnykitty360;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.YXCom.extend.YxBase64;
import com.YXCom.extend.YxBase64Exception;
import com.YXCom.extend.YxBaseAct;
import com.YXCom.extend.YxTool;
import com.EvteNix.sunnykitty360.payment.QihooPayInfo;
import com.EvteNix.sunnykitty360.utils.QihooUserInfo;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YxActivity extends YxBaseAct{
	private static final String TAG = "SdkUserBaseActivity";
	
	/**
	 * Built by Pay and read back through getQihooPayInfo when the pay Intent is assembled; it is
	 * null until Pay runs and again after a login or account switch.
	 */
	private QihooPayInfo qihooPay;
	/**
	 * Static, so it is shared by every instance of this activity; mPayCallback writes it and
	 * doSdkPay reads it.
	 */
	protected static boolean isAccessTokenValid = true;
	protected static boolean mIsLandscape = true;
	
	/**
	 * The SDK calls this with a function code when it needs the game to act; for code 258 it opens
	 * the switch-account screen, always in landscape rather than using mIsLandscape.
	 */
	protected CPCallBackMgr.MatrixCallBack mSDKCallback = new CPCallBackMgr.MatrixCallBack() {
		public void execute(Context context, int functionCode, String functionParams) {
			// 258: 切换账号
			if (functionCode == 258) {
				doSdkSwitchAccount(true);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		
		// Registers this activity and mSDKCallback with the SDK once the base class has finished
		// its own creation.
		Matrix.setActivity(this, mSDKCallback, false);
	}
	
	/**
	 * Reports role data for statistics. The JSON must hold scene, user_id, user_name, level,
	 * power, vip and gender; if any key is missing, getString throws and nothing is reported.
	 */
	public void SubInfo(String json){
		try {
			JSONObject info = new JSONObject(json);
			String scene = info.getString("scene");
			String roleId = info.getString("user_id");
			String roleName = info.getString("user_name");
			try {
				// The role name arrives Base64-encoded; if decoding fails, the encoded text is
				// sent as the name.
				roleName = new String(YxBase64.decode(roleName));
			} catch (YxBase64Exception e) {
				e.printStackTrace();
			}
			String roleLevel =info.getString("level");
			String power = info.getString("power");
			String vip = info.getString("vip");
			String gender = info.getString("gender");
			
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("zoneid", 0);
			data.put("zonename", "无");
			data.put("roleid", roleId);
			data.put("rolename", roleName);
			data.put("type", scene);
			data.put("professionid", 0);
			data.put("profession", "无");
			// Gender "0", "1" and "2" map to fixed labels; any other value leaves the gender key
			// out of the map.
			if(gender.equals("0")){
				data.put("gender", "无");
			}else if(gender.equals("1")){
				data.put("gender", "男");
			}else if (gender.equals("2")) {
				data.put("gender", "女");
			}
			data.put("rolelevel", roleLevel);
			data.put("power", power);
			data.put("vip", vip);
			
			boolean flag = Matrix.statEventInfo(getApplicationContext(), data);
			Log.e(TAG, "SubInfo: " + flag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens the SDK login screen with function code 257; its result goes to
	 * procGotTokenInfoResult.
	 */
	protected void doSdkLogin(boolean isLandScape) {
		Bundle bundle = new Bundle();
		// 是否横屏显示，true=横屏；false=竖屏
		bundle.putBoolean("screen_orientation", isLandScape);
		// 背景图名字
		bundle.putString("ui_background_pictrue", "");
		// 功能号：登录
		bundle.putInt("function_code", 257);
		Intent intent = new Intent(YxActivity.this, com.qihoo.gamecenter.sdk.activity.ContainerActivity.class);
		intent.putExtras(bundle);
		Matrix.invokeActivity(YxActivity.this, intent, new IDispatcherCallback() {

			@Override
			public void onFinished(String data) {
				Log.d(TAG, "mLoginCallback");
				procGotTokenInfoResult(data);
			}
		});
	}
	
	protected void doSdkSwitchAccount(boolean isLandScape) {
		Bundle bundle = new Bundle();
		// 是否横屏显示，true=横屏；false=竖屏
		bundle.putBoolean("screen_orientation", isLandScape);
		// 背景图名字
		bundle.putString("ui_background_pictrue", "");
		// 功能号：切换账号
		bundle.putInt("function_code", 258);
		Intent intent = new Intent(YxActivity.this, com.qihoo.gamecenter.sdk.activity.ContainerActivity.class);
		intent.putExtras(bundle);
		Matrix.invokeActivity(YxActivity.this, intent, new IDispatcherCallback() {

			@Override
			public void onFinished(String data) {
				Log.d(TAG, "mAccountSwitchCallback");
				// A cancelled switch changes nothing; otherwise any stored order is dropped and
				// the new token is sent to the game as a switchAccount message on the android_360
				// platform.
				if (!isCancelLogin(data)) {
					qihooPay = null;
					String accessToken = parseAccessTokenFromLoginResult(data);
					if (!TextUtils.isEmpty(accessToken)) {
						JSONObject info = new JSONObject();
						try {
							info.put("m", "switchAccount");
							info.put("plat", "android_360");
							info.put("token", accessToken);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						YxTool.sendPayMsgToGame(info.toString());
					} else {
						Toast.makeText(YxActivity.this, "get access_token failed!", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}
	
	public void PlatSwitchAccount() {
		doSdkSwitchAccount(mIsLandscape);
	}
	
	protected void doSdkPay(boolean isLandScape, boolean isFixed) {
		// Payment is refused while the last pay result marked the token invalid.
		if(!isAccessTokenValid) {
			Toast.makeText(YxActivity.this, R.string.access_token_invalid, Toast.LENGTH_SHORT).show();
		}
		else {
			Intent intent = getPayIntent(isLandScape, isFixed);
			intent.putExtra("function_code", 1025);
			// 背景图名字
			intent.putExtra("ui_background_pictrue", "");
			Matrix.invokeActivity(YxActivity.this, intent, mPayCallback);
		}
	}
	
	/**
	 * Copies every field of the stored order into the Bundle, so Pay must have filled qihooPay
	 * before this runs.
	 */
	protected Intent getPayIntent(boolean isLandScape, boolean isFixed) {
		Bundle bundle = new Bundle();
		QihooPayInfo payInfo = getQihooPayInfo(isFixed);
		// 是否横屏显示，true=横屏；false=竖屏
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putString("access_token", payInfo.getAccessToken());
		bundle.putString("qihoo_user_id", payInfo.getQihooUserId());
		bundle.putString("amount", payInfo.getMoneyAmount());
		bundle.putString("rate", payInfo.getExchangeRate());
		bundle.putString("product_name", payInfo.getProductName());
		bundle.putString("product_id", payInfo.getProductId());
		// 支付结果回调地址
		bundle.putString("notify_uri", payInfo.getNotifyUri());
		bundle.putString("app_name", payInfo.getAppName());
		bundle.putString("app_user_name", payInfo.getAppUserName());
		bundle.putString("app_user_id", payInfo.getAppUserId());
		bundle.putString("app_ext_1", payInfo.getAppExt1());
		bundle.putString("app_ext_2", payInfo.getAppExt2());
		bundle.putString("app_order_id", payInfo.getAppOrderId());
		Intent intent = new Intent(YxActivity.this, com.qihoo.gamecenter.sdk.activity.ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;

	}
	
	/**
	 * The isFixed argument is not used; the order built by Pay is returned as it is.
	 */
	protected QihooPayInfo getQihooPayInfo(boolean isFixed) {
		return qihooPay;
	}
	
	protected IDispatcherCallback mPayCallback = new IDispatcherCallback() {

		@Override
		public void onFinished(String data) {
			// The parsed error_code drives the token flag: 0 marks success, -1, -2 and 1 only mark
			// the token valid, 4010201 marks it invalid, and any other code leaves the flag
			// unchanged.
			Log.d(TAG, "mPayCallback, data is " + data);
			if (!TextUtils.isEmpty(data)) {
				JSONObject jsonRes;
				try {
					jsonRes = new JSONObject(data);
					// optInt yields 0 when error_code is absent, so such a response takes the
					// success branch.
					int errorCode = jsonRes.optInt("error_code");
					switch (errorCode) {
					case 0:
					{
						String param = "{\"plat\":\"android\",\"m\":\"pay_success\",\"cmd\":\"3\"}";
						// Tells the Unity object Global, through MsgFromPlat, that payment
						// succeeded.
						UnityPlayer.UnitySendMessage("Global", "MsgFromPlat", param);
						isAccessTokenValid = true;
						break;
					}
					case -1:
					case -2:
					{
						isAccessTokenValid = true;
						break;
					}
					case 4010201: // access token无效
					{
						isAccessTokenValid = false;
						Toast.makeText(YxActivity.this, R.string.access_token_invalid, Toast.LENGTH_SHORT).show();
						break;
					}
					case 1:
					{
						isAccessTokenValid = true;
						break;
					}
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	private IDispatcherCallback mQuitCallback = new IDispatcherCallback() {

		@Override
		public void onFinished(String data) {
			Log.d(TAG, "mQuitCallback, data is " + data);
			JSONObject jsonRes;
			try {
				jsonRes = new JSONObject(data);

				// A missing which reads as -1. Only 0 leaves the activity running; -1 and any
				// other value call onFinish.
				int which = jsonRes.optInt("which", -1);
				jsonRes.optString("label");
				switch (which) {
				case 0:
					break;
				case -1:
				{
					onFinish();
					break;
				}
				default:
					onFinish();
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	private void procGotTokenInfoResult(String loginRes) {
		if (!isCancelLogin(loginRes)) {
			qihooPay = null;
			String accessToken = parseAccessTokenFromLoginResult(loginRes);
			if (!TextUtils.isEmpty(accessToken)) {
				// The token is joined into the JSON text as it is and sent to
				// Global.AndroidJAVACallBack as a login message.
				String param = "{\"plat\":\"android_360\", \"m\":\"login\", \"author_code\":\"" + accessToken + "\"}";
				UnityPlayer.UnitySendMessage("Global", "AndroidJAVACallBack", param);
			} else {
				Toast.makeText(YxActivity.this, "get access_token failed!", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Reads data.access_token from the login JSON; any parse failure or missing key returns null,
	 * which callers catch with TextUtils.isEmpty.
	 */
	private String parseAccessTokenFromLoginResult(String loginRes) {
		String accessToken = null;
		try {
			JSONObject jsonRes = new JSONObject(loginRes);
			JSONObject dataJson = jsonRes.getJSONObject("data");
			accessToken = dataJson.getString("access_token");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return accessToken;
	}
	
	/**
	 * Counts a result as cancelled when it parses and errno is -1 or absent, and then shows the
	 * raw result in a Toast; text that does not parse counts as not cancelled.
	 */
	private boolean isCancelLogin(String data) {
		try {
			JSONObject jsonRes = new JSONObject(data);
			int errno = jsonRes.optInt("errno", -1);
			if (-1 == errno) {
				Toast.makeText(YxActivity.this, data, Toast.LENGTH_LONG).show();
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	protected void doSdkRealNameRegister(boolean isLandScape, String qihooUserId) {
		Bundle bundle = new Bundle();
		// 是否横屏显示，true=横屏；false=竖屏
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putString("qihoo_user_id", qihooUserId);
		bundle.putInt("function_code", 260);
		Intent intent = new Intent(YxActivity.this, com.qihoo.gamecenter.sdk.activity.ContainerActivity.class);
		intent.putExtras(bundle);
		Matrix.invokeActivity(YxActivity.this, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				Log.d(TAG, "mRealNameRegisterCallback, data is " + data);
			}
		});
	}
	
	protected void doSdkAntiAddictionQuery(String accessToken, String qihooUserId) {
		Bundle bundle = new Bundle();
		bundle.putString("access_token", accessToken);
		bundle.putString("qihoo_user_id", qihooUserId);
		// 功能号：防沉迷查询
		bundle.putInt("function_code", 2052);
		Intent intent = new Intent(YxActivity.this, com.qihoo.gamecenter.sdk.activity.ContainerActivity.class);
		intent.putExtras(bundle);
		
		// Runs through Matrix.execute instead of invokeActivity, and reads the reply in the
		// callback below.
		Matrix.execute(YxActivity.this, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				Log.d("demo,anti-addiction query result = ", data);
				if (!TextUtils.isEmpty(data)) {
					JSONObject jsonRes;
					try {
						jsonRes = new JSONObject(data);
						int errorCode = jsonRes.optInt("error_code");
						// A non-zero error_code shows error_msg and stops. Otherwise
						// content.ret[0].status selects one of three messages; other status values
						// show nothing.
						if (errorCode != 0) {
							String errorMsg = jsonRes.optString("error_msg");
							Toast.makeText(YxActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
							return;
						} else {
							JSONObject contentData = jsonRes.getJSONObject("content");
							if (contentData != null) {
								JSONArray retData = contentData.getJSONArray("ret");
								Log.d(TAG, "ret data = " + retData);
								if (retData != null && retData.length() > 0) {
									JSONObject statusData = retData.getJSONObject(0);
									int status = statusData.optInt("status");
									Log.d(TAG, "status = " + status);

									switch (status) {
									case 0:
									{
										Toast.makeText(YxActivity.this, getString(R.string.anti_addiction_query_result_0), Toast.LENGTH_LONG).show();
										break;
									}
									case 1:
									{
										Toast.makeText(YxActivity.this, getString(R.string.anti_addiction_query_result_1), Toast.LENGTH_LONG).show();
										break;
									}
									case 2:
									{
										Toast.makeText(YxActivity.this, getString(R.string.anti_addiction_query_result_2), Toast.LENGTH_LONG).show();
										break;
									}
									}
									return ;
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Reached when content or ret is missing, ret is empty, or parsing fails; an
					// empty reply skips every Toast.
					Toast.makeText(YxActivity.this, getString(R.string.anti_addiction_query_exception), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	protected void doSdkBBS(boolean isLandScape) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);// landScape 是否横屏
		bundle.putInt("function_code", 2049);
		Intent intent = new Intent(YxActivity.this, com.qihoo.gamecenter.sdk.activity.ContainerActivity.class);
		intent.putExtras(bundle);
		Matrix.invokeActivity(YxActivity.this, intent, null);
	}
	
	protected void doSdkCustomerService(boolean isLandScape) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);// landScape 是否横屏
		bundle.putInt("function_code", 2057);
		Intent intent = new Intent(YxActivity.this, com.qihoo.gamecenter.sdk.activity.ContainerActivity.class);
		intent.putExtras(bundle);
		Matrix.invokeActivity(YxActivity.this, intent, null);
	}
	
	protected void doSdkQuit(boolean isLandScape) {
		Bundle bundle = new Bundle();
		// 游戏是否需要横屏显示，true=横屏；false=竖屏
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putInt("function_code", 2050);
		Intent intent = new Intent(YxActivity.this, com.qihoo.gamecenter.sdk.activity.ContainerActivity.class);
		intent.putExtras(bundle);
		Matrix.invokeActivity(YxActivity.this, intent, mQuitCallback);
	}
	
	public void onGotUserInfo(QihooUserInfo userInfo) {
	}
	
	/**
	 * Each lifecycle override calls the superclass first and then the matching Matrix method.
	 */
	protected void onResume() {
		super.onResume();
		Matrix.onResume(this);
	}

	protected void onStart() {
		super.onStart();
		Matrix.onStart(this);
	}

	protected void onRestart() {
		super.onRestart();
		Matrix.onRestart(this);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Matrix.onActivityResult(this, requestCode, resultCode, data);
	}

	protected void onPause() {
		super.onPause();
		Matrix.onPause(this);
	}

	protected void onStop() {
		super.onStop();
		Matrix.onStop(this);
	}
	
	public String getFlurryKey() {
		return "YOUR_FLURRY_API_KEY";
	}
	
	public void PlatLogin() {
		doSdkLogin(mIsLandscape);
	}
	
	public void PlatLogout() {
		doSdkQuit(mIsLandscape);
	}
	
	/**
	 * Builds a new order with exchange rate 10 and an order id taken from the current time in
	 * milliseconds, then opens payment in the stored orientation.
	 */
	public void Pay(String platToken, String platId, String userName, String productName, String productId, String amount, String appuserId) {
		qihooPay = new QihooPayInfo();
		qihooPay.setAccessToken(platToken);
		qihooPay.setQihooUserId(platId);
		qihooPay.setMoneyAmount(getMoneyAmount(amount));
		qihooPay.setExchangeRate("10");
		qihooPay.setProductName(productName);
		qihooPay.setProductId(productId);
		qihooPay.setNotifyUri("http://pay.example/qihoo/pay_callback.php");
		qihooPay.setAppName("晴天小猫");
		qihooPay.setAppUserName(userName);
		qihooPay.setAppUserId(appuserId);
		qihooPay.setAppOrderId(String.valueOf(System.currentTimeMillis()));

		doSdkPay(mIsLandscape, true);
	}
	
	/**
	 * Converts the amount to a hundredfold string, for example "6" becomes "600". A negative or
	 * non-numeric amount yields "0", because the default -1 fails the 0 <= amount test.
	 */
	private String getMoneyAmount(String amountString) {
		Integer amount = -1;
		try {
			amount = Integer.valueOf(amountString);
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (amount != null) {
			if (0 <= amount) {
				amount = amount * 100;
				return String.valueOf(amount);
			}
		}
		return "0";
	}
}
