/*
 * On API 19 and later, makes the status and navigation bars translucent and lays content out
 * beneath them. The bars stay visible because no hide flags are set. It returns true on success,
 * false on an error or an older API level, and null if the result object can't be built.
 */
package sinan.ane.android.functions;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ShowUnderSystemUiFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				Window window = context.getActivity().getWindow();
				// Passing the same value as both flag and mask turns on just that bit and leaves
				// the other window flags as they were.
				window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
				window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				
				View decorView = window.getDecorView();
				int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

				// Clears the sticky listeners first, so they won't replace these layout-only flags
				// with the immersive set.
				decorView.setOnFocusChangeListener(null);
				decorView.setOnSystemUiVisibilityChangeListener(null);
				decorView.setSystemUiVisibility(uiOptions);

			} catch (Exception e) {
				try {
					return FREObject.newObject(false);
				} catch (Exception e1) {
				}
				return null;
			}

			FREObject returnValue = null;

			try {
				returnValue = FREObject.newObject(true);
			} catch (Exception e) {
			}

			return returnValue;

		} else {
			FREObject returnValue = null;
			try {
				returnValue = FREObject.newObject(false);
			} catch (Exception e) {
			}

			return returnValue;
		}
	}

}
