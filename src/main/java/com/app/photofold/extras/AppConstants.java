/*
 * Shared preference file name and keys, plus integer codes for insert, get and delete.
 */
package com.app.photofold.extras;

public interface AppConstants {
	String KEY = "PhotoFoldPreferences.pref";
	String FOLDER_PATH = "folder_path";
	String SHOW_TUTORIAL = "show_tutorial";
	int INSERT_DATA = 1;
	int GET_DATA = 2;
	int DELETE_DATA = 3;
}
