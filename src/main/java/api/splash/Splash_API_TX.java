package api.splash;

import android.view.ViewGroup;

/**
 * A TX splash ad loader; the app's implementation is lorvelio.txSplash.TX_Splash.
 */
public abstract class Splash_API_TX {

    /** The app's TX splash, or null when the app has none. */
    public static Splash_API_TX create() {
        // A new loader comes back on every call. API_TX_Manager, by contrast, keeps its instance.
        try {
            return (Splash_API_TX) Class.forName("lorvelio.txSplash.TX_Splash").newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    public abstract void loadSplashTx(ViewGroup view, String adposid, TXSplashListener listener);

    public interface TXSplashListener {
        void onLoaded();

        void onPresent();

        void onClick();

        void onDismissed();

        /**
         * Unlike the TT listeners, the failure code here is a String.
         */
        void onFailed(String code, String msg);
    }
}
