/*
 * Stand-in for the Douyin open SDK (com.bytedance.sdk.open), not the real SDK, with only the members
 * the app calls. The SDK's event tracker; the stand-in sends no events anywhere.
 */
package com.bytedance.sdk.open.aweme.adapter.openevent;

import android.util.Log;

public final class OpenTrackerManager {

    private OpenTrackerManager() {
    }

    public static void start() {
        Log.i("OpenTrackerManager", "start: the stand-in tracks nothing");
    }
}
