/*
 * Returns BRAND, MODEL and VERSION.RELEASE joined by commas to AIR; for example, values A, B and C
 * give "A,B,C".
 */
package sinan.ane.android.functions;

import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class androidModeFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
			// The mode stays empty if getDeviceName throws, and it is still returned.
			String mode = "";
		try {
			mode = getDeviceName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		FREObject returnValue = null;

		try {
			returnValue = FREObject.newObject(mode);
		} catch (Exception e) {

		}

		return returnValue;
	}
	private String getDeviceName()
	{
		String deviceName = Build.BRAND + "," +
								Build.MODEL + "," +
								Build.VERSION.RELEASE;
		return deviceName;
	}

}
