/*
 * Promotion dialog for one app. onCreate loads ad settings via NotificationGooglePlayAds.initAds
 * and skips the promotion when iDoing3dUtil.hasInstalled reports the target package. Otherwise it
 * shows the stored background image rotated a quarter turn. Tapping the image or the download
 * button opens the configured URL, and the close button dismisses. Any failure during setup,
 * whether thrown on purpose or not, leaves only the close button wired and dismisses the dialog
 * right after it opens.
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

public class iDoingDialog extends Dialog {  
	final Handler mHandler = new Handler();
	private Context context;
	private NotificationGooglePlayAds downloadAds;

	// Create runnable for posting
	final Runnable mCloseRunnable = new Runnable() {
		public void run() {
			CloseiDoingDlg();
		}
	};

	public iDoingDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}
	
	public void CloseiDoingDlg()
	{
		dismiss();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.idoing_game_show_dialog);
		// One try block covers the whole setup. If no image decodes, decodeFile returns null and
		// getWidth throws, so a missing file ends in the same self-closing path as the deliberate
		// throws.
		try{
			downloadAds = new NotificationGooglePlayAds();
			// A nonzero initAds result, or the promoted package being installed (found now, 2, or
			// recorded before, 1), drops into the catch path, which closes the dialog.
			if(downloadAds.initAds(getContext()) != 0)
				throw (new Exception("aaa"));
			if(new iDoing3dUtil().hasInstalled(getContext(),downloadAds.selfDownloadPackageName)!=0)
				throw (new Exception("aaa"));
			Bitmap bmpLoad = BitmapFactory.decodeFile(new FileUtils(getContext()).getFilePath(iDoing3d.DPATH + downloadAds.googlePlayBgImageName));
			
			Matrix m = new Matrix();   
			int mBitmapWidth   = bmpLoad.getWidth();   
	        int mBitmapHeight  = bmpLoad.getHeight();  
	        
	        // A -90 rotation swaps the bounds: a 480x800 image becomes 800x480.
	        m.setRotate(-90);
	        Bitmap bmp = Bitmap.createBitmap(bmpLoad, 0, 0,mBitmapWidth, mBitmapHeight, m, true);  
			ImageView ivw = findViewById(R.id.gamebg);
			ivw.setImageBitmap(bmp);
			ivw.setOnClickListener(new DownloadBtnListener());
			Button downloadbtn=findViewById(R.id.game_show_download);
			downloadbtn.setOnClickListener(new DownloadBtnListener());
			Button closebtn=findViewById(R.id.game_show_close);
			closebtn.setOnClickListener(new CloseBtnListener());
		}catch(Exception e){
			e.printStackTrace();
			Button closebtn=findViewById(R.id.game_show_close);
			closebtn.setOnClickListener(new CloseBtnListener());
			// Posting the close lets onCreate finish before the dismissal runs. The close button
			// is bound as well in case the view is still shown.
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
	class DownloadBtnListener implements View.OnClickListener {
		public void onClick(View v) {
			try{
				// The direct branch targets the store activity and adds NEW_TASK. The other branch
				// starts a plain view intent from the dialog's context.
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
	/**
	 * Opens a fixed market details URI regardless of the loaded ad settings.
	 */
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
