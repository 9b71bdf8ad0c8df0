/*
 * Callbacks for a full-screen video ad: cached and ready, shown, bar clicked, completed, skipped,
 * closed, or failed with a code.
 */
package api.fullvideo;

/**
 * Events of a TT full-screen video ad.
 */
public class FullVideo_API_TT {
    public interface TTFullVideoListener {
        void onFullScreenVideoCachedReady();

        void onObShow();

        void onObVideoBarClick();

        void onVideoComplete();

        void onSkippedVideo();

        void onObClose();

        void onError(int code, String message);
    }
}
