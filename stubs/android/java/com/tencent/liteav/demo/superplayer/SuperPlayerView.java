/*
 * Stand-in for Tencent's SuperPlayer module (com.tencent.liteav.demo.superplayer), not the real
 * module and not a player: a plain FrameLayout with only the members the app calls. It decodes and
 * shows nothing. It takes a SuperPlayerModel and keeps a playback clock for it on the main looper:
 * while playing (and attached to a window) the position advances with time, and the listener hears
 * of play, pause, position, duration and the end. Seeking moves the clock.
 *
 * Positions and lengths are in milliseconds. The length is the model's `duration` when the caller
 * set it; otherwise it is read from the media itself (MediaMetadataRetriever on the model's URL, off
 * the main thread). When neither gives one, it stays 0 (unknown): the position still advances, and no
 * end is reported.
 */
package com.tencent.liteav.demo.superplayer;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.HashMap;

public class SuperPlayerView extends FrameLayout {

    private static final String TAG = "SuperPlayerView";

    /** How often the clock reports progress while playing. */
    private static final long TICK_MS = 250L;

    /** What the player tells its host. Every method has an empty default. */
    public interface OnSuperPlayerViewCallback {
        /** Playback started or resumed. */
        default void onPlaying() {
        }

        /** Playback paused. */
        default void onPlayPause() {
        }

        /** The position reached the end of the media. */
        default void onPlayEnd() {
        }

        /** The position (and the length, 0 while unknown) as time passes or after a seek. */
        default void onProgress(long positionMs, long durationMs) {
        }

        default void onStartFullScreenPlay() {
        }

        default void onStopFullScreenPlay() {
        }
    }

    /** What the player's controls (or the app in their place) can ask of it. */
    public interface OnControllerCallback {
        void onResume();

        void onPause();

        void onSeekTo(int positionMs);

