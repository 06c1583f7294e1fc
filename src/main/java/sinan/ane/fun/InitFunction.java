/*
 * Starts the SDK with the current activity, null and true, and returns null to ActionScript.
 */
package sinan.ane.fun;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.melsanor.sdk.VG_GameCenter;

public class InitFunction implements FREFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		VG_GameCenter.initSDK(context.getActivity(), null, true);
		return null;
	}
}
