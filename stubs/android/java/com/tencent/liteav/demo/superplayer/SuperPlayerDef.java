/*
 * Stand-in for Tencent's SuperPlayer module (com.tencent.liteav.demo.superplayer), not the real
 * module: the player's states and modes, with only the members the app uses.
 */
package com.tencent.liteav.demo.superplayer;

public final class SuperPlayerDef {

    private SuperPlayerDef() {
    }

    /** Where playback stands: nothing loaded, playing, paused, or at the end of the media. */
    public enum PlayerState {
        INIT,
        PLAYING,
        PAUSE,
        END
    }

    /** How the player is shown: in its place in the layout, or full screen. */
    public enum PlayerMode {
        WINDOW,
        FULLSCREEN
    }
}
