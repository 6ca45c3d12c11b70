// Stand-in for the game-centre SDK's screen; it never opens here.
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
