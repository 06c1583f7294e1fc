/*
 * Logs the user out through the SDK for the current activity; it returns nothing and dispatches no
 * event.
 */
package sinan.ane.fun;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.melsanor.sdk.VG_GameCenter;

public class LoginOutFunction implements FREFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		Activity ac = context.getActivity();
		VG_GameCenter.logout(ac);
		return null;
	}
}
