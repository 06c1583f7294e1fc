/*
 * On API 14 and later, restores the normal system bars: it clears the translucent window flags,
 * removes the sticky listeners and resets the decor view's visibility flags to 0. It returns true
 * on success and false on an error or an older API level.
 */
package sinan.ane.android.functions;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ShowSystemUiFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try {
				Window window = context.getActivity().getWindow();
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
						| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
				View decorView = window.getDecorView();
				int uiOptions = 0;
				// The listeners are dropped before the reset; otherwise a sticky listener left by
				// ImmersiveModeFunction would reapply the hidden-bar flags on the next visibility
				// change.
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
