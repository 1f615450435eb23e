package javax.microedition.midlet;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.util.DisplayMetrics;

import javax.microedition.rms.RecordStore;

// Stands in for the J2ME layer on Android: a MIDlet that is an android Activity. The manifest theme
// gives it the full screen with no title bar.
public abstract class MIDlet extends Activity {
	private int width, height;
	private boolean paused;

	protected abstract void startApp();

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A store opened before this line, for example from a subclass constructor as MIDP allows,
		// may not resolve against the app's files dir.
		RecordStore.setDirectory(getFilesDir());
		startApp();
	}

	/** startApp runs again only after a pause, as in MIDP; the first run is in onCreate. */
	@Override
	protected void onResume() {
		super.onResume();
		if (paused) {
			paused = false;
			startApp();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		pauseApp();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyApp(true);
	}

	/** Not MIDP: records the screen size before any view exists. */
	protected void initScreen() {
		DisplayMetrics m = getResources().getDisplayMetrics();
		width = m.widthPixels;
		height = m.heightPixels;
	}

	/** Not MIDP: screen width in pixels, valid after initScreen. */
	public int getWidth() {
		return width;
	}

	/** Not MIDP: screen height in pixels, valid after initScreen. */
	public int getHeight() {
		return height;
	}

	/**
	 * Finishes the activity and ends the process, since the game thread never stops. It does not
	 * call destroyApp.
	 */
	public final void notifyDestroyed() {
		finish();
		Process.killProcess(Process.myPid());
	}

	/** The application's manifest meta-data of that name stands in for the JAD property. */
	public final String getAppProperty(String key) {
		try {
			Bundle data = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
			Object value = data == null ? null : data.get(key);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** Opens the URL with a VIEW intent; the MIDlet need not exit first, so false. */
	public final boolean platformRequest(String url) {
		// With no activity for the URL, startActivity throws Android's unchecked
		// ActivityNotFoundException, where MIDP throws ConnectionNotFoundException.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return false;
	}
}
