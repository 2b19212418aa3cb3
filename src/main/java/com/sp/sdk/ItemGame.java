package com.sp.sdk;

import android.graphics.Bitmap;

/**
 * One row of the game lists: the ad service's rows carry an icon bitmap, the built-in rows an icon
 * resource.
 */
public class ItemGame {
	private String gameName;
	private String gameDesc;
	private Bitmap bitmap;
	private int iconRes;
	public String downloadUrl;
	
	public ItemGame(String gameName, String gameDesc, Bitmap bitmap, String downloadUrl) {
		this.gameName=gameName;
		this.gameDesc=gameDesc;
		this.bitmap=bitmap;
		this.downloadUrl=downloadUrl;
	}
	
	public ItemGame(String gameName, String gameDesc, int iconRes, String downloadUrl) {
		this.gameName=gameName;
		this.gameDesc=gameDesc;
		this.iconRes=iconRes;
		this.downloadUrl=downloadUrl;
	}
	
	public String getGameName() {
		return gameName;
	}
	
	public String getGameDesc() {
		return gameDesc;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	
	public int getIconRes() {
		return iconRes;
	}
}
