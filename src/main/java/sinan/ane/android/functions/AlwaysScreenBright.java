/*
 * An AIR-callable function that adds the keep-screen-on flag to the host activity's window. Errors
 * are ignored, and it always returns null.
 */
package sinan.ane.android.functions;

import android.view.WindowManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class AlwaysScreenBright implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			context.getActivity().getWindow()
					.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (Exception e) {
		}
		return null;
	}

}
