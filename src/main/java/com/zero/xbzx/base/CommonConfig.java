/*
 * A named setting that holds an int, a long or a boolean, filled by whichever constructor is used.
 * The other two fields keep 0, 0L and false. Nothing records which kind was stored, so a reader
 * must call the matching getter.
 */
package com.zero.xbzx.base;

/** One named setting, kept in the local database. */
public class CommonConfig {
    private String name;
    private int intValue;
    private long longValue;
    private boolean booleanValue;

    public CommonConfig() {
    }

    /**
     * Example: new CommonConfig("x", 5) picks this overload and stores 5 in intValue, so
     * getLongValue() then returns 0.
     */
    public CommonConfig(String name, int value) {
        this.name = name;
        this.intValue = value;
    }

    public CommonConfig(String name, long value) {
        this.name = name;
        this.longValue = value;
    }

    public CommonConfig(String name, boolean value) {
        this.name = name;
        this.booleanValue = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIntValue() {
        return intValue;
    }

    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }

    public long getLongValue() {
        return longValue;
    }

    public void setLongValue(long longValue) {
        this.longValue = longValue;
    }

    public boolean getBooleanValue() {
        return booleanValue;
    }

    public void setBooleanValue(boolean booleanValue) {
        this.booleanValue = booleanValue;
    }
}
