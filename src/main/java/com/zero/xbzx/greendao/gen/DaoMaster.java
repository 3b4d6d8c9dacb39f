/*
 * Describes schema version 1 of the database, which holds three tables: groups, messages and
 * config entries. Creating a DaoMaster registers the three DAO classes. Each newSession call then
 * builds a DaoSession from those registrations over the same database. DevOpenHelper creates the
 * tables on first open and rebuilds them when the stored version is older.
 */
package com.zero.xbzx.greendao.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** The schema: its tables and the sessions over them. Written in the form greenDAO generates. */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * DevOpenHelper passes this to the open helper. Raising it sends existing databases through
     * onUpgrade, which deletes their data.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * With ifNotExists false, this fails on a database that already has any of the tables.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AoGroupDao.createTable(db, ifNotExists);
        AoMessageDao.createTable(db, ifNotExists);
        CommonConfigDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        AoGroupDao.dropTable(db, ifExists);
        AoMessageDao.dropTable(db, ifExists);
        CommonConfigDao.dropTable(db, ifExists);
    }

    /**
     * Wraps a plain Android SQLiteDatabase so the same constructor serves both kinds of database.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AoGroupDao.class);
        registerDaoClass(AoMessageDao.class);
        registerDaoClass(CommonConfigDao.class);
    }

    /**
     * The default Session scope caches entities for that session, so loading the same key twice
     * returns the same object.
     */
    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the tables on a new database; an older schema is dropped and made anew. */
    public static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }

        /**
         * Drops every table and recreates it empty, whatever the old and new versions are, so all
         * saved groups, messages and config entries are lost.
         */
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
