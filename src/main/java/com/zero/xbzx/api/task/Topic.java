/*
 * A group-task topic that is Parcelable, so it can be put in an Intent or Bundle.
 */
package com.zero.xbzx.api.task;

import android.os.Parcel;
import android.os.Parcelable;

/** A discussion topic of a group task. */
public class Topic implements Parcelable {
    public String id;
    public String avatar;
    public String content;
    public int viewsCount;

    public Topic() {
    }

    /**
     * Reads id, avatar, content, then viewsCount, the same order writeToParcel writes them; a new
     * field must go at the same place in both, or values land in the wrong fields.
     */
    protected Topic(Parcel in) {
        id = in.readString();
        avatar = in.readString();
        content = in.readString();
        viewsCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(avatar);
        dest.writeString(content);
        dest.writeInt(viewsCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild Topic objects and arrays from a parcel.
     */
    public static final Creator<Topic> CREATOR = new Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel in) {
            return new Topic(in);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };
}
