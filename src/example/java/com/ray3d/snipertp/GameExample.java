/*
 * Runs the game's activity under Robolectric and prints what each SDK dialog and the notification
 * show and start. GameActivity copies every file of stubs/ad-service into DPATH under the app's
 * files directory when it is created, and the dialogs built afterwards in run read those files.
 * run must therefore build the activity before any dialog. Each dialog goes through list or promo,
 * which show it, drain the main looper and tap it. tap reads the next started activity from the
 * shadow, so each print reflects only the click just made.
 */
package com.ray3d.snipertp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sp.sdk.FileUtils;
import com.sp.sdk.RateAndExitInf;
import com.sp.sdk.SrActivity;
import com.sp.sdk.iDoing3d;
import com.sp.sdk.iDoing3dUtil;
import com.sp.sdk.iDoingDialog;
import com.sp.sdk.iDoingExitDialog;
import com.sp.sdk.iDoingExitListDialog;
import com.sp.sdk.iDoingListDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Example, not a test: the game's part, run under Robolectric, which stands in for Android. The ad
 * service's stand-in is stubs/ad-service/, whose files the game finds in DPATH.
 * Run: mvn -B -ntp test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
	/**
	 * Full-screen theme without a title bar, passed to every dialog built here.
	 */
	private static final int THEME = android.R.style.Theme_NoTitleBar_Fullscreen;

	/**
	 * Serves as both the dialogs' Context and their RateAndExitInf, so the exit buttons' calls
	 * appear as the printed "game asked" lines.
	 */
	public static class GameActivity extends Activity implements RateAndExitInf {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// What the ad service would have downloaded.
			try {
				// listFiles returns null when stubs/ad-service isn't found relative to the working
				// directory; the loop then throws NullPointerException, which the catch rethrows
				// wrapped, so the example must run from the project root.
				for (File f : new File("stubs/ad-service").listFiles()) {
					// Each file keeps its name, so stubs/ad-service/games.txt lands at
					// iDoing3d/games.txt under getFilesDir, where ItemGameFromServerManager reads
					// it.
					File to = new File(new FileUtils(this).getFilePath(iDoing3d.DPATH + f.getName()));
					// The DPATH folder doesn't exist in a fresh files directory; mkdirs creates it
					// for the first file and does nothing for the rest.
					to.getParentFile().mkdirs();
					// REPLACE_EXISTING lets a later onCreate overwrite earlier copies instead of
					// failing on them.
					Files.copy(f.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		public void showExitDlg() { System.out.println("  game asked: showExitDlg"); }
		public void exitGame() { System.out.println("  game asked: exitGame"); }
		public void rateGame() { System.out.println("  game asked: rateGame"); }
	}

	private GameActivity game;

	@Test
	public void run() throws Exception {
		// setup drives the activity through onCreate, so the DPATH files exist before the first
		// dialog below is built.
		game = Robolectric.buildActivity(GameActivity.class).setup().get();

		list("iDoingListDialog", new iDoingListDialog(game, THEME, game));
		// The exit list dialog is kept so that its Exit button can be tapped after list has
		// already tapped row 0.
		Dialog d = list("iDoingExitListDialog", new iDoingExitListDialog(game, THEME, game));
		tap("Exit", d, R.id.game_exit);

		promo("iDoingDialog", new iDoingDialog(game, THEME));
		d = promo("iDoingExitDialog", new iDoingExitDialog(game, THEME, game));
		tap("Exit", d, R.id.game_exit);

		// Posts the notification that is read back below under id 111, with bg.png from the files
		// copied in onCreate as its image.
		new iDoing3dUtil().showNotification(game, "A new game for you", "Tank game",
				new FileUtils(game).getFilePath(iDoing3d.DPATH + "bg.png"), game.getPackageName(), true);
		NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		// Sending the content intent acts as tapping the notification; the activity it starts is
		// read from the application's shadow.
		shadowOf(nm).getNotification(111).contentIntent.send();
		Intent started = shadowOf(game.getApplication()).getNextStartedActivity();
		System.out.println("showNotification 111, tap started " + describe(started));
		// Builds SrActivity from that very intent; setup runs its onCreate, which shows an
		// iDoingDialog that getLatestDialog then names.
		Robolectric.buildActivity(SrActivity.class, started).setup();
		System.out.println("  which shows " + ShadowDialog.getLatestDialog().getClass().getSimpleName());
	}

	/**
	 * Prints every row of the dialog's adapter, calling getView with no convertView so each row is
	 * freshly inflated, then taps row 0 and prints the intent it started.
	 */
	private Dialog list(String name, Dialog d) {
		show(d);
		ListView lv = d.findViewById(R.id.listview);
		ListAdapter a = lv.getAdapter();
		System.out.println(name + " rows:");
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, lv);
			System.out.println("  " + i + ": " + text(row, R.id.title1) + " - " + text(row, R.id.title2)
					+ " (icon " + size(((ImageView) row.findViewById(R.id.img)).getDrawable()) + ")");
		}
		// A null view and id 0 still reach the list's item listener for position 0, the first
		// ad-service game when games.txt supplied any.
		lv.performItemClick(null, 0, 0);
		System.out.println("  tap row 0 started " + describe(shadowOf(game).getNextStartedActivity()));
		return d;
	}

	/**
	 * Prints the background image's size and taps the download button, leaving the dialog shown so
	 * the caller can tap more.
	 */
	private Dialog promo(String name, Dialog d) {
		show(d);
		System.out.println(name + " background " + size(((ImageView) d.findViewById(R.id.gamebg)).getDrawable()));
		tap("Download", d, R.id.game_show_download);
		return d;
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each tap reports only what its own
	 * click started, or null when nothing started.
	 */
	private void tap(String button, Dialog d, int id) {
		d.findViewById(id).performClick();
		Intent i = shadowOf(game).getNextStartedActivity();
		System.out.println("  " + button + (i == null ? " started nothing" : " started " + describe(i)));
	}

	/**
	 * Idling the main looper runs what showing queued on it, so the dialog's views and state are
	 * settled before the caller reads them.
	 */
	private static void show(Dialog d) {
		d.show();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String size(Drawable dr) {
		Bitmap b = ((BitmapDrawable) dr).getBitmap();
		return b.getWidth() + "x" + b.getHeight();
	}

	/**
	 * An implicit intent has no component and prints "none"; an explicit one prints in
	 * package/class short form.
	 */
	private static String describe(Intent i) {
		return "action=" + i.getAction() + " data=" + i.getDataString()
				+ " component=" + (i.getComponent() == null ? "none" : i.getComponent().flattenToShortString());
	}
}
