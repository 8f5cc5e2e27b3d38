/*
 * Saves and loads one gesture password string in a private SharedPreferences file, under a key
 * that has the index appended unless the index is -1.
 */
package gesturelock;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class LoadingDialog {
	
	private String tableKey = "com.nd.gesturelock.nameTable";
	private Context context;
	
	public LoadingDialog(Context context, int index) {
		this.context = context;
		if (index != -1) {
			// For example, index 3 gives the key "com.nd.gesturelock.nameTable3", so each index
			// keeps its own password.
			this.tableKey += index;
		}
	}
	
	public String load() {
		SharedPreferences prefs  = context.getSharedPreferences("com.nd.gesturelock.filename", Activity.MODE_PRIVATE);
		// Returns the literal text "null" when nothing is saved, not a Java null.
		return prefs.getString(tableKey, "null");
	}
	
	public void save(String gesturePassword) {
		SharedPreferences prefs  = context.getSharedPreferences("com.nd.gesturelock.filename", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(tableKey, gesturePassword);
		editor.commit();
	}
	
}
