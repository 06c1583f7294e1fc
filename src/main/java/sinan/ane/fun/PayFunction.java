/*
 * Starts a payment for the order ID in the first argument, using the V5_APP_ID manifest metadata
 * value as the app ID. It reports the SDK result code to ActionScript as a "pay" status event.
 */
package sinan.ane.fun;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.melsanor.sdk.VG_GameCenter;
import com.melsanor.sdk.pay.VG_PayBean;
import com.melsanor.sdk.pay.VG_PayCallback;

import sinan.ane.wx.AneContext;

public class PayFunction implements FREFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		try {
			Activity ac = context.getActivity();
			final String orderID = args[0].getAsString();
	
			ApplicationInfo ai = ac.getPackageManager().getApplicationInfo(ac.getPackageName(), PackageManager.GET_META_DATA);
			
			// A package without a metadata bundle throws here and lands in the catch, which
			// reports -1; a missing key gives app ID 0.
			int appid = ai.metaData.getInt("V5_APP_ID");
			VG_GameCenter.getInstance().startPay(String.valueOf(appid), orderID, ac, new VG_PayCallback() {

				@Override
				public void onPayCallback(int ret, VG_PayBean data) {
					AneContext.instance.dispatchStatusEventAsync(String.valueOf(ret), "pay");
				} 
			});
		} catch (Exception e) {
			AneContext.instance.dispatchStatusEventAsync(String.valueOf(-1), "pay");
		}
		return null;
	}
}
