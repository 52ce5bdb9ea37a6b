// Stand-in for ExoPlayer's Player under its short name com.google.android.exoplayer2.x (ExoPlayer
// is a renderer, not rebuilt here): the playback states and the listener interface x.b
// (Player.EventListener). Where the app's classes use a plain and a short name of one type
// (Timeline/af, PlaybackParameters/v, ExoPlaybackException/h_2), the listener has both forms, so
// each class overrides the one it names.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.f;

public interface x {

    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;

    interface b {

        /** onTimelineChanged. */
        default void a(af timeline, Object manifest, int reason) {
        }

        default void a(Timeline timeline, Object manifest, int reason) {
        }

        /** onTracksChanged. */
        default void a(TrackGroupArray trackGroups, f trackSelections) {
        }

        /** onLoadingChanged. */
        default void b(boolean isLoading) {
        }

        /** onPlayerStateChanged. */
        default void a(boolean playWhenReady, int playbackState) {
        }

        /** onRepeatModeChanged. */
        default void c(int repeatMode) {
        }

        /** onShuffleModeEnabledChanged. */
        default void c(boolean shuffleModeEnabled) {
        }

        /** onPlayerError. */
        default void a(h_2 error) {
        }

        default void a(ExoPlaybackException error) {
        }

        /** onPositionDiscontinuity. */
        default void d(int reason) {
        }

        /** onPlaybackParametersChanged. */
        default void a(v playbackParameters) {
        }

        default void a(PlaybackParameters playbackParameters) {
        }

        /** onSeekProcessed. */
        default void k() {
        }
    }
}
