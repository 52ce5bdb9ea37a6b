package com.app.rev.tv.res;

import com.app.rev.tv.R;

/**
 * The view ids PlayerKotlinActivity looks up (layout activity_player_kotlin).
 */
public class ViewIds {

    /**
     * These copy the R.id values; renaming a layout id means renaming it here too.
     */
    public static final int btnCambiarCanal = R.id.btnCambiarCanal;
    public static final int pb = R.id.pb;
    public static final int textCarga = R.id.textCarga;
    public static final int video_view = R.id.video_view;
    public static final int wv = R.id.wv;
}
