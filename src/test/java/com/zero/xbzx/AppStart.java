package com.zero.xbzx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zero.xbzx.module.login.presenter.GuideActivity;
import com.zero.xbzx.teacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): launches the app as Android would, from the manifest's launcher,
 * against the stand-in server, and prints each screen it reaches with the texts it shows. With
 * -DsignedIn=true it starts signed in as the seeded teacher (t1001). On the guide it taps the
 * button, as a first-time user would.
 */
public class AppStart extends AppTestCase {

    @Test
    public void start() {
        if (Boolean.getBoolean("signedIn")) {
            signInAs("t1001");
        }
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        for (int i = 0; intent != null && i < 10; i++) {
            Activity activity = Robolectric.buildActivity(classOf(intent), intent).setup().get();
            waitUntil(() -> true);
            System.out.println("== " + activity.getClass().getSimpleName());
            System.out.println(texts(activity.getWindow().getDecorView()));
            long shown = System.currentTimeMillis() + 2000;
            waitUntil(() -> activity.isFinishing() || System.currentTimeMillis() > shown);
            if (activity instanceof GuideActivity) {
                activity.findViewById(R.id.startUseBtn).performClick();
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
