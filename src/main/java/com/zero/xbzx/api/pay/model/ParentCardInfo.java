package com.zero.xbzx.api.pay.model;

/** The parent card: whether a parent has opened it, and the link that invites one to. */
public class ParentCardInfo {
    public boolean open;
    public String shareUrl;
}
