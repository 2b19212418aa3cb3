/*
 * Exit-time variant of the promotion dialog. It does the same ad loading, installed-package check
 * and rotated background image, and adds exit and rate buttons that forward to the RateAndExitInf
 * supplied by the caller. When setup fails or the promoted app is already installed, it calls
 * rateAndExitInf.showExitDlg() and then closes itself, so the caller's own exit dialog takes its
 * place. The rate and exit buttons are wired on both paths.
 */
package com.sp.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ray3d.snipertp.R;

public class iDoingExitDialog extends Dialog {  
	final Handler mHandler = new Handler();
	private Context context;
	private NotificationGooglePlayAds downloadAds;
	/**
	 * Receives exit, rate and fallback-dialog requests. Every path through onCreate and both
	 * listeners dereference it, so it has to be non-null.
	 */
	private RateAndExitInf rateAndExitInf;

	// Create runnable for posting
	final Runnable mCloseRunnable = new Runnable() {
		public void run() {
			CloseiDoingDlg();
		}
	};

	/**
	 * theme goes straight to Dialog; rateAndExitInf is kept for the listeners and the fallback
	 * path.
	 */
	public iDoingExitDialog(Context context, int theme, RateAndExitInf rateAndExitInf) {
		super(context, theme);
		this.context=context;
		this.rateAndExitInf=rateAndExitInf;
	}
	
	public void CloseiDoingDlg()
	{
		dismiss();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.idoing_game_show_dialog_exit);
		try{
			downloadAds = new NotificationGooglePlayAds();
			// A nonzero initAds result, or the promoted package being installed (found now, 2, or
			// recorded before, 1), goes to the catch path.
			if(downloadAds.initAds(getContext()) != 0)
				throw (new Exception("aaa"));
			if(new iDoing3dUtil().hasInstalled(getContext(),downloadAds.selfDownloadPackageName)!=0)
				throw (new Exception("aaa"));
			// FileUtils resolves iDoing3d.DPATH plus the image name to a file path. If nothing
			// decodes there, bmpLoad is null and the next call throws into the fallback path.
			Bitmap bmpLoad = BitmapFactory.decodeFile(new FileUtils(getContext()).getFilePath(iDoing3d.DPATH + downloadAds.googlePlayBgImageName));
			
			Matrix m = new Matrix();   
			int mBitmapWidth   = bmpLoad.getWidth();   
	        int mBitmapHeight  = bmpLoad.getHeight();  
	        
	        m.setRotate(-90);
	        // Rotating by -90 turns a 480x800 image into an 800x480 one.
	        Bitmap bmp = Bitmap.createBitmap(bmpLoad, 0, 0,mBitmapWidth, mBitmapHeight, m, true);  
			ImageView ivw = findViewById(R.id.gamebg);
			ivw.setImageBitmap(bmp);
			ivw.setOnClickListener(new DownloadBtnListener());
			Button downloadbtn=findViewById(R.id.game_show_download);
			downloadbtn.setOnClickListener(new DownloadBtnListener());
			Button closebtn=findViewById(R.id.game_show_close);
			closebtn.setOnClickListener(new CloseBtnListener());
			findViewById(R.id.game_exit).setOnClickListener(new ExitBtnListener());
			findViewById(R.id.game_rate).setOnClickListener(new RateBtnListener());
		}catch(Exception e){
			e.printStackTrace();
			Button closebtn=findViewById(R.id.game_show_close);
			closebtn.setOnClickListener(new CloseBtnListener());
			findViewById(R.id.game_exit).setOnClickListener(new ExitBtnListener());
			findViewById(R.id.game_rate).setOnClickListener(new RateBtnListener());
			// The caller's exit dialog is requested first, and then this dialog's close is queued
			// so that it runs after onCreate returns.
			rateAndExitInf.showExitDlg();
			mHandler.postDelayed(mCloseRunnable, 1);
		}
	}
	
	class CloseBtnListener implements View.OnClickListener {
		public void onClick(View v) {
			try{
				CloseiDoingDlg();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	class ExitBtnListener implements View.OnClickListener {
		public void onClick(View v) {
			try{
				// Exceptions from the callback are printed and swallowed, which leaves the dialog
				// open.
				rateAndExitInf.exitGame();
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	class RateBtnListener implements View.OnClickListener {
		public void onClick(View v) {
			try{
				rateAndExitInf.rateGame();
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	class DownloadBtnListener implements View.OnClickListener {
		public void onClick(View v) {
			try{
				// Uses the same two routes as the plain promotion dialog: the store activity with
				// NEW_TASK, or any handler for the URL.
				if(downloadAds.bOpenGpDirect)
				{
					Uri uri = Uri.parse(downloadAds.selfDownloadUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.setClassName("com.android.vending",
							"com.android.vending.AssetBrowserActivity");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				else
				{
					Uri uri = Uri.parse(downloadAds.selfDownloadUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	class DownloadZBBtnListener2 implements View.OnClickListener {
		public void onClick(View v) {
			try{

				Uri uri = Uri.parse("market://details?id=com.ray3d.sniper");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
