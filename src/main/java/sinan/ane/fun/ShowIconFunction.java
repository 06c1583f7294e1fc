/*
 * Shows or hides the SDK's floating ball according to the boolean first argument.
 */
package sinan.ane.fun;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.melsanor.sdk.VG_GameCenter;

public class ShowIconFunction implements FREFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		Activity ac = context.getActivity();
		try {
			// A missing or non-boolean argument throws and is swallowed, so the ball stays as it
			// was.
			boolean isOn = args[0].getAsBool();
			if (isOn)
			{
				VG_GameCenter.showBall(ac);
			}
			else
			{
				VG_GameCenter.hideBall(ac);
			}
		} catch (Exception e) {
			
		}
		return null;
	}
}
