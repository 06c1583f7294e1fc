/*
 * Drives the dialog that fetches the game platform app. OK asks the server for the platform, then
 * either opens its download URL or, when the apk is already in the download directory, starts
 * installing it. A request in progress disables OK and a failure enables it again; cancel just
 * closes the dialog.
 */
package com.melsanor.sdk.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sinan.ane.Host.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;
import sinan.ane.Host;
import sinan.ane.android.R;

@RunWith(RobolectricTestRunner.class)
public class VG_DownPlatformDialogTest {
	/**
	 * The URL the server hands out for the platform apk.
	 */
	private static final String PLATFORM_URL = "http://m.sdk-platform.example/files/gameplatform.apk";
	private Activity activity;
	private VG_DownPlatformDialog dialog;

	@Before
	public void setUp() throws Exception {
		SdkServer.startAsProxy();
		activity = Host.activity();
		dialog = new VG_DownPlatformDialog(activity);
		dialog.show();
	}

	/**
	 * Taps OK, checks that the progress bar shows while the request runs, waits for the dialog to
	 * close, and returns the intent it started.
	 */
	private Intent okStarts() throws Exception {
		dialog.findViewById(R.id.ok).performClick();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.progress).getVisibility());
		waitFor(() -> !dialog.isShowing());
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void okOpensTheServersUrlOrInstallsTheDownloadedApk() throws Exception {
		Intent view = okStarts();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse(PLATFORM_URL), view.getData());

		// An empty file with this name is enough to switch OK from opening the URL to installing.
		File apk = new File(DownloadController.mDownLoadDirectory + "gameplatform.apk");
		apk.getParentFile().mkdirs();
		apk.createNewFile();
		dialog = new VG_DownPlatformDialog(activity);
		dialog.show();
		Intent install = okStarts();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		// Removed so later tests find no apk.
		apk.delete();
	}

	@Test
	public void cancelClosesAndAFailureUnlocksTheButtons() {
		dialog.urlRequestStart(null);
		assertFalse(dialog.findViewById(R.id.ok).isEnabled());
		dialog.urlRequestException(null);
		assertTrue(dialog.findViewById(R.id.ok).isEnabled());
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void installStartsNothingWhenTheApkCannotBeCopied() {
		// With no such apk to copy, no activity is started.
		VG_DownPlatformDialog.Install(activity, "none.apk");
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
