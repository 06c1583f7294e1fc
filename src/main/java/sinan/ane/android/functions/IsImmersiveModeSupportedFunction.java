/*
 * Tells the AIR side whether the device runs API 19 or later, the level that ImmersiveModeFunction
 * and ShowUnderSystemUiFunction check for. It returns null if the boolean object can't be created.
 */
package sinan.ane.android.functions;

import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class IsImmersiveModeSupportedFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject returnValue = null;

		try {
			returnValue = FREObject
					.newObject(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
		} catch (Exception e) {
		}

		return returnValue;
	}

}
