// Stand-in for the GDT ad SDK's splash ad: a plain placeholder shown for five seconds.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    private static final int SHOW_SECONDS = 5;
    private final Context context;
    private final String posId;
    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DownloadConfirmListener downloadConfirmListener;

    /**
     * fetchDelay is ignored here; in the real SDK it limits how long the ad fetch may take before
     * onNoAD is called.
     */
    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        this.downloadConfirmListener = listener;
    }

    public void fetchFullScreenAndShowIn(ViewGroup container) {
        handler.post(() -> {
            if (!GDTAdSdk.isStarted() || posId == null || posId.isEmpty()) {
                listener.onNoAD(new AdError(5004, "no ad"));
                return;
            }
            listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000);
            TextView ad = new TextView(context);
            ad.setText("广告 · 开屏 (TX)");
            ad.setTextSize(24);
            ad.setTextColor(Color.WHITE);
            ad.setGravity(Gravity.CENTER);
            ad.setBackgroundColor(Color.rgb(0, 140, 110));
            ad.setOnClickListener(v -> {
                listener.onADClicked();
                if (downloadConfirmListener != null && context instanceof Activity) {
                    // Here onConfirm and onCancel do nothing, where the real SDK starts or drops
                    // the download on them, and infoUrl is no real link.
                    downloadConfirmListener.onDownloadConfirm((Activity) context, 0, "app-info:" + posId,
                            new DownloadConfirmCallBack() {
                                @Override
                                public void onConfirm() {
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                }
            });
            container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onADPresent();
            listener.onADExposure();
            for (int i = 1; i <= SHOW_SECONDS; i++) {
                final long left = (SHOW_SECONDS - i) * 1000L;
                handler.postDelayed(() -> {
                    if (left > 0) {
                        listener.onADTick(left);
                    } else {
                        container.removeView(ad);
                        listener.onADDismissed();
                    }
                }, i * 1000L);
            }
        });
    }
}
