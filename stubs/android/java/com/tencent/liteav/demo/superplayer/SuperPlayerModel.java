/*
 * Stand-in for Tencent's SuperPlayer module (com.tencent.liteav.demo.superplayer), not the real
 * module: what to play, with only the members the app uses.
 */
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerModel {

    /** The media's address (a file or http(s) URL). */
    public String url;

    /** Shown as the title; the stand-in only keeps it. */
    public String title;

    /**
     * The media's length in milliseconds, when the caller knows it. 0 means unknown: the player then
     * reads the length from the media itself (see SuperPlayerView).
     */
    public long duration;
}
