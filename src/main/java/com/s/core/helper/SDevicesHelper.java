/*
 * Each getIDS call starts a new thread that reports failure with three empty ids.
 */
package com.s.core.helper;

import android.content.Context;

/**
 * Reads the device's advertising IDs. The phone maker's ID service is a device feature that this
 * build has none of, so the answer is always "no IDs", given on a worker thread as the service
 * would.
 */
public class SDevicesHelper {

    /**
     * The context is not kept.
     */
    public SDevicesHelper(Context context) {
    }

    public void getIDS(final IDListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread, so a listener that touches views must post that work
                // to the main thread itself.
                listener.onResult(false, "", "", "");
            }
        }).start();
    }
}
