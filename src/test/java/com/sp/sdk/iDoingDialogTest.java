/*
 * Checks the SDK's promo, exit and list dialogs and SrActivity against the ad-service files. Each
 * test copies only the files it needs from stubs/ad-service into DPATH with adService, shows a
 * dialog built on a bare activity, then clicks views and reads the next started intent.
 * rateAndExit appends each call's name to asked, so the order and count of the game's callbacks
 * can be compared as one string. Tests that copy nothing check how each dialog behaves when DPATH
 * is empty.
 */
package com.sp.sdk;

import static com.sp.sdk.iDoing3dUtilTest.URL;
import static com.sp.sdk.iDoing3dUtilTest.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ray3d.snipertp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class iDoingDialogTest {
	private static final int THEME = android.R.style.Theme_NoTitleBar_Fullscreen;
	/**
	 * A plain activity that doesn't implement RateAndExitInf, so the exit callbacks reach only
	 * rateAndExit.
	 */
	private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
	private final StringBuilder asked = new StringBuilder();
	private final RateAndExitInf rateAndExit = new RateAndExitInf() {
		public void showExitDlg() { asked.append("showExitDlg "); }
		public void exitGame() { asked.append("exitGame "); }
		public void rateGame() { asked.append("rateGame "); }
	};

	// Leaves the ad service's stand-in files in DPATH, as the ad service would.
	private void adService(String... names) throws Exception {
		for (String name : names) {
			File to = new File(new FileUtils(game).getFilePath(iDoing3d.DPATH + name));
			to.getParentFile().mkdirs();
			// Files.copy without options throws when the target already exists, so a test may copy
			// each name at most once.
			Files.copy(new File("stubs/ad-service/" + name).toPath(), to.toPath());
		}
	}

	private Intent click(Dialog d, int id) {
		d.findViewById(id).performClick();
		return shadowOf(game).getNextStartedActivity();
	}

	private Intent tapRow(Dialog d, int position) {
		ListView lv = d.findViewById(R.id.listview);
		// The position doubles as the id, and a null view still reaches the item listener.
		lv.performItemClick(null, position, position);
		return shadowOf(game).getNextStartedActivity();
	}

	private Dialog shown(Dialog d) {
		d.show();
		// Idling lets a dialog that closes itself finish doing so before the caller checks
		// isShowing.
		shadowOf(Looper.getMainLooper()).idle();
		return d;
	}

	@Test
	public void promoDialog_showsTheTurnedBackgroundAndOpensTheStore() throws Exception {
		adService("ads.properties", "bg.png");
		Dialog d = shown(new iDoingDialog(game, THEME));
		BitmapDrawable bg = (BitmapDrawable) ((ImageView) d.findViewById(R.id.gamebg)).getDrawable();
		// The notification shows bg.png 80 pixels wide, yet here the background is 48 wide and 80
		// high: the dialog shows the image turned.
		assertEquals(48, bg.getBitmap().getWidth());
		assertEquals(80, bg.getBitmap().getHeight());
		Intent i = click(d, R.id.game_show_download);
		assertEquals(URL, i.getDataString());
		assertEquals("com.android.vending", i.getComponent().getPackageName());
		// Tapping the background opens the same URL as the download button.
		assertEquals(URL, click(d, R.id.gamebg).getDataString());
		click(d, R.id.game_show_close);
		assertFalse(d.isShowing());
	}

	@Test
	public void promoDialog_opensAnyViewerWhenNotDirect() throws Exception {
		adService("ads.properties", "bg.png");
		File ads = new File(new FileUtils(game).getFilePath(iDoing3d.DPATH + "ads.properties"));
		// Flips bOpenGpDirect in the copied file only; NotificationGooglePlayAds reads it with
		// Boolean.parseBoolean, so "false" leaves the download intent without a component.
		Files.writeString(ads.toPath(), Files.readString(ads.toPath()).replace("bOpenGpDirect=true", "bOpenGpDirect=false"));
		Intent i = click(shown(new iDoingDialog(game, THEME)), R.id.game_show_download);
		assertEquals(URL, i.getDataString());
		assertNull(i.getComponent());
	}

	@Test
	public void promoDialog_closesItselfWithoutAnAd() {
		// With no ad files in DPATH, the dialog is no longer showing once shown returns.
		assertFalse(shown(new iDoingDialog(game, THEME)).isShowing());
	}

	@Test
	public void promoDialogs_closeThemselvesWhileThePromotedGameIsInstalled() throws Exception {
		adService("ads.properties", "bg.png");
		// com.example.tankgame is the package named in URL.
		install("com.example.tankgame");
		assertFalse(shown(new iDoingDialog(game, THEME)).isShowing());
		// Built a second time because, per hasInstalled's test, a first find and a later find
		// report differently; both must close the dialog.
		assertFalse(shown(new iDoingDialog(game, THEME)).isShowing());
		assertFalse(shown(new iDoingExitDialog(game, THEME, rateAndExit)).isShowing());
		// Only the exit dialog asks the game for its own exit dialog on closing; the two promo
		// dialogs add nothing to asked.
		assertEquals("showExitDlg ", asked.toString());
	}

	@Test
	public void srActivity_showsThePromoAndFinishesWithIt() throws Exception {
		adService("ads.properties", "bg.png");
		// false leaves no delete intent, so only the content intent matters here.
		new iDoing3dUtil().showNotification(game, "New game", "Tank game", iDoing3dUtilTest.BG, game.getPackageName(), false);
		Intent tap = iDoing3dUtilTest.tap(iDoing3dUtilTest.posted());
		// setup runs SrActivity's onCreate, which shows the iDoingDialog that getLatestDialog
		// returns.
		Activity sr = Robolectric.buildActivity(SrActivity.class, tap).setup().get();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof iDoingDialog && d.isShowing());
		assertFalse(sr.isFinishing());
		d.findViewById(R.id.game_show_close).performClick();
		// The dismiss listener, which calls finish, runs from the looper, so isFinishing becomes
		// true only after idling.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(sr.isFinishing());
	}

	@Test
	public void exitDialog_handsExitAndRateToTheGame() throws Exception {
		adService("ads.properties", "bg.png");
		Dialog d = shown(new iDoingExitDialog(game, THEME, rateAndExit));
		assertEquals(URL, click(d, R.id.game_show_download).getDataString());
		click(d, R.id.game_exit);
		click(d, R.id.game_rate);
		assertEquals("exitGame rateGame ", asked.toString());
		// Neither exit nor rate closes the dialog; each only calls the game.
		assertTrue(d.isShowing());
	}

	@Test
	public void exitDialog_showsTheGamesExitDialogWithoutAnAd() {
		assertFalse(shown(new iDoingExitDialog(game, THEME, rateAndExit)).isShowing());
		// With no ad, the exit dialog closes and asks the game to show its own exit dialog exactly
		// once.
		assertEquals("showExitDlg ", asked.toString());
	}

	@Test
	public void listDialog_listsServerGamesThenBuiltInOnesAndOpensThemInTheStore() throws Exception {
		adService("games.txt", "icon1.png", "icon2.png");
		// With com.android.vending installed, row taps target the store app; the next test,
		// without it, gets implicit intents.
		install("com.android.vending");
		Dialog d = shown(new iDoingListDialog(game, THEME, rateAndExit));
		ListAdapter a = ((ListView) d.findViewById(R.id.listview)).getAdapter();
		// Three rows: the two games from games.txt first, then ItemGameManager's single built-in
		// game.
		assertEquals(3, a.getCount());
		View row = a.getView(1, null, null);
		assertEquals("Racing game", ((TextView) row.findViewById(R.id.title1)).getText().toString());
		assertEquals("Race on mountain roads", ((TextView) row.findViewById(R.id.title2)).getText().toString());
		assertEquals(48, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.img)).getDrawable()).getBitmap().getWidth());
		row = a.getView(2, null, null);
		assertEquals(ItemGameManager.getItemByIndex(0).getGameName(), ((TextView) row.findViewById(R.id.title1)).getText().toString());
		// Built-in rows carry a resource icon instead of a bitmap, so only its presence is
		// checked.
		assertTrue(((ImageView) row.findViewById(R.id.img)).getDrawable() != null);

		Intent i = tapRow(d, 1);
		assertEquals("market://details?id=com.example.racinggame", i.getDataString());
		assertEquals("com.android.vending", i.getComponent().getPackageName());
		assertEquals(ItemGameManager.getItemByIndex(0).downloadUrl, tapRow(d, 2).getDataString());
		click(d, R.id.game_show_close);
		assertFalse(d.isShowing());
	}

	@Test
	public void listDialog_withoutServerGamesOrStoreListsBuiltInOnesForAnyViewer() {
		Dialog d = shown(new iDoingListDialog(game, THEME, rateAndExit));
		// getItemListFromServer returns null without games.txt, and the list then holds only the
		// built-in rows.
		assertEquals(ItemGameManager.getItemCount(), ((ListView) d.findViewById(R.id.listview)).getAdapter().getCount());
		Intent i = tapRow(d, 0);
		assertEquals(ItemGameManager.getItemByIndex(0).downloadUrl, i.getDataString());
		assertNull(i.getComponent());
	}

	@Test
	public void exitListDialog_listsTheGamesAndHandsExitAndRateToTheGame() throws Exception {
		adService("games.txt", "icon1.png", "icon2.png");
		// No store is installed here; the built-in row's URL still comes through on tap.
		Dialog d = shown(new iDoingExitListDialog(game, THEME, rateAndExit));
		assertEquals(3, ((ListView) d.findViewById(R.id.listview)).getAdapter().getCount());
		assertEquals(ItemGameManager.getItemByIndex(0).downloadUrl, tapRow(d, 2).getDataString());
		click(d, R.id.game_exit);
		click(d, R.id.game_rate);
		assertEquals("exitGame rateGame ", asked.toString());
		click(d, R.id.game_show_close);
		assertFalse(d.isShowing());
	}
}
