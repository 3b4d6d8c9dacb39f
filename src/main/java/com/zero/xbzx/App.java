package com.zero.xbzx;

import android.app.Application;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper;
import com.zero.xbzx.common.manager.ActivityStack;
import com.zero.xbzx.teacher.R;

/** The application object; the rest of the app reaches the context through it. */
public class App extends Application {
    private static App instance;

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
        registerActivityLifecycleCallbacks(ActivityStack.getInstance());
        // Lists load their next page when pulled up past this footer.
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> {
            TextView footer = new TextView(context);
            footer.setText(R.string.loading_more);
            footer.setGravity(Gravity.CENTER);
            footer.setPadding(0, 30, 0, 30);
            return new RefreshFooterWrapper(footer);
        });
    }
}
