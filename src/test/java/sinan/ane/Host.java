/*
 * Plays the AIR host for tests. It builds a set-up activity, creates an extension's context with
 * the activity attached, calls native functions by name, and pumps the main looper while a test
 * waits on asynchronous work.
 */
package sinan.ane;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** The AIR host's part in tests: a game activity, contexts made as AIR makes them, calls by name. */
public final class Host {
	private Host() {
	}

	public static FREContext context(FREExtension extension, Activity activity) {
		// Called before createContext, which is the order the AIR runtime uses.
		extension.initialize();
		FREContext context = extension.createContext("");
		context.setActivity(activity);
		return context;
	}

	public static Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	public static FREObject call(FREContext context, String name, FREObject... args) {
		// An unknown name makes get return null, so the call throws NullPointerException.
		return context.getFunctions().get(name).call(context, args);
	}

	/** Runs the main looper until done holds; fails after 10 s. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds of 20 ms gives the 10 s limit; each round runs the tasks that
		// background work has posted to the main thread.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", done.getAsBoolean());
	}
}
