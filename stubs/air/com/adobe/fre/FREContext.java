// Stand-in for the Adobe AIR runtime (not served by any registry): the context AIR asks an
// extension for. It keeps the activity the host hands it and the status events dispatched to
// ActionScript, where the host can read them.
package com.adobe.fre;

import android.app.Activity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class FREContext {
	private Activity activity;

	/** Dispatched status events, each "level:code", oldest first. */
	public final List<String> events = new CopyOnWriteArrayList<String>();

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return activity;
	}

	/** The host's part: the activity the AIR application runs in. */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void dispatchStatusEventAsync(String code, String level) {
		// Only records the event in this stub; AIR dispatches a StatusEvent to ActionScript
		// asynchronously.
		events.add(level + ":" + code);
	}
}
