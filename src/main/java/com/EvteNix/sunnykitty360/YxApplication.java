/*
 * Initialises the application by loading AsyncTask early, setting up the YxException handler and
 * starting the Matrix SDK.
 */
package com.EvteNix.sunnykitty360;

import android.app.Application;

import com.YXCom.extend.YxException;
import com.YXCom.extend.YxTool;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

public class YxApplication extends Application {

	private static final String TAG = "YxBaseApp";
	public void onCreate() {
		try {
			// Loads AsyncTask on the main thread at startup, so its static setup happens there.
			Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException e) {
		}
		YxTool.log(TAG, "onCreate");
		super.onCreate();
		
		YxException.getInstance().init(getApplicationContext());
		
		Matrix.initInApplication(this);
	}
}
