/*
 * Maps AoMessage objects to the AO_MESSAGE table, keyed by the message's String id. It follows the
 * same pattern as the group table: ordinals, columns, bind indices and cursor offsets share one
 * order. The one conversion is the TYPE column, which stores an ImContentType as its int code and
 * turns it back on read. Booleans are stored as 1 or 0, and every primitive column is NOT NULL.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;

/** The table of AoMessage. Written in the form greenDAO generates. */
public class AoMessageDao extends AbstractDao<AoMessage, String> {

    public static final String TABLENAME = "AO_MESSAGE";

    /** The columns; the first is the primary key. */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag makes ID the primary key. The key is the entity's own value
         * and never the SQLite rowid.
         */
        public static final Property Id = new Property(0, String.class, "id", true, "ID");
        public static final Property GroupId = new Property(1, String.class, "groupId", false, "GROUP_ID");
        public static final Property Sender = new Property(2, String.class, "sender", false, "SENDER");
        public static final Property Recevier = new Property(3, String.class, "recevier", false, "RECEVIER");
        public static final Property Message = new Property(4, String.class, "message", false, "MESSAGE");
        /**
         * This field is typed int, but the entity holds an ImContentType; bindValues and
         * readEntity convert between the two.
         */
        public static final Property Type = new Property(5, int.class, "type", false, "TYPE");
        public static final Property Progress = new Property(6, int.class, "progress", false, "PROGRESS");
        public static final Property Vflag = new Property(7, boolean.class, "vflag", false, "VFLAG");
        public static final Property ProssShow = new Property(8, boolean.class, "prossShow", false, "PROSS_SHOW");
        public static final Property CreateTime = new Property(9, long.class, "createTime", false, "CREATE_TIME");
    }

    public AoMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"AO_MESSAGE\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL, " +
                "\"GROUP_ID\" TEXT, " +
                "\"SENDER\" TEXT, " +
                "\"RECEVIER\" TEXT, " +
                "\"MESSAGE\" TEXT, " +
                "\"TYPE\" INTEGER NOT NULL, " +
                "\"PROGRESS\" INTEGER NOT NULL, " +
                "\"VFLAG\" INTEGER NOT NULL, " +
                "\"PROSS_SHOW\" INTEGER NOT NULL, " +
                "\"CREATE_TIME\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AO_MESSAGE\"");
    }

    /**
     * Binds parameters 1 to 10 in Properties order. Clearing first resets them all to NULL, so a
     * null text field is written as NULL and does not keep the previous message's value.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AoMessage entity) {
        stmt.clearBindings();
        String id = entity.getId();
        // A null id leaves the NOT NULL primary key unbound, so the insert fails; the id must be
        // set first.
        if (id != null) {
            stmt.bindString(1, id);
        }
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }
        String sender = entity.getSender();
        if (sender != null) {
            stmt.bindString(3, sender);
        }
        String recevier = entity.getRecevier();
        if (recevier != null) {
            stmt.bindString(4, recevier);
        }
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(5, message);
        }
        // A null type is stored as 0 and any other type as its code(). Reading passes the stored
        // int to ImContentType.of, so code() and of() must agree for a type to round-trip.
        stmt.bindLong(6, entity.getType() == null ? 0 : entity.getType().code());
        stmt.bindLong(7, entity.getProgress());
        stmt.bindLong(8, entity.getVflag() ? 1L : 0L);
        stmt.bindLong(9, entity.getProssShow() ? 1L : 0L);
        stmt.bindLong(10, entity.getCreateTime());
    }

    /**
     * Must bind exactly as the DatabaseStatement version above does, so both write paths produce
     * the same rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AoMessage entity) {
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }
        String sender = entity.getSender();
        if (sender != null) {
            stmt.bindString(3, sender);
        }
        String recevier = entity.getRecevier();
        if (recevier != null) {
            stmt.bindString(4, recevier);
        }
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(5, message);
        }
        stmt.bindLong(6, entity.getType() == null ? 0 : entity.getType().code());
        stmt.bindLong(7, entity.getProgress());
        stmt.bindLong(8, entity.getVflag() ? 1L : 0L);
        stmt.bindLong(9, entity.getProssShow() ? 1L : 0L);
        stmt.bindLong(10, entity.getCreateTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public AoMessage readEntity(Cursor cursor, int offset) {
        AoMessage entity = new AoMessage();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Reads ten columns starting at offset, which is nonzero when AO_MESSAGE's columns follow
     * another table's in a join.
     */
    @Override
    public void readEntity(Cursor cursor, AoMessage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSender(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRecevier(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMessage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // What this yields for a stored 0, such as a type that was null when saved, depends on
        // ImContentType.of.
        entity.setType(ImContentType.of(cursor.getInt(offset + 5)));
        entity.setProgress(cursor.getInt(offset + 6));
        // Any nonzero value reads as true, matching the 1 and 0 that bindValues writes.
        entity.setVflag(cursor.getShort(offset + 7) != 0);
        entity.setProssShow(cursor.getShort(offset + 8) != 0);
        entity.setCreateTime(cursor.getLong(offset + 9));
    }

    /**
     * The String id set before insert is kept, and rowId is not used.
     */
    @Override
    protected final String updateKeyAfterInsert(AoMessage entity, long rowId) {
        return entity.getId();
    }

    @Override
    public String getKey(AoMessage entity) {
        return entity == null ? null : entity.getId();
    }

    /**
     * The entity must not be null; true means its id is set.
     */
    @Override
    public boolean hasKey(AoMessage entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
