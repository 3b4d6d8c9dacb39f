package com.zero.xbzx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zero.xbzx.module.course.presenter.MyCourseActivity;
import com.zero.xbzx.module.money.presenter.BillDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The start command (see README): launches the app as Android would, from the manifest's launcher,
 * against the stand-in server, and prints each screen it reaches with the texts it shows. Until the
 * launcher joins the build it starts the screens that are in it.
 */
public class AppStart extends AppTestCase {

    @Test
    public void start() {
        signInAs("t1001");
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        List<Intent> screens = launcher != null ? Arrays.asList(launcher)
                : Arrays.asList(new Intent(context, MyCourseActivity.class), new Intent(context, BillDetailActivity.class));
        for (Intent intent : screens) {
            for (int i = 0; intent != null && i < 10; i++) {
                Activity activity = Robolectric.buildActivity(classOf(intent), intent).setup().get();
                long shown = System.currentTimeMillis() + 2000;
                waitUntil(() -> System.currentTimeMillis() > shown);
                System.out.println("== " + activity.getClass().getSimpleName());
                System.out.println(texts(activity.getWindow().getDecorView()));
                intent = shadowOf(activity).getNextStartedActivity();
            }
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
