/*
 * Checks iDoing3dUtil's package checks, install intent and each notification variant under
 * Robolectric. install registers a package on the shadow package manager, posted reads the
 * notification back under id 111, and tap sends its content intent and returns what that started
 * from the application's shadow. iDoingDialogTest reuses BG, URL, install, posted and tap.
 */
package com.sp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ray3d.snipertp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class iDoing3dUtilTest {
	/**
	 * Resolved against the working directory, so the tests must run from the project root; the
	 * notification test below expects this image to be 80 pixels wide.
	 */
	static final String BG = new File("stubs/ad-service/bg.png").getAbsolutePath();
	/**
	 * iDoingDialogTest expects this same URL as the promo's download link, so the ad-service files
	 * must carry it.
	 */
	static final String URL = "market://details?id=com.example.tankgame";
	private final Application app = RuntimeEnvironment.getApplication();
	private final iDoing3dUtil util = new iDoing3dUtil();

	/**
	 * A PackageInfo holding only a name is enough for the shadow package manager to report the
	 * package as installed.
	 */
	static void install(String packageName) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
	}

	static Notification posted() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(111);
	}

	/**
	 * Sending the PendingIntent starts its activity; getNextStartedActivity removes and returns
	 * that intent, or null when nothing started.
	 */
	static Intent tap(Notification n) throws Exception {
		n.contentIntent.send();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Null and the empty name both count as not installed, just as an unknown package does.
	 */
	@Test
	public void checkApkExist_findsOnlyInstalledPackages() {
		install("com.example.tankgame");
		assertTrue(util.checkApkExist(app, "com.example.tankgame"));
		assertFalse(util.checkApkExist(app, "com.example.unknown"));
		assertFalse(util.checkApkExist(app, null));
		assertFalse(util.checkApkExist(app, ""));
	}

	/**
	 * hasInstalled gives 0 while the package is absent, 2 on the first call that finds it and 1
	 * after that; the first find stores the name under its own key in Setting_Infos_iDoing.
	 */
	@Test
	public void hasInstalled_reportsTheFirstFindOnce() {
		assertEquals(0, util.hasInstalled(app, "com.example.tankgame"));
		install("com.example.tankgame");
		assertEquals(2, util.hasInstalled(app, "com.example.tankgame"));
		assertEquals(1, util.hasInstalled(app, "com.example.tankgame"));
		assertEquals("com.example.tankgame", app.getSharedPreferences("Setting_Infos_iDoing", Context.MODE_PRIVATE).getString("com.example.tankgame", null));
	}

	@Test
	public void installApp_viewsTheApk() {
		util.installApp(app, "/sdcard/game.apk");
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("file:///sdcard/game.apk", i.getDataString());
		assertEquals("application/vnd.android.package-archive", i.getType());
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void showNotification_showsThePromoAndOpensSrActivity() throws Exception {
		// With true, the delete intent is the very content intent, so dismissing the notification
		// opens SrActivity just as tapping does; with false, below, there is no delete intent.
		util.showNotification(app, "New game", "Tank game", BG, app.getPackageName(), true);
		Notification n = posted();
		// apply inflates the RemoteViews into real views so that their texts and bitmap can be
		// read.
		View v = n.contentView.apply(app, new FrameLayout(app));
		assertEquals("Tank game", ((TextView) v.findViewById(R.id.title)).getText().toString());
		assertEquals("New game", ((TextView) v.findViewById(R.id.text)).getText().toString());
		assertEquals(80, ((BitmapDrawable) ((ImageView) v.findViewById(R.id.image)).getDrawable()).getBitmap().getWidth());
		assertSame(n.contentIntent, n.deleteIntent);
		assertEquals(SrActivity.class.getName(), tap(n).getComponent().getClassName());

		// Posting again under the same id replaces the earlier notification, so posted returns the
		// new one.
		util.showNotification(app, "New game", "Tank game", BG, app.getPackageName(), false);
		assertNull(posted().deleteIntent);
	}

	@Test
	public void showNotificationOpenGooglePlay_pinsTheStoreOnlyWhenDirect() throws Exception {
		// With true in the seventh argument, the intent is pinned to the com.android.vending
		// package; with false it stays implicit, so any app that views market URIs may take it.
		util.showNotificationOpenGooglePlay(app, "New game", "Tank game", BG, app.getPackageName(), URL, true, false);
		Intent i = tap(posted());
		assertEquals(URL, i.getDataString());
		assertEquals("com.android.vending", i.getComponent().getPackageName());

		util.showNotificationOpenGooglePlay(app, "New game", "Tank game", BG, app.getPackageName(), URL, false, false);
		i = tap(posted());
		assertEquals(URL, i.getDataString());
		assertNull(i.getComponent());
	}

	@Test
	public void showNotificationSelfDownload_opensSrActivityInANewTask() throws Exception {
		// Tapping opens SrActivity; FLAG_ACTIVITY_NEW_TASK is set on the started intent.
		util.showNotificationSelfDownload(app, "New game", "Tank game", BG, app.getPackageName());
		Intent i = tap(posted());
		assertEquals(SrActivity.class.getName(), i.getComponent().getClassName());
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void showNotificationWebViewDownload_viewsTheUrl() throws Exception {
		// The given URL is opened with ACTION_VIEW unchanged.
		util.showNotificationWebViewDownload(app, "New game", "Tank game", BG, app.getPackageName(), "http://example.com/game.apk");
		Intent i = tap(posted());
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://example.com/game.apk", i.getDataString());
	}
}
