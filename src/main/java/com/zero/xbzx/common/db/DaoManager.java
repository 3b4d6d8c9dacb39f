/*
 * Holds one greenDAO session over the database file "xbzx.db", opened with the context that App
 * reports. getInstance builds a new manager whenever that context differs from the one it holds.
 * Otherwise every caller shares the same session.
 */
package com.zero.xbzx.common.db;

import android.content.Context;

import com.zero.xbzx.App;
import com.zero.xbzx.greendao.gen.DaoMaster;
import com.zero.xbzx.greendao.gen.DaoSession;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** The app's local database (greenDAO), opened once per application. */
public final class DaoManager {
    private static DaoManager instance;
    private final Context context;
    private final DaoSession daoSession;

    private DaoManager(Context context) {
        this.context = context;
        DaoMaster master = new DaoMaster(new DaoMaster.DevOpenHelper(context, "xbzx.db").getWritableDb());
        // IdentityScopeType.None keeps no entity cache, so each query builds new objects.
        daoSession = master.newSession(IdentityScopeType.None);
    }

    public static synchronized DaoManager getInstance() {
        Context context = App.getInstance().getContext();
        if (instance == null || instance.context != context) {
            instance = new DaoManager(context);
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
