/*
 * Follows the app's start-up route from the manifest's launcher, TeacherSplashActivity, through
 * each screen it starts. With nothing stored the guide comes first, and only once; a current ad
 * seeded on the server shows the ad screen; otherwise the sign-in state picks the login or main
 * screen. The ad request may fail or answer late and must still lead somewhere right.
 */
package com.zero.xbzx.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.zero.xbzx.AppTestCase;
import com.zero.xbzx.api.app.mode.CommerInfo;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.data.ConfigStore;
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity;
import com.zero.xbzx.module.login.presenter.GuideActivity;
import com.zero.xbzx.module.login.presenter.SplashActivity;
import com.zero.xbzx.module.login.presenter.TeacherCommerActivity;
import com.zero.xbzx.module.login.presenter.TeacherLoginActivity;
import com.zero.xbzx.module.login.presenter.TeacherSplashActivity;
import com.zero.xbzx.teacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;

public class LaunchTest extends AppTestCase {

    /** Starts the app as Android does: the manifest's launcher. */
    private static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // Reads the launcher intent from the package manager and checks it names the splash. The
        // splash is then built with that intent and taken through setup.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(TeacherSplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(TeacherSplashActivity.class, launcher).setup().get();
    }

    private static String next(Activity activity) {
        // Waits for the screen to finish, then returns the class of the next activity it started,
        // or null if it finished having started nothing.
        waitUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private void seedAd(long endTime) {
        // A stored GUIDE_VERSION of 1 makes the splash skip the guide, which it shows when nothing
        // is stored. The ad lasts 3 seconds; an endTime of Long.MAX_VALUE keeps it showing, and
        // the tests that pass 1000 expect no ad at all.
        ConfigStore.INSTANCE.putInt(SplashActivity.GUIDE_VERSION, 1);
        JsonObject ad = new JsonObject();
        ad.addProperty("id", "ad1");
        ad.addProperty("image", "");
        ad.addProperty("duration", 3);
        ad.addProperty("startTime", 0);
        ad.addProperty("endTime", endTime);
        server.data.getAsJsonArray("commers").add(ad);
    }

    @Test
    public void firstLaunchShowsTheGuideOnceThenTheLoginScreen() {
        Activity splash = launch();
        // On first run the splash has already finished by the end of setup.
        assertTrue(splash.isFinishing());
        Intent guideIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        Activity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        guide.findViewById(R.id.startUseBtn).performClick();
        assertEquals(TeacherLoginActivity.class.getName(), next(guide));

        // A second launch skips the guide and goes straight to login.
        assertEquals(TeacherLoginActivity.class.getName(), next(launch()));
    }

    @Test
    public void aSeededAdShowsForItsSecondsThenTheMainScreen() {
        seedAd(Long.MAX_VALUE);
        signInAs("t1001");
        Activity splash = launch();
        waitUntil(splash::isFinishing);
        Intent adIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(TeacherCommerActivity.class.getName(), adIntent.getComponent().getClassName());
        assertEquals("ad1", ((CommerInfo) adIntent.getSerializableExtra("commerInfo")).getId());

        Activity ad = Robolectric.buildActivity(TeacherCommerActivity.class, adIntent).setup().get();
        // The skip button shows the ad's 3-second duration.
        assertTrue(texts(ad.getWindow().getDecorView()).contains("跳过 3"));
        // When the countdown ends, a signed-in user reaches the main screen.
        assertEquals(NewTeacherMainActivity.class.getName(), next(ad));
    }

    @Test
    public void skippingTheAdGoesOnAtOnce() {
        seedAd(Long.MAX_VALUE);
        Activity splash = launch();
        waitUntil(splash::isFinishing);
        Intent adIntent = shadowOf(splash).getNextStartedActivity();
        Activity ad = Robolectric.buildActivity(TeacherCommerActivity.class, adIntent).setup().get();
        // Skipping ends the ad at once; not being signed in leads to login.
        ad.findViewById(R.id.skipTv).performClick();
        assertTrue(ad.isFinishing());
        assertEquals(TeacherLoginActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAnAdTheSplashGoesByTheLoginState() {
        seedAd(1000);
        assertEquals(TeacherLoginActivity.class.getName(), next(launch()));
        signInAs("t1001");
        assertEquals(NewTeacherMainActivity.class.getName(), next(launch()));
        // With the server unreachable, the signed-in splash still opens the main screen.
        AppConfig.setBaseUrl("http://127.0.0.1:1/");
        assertEquals(NewTeacherMainActivity.class.getName(), next(launch()));
    }

    @Test
    public void aSignedInSplashLeavesTheLoginScreenOnTop() {
        seedAd(1000);
        signInAs("t1001");
        CountDownLatch answer = new CountDownLatch(1);
        // The ad request is held on the server until the latch opens. Meanwhile a login screen is
        // built over the splash, and after the answer the splash must finish without starting
        // anything.
        server.route("GET", "xueba/config/commer", r -> {
            answer.await();
            return null;
        });
        Activity splash = launch();
        Robolectric.buildActivity(TeacherLoginActivity.class).setup();
        answer.countDown();
        assertNull(next(splash));
    }
}
