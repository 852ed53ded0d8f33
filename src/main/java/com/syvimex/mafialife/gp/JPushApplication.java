/*
 * Starts the JPush client when the process is created, registers this Application with Mafiawar,
 * and tags the device with a fixed tag so pushes can target it.
 */
package com.syvimex.mafialife.gp;

import android.app.Application;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import java.util.HashSet;
import java.util.Set;

public class JPushApplication extends Application{

	@Override
	public void onCreate() {
		Log.i("jpush----", "MyApplication onCreate");
		super.onCreate();
		JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
		JPushInterface.init(this); // 初始化 JPush
		
		Mafiawar.setJPushApplication(this);
		
		Set<String> ss = new HashSet<String>();
		ss.add("sevengame");
		JPushInterface.setTags(this, ss, null);
	}
}
