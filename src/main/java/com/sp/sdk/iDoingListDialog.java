/*
 * Shows a dialog listing games and opens a store page for whichever row is tapped. onCreate builds
 * the rows in two runs: first the items returned by ItemGameFromServerManager, kept in igList,
 * then the items held by ItemGameManager. The click handler relies on that same order and on
 * igList's size to map a row position back to its item before calling OpenMarket. The nested
 * listeners hand button clicks to dismiss or to the RateAndExitInf given at construction.
 */
package com.sp.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.SimpleAdapter.ViewBinder;

import com.ray3d.snipertp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class iDoingListDialog extends Dialog{
	
	/**
	 * Set in onCreate; its size is the boundary between server rows and ItemGameManager rows in
	 * the click handler.
	 */
	private List<ItemGame> igList = null;
	private RateAndExitInf rateAndExitInf;
	
	public iDoingListDialog(Context context, int theme, RateAndExitInf rateAndExitInf) {
		super(context, theme);
		this.rateAndExitInf = rateAndExitInf;
	}
	/**
	 * Returns false for a null or empty name, and otherwise true only if the package manager finds
	 * it; the GET_UNINSTALLED_PACKAGES flag also matches packages uninstalled with their data
	 * kept.
	 */
	private boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName)) {
			return false;
		}
		try {
			context.getPackageManager().getApplicationInfo(packageName,PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void CloseiDoingDlg() 
	{
		this.dismiss();
	}
	
	public void OpenMarket(String url) {
		try { 
			// With the store app present, the intent is pinned to its activity; otherwise a plain
			// ACTION_VIEW lets the system choose a handler. Any launch failure is caught and
			// printed.
			if(checkApkExist(this.getContext(), "com.android.vending"))
			{
				Intent intent =new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        getContext().startActivity(intent);
			}
			else
			{
				  Uri uri = Uri.parse(url); 
		          Intent it = new Intent(Intent.ACTION_VIEW, uri); 
		          getContext().startActivity(it);  
			}
		} catch (Exception e) { 
		  e.printStackTrace(); 
		} 
	}
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.idoing_game_show_list_dialog);
		
		Button btn = this.findViewById(R.id.game_show_close);
		btn.setOnClickListener(new CloseBtnListener());
		
		ListView listView = this.findViewById(R.id.listview);
        //得到一个SimpleAdapter对象.
        SimpleAdapter adapter = null;
        //生成动态数组，加入数据 
        ArrayList<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
        // Keys and view ids pair by position: "img" to R.id.img, "title1" to R.id.title1, "title2"
        // to R.id.title2.
        String[] from ={"img","title1","title2"};
		int[] to ={R.id.img,R.id.title1,R.id.title2};
		igList = ItemGameFromServerManager.getItemListFromServer(this.getContext());
		if(igList != null && igList.size() > 0)
		{
			for(int i=0;i<igList.size();i++)
        	{
        		ItemGame ig = igList.get(i);
        		Map<String, Object> map = new HashMap<String, Object>();
        		// Server rows carry a Bitmap, which only the custom ViewBinder below can display.
        		map.put("img", ig.getBitmap());
        		map.put("title1",ig.getGameName());
        		map.put("title2",ig.getGameDesc());
        		listItem.add(map);
        	}
		}
        int count = ItemGameManager.getItemCount();
        for(int i=0;i<count;i++)
        {
        	ItemGame ig = ItemGameManager.getItemByIndex(i);
        	Map<String, Object> map = new HashMap<String, Object>();
    		// Local rows carry an icon resource, left to SimpleAdapter's default image binding.
    		map.put("img", ig.getIconRes());
    		map.put("title1",ig.getGameName());
    		map.put("title2",ig.getGameDesc());
    		listItem.add(map);
        }
       
        adapter = new SimpleAdapter(this.getContext(), listItem,R.layout.idoing_game_item,from, to);
        adapter.setViewBinder(new ViewBinder(){

			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
			
			    boolean bind = false;
			    // Returning false for every other view or value makes SimpleAdapter fall back to
			    // its own binding for text and resource ids.
			    if(view instanceof ImageView && data instanceof Bitmap){
			        ImageView i = (ImageView)view;
			        i.setImageBitmap((Bitmap)data);
			        bind = true;
			    }
			    return bind;
			}
        	
        });
        //添加并且显示  
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(igList != null && position < igList.size())
				{
					ItemGame ig = igList.get(position);
					OpenMarket(ig.downloadUrl);
				}else{
			        // Offset equals the number of server rows, e.g. 3 server items and position 5
			        // give ItemGameManager index 2; with no server list the offset stays 0.
			        int index = 0;
					if(igList != null && igList.size() > 0)
					{
						index = igList.size();
					}
					ItemGame ig = ItemGameManager.getItemByIndex(position-index);
					OpenMarket(ig.downloadUrl);
				}
			}} );
	}
	
	/**
	 * Exceptions from the callback are printed rather than propagated out of the click.
	 */
	class ExitBtnListener implements View.OnClickListener {

		public void onClick(View v) {
			try
			{
				rateAndExitInf.exitGame();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	class RateBtnListener implements View.OnClickListener {

		public void onClick(View v) {
			try
			{
				rateAndExitInf.rateGame();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Dismisses the dialog through CloseiDoingDlg; it is wired to the close button in onCreate.
	 */
	class CloseBtnListener implements View.OnClickListener {
		public void onClick(View v) {
			try
			{
				CloseiDoingDlg();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
