/*
 * Empty BannerAdListener: every banner callback has an empty body, so a subclass can override only
 * the events it handles.
 */
package com.valdarix.ad.listener;

import com.jh.d.BannerAdListener;

public class DbtBannerListener implements BannerAdListener {
	@Override
    public void onShowAd() {
    	
    }
	
	@Override
    public void onReceiveAdFailed(String msg) {
		
	}
	
	@Override
    public void onReceiveAdSuccess() {
        
	}
	
	@Override
    public void onCloseAd() {
       
	}
	
	@Override
    public void onClickAd() {
       
	}
}
