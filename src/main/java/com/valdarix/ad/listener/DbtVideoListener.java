/*
 * Empty VideoAdListener: every callback, from load or load failure through start, click,
 * completion, reward and close, has an empty body, so events reach it and are dropped.
 */
package com.valdarix.ad.listener;

import com.jh.d.VideoAdListener;

public class DbtVideoListener implements VideoAdListener{
	 @Override
     public void onVideoAdLoaded() {
         // 视频广告加载成功
		 
     }

     @Override
     public void onVideoAdFailedToLoad(String error) {
         // 视频广告加载失败
    	 
     }

     @Override
     public void onVideoAdClick() {
         // 视频广告被用户点击
    	 
     }

     @Override
     public void onVideoAdClosed() {
         // 视频广告被用户关闭
    	 
     }

     @Override
     public void onVideoStarted() {
         // 视频广告开始播放
    	 
     }

     @Override
     public void onVideoCompleted() {
         // 视频广告播放完毕
    	 
     }

     /**
      * The reward amount arrives as a String and is unused here.
      */
     @Override
     public void onVideoRewarded(String rewardAmount) {
    	 
     }
}
