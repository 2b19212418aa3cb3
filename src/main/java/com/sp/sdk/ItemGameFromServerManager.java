package com.sp.sdk;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The ad service's games, from DPATH + "games.txt": one a line, name|description|icon file|url,
 * each icon file lying in DPATH too.
 */
public class ItemGameFromServerManager {
	
	// Null when the list file is absent or can't be read.
	public static List<ItemGame> getItemListFromServer(Context context)
	{
		FileUtils fu = new FileUtils(context);
		File f = new File(fu.getFilePath(iDoing3d.DPATH + "games.txt"));
		if(!f.exists())
			return null;
		List<ItemGame> list = new ArrayList<ItemGame>();
		try{
			BufferedReader br = new BufferedReader(new FileReader(f));
			try{
				String line;
				while((line = br.readLine()) != null)
				{
					String[] s = line.split("\\|");
					if(s.length < 4)
						continue;
					list.add(new ItemGame(s[0], s[1], BitmapFactory.decodeFile(fu.getFilePath(iDoing3d.DPATH + s[2])), s[3]));
				}
			}finally{
				br.close();
			}
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return list;
	}
}
