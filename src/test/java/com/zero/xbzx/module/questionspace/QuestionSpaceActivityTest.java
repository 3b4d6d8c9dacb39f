package com.zero.xbzx.module.questionspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class QuestionSpaceActivityTest extends AppTestCase {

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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        QuestionSpaceActivity space = Robolectric.buildActivity(QuestionSpaceActivity.class).setup().get();
        ViewGroup map = space.mapView;
        // Markers sit at the located place plus each group's offsets.
        waitUntil(() -> markers(map).stream().anyMatch(m -> Math.abs(m.getPosition().latitude - 39.925) < 1e-9));
        Marker sp1 = markers(map).stream().filter(m -> Math.abs(m.getPosition().latitude - 39.925) < 1e-9).findFirst().get();
        assertEquals(116.384, sp1.getPosition().longitude, 1e-9);
        assertEquals("三角函数求值", ((AoGroupChat) sp1.getExtraInfo().getSerializable("info")).getGroupName());
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i).getTag() == sp1) map.getChildAt(i).performClick();
        }
        assertEquals("跳转", ShadowToast.getTextOfLatestToast());

        space.findViewById(R.id.tv_education_rules).performClick();
        assertEquals(TeacherSpaceRuleActivity.class.getName(), shadowOf(space).getNextStartedActivity().getComponent().getClassName());
        space.findViewById(R.id.rl_team_info).performClick();
        Intent team = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TeacherGroupInfoActivity.class.getName(), team.getComponent().getClassName());
        assertEquals("王老师的答疑团队", ((AoGroupChat) team.getSerializableExtra(TeacherGroupInfoActivity.EXTRA_GROUP_INFO)).getGroupName());
        assertEquals(View.VISIBLE, map.getVisibility());
    }

    @Test
    public void withoutLocationPermissionThePlaceholderShows() {
        signInAs("t1001");
        QuestionSpaceActivity space = Robolectric.buildActivity(QuestionSpaceActivity.class).setup().get();
        assertEquals(View.GONE, space.mapView.getVisibility());
        assertEquals(View.VISIBLE, space.findViewById(R.id.iv_placeholder).getVisibility());
        assertTrue(shadowOf(space).getLastRequestedPermission().requestedPermissions.length == 3);
    }
}
