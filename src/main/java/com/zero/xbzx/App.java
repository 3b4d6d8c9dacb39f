package com.zero.xbzx;

import android.app.Application;
import android.content.Context;

import com.igexin.sdk.PushManager;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zero.xbzx.api.chat.model.RoomUser;
import com.zero.xbzx.common.manager.ActivityStack;
import com.zero.xbzx.common.push.gpush.GeIntentService;

/** The application object; the rest of the app reaches the context through it. */
public class App extends Application {
    private static App instance;
    /** A video call is on, with this user. */
    public boolean inCall;
    public RoomUser callUser;

    public static App getInstance() {
        return instance;
    }

    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ActivityStack.init(this);
        // Push messages from Getui come to GeIntentService.
        PushManager.getInstance().initialize(this);
        PushManager.getInstance().registerPushIntentService(this, GeIntentService.class);
        // Lists load their next page when pulled up past this footer.
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }
}
