package com.mellerel.openapi;

import android.app.Application;

/** The game's base Application. */
public class MelleRelApplication extends Application {
}