        /** Back pressed while showing in the given mode: full screen goes back to the window. */
        void onBackPressed(SuperPlayerDef.PlayerMode mode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::onTick;
    private final OnControllerCallback controllerCallback = new OnControllerCallback() {
        @Override
        public void onResume() {
            resumePlay();
        }

        @Override
        public void onPause() {
            pausePlay();
        }

        @Override
        public void onSeekTo(int positionMs) {
            seekTo(positionMs);
        }

        @Override
        public void onBackPressed(SuperPlayerDef.PlayerMode mode) {
            if (mode == SuperPlayerDef.PlayerMode.FULLSCREEN && playMode == SuperPlayerDef.PlayerMode.FULLSCREEN) {
                switchPlayMode(SuperPlayerDef.PlayerMode.WINDOW);
            }
        }
    };

    private OnSuperPlayerViewCallback playerViewCallback;
    private SuperPlayerModel model;
    private SuperPlayerDef.PlayerState playerState = SuperPlayerDef.PlayerState.INIT;
    private SuperPlayerDef.PlayerMode playMode = SuperPlayerDef.PlayerMode.WINDOW;
    private long positionMs;
    private long durationMs;
    /** Counts models played, so a length read for an earlier model is dropped. */
    private int generation;
    private boolean ticking;
    private long lastTickAt;

    public SuperPlayerView(Context context) {
        this(context, null);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        playerViewCallback = callback;
    }

    public OnControllerCallback getControllerCallback() {
        return controllerCallback;
    }

    /** Starts the model from position 0; a model without URL leaves the player in INIT. */
    public void playWithModel(SuperPlayerModel model) {
        stopTicking();
        generation++;
        this.model = null;
        positionMs = 0L;
        durationMs = 0L;
        playerState = SuperPlayerDef.PlayerState.INIT;
        if (model == null || model.url == null || model.url.isEmpty()) {
            Log.w(TAG, "playWithModel: no url, nothing to play");
            return;
        }
        this.model = model;
        if (model.duration > 0) {
            durationMs = model.duration;
        } else {
            readDurationFromMedia(model.url, generation);
        }
        setPlaying();
    }

    /** Stops and forgets the model. */
    public void resetPlayer() {
        stopTicking();
        generation++;
        model = null;
        positionMs = 0L;
        durationMs = 0L;
        playerState = SuperPlayerDef.PlayerState.INIT;
    }

    public void switchPlayMode(SuperPlayerDef.PlayerMode mode) {
        if (mode == null || mode == playMode) {
            return;
        }
        playMode = mode;
        if (playerViewCallback != null) {
            if (mode == SuperPlayerDef.PlayerMode.FULLSCREEN) {
                playerViewCallback.onStartFullScreenPlay();
            } else {
                playerViewCallback.onStopFullScreenPlay();
            }
        }
    }

    public SuperPlayerDef.PlayerState getPlayerState() {
        return playerState;
    }

    /** The current position in milliseconds. */
    public long getProgress() {
        long position = positionMs;
        if (ticking) {
            position += SystemClock.uptimeMillis() - lastTickAt;
        }
        return durationMs > 0 ? Math.min(position, durationMs) : position;
    }

    /** The media's length in milliseconds, 0 while unknown. */
    public long getDuration() {
        return durationMs;
    }

    private void resumePlay() {
        if (model == null || playerState == SuperPlayerDef.PlayerState.PLAYING) {
            return;
        }
        // Resuming at the end starts over.
        if (playerState == SuperPlayerDef.PlayerState.END && durationMs > 0 && positionMs >= durationMs) {
            positionMs = 0L;
        }
        setPlaying();
    }

    private void pausePlay() {
        if (playerState != SuperPlayerDef.PlayerState.PLAYING) {
            return;
        }
        stopTicking();
        playerState = SuperPlayerDef.PlayerState.PAUSE;
        if (playerViewCallback != null) {
            playerViewCallback.onPlayPause();
        }
    }

    private void seekTo(int target) {
        if (model == null) {
            return;
        }
        advance();
        positionMs = Math.max(0L, target);
        if (durationMs > 0) {
            positionMs = Math.min(positionMs, durationMs);
        }
        if (playerViewCallback != null) {
            playerViewCallback.onProgress(positionMs, durationMs);
        }
    }

    private void setPlaying() {
        playerState = SuperPlayerDef.PlayerState.PLAYING;
        if (playerViewCallback != null) {
            playerViewCallback.onPlaying();
        }
        updateTicking();
    }

    /** The clock runs while playing and attached to a window. */
    private void updateTicking() {
        boolean shouldTick = playerState == SuperPlayerDef.PlayerState.PLAYING && isAttachedToWindow();
        if (shouldTick && !ticking) {
            ticking = true;
            lastTickAt = SystemClock.uptimeMillis();
            handler.postDelayed(tick, TICK_MS);
        } else if (!shouldTick && ticking) {
            stopTicking();
        }
    }

    private void stopTicking() {
        if (!ticking) {
            return;
        }
        advance();
        ticking = false;
        handler.removeCallbacks(tick);
    }

    private void advance() {
        if (ticking) {
            long now = SystemClock.uptimeMillis();
            positionMs += now - lastTickAt;
            lastTickAt = now;
        }
    }

    private void onTick() {
        if (!ticking) {
            return;
        }
        advance();
        if (reachedEnd()) {
            return;
        }
        if (playerViewCallback != null) {
            playerViewCallback.onProgress(positionMs, durationMs);
        }
        handler.postDelayed(tick, TICK_MS);
    }

    private boolean reachedEnd() {
        if (durationMs <= 0 || positionMs < durationMs) {
            return false;
        }
        positionMs = durationMs;
        ticking = false;
        handler.removeCallbacks(tick);
        playerState = SuperPlayerDef.PlayerState.END;
        if (playerViewCallback != null) {
            playerViewCallback.onProgress(positionMs, durationMs);
            playerViewCallback.onPlayEnd();
        }
        return true;
    }

    /** Reads the media's length off the main thread; the answer only counts for the same model. */
    private void readDurationFromMedia(String url, int forGeneration) {
        new Thread(() -> {
            long found = 0L;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    retriever.setDataSource(url, new HashMap<>());
                } else {
                    retriever.setDataSource(url);
                }
                String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (value != null) {
                    found = Long.parseLong(value);
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "duration of " + url + " unknown: " + e);
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                    // nothing to free
                }
            }
            long duration = found;
            if (duration > 0) {
                handler.post(() -> {
                    if (forGeneration == generation && durationMs == 0) {
                        advance();
                        durationMs = duration;
                        if (playerState == SuperPlayerDef.PlayerState.PLAYING) {
                            reachedEnd();
                        }
                    }
                });
            }
        }, "SuperPlayerView-duration").start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateTicking();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTicking();
        super.onDetachedFromWindow();
    }
}
