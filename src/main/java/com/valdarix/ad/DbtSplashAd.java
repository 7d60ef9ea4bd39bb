/*
 * Splash ad stub: every constructor and method either does nothing or writes one debug log line,
 * and no state is kept.
 */
package com.valdarix.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.valdarix.ad.listener.DbtSplashListener;
import com.jh.g.LogUtil;

public class DbtSplashAd {
	public DbtSplashAd() {
		
	}

	/**
	 * The arguments are ignored, so the listener never receives a callback.
	 */
	public  DbtSplashAd(Context  context, ViewGroup group, DbtSplashListener dbtSplashListener) {
		LogUtil.LogD("不实现 DbtSplashAd");
	}
	
	public  void destroy(Activity activity){
		LogUtil.LogD("不实现 destroy");
	}


	//界面激活时调用此方法
	public  void StarActResume(){
		LogUtil.LogD("不实现 StarActResume");
	}
    
    //界面退出时调用此方法
	public  void StarActPause(){
		LogUtil.LogD("不实现 StarActPause");
	}
   
}
