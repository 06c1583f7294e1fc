/*
 * Starts the SDK login flow and reports the result to ActionScript later, as a status event on the
 * shared extension context.
 */
package sinan.ane.fun;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.melsanor.sdk.VG_GameCenter;
import com.melsanor.sdk.login.VG_LoginCallBackExtend;

import sinan.ane.wx.AneContext;

public class LoginFunction implements FREFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		Activity ac = context.getActivity();
		VG_GameCenter.login(ac, new VG_LoginCallBackExtend() {

			@Override
			public void onUserLogin(String userCode, String userName, String ts) {
				// Joins the three values with '|', so code 42, name bob and ts 170 give
				// "42|bob|170", sent with level "login".
				String infos = userCode + "|" + userName + "|" + ts;
				AneContext.instance.dispatchStatusEventAsync(infos, "login");
			}
		});
		return null;
	}
}
