package com.Drabeto.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Engine glue: the queue of messages the bridges hand to the engine, which reads it under the lock
 * {@link #render} on its render thread. The native engine and its GL renderer are not part of this
 * build.
 */
public class FancyGLRenderer {
    /**
     * Lock on this object before touching mMessages, because the list is a plain ArrayList and is
     * not synchronized.
     */
    public static final Object render = new Object();
    public static final List<FancyMessage> mMessages = new ArrayList<FancyMessage>();
}
