/*
 * Reads and writes a folder path string in the private preferences file named by KEY, reopening
 * that file on each call.
 */
package com.app.photofold.extras;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences implements AppConstants {

	public static String getFolderPath(Context context) {
		SharedPreferences mPreference = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);
		// Yields an empty string until a path has been stored.
		return mPreference.getString(FOLDER_PATH, "");
	}

	public static void setFolderPath(Context context, String folderPath) {
		SharedPreferences mPreference = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mPreference.edit();
		mEditor.putString(FOLDER_PATH, folderPath);
		// commit writes synchronously on the calling thread.
		mEditor.commit();
	}
}
