/*
 * Exit dialog listing other games. Server-fetched entries come first, followed by the entries held
 * by ItemGameManager, all shown through a SimpleAdapter over the idoing_game_item layout. Tapping
 * a row maps its position back to the matching item and opens that item's downloadUrl through
 * OpenMarket, which prefers the com.android.vending store activity when that package is present.
 * Close dismisses the dialog, while exit and rate forward to the RateAndExitInf given by the
 * caller.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ray3d.snipertp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class iDoingExitListDialog extends Dialog {  
	/**
	 * Holds the server items from the last onCreate. The click listener uses its size to tell
	 * server rows from local rows, and null counts as zero rows.
	 */
	private List<ItemGame> igList = null;
	private RateAndExitInf rateAndExitInf;
	
	public iDoingExitListDialog(Context context, int theme, RateAndExitInf rateAndExitInf) {
		super(context, theme);
		this.rateAndExitInf=rateAndExitInf;
	}
	/**
	 * Null or empty names return false; otherwise a NameNotFoundException from the lookup means
	 * the package is absent.
	 */
	private boolean checkApkExist(Context context,String packageName){   
		if(packageName == null || "".equals(packageName))  
			return false;  
		try
		{  
			context.getPackageManager().getApplicationInfo(packageName,PackageManager.GET_UNINSTALLED_PACKAGES);  
			return true;  
		} catch (PackageManager.NameNotFoundException e)   
		{  
			return false;  
		}  
	}
	
	public void CloseiDoingDlg()
	{
		dismiss();
	}
	/**
	 * Picks the explicit store activity only when its package is installed, and otherwise falls
	 * back to a plain view intent. Any failure, such as no handler for the URL, is printed and
	 * ignored.
	 */
	public void OpenMarket(String url)
	{
		try{
			if(checkApkExist(getContext(), "com.android.vending"))
			{
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
				intent.setClassName("com.android.vending","com.android.vending.AssetBrowserActivity");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
				
			}
			else
			{
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				getContext().startActivity(intent);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.idoing_game_show_list_dialog_exit);
		
		Button closebtn=findViewById(R.id.game_show_close);
		closebtn.setOnClickListener(new CloseBtnListener());
		findViewById(R.id.game_exit).setOnClickListener(new ExitBtnListener());
		findViewById(R.id.game_rate).setOnClickListener(new RateBtnListener());
		ListView listView = findViewById(R.id.listview);
		
		//页面初始化
		String[] from = { "img", "title1", "title2" };
		int[] to = {R.id.img, R.id.title1, R.id.title2 };
		
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		
		// Server items are added first, so positions below igList.size() refer to them.
		igList = ItemGameFromServerManager.getItemListFromServer(getContext());
		if (igList != null && igList.size()>0) {
			for (int i = 0; i < igList.size(); i++) {
				ItemGame ig = igList.get(i);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("img", ig.getBitmap());
                map.put("title1", ig.getGameName());
                map.put("title2", ig.getGameDesc());
                data.add(map);
			}
		}
		int totalCnt = ItemGameManager.getItemCount();
		for (int i = 0; i < totalCnt; i++) {
			ItemGame ig = ItemGameManager.getItemByIndex(i);
            Map<String, Object> map = new HashMap<String, Object>();
            // Local items put getIconRes() in the img slot. Only Bitmap values go through the
            // custom binder below; other values fall to the adapter's default binding.
            map.put("img", ig.getIconRes());
            map.put("title1", ig.getGameName());
            map.put("title2", ig.getGameDesc());
            data.add(map);

		}
		
		//构建List适配器
        SimpleAdapter adapter = new SimpleAdapter(getContext(),
                data,
                R.layout.idoing_game_item,
                from, to);
        // SimpleAdapter's default binding does not take Bitmap values for an ImageView, so this
        // binder sets them directly and returns true. Returning false leaves text and other values
        // to the default binding.
        adapter.setViewBinder(new SimpleAdapter.ViewBinder(){

			@Override
			public boolean setViewValue(View view, Object data,String textRepresentation) {
				  /**判断是否为我们要处理的对象 */
				if((view instanceof ImageView)&&(data instanceof Bitmap)){
	                ImageView iv = (ImageView) view;
	                Bitmap bmp  = (Bitmap) data;
	                iv.setImageBitmap(bmp);
	                return true;
	            }else
	                return false;
			}
        });
        listView.setAdapter(adapter);
        
        //列表项监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	String downloadUrl = "";
				// Example: with 3 server items, position 1 opens igList item 1, and position 4
				// opens local item 4 - 3 = 1.
				if(igList!=null && position<igList.size())
				{
					ItemGame ig = igList.get(position);
					downloadUrl = ig.downloadUrl;
					OpenMarket(downloadUrl);
				}
				else
				{
					// Local items follow the server items in the list
					int serverLength = 0;
					// A null or empty server list gives an offset of 0, so positions map straight
					// to local indexes.
					if(igList!=null && igList.size()>0)
					 serverLength = igList.size();
					ItemGame ig = ItemGameManager.getItemByIndex(position - serverLength);
					downloadUrl = ig.downloadUrl;
					OpenMarket(downloadUrl);
				}
            }
        });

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
	
}
