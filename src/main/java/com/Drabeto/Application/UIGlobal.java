package com.Drabeto.Application;

import android.app.Activity;
import android.widget.AbsoluteLayout;

/**
 * Engine glue: what the SDK bridges reach of the running game. GameActivity sets both at start.
 */
@SuppressWarnings("deprecation")
public class UIGlobal {
    /** The game's activity. */
    public static Activity active;
    /** The activity's content, where bridges place their views. */
    public static AbsoluteLayout layout;
}
