/*
 * Empty InterstitialAdListener: each interstitial callback, including the failure message, is
 * dropped unless a subclass overrides that method.
 */
package com.valdarix.ad.listener;

import com.jh.d.InterstitialAdListener;

public class DbtIntersListener  implements InterstitialAdListener {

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
