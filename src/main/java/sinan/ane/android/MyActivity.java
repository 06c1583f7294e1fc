/*
 * An activity that stores itself and the extension context in static fields, so that FRE functions
 * such as KeepBackFun can reach it.
 */
package sinan.ane.android;

import android.app.Activity;
import android.os.Bundle;

import com.adobe.fre.FREContext;

public class MyActivity extends Activity {
	
	public static String MYACTIVITY_ACTION = "sinan.ane.android.MyActivity";
	public static MyActivity instance;
	public static FREContext context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// instance is set only here, so it is null until this activity has been created once.
		instance = this;
	}

}
