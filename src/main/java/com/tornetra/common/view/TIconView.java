package com.tornetra.common.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Holds a native ad's icon; a source's media view inside it is taken as the icon, not the main
 * media.
 */
public class TIconView extends FrameLayout {
    /**
     * There is only this constructor, so the view cannot be inflated from XML.
     */
    public TIconView(Context context) {
        super(context);
    }
}
