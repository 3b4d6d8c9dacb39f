package com.zero.xbzx.common.mvp.databind;

/** The data half of a screen: holds the view delegate it serves. */
public class DataBinder<V, A> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    /** The screen is gone: nothing reaches the view any more. */
    public void detachView() {
        view = null;
    }
}
