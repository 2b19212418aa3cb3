package com.sp.sdk;

public class iDoing3d {
	// The folder, under FileUtils' root, where the ad service leaves its downloads.
	public static final String DPATH = "iDoing3d/";
}
