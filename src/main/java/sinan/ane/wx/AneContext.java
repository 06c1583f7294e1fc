/*
 * Gives the AIR runtime the SDK's native functions by name, from init and login through pay, the
 * floating icon and dispose. It also publishes the newest context as instance so that SDK
 * callbacks can reach it.
 */
package sinan.ane.wx;

import java.util.HashMap;
import java.util.Map;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import sinan.ane.fun.DisposeFunction;
import sinan.ane.fun.GetAppIDFunction;
import sinan.ane.fun.InitFunction;
import sinan.ane.fun.LoginFunction;
import sinan.ane.fun.LoginOutFunction;
import sinan.ane.fun.PayFunction;
import sinan.ane.fun.ShowIconFunction;

public class AneContext extends FREContext
{
	/** The context last made; the SDK's callbacks dispatch their status events on it. */
	public static AneContext instance;

	public AneContext()
	{
		// Because this is set in the constructor, a second context replaces the first, and only
		// the newest context receives events.
		instance = this;
	}

	@Override
	public Map<String, FREFunction> getFunctions()
	{
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put("dispose", new DisposeFunction());
		functions.put("getAppID", new GetAppIDFunction());
		functions.put("init", new InitFunction());
		functions.put("login", new LoginFunction());
		functions.put("loginOut", new LoginOutFunction());
		functions.put("pay", new PayFunction());
		functions.put("showIcon", new ShowIconFunction());
		return functions;
	}

	@Override
	public void dispose(){}
}
