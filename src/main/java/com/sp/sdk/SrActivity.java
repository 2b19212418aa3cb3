package com.sp.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Opened from the SDK's notifications: shows the self-download promo and finishes with it.
 */
public class SrActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iDoingDialog dlg = new iDoingDialog(this, android.R.style.Theme_NoTitleBar_Fullscreen);
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		dlg.show();
	}
}
