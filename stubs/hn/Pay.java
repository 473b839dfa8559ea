// Stand-in for the third-party payment SDK: it shows nothing and never takes a payment.
package hn;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class Pay {
    /**
     * The SDK's start-up flow: it has nothing to show here, so it hands straight back to the game.
     */
    public static void start(MIDlet midlet, Displayable next, ICallBack callBack, String name) {
        callBack.onResult(true);
    }

    /**
     * Whether the game is paid for: never.
     */
    public static boolean a() {
        return false;
    }

    /**
     * A purchase request: always refused.
     */
    public static void a(ICallBack callBack) {
        if (callBack != null) {
            callBack.onResult(false);
        }
    }
}
