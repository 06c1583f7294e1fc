/*
 * Reads the integer V5_CHANNEL_ID entry from the app's manifest metadata and returns it to
 * ActionScript as a number.
 */
package sinan.ane.fun;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class GetAppIDFunction implements FREFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		FREObject obj = null;
		try 
		{
			Activity ac = context.getActivity();
			ApplicationInfo ai = ac.getPackageManager().getApplicationInfo(ac.getPackageName(), PackageManager.GET_META_DATA);
			
			
			Bundle bundle = null;
			if (ai != null)
			{
				bundle = ai.metaData;
			}
			// Stays 0 when the package has no metadata bundle, and Bundle.getInt also yields 0
			// when the key is absent.
			int appid = 0;
			if (bundle != null)
			{
				appid = bundle.getInt("V5_CHANNEL_ID");
			}
			obj = FREObject.newObject(appid);
		} catch (Exception e) {
		}
		// Stays null when the package lookup or FREObject creation throws.
		return obj;
	}
}
