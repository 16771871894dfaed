package com.Drabeto.Application;

/** One message for the engine: its type and its text (a Lua table source for SDK results). */
public class FancyMessage {
    /**
     * The type code. The text in mStr goes with it.
     */
    public int mType;
    public String mStr;
}
