package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for Umeng's update service, which can't be had here: the check finds no update, so
 * nothing pops up.
 */
public class UmengUpdateAgent {
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void update(Context context) {
	}
}
