/*
 * Stand-in for the licence part of Tencent's LiteAV SDK (com.tencent.rtmp), not the real SDK: the
 * listener that hears the outcome of a licence check, with only the members the app calls.
 */
package com.tencent.rtmp;

public abstract class TXLiveBaseListener {

    /**
     * The outcome of the licence check started by TXLiveBase.setLicence: result 0 means the licence
     * is valid, anything else that it was refused, with the reason.
     */
    public void onLicenceLoaded(int result, String reason) {
    }
}
