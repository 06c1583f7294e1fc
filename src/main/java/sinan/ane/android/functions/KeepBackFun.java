/*
 * Switches between MyActivity and the AIR activity. When args[0] is true, it starts MyActivity by
 * its action and finishes the stored instance. When false, it starts ".AppEntry" from that
 * instance and finishes the AIR activity.
 */
package sinan.ane.android.functions;

import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import sinan.ane.android.MyActivity;

public class KeepBackFun implements FREFunction {
	@Override
	public FREObject call(FREContext con, FREObject[] args) {
		try {
			boolean isBack = args[0].getAsBool();
			if (isBack) {
				Intent intent = new Intent(MyActivity.MYACTIVITY_ACTION);

				con.getActivity().startActivity(intent);
				// This uses MyActivity.instance, which is set by MyActivity's onCreate. If the
				// instance is null, the call throws and the function returns null.
				MyActivity.instance.finish();
			} else {
				Intent intent = new Intent(".AppEntry");
				MyActivity.instance.startActivity(intent);
				con.getActivity().finish();
			}
		} catch (Exception e) {
		}
		return null;
	}

}
