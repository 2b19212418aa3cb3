/*
 * Helpers for an app-promotion flow: checking whether a package is installed, remembering that
 * fact, launching an APK installer, and posting custom-layout notifications. hasInstalled builds
 * on checkApkExist and stores a positive result in the private preferences file
 * "Setting_Infos_iDoing", which lets the dialogs skip promotions for apps already seen. The four
 * show methods share one recipe: a RemoteViews from idoing_custom_notification filled with a
 * bitmap decoded from the path bg plus title and ticker text, then a PendingIntent whose target
 * differs per method, then notify under id 111. Because they share that id, each call replaces
 * whatever notification an earlier call posted.
 */
package com.sp.sdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.RemoteViews;

import com.ray3d.snipertp.R;

import java.io.File;

public class iDoing3dUtil {
	private NotificationManager mNotificationManager;

	/**
	 * Null or empty names return false at once; otherwise the package manager lookup decides, and
	 * NameNotFoundException means absent. GET_UNINSTALLED_PACKAGES also matches packages removed
	 * while keeping their data.
	 */
	public boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	/**
	 * Returns 1 when the preferences already hold an entry for the package, 2 when it was not
	 * recorded but is found now (the entry is written before returning), and 0 otherwise. Once a
	 * package is recorded, later calls return 1 without checking the device, even if the app was
	 * removed since.
	 */
	public int hasInstalled(Context c, String packageName)
	{
		SharedPreferences SP = c.getSharedPreferences("Setting_Infos_iDoing", Context.MODE_PRIVATE);
		String value = SP.getString(packageName, null);
		if (value!=null){
			return 1;
		}
		else if (checkApkExist(c, packageName))
		{
			// The package name is stored as its own value; only whether a value exists is read
			// back above.
			SP.edit().putString(packageName, packageName).commit();
			return 2;
		}
		return 0;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed when ctx is not an Activity. The file URI plus the
	 * package-archive MIME type routes the view intent to an installer.
	 */
	public void installApp(Context ctx,String filePath) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filePath)),"application/vnd.android.package-archive");
		ctx.startActivity(intent);
	}
	
	public void showNotification(Context context,String ticker, String title, String bg, String versionName,boolean bCanCloseNotification) {
		long when = System.currentTimeMillis();
		Notification n = new Notification(R.drawable.closeads, ticker, when);
		// The first RemoteViews argument is the package that holds the layout, so versionName has
		// to carry a package name here.
		RemoteViews v = new RemoteViews(versionName,
				R.layout.idoing_custom_notification);
		BitmapDrawable bitmapDrawable = (BitmapDrawable) Drawable
				.createFromPath(bg);
		Bitmap bitmap = bitmapDrawable.getBitmap();
		v.setImageViewBitmap(R.id.image, bitmap);
		v.setTextViewText(R.id.title, title);
		v.setTextViewText(R.id.text, ticker);
		n.contentView = v;
		// Tapping opens SrActivity. SINGLE_TOP reuses it when it is already on top instead of
		// stacking a copy.
		Intent intent = new Intent(context, SrActivity.class);
		
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		PendingIntent pIntent = PendingIntent.getActivity(context, 0,intent, 0);
		n.contentIntent = pIntent;
		// With bCanCloseNotification set, swiping the notification away fires the same intent as
		// tapping it.
		if(bCanCloseNotification)
			n.deleteIntent = pIntent;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.notify(111, n);
	}
	
	public void showNotificationOpenGooglePlay(Context context,String ticker, String title, String bg, String versionName,String apkName,boolean bOpenGpDirect,boolean bCanCloseNotification) {
		long when = System.currentTimeMillis();
		Notification n = new Notification(R.drawable.closeads, ticker, when);
		RemoteViews v = new RemoteViews(versionName,
				R.layout.idoing_custom_notification);
		BitmapDrawable bitmapDrawable = (BitmapDrawable) Drawable
				.createFromPath(bg);
		Bitmap bitmap = bitmapDrawable.getBitmap();
		v.setImageViewBitmap(R.id.image, bitmap);
		v.setTextViewText(R.id.title, title);
		v.setTextViewText(R.id.text, ticker);
		n.contentView = v;
		Intent intent;
		// Both branches build a view intent on apkName. The direct branch pins it to the
		// com.android.vending AssetBrowserActivity, and the other branch lets the system choose a
		// handler.
		if(bOpenGpDirect)
		{
			Uri uri = Uri.parse(apkName);
			intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setClassName("com.android.vending",
					"com.android.vending.AssetBrowserActivity");
		}
		else
		{
			Uri uri = Uri.parse(apkName);
			intent = new Intent(Intent.ACTION_VIEW, uri);
		}
		
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		PendingIntent pIntent = PendingIntent.getActivity(context, 0,intent, 0);
		n.contentIntent = pIntent;
		if(bCanCloseNotification)
			n.deleteIntent = pIntent;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.notify(111, n);
	}
	
	public void showNotificationSelfDownload(Context context,String ticker, String title, String bg, String versionName) {
		long when = System.currentTimeMillis();
		Notification n = new Notification(R.drawable.closeads, ticker, when);
		RemoteViews v = new RemoteViews(versionName,
				R.layout.idoing_custom_notification);
		BitmapDrawable bitmapDrawable = (BitmapDrawable) Drawable
				.createFromPath(bg);
		Bitmap bitmap = bitmapDrawable.getBitmap();
		v.setImageViewBitmap(R.id.image, bitmap);
		v.setTextViewText(R.id.title, title);
		v.setTextViewText(R.id.text, ticker);
		n.contentView = v;
		Intent intent = new Intent(context, SrActivity.class);
		
		// Uses NEW_TASK with CATEGORY_HOME. Unlike the first two methods it sets no deleteIntent,
		// so dismissing this notification launches nothing.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		
		PendingIntent pIntent = PendingIntent.getActivity(context, 0,intent, 0);
		n.contentIntent = pIntent;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.notify(111, n);
	}
	
	public void showNotificationWebViewDownload(Context context,String ticker, String title, String bg, String versionName, String apkName) {
		long when = System.currentTimeMillis();
		Notification n = new Notification(R.drawable.closeads, ticker, when);
		RemoteViews v = new RemoteViews(versionName,
				R.layout.idoing_custom_notification);
		BitmapDrawable bitmapDrawable = (BitmapDrawable) Drawable
				.createFromPath(bg);
		Bitmap bitmap = bitmapDrawable.getBitmap();
		v.setImageViewBitmap(R.id.image, bitmap);
		v.setTextViewText(R.id.title, title);
		v.setTextViewText(R.id.text, ticker);
		n.contentView = v;
		// No flags are added, so the view intent opens apkName in whatever handler resolves it.
		Uri uri = Uri.parse(apkName);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		PendingIntent pIntent = PendingIntent.getActivity(context, 0,
				intent, 0);
		n.contentIntent = pIntent;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(111, n);
	}
}
