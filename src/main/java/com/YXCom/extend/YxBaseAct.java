package com.YXCom.extend;

import android.app.Activity;

public class YxBaseAct extends Activity {

	/**
	 * Ends the game's activity.
	 */
	protected void onFinish() {
		finish();
	}
}
