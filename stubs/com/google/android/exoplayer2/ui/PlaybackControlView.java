// Stand-in for ExoPlayer's PlaybackControlView: a plain FrameLayout. Made by a PlayerView, it
// takes the id exo_controller and shows the app's layout exo_playback_control_view (the layout an
// app overrides to give the controller its own buttons), where the app has them; from a layout
// file it is a plain container.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class PlaybackControlView extends FrameLayout {

    public PlaybackControlView(Context context) {
        super(context);
        String packageName = context.getPackageName();
        int id = getResources().getIdentifier("exo_controller", "id", packageName);
        if (id != 0) {
            setId(id);
        }
        int layout = getResources().getIdentifier("exo_playback_control_view", "layout", packageName);
        if (layout != 0) {
            LayoutInflater.from(context).inflate(layout, this);
        }
    }

    /**
     * ExoPlayer inflates its controller layout in this constructor too, but this one adds no
     * children.
     */
    public PlaybackControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
