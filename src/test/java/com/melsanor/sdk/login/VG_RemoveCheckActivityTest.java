/*
 * Checks the dialog that confirms removing a saved account. It asks about the named account, hands
 * that account to the listener on confirm, and closes without calling the listener on cancel.
 */
package com.melsanor.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sinan.ane.Host;

@RunWith(RobolectricTestRunner.class)
public class VG_RemoveCheckActivityTest {

	@Test
	public void sureHandsTheAccountOnAndCancelOnlyCloses() {
		final List<String> removed = new ArrayList<String>();
		VG_AccountEditText.OnRemoveListener listener = new VG_AccountEditText.OnRemoveListener() {
			@Override
			public void remove(String account) {
				removed.add(account);
			}
		};
		VG_RemoveCheckActivity dialog = new VG_RemoveCheckActivity(Host.activity(), "vg100001", listener);
		dialog.show();
		// View 4 holds the question, which is built from the account name.
		assertEquals("要删除vg100001吗？", ((TextView) dialog.findViewById(4)).getText().toString());
		// View 3 confirms: the listener gets the account exactly once and the dialog closes.
		dialog.findViewById(3).performClick();
		assertEquals("[vg100001]", removed.toString());
		assertFalse(dialog.isShowing());

		dialog = new VG_RemoveCheckActivity(Host.activity(), "vg100002", listener);
		dialog.show();
		// View 7 cancels: the dialog closes and the list still holds only the first removal.
		dialog.findViewById(7).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(removed.size() == 1);
	}
}
