/*
 * Takes a one-time snapshot of three boolean preferences from SharedPreferences when it is
 * constructed. The public key constants let code that writes these preferences use the same names.
 * The setters change only this object's fields and never write back, so persisting a change is up
 * to the caller.
 */
package garrifen.iplayapp.model;

import android.content.SharedPreferences;

public class AppSettings {

	public final static String Key_ImperialUnitOn = "imperialUnitOn";
	public final static String Key_ChatBackgroundOn = "chatBackgroundOn";
	public final static String Key_PhotoOptionsOn = "photoOptionsOn";

	private boolean imperialUnitOn;
	private boolean chatBackgroundOn;
	private boolean photoOptionsOn;

	public AppSettings(SharedPreferences prefs) {

		// A key that has never been stored reads as false for all three settings.
		this.imperialUnitOn = prefs.getBoolean(Key_ImperialUnitOn, false);
		this.chatBackgroundOn = prefs.getBoolean(Key_ChatBackgroundOn, false);
		this.photoOptionsOn = prefs.getBoolean(Key_PhotoOptionsOn, false);

	}

	public boolean isImperialUnitOn() {
		return imperialUnitOn;
	}

	public void setImperialUnitOn(boolean imperialUnitOn) {
		this.imperialUnitOn = imperialUnitOn;
	}

	public boolean isChatBackgroundOn() {
		return chatBackgroundOn;
	}

	public void setChatBackgroundOn(boolean chatBackgroundOn) {
		this.chatBackgroundOn = chatBackgroundOn;
	}

	public boolean isPhotoOptionsOn() {
		return photoOptionsOn;
	}

	public void setPhotoOptionsOn(boolean photoOptionsOn) {
		this.photoOptionsOn = photoOptionsOn;
	}

}
