/*
 * Opens the certification steps page for a signed-in teacher whose user record has certified set
 * to 0. It checks the button and step texts, that the button starts JoinTeacherActivity, and that
 * the back icon finishes the page.
 */
package com.zero.xbzx.module.auther;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zero.xbzx.AppTestCase;
import com.zero.xbzx.module.auther.presenter.Join4StepActivity;
import com.zero.xbzx.module.certification.page.presenter.JoinTeacherActivity;
import com.zero.xbzx.teacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class Join4StepActivityTest extends AppTestCase {

    @Test
    public void stepsPageStartsTheCertificationAndGoesBack() {
        // A teacher who has not begun the certification.
        com.google.gson.JsonObject user = signInAs("t1001");
        user.addProperty("certified", 0);
        // The changed record is saved again, because signInAs stored the seeded copy before
        // certified was set.
        com.zero.xbzx.module.user.session.UserSession.saveUser(user);
        Join4StepActivity steps = Robolectric.buildActivity(Join4StepActivity.class).setup().get();
        assertEquals("立即认证，开始答题赚钱", String.join("", texts(steps.findViewById(R.id.autherTv))));
        assertTrue(String.join("", texts(steps.findViewById(R.id.stepContent2Tv))).startsWith("添加辅导的年级科目，"));
        steps.findViewById(R.id.autherTv).performClick();
        // Robolectric records the started intent instead of opening the page, so its class can be
        // checked.
        assertEquals(JoinTeacherActivity.class.getName(), shadowOf(steps).getNextStartedActivity().getComponent().getClassName());
        steps.findViewById(R.id.leftIconView).performClick();
        assertTrue(steps.isFinishing());
    }
}
