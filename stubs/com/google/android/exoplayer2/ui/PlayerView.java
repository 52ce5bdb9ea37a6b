// Stand-in for ExoPlayer's PlayerView (ExoPlayer is a renderer, not rebuilt here): a plain
// FrameLayout that keeps the player and resize mode it is given and draws no video. Like the real
// view it holds its controller (id exo_controller): unless the layout already places one inside
// it, it adds a PlaybackControlView, which shows the app's exo_playback_control_view layout.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {

    private Player player;
    private int resizeMode;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int controllerId = getResources().getIdentifier("exo_controller", "id", getContext().getPackageName());
        if (controllerId == 0 || findViewById(controllerId) == null) {
            addView(new PlaybackControlView(getContext()));
        }
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }

    public int getResizeMode() {
        return resizeMode;
    }
}
