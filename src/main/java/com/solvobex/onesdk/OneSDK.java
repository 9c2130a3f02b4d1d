/*
 * Holds one process-wide Activity reference: setActivity stores it and getActivity returns it,
 * which is null until something is set.
 */
package com.solvobex.onesdk;

import android.app.Activity;

public class OneSDK {
	private static Activity mActivity = null;

	public static void setActivity(Activity activity){
		mActivity = activity;
	}

	public static Activity getActivity(){
		return mActivity;
	}
}
