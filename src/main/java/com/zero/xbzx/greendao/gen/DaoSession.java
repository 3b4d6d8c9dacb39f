/*
 * Holds one DAO per table for one database. Each DAO gets its own copy of the config that
 * DaoMaster registered, so entity caches are not shared between sessions. The sessions are built
 * by DaoMaster.newSession, and callers reach the tables through the three getters.
 */
package com.zero.xbzx.greendao.gen;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.base.CommonConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/** The DAOs of one database. Written in the form greenDAO generates. */
public class DaoSession extends AbstractDaoSession {

    private final AoGroupDao aoGroupDao;
    private final AoMessageDao aoMessageDao;
    private final CommonConfigDao commonConfigDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The map must contain all three DAO classes, which the DaoMaster constructor registers.
        // Cloning gives this session a separate identity scope of the requested type.
        DaoConfig aoGroupDaoConfig = daoConfigMap.get(AoGroupDao.class).clone();
        aoGroupDaoConfig.initIdentityScope(type);
        DaoConfig aoMessageDaoConfig = daoConfigMap.get(AoMessageDao.class).clone();
        aoMessageDaoConfig.initIdentityScope(type);
        DaoConfig commonConfigDaoConfig = daoConfigMap.get(CommonConfigDao.class).clone();
        commonConfigDaoConfig.initIdentityScope(type);

        aoGroupDao = new AoGroupDao(aoGroupDaoConfig, this);
        aoMessageDao = new AoMessageDao(aoMessageDaoConfig, this);
        commonConfigDao = new CommonConfigDao(commonConfigDaoConfig, this);

        // Maps each entity class to its DAO, so the session's generic methods that take an entity
        // find the right table.
        registerDao(AoGroup.class, aoGroupDao);
        registerDao(AoMessage.class, aoMessageDao);
        registerDao(CommonConfig.class, commonConfigDao);
    }

    public AoGroupDao getAoGroupDao() {
        return aoGroupDao;
    }

    public AoMessageDao getAoMessageDao() {
        return aoMessageDao;
    }

    public CommonConfigDao getCommonConfigDao() {
        return commonConfigDao;
    }
}
