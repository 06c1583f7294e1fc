/*
 * On API 19 and later, switches the host activity to immersive full-screen: both bars are hidden
 * and content is laid out beneath them. args[0] chooses sticky mode (the default) or plain
 * immersive mode. In sticky mode the function also adds decor-view listeners that reapply the same
 * flags whenever focus returns or the bars' visibility changes. The other UI functions clear these
 * listeners before setting their own flags. It returns true on success and false on an error or an
 * older API level.
 */
package sinan.ane.android.functions;

import android.os.Build;
import android.view.View;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ImmersiveModeFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				final View decorView = context.getActivity().getWindow()
						.getDecorView();
				boolean isSticky = true;

				try {
					// A missing or non-boolean first argument throws here and leaves the default
					// of true.
					isSticky = args[0].getAsBool();
				} catch (Exception e) {
				}

				int immersive = 0;

				if (isSticky)
					immersive = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
				else
					immersive = View.SYSTEM_UI_FLAG_IMMERSIVE;

				final int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN | immersive;

				// Old listeners are removed first, so a non-sticky call won't leave the listeners
				// from an earlier sticky call reapplying flags.
				decorView.setOnFocusChangeListener(null);
				decorView.setOnSystemUiVisibilityChangeListener(null);
				decorView.setSystemUiVisibility(uiOptions);

				if (isSticky) {
					decorView
							.setOnFocusChangeListener(new View.OnFocusChangeListener() {
								@Override
								public void onFocusChange(View v, boolean hasFocus) {
									if (hasFocus) {
										decorView
												.setSystemUiVisibility(uiOptions);
									}
								}
							});

					decorView
							.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
								@Override
								public void onSystemUiVisibilityChange(int visibility) {
									// Any visibility change, for example the user swiping the bars
									// into view, reapplies uiOptions and hides them again.
									decorView.setSystemUiVisibility(uiOptions);
								}
							});
				}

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
