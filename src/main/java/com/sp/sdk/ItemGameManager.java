package com.sp.sdk;

import com.ray3d.snipertp.R;

/**
 * The built-in games, listed after the ad service's games.
 */
public class ItemGameManager {
	private static final ItemGame[] items = {
		new ItemGame("Sniper game", "Another game of ours", R.drawable.idoing_game_sniper, "market://details?id=com.ray3d.sniper"),
	};
	
	public static int getItemCount()
	{
		return items.length;
	}
	
	public static ItemGame getItemByIndex(int index)
	{
		return items[index];
	}
}
