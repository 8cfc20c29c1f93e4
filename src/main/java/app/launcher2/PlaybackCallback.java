/*
 * Called by HomeKeyWatcher's receiver when system dialogs close for the home key or recent apps.
 */
package app.launcher2;

public interface PlaybackCallback {

	void onRecentApps();

	void onHomeKey();
}
