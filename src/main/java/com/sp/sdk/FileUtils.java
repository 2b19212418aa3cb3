package com.sp.sdk;

import android.content.Context;

import java.io.File;

public class FileUtils {
	private Context context;

	public FileUtils(Context context) {
		this.context=context;
	}
	
	// Absolute path of name under the app's files directory.
	public String getFilePath(String name)
	{
		return new File(context.getFilesDir(), name).getAbsolutePath();
	}
}
