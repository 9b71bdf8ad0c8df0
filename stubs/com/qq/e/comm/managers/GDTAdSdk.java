// Stand-in for the GDT (Tencent) ad SDK: only the members the app calls. Ads are not rebuilt.
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GDTAdSdk {
    private static String appId;
    private static boolean started;

    public static void initWithoutStart(Context context, String id) {
        appId = id;
    }

    /** Starts on the main looper, as the SDK does; fails when no app id was given. */
    public static void start(OnStartListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (appId == null || appId.isEmpty()) {
                listener.onStartFailed(new IllegalStateException("GDTAdSdk: initWithoutStart first"));
            } else {
                started = true;
                listener.onStartSuccess();
            }
        });
    }

    public static boolean isStarted() {
        return started;
    }

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }
}
