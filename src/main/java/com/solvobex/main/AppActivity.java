/*
 * An Activity that, when created, registers itself with OneSDK so that other code can fetch it
 * later.
 */
package com.solvobex.main;

import android.app.Activity;
import android.os.Bundle;

import com.solvobex.onesdk.OneSDK;

public class AppActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OneSDK.setActivity(this);
	}
}
