/*
 * Maps AoGroup objects to rows of the AO_GROUP table and back, and the greenDAO base class calls
 * these methods when it inserts, updates, loads and refreshes groups. Four things must list the
 * same nineteen columns in the same order: the Property ordinals, the CREATE TABLE columns, the
 * 1-based bind indices and the 0-based cursor offsets. A column added or moved must change all
 * four together. The String groupId is the primary key, so rows are found by that value and not by
 * SQLite's rowid. Text fields may be NULL, while every int, long and boolean field goes into a NOT
 * NULL INTEGER column and is always written.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.zero.xbzx.api.chat.model.entities.AoGroup;

/** The table of AoGroup. Written in the form greenDAO generates. */
public class AoGroupDao extends AbstractDao<AoGroup, String> {

    public static final String TABLENAME = "AO_GROUP";

    /** The columns; the first is the primary key. */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag make GROUP_ID the primary key. Each ordinal is also the
         * cursor offset that readEntity adds, so GroupId is read at offset+0 and bound at index 1.
         */
        public static final Property GroupId = new Property(0, String.class, "groupId", true, "GROUP_ID");
        public static final Property GroupName = new Property(1, String.class, "groupName", false, "GROUP_NAME");
        public static final Property GroupAvatar = new Property(2, String.class, "groupAvatar", false, "GROUP_AVATAR");
        public static final Property AnswerId = new Property(3, String.class, "answerId", false, "ANSWER_ID");
        public static final Property Recevier = new Property(4, String.class, "recevier", false, "RECEVIER");
        /**
         * Primitive fields map to NOT NULL INTEGER columns and String fields to nullable TEXT
         * columns. This split decides which fields bindValues guards with a null check.
         */
        public static final Property Status = new Property(5, int.class, "status", false, "STATUS");
        public static final Property Type = new Property(6, int.class, "type", false, "TYPE");
        public static final Property Method = new Property(7, String.class, "method", false, "METHOD");
        public static final Property Subjectvalue = new Property(8, String.class, "subjectvalue", false, "SUBJECTVALUE");
        public static final Property Education = new Property(9, String.class, "education", false, "EDUCATION");
        public static final Property Money = new Property(10, int.class, "money", false, "MONEY");
        public static final Property PayWay = new Property(11, int.class, "payWay", false, "PAY_WAY");
        public static final Property IsQualityTest = new Property(12, boolean.class, "isQualityTest", false, "IS_QUALITY_TEST");
        public static final Property IsMiss = new Property(13, boolean.class, "isMiss", false, "IS_MISS");
        public static final Property IsTeacherInvitedCache = new Property(14, boolean.class, "isTeacherInvitedCache", false, "IS_TEACHER_INVITED_CACHE");
        public static final Property CacheExpireTime = new Property(15, long.class, "cacheExpireTime", false, "CACHE_EXPIRE_TIME");
        public static final Property CreateTime = new Property(16, long.class, "createTime", false, "CREATE_TIME");
        public static final Property UpdateTime = new Property(17, long.class, "updateTime", false, "UPDATE_TIME");
        public static final Property NewMessageCount = new Property(18, int.class, "newMessageCount", false, "NEW_MESSAGE_COUNT");
    }

    public AoGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the statement gets IF NOT EXISTS, so running it on a database that
     * already has the table does nothing instead of failing.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"AO_GROUP\" (" +
                "\"GROUP_ID\" TEXT PRIMARY KEY NOT NULL, " +
                "\"GROUP_NAME\" TEXT, " +
                "\"GROUP_AVATAR\" TEXT, " +
                "\"ANSWER_ID\" TEXT, " +
                "\"RECEVIER\" TEXT, " +
                "\"STATUS\" INTEGER NOT NULL, " +
                "\"TYPE\" INTEGER NOT NULL, " +
                "\"METHOD\" TEXT, " +
                "\"SUBJECTVALUE\" TEXT, " +
                "\"EDUCATION\" TEXT, " +
                "\"MONEY\" INTEGER NOT NULL, " +
                "\"PAY_WAY\" INTEGER NOT NULL, " +
                "\"IS_QUALITY_TEST\" INTEGER NOT NULL, " +
                "\"IS_MISS\" INTEGER NOT NULL, " +
                "\"IS_TEACHER_INVITED_CACHE\" INTEGER NOT NULL, " +
                "\"CACHE_EXPIRE_TIME\" INTEGER NOT NULL, " +
                "\"CREATE_TIME\" INTEGER NOT NULL, " +
                "\"UPDATE_TIME\" INTEGER NOT NULL, " +
                "\"NEW_MESSAGE_COUNT\" INTEGER NOT NULL);");
    }

    /**
     * With ifExists false the DROP fails when the table is missing; with true it is a no-op then.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AO_GROUP\"");
    }

    /**
     * Fills an insert or update statement from the entity, one parameter per column in Properties
     * order, at index ordinal + 1. For example, NEW_MESSAGE_COUNT has ordinal 18 and is bound at
     * 19.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AoGroup entity) {
        // The same statement is reused for entity after entity, and clearing sets every parameter
        // back to NULL. Without it, a String field that is null now would keep the previous
        // entity's value.
        stmt.clearBindings();
        String groupId = entity.getGroupId();
        // A null groupId leaves parameter 1 NULL, which the PRIMARY KEY NOT NULL column rejects,
        // so the id must be set before saving.
        if (groupId != null) {
            stmt.bindString(1, groupId);
        }
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }
        String groupAvatar = entity.getGroupAvatar();
        if (groupAvatar != null) {
            stmt.bindString(3, groupAvatar);
        }
        String answerId = entity.getAnswerId();
        if (answerId != null) {
            stmt.bindString(4, answerId);
        }
        String recevier = entity.getRecevier();
        if (recevier != null) {
            stmt.bindString(5, recevier);
        }
        stmt.bindLong(6, entity.getStatus());
        stmt.bindLong(7, entity.getType());
        String method = entity.getMethod();
        if (method != null) {
            stmt.bindString(8, method);
        }
        String subjectvalue = entity.getSubjectvalue();
        if (subjectvalue != null) {
            stmt.bindString(9, subjectvalue);
        }
        String education = entity.getEducation();
        if (education != null) {
            stmt.bindString(10, education);
        }
        stmt.bindLong(11, entity.getMoney());
        stmt.bindLong(12, entity.getPayWay());
        // Booleans are stored as 1 for true and 0 for false; readEntity turns them back.
        stmt.bindLong(13, entity.getIsQualityTest() ? 1L : 0L);
        stmt.bindLong(14, entity.getIsMiss() ? 1L : 0L);
        stmt.bindLong(15, entity.getIsTeacherInvitedCache() ? 1L : 0L);
        stmt.bindLong(16, entity.getCacheExpireTime());
        stmt.bindLong(17, entity.getCreateTime());
        stmt.bindLong(18, entity.getUpdateTime());
        stmt.bindLong(19, entity.getNewMessageCount());
    }

    /**
     * Binds the same values for a raw Android SQLiteStatement. The two versions must stay in step,
     * or rows written through one path would differ from rows written through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AoGroup entity) {
        stmt.clearBindings();
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(1, groupId);
        }
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }
        String groupAvatar = entity.getGroupAvatar();
        if (groupAvatar != null) {
            stmt.bindString(3, groupAvatar);
        }
        String answerId = entity.getAnswerId();
        if (answerId != null) {
            stmt.bindString(4, answerId);
        }
        String recevier = entity.getRecevier();
        if (recevier != null) {
            stmt.bindString(5, recevier);
        }
        stmt.bindLong(6, entity.getStatus());
        stmt.bindLong(7, entity.getType());
        String method = entity.getMethod();
        if (method != null) {
            stmt.bindString(8, method);
        }
        String subjectvalue = entity.getSubjectvalue();
        if (subjectvalue != null) {
            stmt.bindString(9, subjectvalue);
        }
        String education = entity.getEducation();
        if (education != null) {
            stmt.bindString(10, education);
        }
        stmt.bindLong(11, entity.getMoney());
        stmt.bindLong(12, entity.getPayWay());
        stmt.bindLong(13, entity.getIsQualityTest() ? 1L : 0L);
        stmt.bindLong(14, entity.getIsMiss() ? 1L : 0L);
        stmt.bindLong(15, entity.getIsTeacherInvitedCache() ? 1L : 0L);
        stmt.bindLong(16, entity.getCacheExpireTime());
        stmt.bindLong(17, entity.getCreateTime());
        stmt.bindLong(18, entity.getUpdateTime());
        stmt.bindLong(19, entity.getNewMessageCount());
    }

    /**
     * Reads only the primary key at column offset, giving null for SQL NULL. The base class can
     * use it to find an instance already loaded before it reads the whole row.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public AoGroup readEntity(Cursor cursor, int offset) {
        AoGroup entity = new AoGroup();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Copies the row, starting at column offset, into an existing entity. The offset is nonzero
     * when this table's columns follow another table's in a joined query; with offset 5, for
     * example, GROUP_NAME is cursor column 6.
     */
    @Override
    public void readEntity(Cursor cursor, AoGroup entity, int offset) {
        // Text columns are checked with isNull so that SQL NULL comes back as Java null.
        entity.setGroupId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGroupName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAnswerId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRecevier(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Numeric columns are read without a null check because their NOT NULL constraints keep
        // them filled.
        entity.setStatus(cursor.getInt(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
        entity.setMethod(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSubjectvalue(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEducation(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMoney(cursor.getInt(offset + 10));
        entity.setPayWay(cursor.getInt(offset + 11));
        // Any nonzero value reads as true, so the 1 and 0 written by bindValues round-trip.
        entity.setIsQualityTest(cursor.getShort(offset + 12) != 0);
        entity.setIsMiss(cursor.getShort(offset + 13) != 0);
        entity.setIsTeacherInvitedCache(cursor.getShort(offset + 14) != 0);
        entity.setCacheExpireTime(cursor.getLong(offset + 15));
        entity.setCreateTime(cursor.getLong(offset + 16));
        entity.setUpdateTime(cursor.getLong(offset + 17));
        entity.setNewMessageCount(cursor.getInt(offset + 18));
    }

    /**
     * The key is the entity's own groupId, so the rowId passed in is ignored and the key is
     * returned as it is.
     */
    @Override
    protected final String updateKeyAfterInsert(AoGroup entity, long rowId) {
        return entity.getGroupId();
    }

    @Override
    public String getKey(AoGroup entity) {
        return entity == null ? null : entity.getGroupId();
    }

    /**
     * The entity must not be null here, unlike in getKey, which answers null for a null entity.
     */
    @Override
    public boolean hasKey(AoGroup entity) {
        return entity.getGroupId() != null;
    }

    /**
     * Returning true lets the base class set the fields of an existing AoGroup again, as the
     * three-argument readEntity does.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
