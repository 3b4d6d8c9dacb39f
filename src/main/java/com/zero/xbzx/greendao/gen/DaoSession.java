package com.zero.xbzx.greendao.gen;

import com.zero.xbzx.base.CommonConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/** The DAOs of one database. Written in the form greenDAO generates. */
public class DaoSession extends AbstractDaoSession {

    private final CommonConfigDao commonConfigDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        DaoConfig commonConfigDaoConfig = daoConfigMap.get(CommonConfigDao.class).clone();
        commonConfigDaoConfig.initIdentityScope(type);

        commonConfigDao = new CommonConfigDao(commonConfigDaoConfig, this);

        registerDao(CommonConfig.class, commonConfigDao);
    }

    public CommonConfigDao getCommonConfigDao() {
        return commonConfigDao;
    }
}
