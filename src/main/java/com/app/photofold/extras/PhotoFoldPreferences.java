/*
 * Stores a show-tutorial flag in the same KEY preferences file that AppPreferences uses, and can
 * erase that whole file. Each method opens the file itself, so calls need no set order.
 */
package com.app.photofold.extras;

import android.content.Context;
import android.content.SharedPreferences;

public class PhotoFoldPreferences implements AppConstants {
	public static PhotoFoldPreferences mInstance = null;

	public static boolean isShowTutorial(Context context) {
		SharedPreferences mPreference = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);
		// Defaults to true, so the tutorial counts as pending until it is explicitly set to false.
		return mPreference.getBoolean(SHOW_TUTORIAL, true);
	}

	public static void setShowTutorial(Context context, boolean showTutorial) {
		SharedPreferences mPreference = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mPreference.edit();
		mEditor.putBoolean(SHOW_TUTORIAL, showTutorial);
		mEditor.commit();
	}

	public static void clear(Context context) {
		SharedPreferences mPrefs = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mPrefs.edit();
		// Removes every key in the file, including the folder path kept by AppPreferences.
		mEditor.clear();
		mEditor.commit();
	}
}
