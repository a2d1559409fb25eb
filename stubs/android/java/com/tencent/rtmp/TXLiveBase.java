/*
 * Stand-in for the licence part of Tencent's LiteAV SDK (com.tencent.rtmp), not the real SDK, with
 * only the members the app calls. It plays the licence server too, and that server always refuses:
 * every setLicence call ends in onLicenceLoaded(LICENCE_REFUSED, reason) on the main looper, whatever
 * URL and key it is given. Nothing passes this check.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class TXLiveBase {

    private static final String TAG = "TXLiveBase";

    /** The result a refused licence check reports (0 would mean a valid licence). */
    public static final int LICENCE_REFUSED = -1;

    private static final TXLiveBase INSTANCE = new TXLiveBase();
    private static volatile TXLiveBaseListener listener;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TXLiveBase() {
    }

    public static TXLiveBase getInstance() {
        return INSTANCE;
    }

    public static void setListener(TXLiveBaseListener baseListener) {
        listener = baseListener;
    }

    /** Asks the licence server about this licence; the answer reaches the listener later. */
    public void setLicence(Context context, String licenceUrl, String licenceKey) {
        Log.i(TAG, "setLicence " + licenceUrl);
        mainHandler.post(() -> {
            TXLiveBaseListener current = listener;
            if (current != null) {
                current.onLicenceLoaded(LICENCE_REFUSED,
                        "licence refused: this licence server accepts no licence");
            }
        });
    }
}
