package com.zero.xbzx.base;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/** One named setting of ConfigStore; a row holds the value under the type it was put with. */
@Entity
public class CommonConfig {
    @Id
    private String name;
    private int intValue;
    private long longValue;
    private boolean booleanValue;

    public CommonConfig(String name, int intValue) {
        this.name = name;
        this.intValue = intValue;
    }

    public CommonConfig(String name, long longValue) {
        this.name = name;
        this.longValue = longValue;
    }

    public CommonConfig(String name, boolean booleanValue) {
        this.name = name;
        this.booleanValue = booleanValue;
    }

    public CommonConfig(String name, int intValue, long longValue, boolean booleanValue) {
        this.name = name;
        this.intValue = intValue;
        this.longValue = longValue;
        this.booleanValue = booleanValue;
    }

    public CommonConfig() {
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIntValue() {
        return this.intValue;
    }

    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }

    public long getLongValue() {
        return this.longValue;
    }

    public void setLongValue(long longValue) {
        this.longValue = longValue;
    }

    public boolean getBooleanValue() {
        return this.booleanValue;
    }

    public void setBooleanValue(boolean booleanValue) {
        this.booleanValue = booleanValue;
    }
}
