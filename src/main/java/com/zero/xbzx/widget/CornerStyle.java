package com.zero.xbzx.widget;

/** Which corners of a picture are rounded. */
public final class CornerStyle {
    private CornerStyle() {
    }

    public enum CornerType {
        ALL
    }
}
