/*
 * Gives the AIR runtime the table of native functions for the device-level extension: keeping the
 * screen on, system bar and immersive modes, back handling, the device model and the device ID.
 * Each key is the string the ActionScript side passes to call that function. Every call to
 * getFunctions builds a fresh map with new function objects.
 */
package sinan.ane.android;

import java.util.HashMap;
import java.util.Map;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import sinan.ane.android.functions.AlwaysScreenBright;
import sinan.ane.android.functions.HideSystemUiFunction;
import sinan.ane.android.functions.ImmersiveModeFunction;
import sinan.ane.android.functions.IsImmersiveModeSupportedFunction;
import sinan.ane.android.functions.KeepBackFun;
import sinan.ane.android.functions.ShowSystemUiFunction;
import sinan.ane.android.functions.ShowUnderSystemUiFunction;
import sinan.ane.android.functions.androidModeFunction;
import sinan.ane.android.functions.getIMIEFunction;

public class AneContext extends FREContext {

	@Override
	public Map<String, FREFunction> getFunctions() {
		// Renaming a key breaks every caller that uses the old string, including the tests, which
		// call the functions by these names.
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put("alwaysScreenBright", new AlwaysScreenBright());
		functions.put("hideSystemUi", new HideSystemUiFunction());
		functions.put("immersiveMode", new ImmersiveModeFunction());
		functions.put("isImmersiveModeSupported", new IsImmersiveModeSupportedFunction());
		functions.put("keepBack", new KeepBackFun());
		functions.put("showSystemUi", new ShowSystemUiFunction());
		functions.put("showUnderSystemUi", new ShowUnderSystemUiFunction());
		functions.put("androidMode", new androidModeFunction());
		functions.put("getIMIE", new getIMIEFunction());
		return functions;
	}

	@Override
	public void dispose() {

	}
}
