package com.zero.xbzx.api.app.mode;

/**
 * A banner or activity of the online tab: its picture (url for a banner, thumbnail for an activity)
 * and what a tap does by type: 0 opens the web page targetUrl (under title), 2 downloads or plays the
 * file targetUrl, 6 and 7 invite teachers or students.
 */
public class Action {
    public String url;
    public String thumbnail;
    public int type;
    public String targetUrl;
    public String title;
}
