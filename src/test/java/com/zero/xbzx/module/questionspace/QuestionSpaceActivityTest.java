/*
 * Robolectric tests of the teacher's question-space map screen. `markers()` collects the `Marker`
 * tags found on the map view's direct children, which is how the tests see and click the markers.
 * The tests check that markers are placed relative to the located position and that taps on
 * markers and links lead where expected. They also check that `showGroupMarkers` replaces markers
 * on the main thread, that re-locating replaces and stops location clients, and that missing
 * permissions show a placeholder until granted.
 */
package com.zero.xbzx.module.questionspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.Marker;
import com.zero.xbzx.AppTestCase;
import com.zero.xbzx.api.chat.model.entities.AoGroupChat;
import com.zero.xbzx.module.questionspace.presenter.QuestionSpaceActivity;
import com.zero.xbzx.module.questionspace.presenter.TeacherGroupInfoActivity;
import com.zero.xbzx.module.questionspace.presenter.TeacherSpaceRuleActivity;
import com.zero.xbzx.teacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class QuestionSpaceActivityTest extends AppTestCase {

    /**
     * Only direct children are scanned, and only tags that are `Marker` instances are kept, in
     * child order.
     */
    private static List<Marker> markers(ViewGroup map) {
        List<Marker> out = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i).getTag() instanceof Marker) out.add((Marker) map.getChildAt(i).getTag());
        }
        return out;
    }

    @Test
    public void questionSpaceMarksNearbyGroupsAroundTheTeachersPlace() {
        signInAs("t1001");
        // All three permissions are granted before the activity is built, so setup starts locating
        // straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        QuestionSpaceActivity space = Robolectric.buildActivity(QuestionSpaceActivity.class).setup().get();
        ViewGroup map = space.mapView;
        // Markers sit at the located place plus each group's offsets.
        waitUntil(() -> markers(map).stream().anyMatch(m -> Math.abs(m.getPosition().latitude - 39.925) < 1e-9));
        // The latitude is compared within 1e-9 because it is a sum of doubles and may not be
        // exact.
        Marker sp1 = markers(map).stream().filter(m -> Math.abs(m.getPosition().latitude - 39.925) < 1e-9).findFirst().get();
        assertEquals(116.384, sp1.getPosition().longitude, 1e-9);
        assertEquals("三角函数求值", ((AoGroupChat) sp1.getExtraInfo().getSerializable("info")).getGroupName());
        for (int i = 0; i < map.getChildCount(); i++) {
            // The marker is clicked through the child view tagged with it.
            if (map.getChildAt(i).getTag() == sp1) map.getChildAt(i).performClick();
        }
        assertEquals("跳转", ShadowToast.getTextOfLatestToast());

        space.findViewById(R.id.tv_education_rules).performClick();
        assertEquals(TeacherSpaceRuleActivity.class.getName(), shadowOf(space).getNextStartedActivity().getComponent().getClassName());
        space.findViewById(R.id.rl_team_info).performClick();
        // The team screen's intent is read from the application's started intents, unlike the
        // rules screen, which is read from the activity.
        Intent team = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TeacherGroupInfoActivity.class.getName(), team.getComponent().getClassName());
        assertEquals("王老师的答疑团队", ((AoGroupChat) team.getSerializableExtra(TeacherGroupInfoActivity.EXTRA_GROUP_INFO)).getGroupName());
        assertEquals(View.VISIBLE, map.getVisibility());
    }

    @Test
    public void newGroupsReplaceTheMarkersAtOnce() {
        signInAs("t1001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        QuestionSpaceActivity space = Robolectric.buildActivity(QuestionSpaceActivity.class).setup().get();
        // The stub data yields three markers once locating and loading finish.
        waitUntil(() -> markers(space.mapView).size() == 3);
        AoGroupChat group = (AoGroupChat) markers(space.mapView).get(0).getExtraInfo().getSerializable("info");
        // No work off the main thread runs from here on.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        // Passing a single group must leave exactly one marker once the main looper idles, showing
        // that the old markers were removed rather than added to.
        space.showGroupMarkers(new ArrayList<>(List.of(group)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, markers(space.mapView).size());
    }

    @Test
    public void theCollectionButtonLocatesAgainAndLocatingEndsWithTheScreen() {
        signInAs("t1001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        ActivityController<QuestionSpaceActivity> controller = Robolectric.buildActivity(QuestionSpaceActivity.class).setup();
        QuestionSpaceActivity space = controller.get();
        // Idling lets setup finish, so the field read next holds the client created at start.
        shadowOf(Looper.getMainLooper()).idle();
        LocationClient first = ReflectionHelpers.getField(space, "locationClient");
        // The property sets the position the next locating reports. It is cleared in finally so
        // later tests locate as before, even if a wait fails.
        System.setProperty("baidu.location", "31.23,121.47");
        try {
            space.findViewById(R.id.tv_my_collection).performClick();
            // The progress dialog closes once locating ends.
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            System.clearProperty("baidu.location");
        }
        // The map is recentred on the new position. The first client has stopped and the field now
        // holds another client.
        assertEquals(31.23, space.baiduMap.getMapStatus().target.latitude, 1e-9);
        assertFalse(first.isStarted());
        LocationClient second = ReflectionHelpers.getField(space, "locationClient");
        // Tearing the screen down stops the client it holds at that time.
        controller.pause().stop().destroy();
        assertFalse(second.isStarted());
    }

    @Test
    public void withoutLocationPermissionThePlaceholderShows() {
        signInAs("t1001");
        // An orientation sensor is registered before the activity is built, so the screen can find
        // it during setup.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(compass);
        ActivityController<QuestionSpaceActivity> controller = Robolectric.buildActivity(QuestionSpaceActivity.class).setup();
        QuestionSpaceActivity space = controller.get();
        assertEquals(View.GONE, space.mapView.getVisibility());
        assertEquals(View.VISIBLE, space.findViewById(R.id.iv_placeholder).getVisibility());
        // Without permissions the map is hidden, the placeholder shows and three permissions are
        // requested together.
        assertTrue(shadowOf(space).getLastRequestedPermission().requestedPermissions.length == 3);

        // Granted later: the client started before it stops, and the compass turns the bearing.
        LocationClient before = ReflectionHelpers.getField(space, "locationClient");
        int granted = PackageManager.PERMISSION_GRANTED;
        // The result is delivered by hand with request code 100 and all three granted.
        space.onRequestPermissionsResult(100, shadowOf(space).getLastRequestedPermission().requestedPermissions,
                new int[]{granted, granted, granted});
        // An orientation event whose first value is 90 sets the stored bearing to exactly 90.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(compass, new float[]{90f, 0f, 0f}).build());
        assertEquals(90f, (float) ReflectionHelpers.getField(space, "bearing"), 0f);
        assertFalse(before.isStarted());
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        controller.pause().stop().destroy();
    }
}
