/*
 * Shared base for the app's screens that starts another activity, with extras only when a bundle
 * is given, and shows short toasts from either a literal string or a string resource id.
 */
package com.app.photofold.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

public class BaseActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void switchActivity(Activity current, Class<?> dstClass,
			Bundle bundle) {
		Intent intent = new Intent(current, dstClass);
		// A null bundle starts the target with no extras at all.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	public void showToast(String mess) {
		Toast.makeText(this, mess, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int id) {
		Toast.makeText(this, getResources().getString(id), Toast.LENGTH_SHORT)
				.show();
	}
}
