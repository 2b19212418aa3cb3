package com.sp.sdk;

import android.content.Context;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * The self-download ad that the ad service leaves in DPATH + "ads.properties", one key a field.
 */
public class NotificationGooglePlayAds {
	public String selfDownloadPackageName;
	public String selfDownloadUrl;
	public String googlePlayBgImageName;
	public boolean bOpenGpDirect;
	
	// Returns 0 when the ad was read, 1 when its file can't be read.
	public int initAds(Context context)
	{
		Properties p = new Properties();
		try{
			InputStream in = new FileInputStream(new FileUtils(context).getFilePath(iDoing3d.DPATH + "ads.properties"));
			try{
				p.load(in);
			}finally{
				in.close();
			}
		}catch(Exception e){
			return 1;
		}
		selfDownloadPackageName = p.getProperty("selfDownloadPackageName");
		selfDownloadUrl = p.getProperty("selfDownloadUrl");
		googlePlayBgImageName = p.getProperty("googlePlayBgImageName");
		bOpenGpDirect = Boolean.parseBoolean(p.getProperty("bOpenGpDirect"));
		return 0;
	}
}
