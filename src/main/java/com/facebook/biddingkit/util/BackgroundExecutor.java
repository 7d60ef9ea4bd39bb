/*
 * One process-wide pool, created when the class is first loaded.
 */
package com.facebook.biddingkit.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the kit's blocking work (bid requests, notices) off the main thread.
 */
public class BackgroundExecutor {
    /**
     * A cached pool makes threads on demand and reuses idle ones; as daemon threads, they do not
     * keep the JVM from exiting.
     */
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "BiddingKit-background");
        thread.setDaemon(true);
        return thread;
    });
}
