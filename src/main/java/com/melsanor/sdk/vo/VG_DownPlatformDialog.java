/*
 * Shows a dialog that offers the user a platform package. Layouts, styles and view ids are looked
 * up by name, through reflection on the host app's R classes. When OK is tapped, the dialog posts
 * a request through HttpUtil and passes itself as the callback; the callback methods disable the
 * buttons and show the progress view while the request runs. When a matching reply carries a
 * PlatformVo, the dialog either opens a local APK found by VG_GameCenter in the package installer,
 * or opens the returned url in a viewer, and then closes. onCreate must run before any callback,
 * because the callbacks use the views it binds. The static Install helper works on its own: it
 * copies an APK out of assets and starts the installer for it.
 */
package com.melsanor.sdk.vo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melsanor.sdk.VG_GameCenter;
import com.melsanor.sdk.net.CallBackResult;
import com.melsanor.sdk.net.HttpUtil;
import com.melsanor.sdk.net.IUrlRequestCallBack;
import com.melsanor.sdk.net.ResponseResultVO;
import com.melsanor.sdk.parser.PlatformParser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public class VG_DownPlatformDialog extends Dialog implements View.OnClickListener,
		IUrlRequestCallBack {
	public static final int TYPE_INDEX = 100;
	public static final int TYPE_SERVICE = 101;
	/**
	 * These are stored as the two buttons' tags, so that onClick can tell the buttons apart with
	 * one switch; the two values only need to differ.
	 */
	private static final int TAG_OK = 1000123;
	private static final int TAG_CANCEL = 1000124;
	private TextView vg_content;
	private TextView title;
	private Button ok;
	private Button cancel;
	private View progress;

	private int type = 0;

	Context context;

	public VG_DownPlatformDialog(Context context) {
		// The theme id comes from findIdByResName, so a missing "vgSdkDialog" style gives 0 here.
		super(context, VG_DownPlatformDialog.findIdByResName(context, "style",
				"vgSdkDialog"));
		this.context = context;
	}

	public VG_DownPlatformDialog(Context context, int type) {
		super(context, VG_DownPlatformDialog.findIdByResName(context, "style",
				"vgSdkDialog"));
		this.context = context;
		this.type = type;
	}

	/**
	 * Called when the dialog is starting.
	 * 
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(findIdByResName(context, "layout", "vg_down_platform_dialog"));
		this.title = (TextView) findViewById(findIdByResName(context, "id", "title"));
		this.vg_content = (TextView) findViewById(findIdByResName(context, "id", "vg_content"));
		this.ok = (Button) findViewById(findIdByResName(context, "id", "ok"));
		this.cancel = (Button) findViewById(findIdByResName(context, "id", "cancel"));
		this.progress = findViewById(findIdByResName(context, "id", "progress"));
		this.ok.setOnClickListener(this);
		// The tags are boxed Integers, and onClick unboxes them. A clicked view with no tag would
		// make that cast throw.
		this.ok.setTag(TAG_OK);
		this.cancel.setOnClickListener(this);
		this.cancel.setTag(TAG_CANCEL);
	}

	/**
	 * Passing false disables both buttons and shows the progress view while a request is in
	 * flight, which also blocks a second OK tap from starting a duplicate post. Passing true
	 * restores both buttons and hides the progress view.
	 */
	private void setButtonEnable(boolean flag) {
		this.ok.setEnabled(flag);
		this.cancel.setEnabled(flag);
		this.progress.setVisibility(flag ? View.GONE : View.VISIBLE);
	}

	/**
	 * 根据资源文件名获取id
	 * 
	 * @param context
	 * @param uiType
	 *            在R文件中的类名。如R.layout，就传layout； R.id，就传id。
	 * @param idName
	 *            xml id名。
	 * @return
	 */
	private static int findIdByResName(Context context, String uiType,
			String idName) {
		int id = 0;
		try {
			// Builds a name of the form "<package>.R$<uiType>" from the application package: a
			// package com.example with uiType "layout" gives com.example.R$layout. It then reads
			// the public static field named idName from that class. Any failure (class or field
			// not found, or a value that won't parse) is caught and yields 0.
			Class<?> cls = Class.forName(context.getPackageName()
					+ ".R$" + uiType);
			Field field = cls.getField(idName);
			// The field is static, so the object passed to get is ignored; the boxed value goes
			// through toString and parseInt to become an int.
			id = Integer.parseInt(field.get(field.getName()).toString());
		} catch (Exception e) {
		}
		return id;
	}

	/**
	 * <code>onClick</code>
	 * 
	 * @param v
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		int id = (Integer) v.getTag();
		switch (id) {
		case TAG_OK:
			String url = "http://m.sdk-platform.example/service/platform/down";
			// urlRequestEnd matches replies against this exact URL string, so the two literals
			// must stay equal.
			HttpUtil.getInstance().doPost(context, url, null, this, new PlatformParser());
			break;
		case TAG_CANCEL:
			dismiss();
			break;
		default:
			break;
		}
	}

	public void urlRequestStart(Object tag) {
		setButtonEnable(false);
	}

	public void urlRequestEnd(CallBackResult result) {
		// The buttons are re-enabled first, so a reply that matches nothing still leaves the
		// dialog usable.
		setButtonEnable(true);
		ResponseResultVO rro = (ResponseResultVO) result.obj;
		if ("http://m.sdk-platform.example/service/platform/down".equals(result.url))
		{
			if (rro.obj != null && rro.obj instanceof PlatformVo) {
				PlatformVo pv = (PlatformVo) rro.obj;

				// A non-null path is taken as a local APK file to install; null falls through to
				// opening pv.url externally.
				String filepath = VG_GameCenter.getInstance().checkPlatformApk(
						context, pv.url);
				if (filepath != null) {
					Intent installIntent = new Intent();
					// NEW_TASK is needed because the stored context need not be an Activity.
					installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					installIntent.setAction(Intent.ACTION_VIEW);
					String t = "application/vnd.android.package-archive"; 
					File file = new File(filepath);
					installIntent.setDataAndType(Uri.fromFile(file), t);
					context.startActivity(installIntent);
				} else {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(pv.url);
					intent.setData(content_url);
					context.startActivity(intent);
				}
				// The dialog closes only after a PlatformVo arrives; any other reply leaves it
				// open with the buttons enabled.
				dismiss();
			}
		}
	}

	public void urlRequestException(Object tag) {
		// On failure the buttons come back and the dialog stays open, so the user can tap OK
		// again.
		setButtonEnable(true);
	}

	private final static int BUFFER_SIZE = 1024;

	public static void Install(Context ctx, String apkName) {
		Intent intentInstall = new Intent();
		int len = 0;
		// The output name is fixed, so the asset named by apkName always lands in
		// files/gameplatform.apk, and every call overwrites the previous copy.
		String apkPath = "/data/data/" + ctx.getPackageName() + "/files/";
		File dir = new File(apkPath);
		if (!dir.exists())
			dir.mkdirs();

		File file = new File(dir, "gameplatform" + ".apk");

		try { // 将文件复制到手机。
			InputStream is = ctx.getAssets().open(apkName);
			if (file.exists()) {
				file.delete();
			}
			// The file is created before the chmod because chmod needs the file to exist. Mode 644
			// gives the owner read and write and everyone else read.
			file.createNewFile();
			try {
				String command = "chmod 644 " + file.getAbsolutePath();
				Runtime runtime = Runtime.getRuntime();
				runtime.exec(command);
			} catch (IOException e) {
				e.printStackTrace();
			}

			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);

			byte[] buf = new byte[BUFFER_SIZE];
			// Copies up to 1024 bytes per pass until read returns -1; a 2500-byte asset takes
			// passes of 1024, 1024 and 452 bytes.
			while ((len = bis.read(buf, 0, BUFFER_SIZE)) != -1) {
				fos.write(buf, 0, len);
			}
			bis.close();
			fos.flush();
			fos.close();
		} catch (Exception e) {
			// 复制失败则不安装
			e.printStackTrace();
			return;
		}

		// 安装
		intentInstall.setAction(Intent.ACTION_VIEW);
		// This URI is rebuilt from the same pieces as the file path, so the two must change
		// together.
		String uri = "file://" + apkPath + "gameplatform" + ".apk";
		intentInstall.setDataAndType(Uri.parse(uri),
				"application/vnd.android.package-archive");
		intentInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intentInstall);
	} // Install() END
}
