package com.zero.xbzx.module.account.prefs;

import com.zero.xbzx.api.user.model.enums.Grade;
import com.zero.xbzx.module.user.session.UserSession;

/** The user's settings as screens read them. */
public final class AppSettings {
    private AppSettings() {
    }

    /** The grade code the student is in (their education). */
    public static String getSavedGrade() {
        return UserSession.getEducation();
    }

    /** The grade name offered first when the student has none. */
    public static String getDefaultGrade() {
        return Grade.初一.name();
    }
}
