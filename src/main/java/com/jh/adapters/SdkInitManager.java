/*
 * Declares the listener through which an SDK start reports success to the adapters waiting on it.
 */
package com.jh.adapters;

/**
 * Base of the managers that start a network SDK once for all of its adapters.
 */
public abstract class SdkInitManager {

    public interface InitListener {

        void onInitSucceed();
    }
}
