/*
 * Returns the TelephonyManager device id to AIR as a string. The string stays empty when there is
 * no activity or the lookup throws, and the function returns null if the result object can't be
 * created.
 */
package sinan.ane.android.functions;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class getIMIEFunction implements FREFunction {


	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		String imei = "";
		Activity ac = context.getActivity();
		if (ac != null) {
			try {
				TelephonyManager mTelephonyMgr = (TelephonyManager) ac
						.getSystemService(Context.TELEPHONY_SERVICE);
				// Lacking the phone-state permission makes this call throw, which leaves imei
				// empty.
				imei = mTelephonyMgr.getDeviceId();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		FREObject returnValue = null;

		try {
			returnValue = FREObject.newObject(imei);
		} catch (Exception e) {

		}

		return returnValue;
	}

}
