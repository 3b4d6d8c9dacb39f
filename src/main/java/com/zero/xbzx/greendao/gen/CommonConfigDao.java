/*
 * Stores CommonConfig entries in COMMON_CONFIG, one row per unique name. Each row has an int, a
 * long and a boolean slot, and all three are NOT NULL, so every save writes all of them. Saving
 * twice under the same name targets the same primary key.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.zero.xbzx.base.CommonConfig;

/** The table of CommonConfig. Written in the form greenDAO generates. */
public class CommonConfigDao extends AbstractDao<CommonConfig, String> {

    public static final String TABLENAME = "COMMON_CONFIG";

    /** The columns; the first is the primary key. */
    public static class Properties {
        /**
         * NAME is the primary key, so each name can have at most one row.
         */
        public static final Property Name = new Property(0, String.class, "name", true, "NAME");
        public static final Property IntValue = new Property(1, int.class, "intValue", false, "INT_VALUE");
        public static final Property LongValue = new Property(2, long.class, "longValue", false, "LONG_VALUE");
        public static final Property BooleanValue = new Property(3, boolean.class, "booleanValue", false, "BOOLEAN_VALUE");
    }

    public CommonConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Builds four columns: the TEXT key and three INTEGER value columns. The boolean is kept as an
     * integer.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"COMMON_CONFIG\" (" +
                "\"NAME\" TEXT PRIMARY KEY NOT NULL, " +
                "\"INT_VALUE\" INTEGER NOT NULL, " +
                "\"LONG_VALUE\" INTEGER NOT NULL, " +
                "\"BOOLEAN_VALUE\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMON_CONFIG\"");
    }

    /**
     * Binds NAME at 1 and the three values at 2 to 4. Clearing first leaves NAME NULL when the
     * name is null, and the NOT NULL key then rejects the row.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CommonConfig entity) {
        stmt.clearBindings();
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
        stmt.bindLong(2, entity.getIntValue());
        stmt.bindLong(3, entity.getLongValue());
        // true is stored as 1 and false as 0.
        stmt.bindLong(4, entity.getBooleanValue() ? 1L : 0L);
    }

    /**
     * Must bind the same parameters as the DatabaseStatement version above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CommonConfig entity) {
        stmt.clearBindings();
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
        stmt.bindLong(2, entity.getIntValue());
        stmt.bindLong(3, entity.getLongValue());
        stmt.bindLong(4, entity.getBooleanValue() ? 1L : 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public CommonConfig readEntity(Cursor cursor, int offset) {
        CommonConfig entity = new CommonConfig();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * The value columns are read without null checks because they are NOT NULL. The boolean is
     * true for any nonzero value.
     */
    @Override
    public void readEntity(Cursor cursor, CommonConfig entity, int offset) {
        entity.setName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIntValue(cursor.getInt(offset + 1));
        entity.setLongValue(cursor.getLong(offset + 2));
        entity.setBooleanValue(cursor.getShort(offset + 3) != 0);
    }

    /**
     * The name is the key, so the rowId is ignored.
     */
    @Override
    protected final String updateKeyAfterInsert(CommonConfig entity, long rowId) {
        return entity.getName();
    }

    @Override
    public String getKey(CommonConfig entity) {
        return entity == null ? null : entity.getName();
    }

    /**
     * The entity must not be null; true means the name is set.
     */
    @Override
    public boolean hasKey(CommonConfig entity) {
        return entity.getName() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
