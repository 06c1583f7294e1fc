/*
 * On API 14 and later, hides the soft keyboard if it is active, then hides the navigation and
 * status bars on the host activity's decor view. It returns true on success and false on an error
 * or an older API level. It returns null if the result object can't be built.
 */
package sinan.ane.android.functions;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class HideSystemUiFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try {
				InputMethodManager imm = (InputMethodManager) context
						.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				
				if(imm.isActive()) {
					imm.hideSoftInputFromWindow(context.getActivity().getWindow().getDecorView().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				
				View decorView = context.getActivity().getWindow()
						.getDecorView();
				int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN;

				// Removes any listeners that ImmersiveModeFunction installed, so they won't
				// reapply their immersive flags over this setting.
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
