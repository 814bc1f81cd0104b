/*
 * Callback that receives an int criteria once a database query completes.
 */
package com.app.photofold.extras;

public interface DataBaseQueryListener {
	public void onDataBaseQueryCompleted(int criteria);
}
