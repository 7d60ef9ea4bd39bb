/*
 * Starts the Vungle SDK once and fans the result out to every adapter that asked. initSDK answers
 * at once when the SDK is already up. Otherwise it queues the listener and calls Vungle.init only
 * if no start is running. Success marks the manager started and calls the queued listeners in the
 * order they arrived; failure drops them.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.g.LogUtil;
import com.pdragon.common.UserAppHelper;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.ArrayList;
import java.util.List;

/**
 * Vungle 多个pid 公用一个appid 初始化管理类; the SDK is started with the current application.
 */
public class VungleInitManager extends SdkInitManager {
    private final static String TAG = "VungleInitManager ";
    private static VungleInitManager instance;
    private boolean init = false;   // 是否初始化成功
    private boolean isRequesting = false;   //是否正在请求初始化
    /**
     * Listeners waiting on the start that is running; the list is emptied after every success or
     * failure.
     */
    private List<InitListener> listenerList = new ArrayList<>();

    public static VungleInitManager getInstance() {
        if (instance == null) {
            synchronized (VungleInitManager.class) {
                if (instance == null) {
                    instance = new VungleInitManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化 Vungle SDK
     */
    public void initSDK(String appId, InitListener listener) {
        log("开始初始化");
        if (init) {
            if (listener != null) {
                listener.onInitSucceed();
            }
            return;
        }
        if (listener != null) {
            // Queued before the isRequesting check, so callers that arrive during a start are
            // called back by that same start.
            listenerList.add(listener);
        }
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        // The application is used rather than a caller's context; curApp returns null when the
        // reflection fails.
        Context context = UserAppHelper.curApp();
        Vungle.init(appId, context, new InitCallback() {
            @Override
            public void onSuccess() {
                log("初始化成功");
                // Set before the listeners run, so any initSDK call they make answers at once.
                init = true;
                isRequesting = false;
                for (InitListener initListener : listenerList) {
                    initListener.onInitSucceed();
                }
                listenerList.clear();
            }

            @Override
            public void onError(VungleException exception) {
                // The waiting adapters stay unprepared; the next initSDK call starts the SDK again.
                log("初始化失败 " + exception.getMessage());
                isRequesting = false;
                listenerList.clear();
            }
        });
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + msg);
    }
}
