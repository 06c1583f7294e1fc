/*
 * The AIR runtime calls this to get the native context. Each new AneContext is also stored in
 * MyActivity.context.
 */
package sinan.ane.android;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class AneExtension implements FREExtension {

	public FREContext createContext(String extId) {
		AneContext con = new AneContext();
		MyActivity.context = con;
		return con;
	}

	public void initialize() {

	}

	public void dispose() {

	}
}
