package api;

import android.content.Context;

/**
 * The TX (GDT) ad SDK as the app sees it. The app ships its implementation as
 * lorvelio.TXManagerHolder; without that class there is no TX SDK and getInstance is null.
 */
public abstract class API_TX_Manager {
    private static API_TX_Manager instance;

    /**
     * The first successful load is kept. A failed load returns null without caching anything, so
     * the next call tries again.
     */
    public static API_TX_Manager getInstance() {
        if (instance == null) {
            try {
                instance = (API_TX_Manager) Class.forName("lorvelio.TXManagerHolder").newInstance();
            } catch (Exception e) {
                return null;
            }
        }
        return instance;
    }

    public abstract void init(Context cxt, String appid);

    public abstract void start();
}
