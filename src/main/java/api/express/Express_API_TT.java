package api.express;

/**
 * Events of a TT native express (feed) ad.
 */
public class Express_API_TT {
    /**
     * Mind the argument order: onRenderFail takes the message first, while onError takes the code
     * first.
     */
    public interface TTExpressListener {
        void onLoad(int size);

        void onRenderSuccess();

        void onRenderFail(String msg, int code);

        void onObShow(int type);

        void onObClicked(int type);

        void onDislike();

        void onError(int code, String message);
    }
}
