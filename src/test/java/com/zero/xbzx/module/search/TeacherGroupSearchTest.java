/*
 * Tests of the teacher's local group search and of `SearchGroupActivity`, both run over groups
 * stored through `GroupDbHelper`. `save()` builds a group with the fields the search filters on
 * and persists it. The search tests check which groups match, their order by descending update
 * time and paging by the last update time. The screen test checks filtering as the field changes
 * and opening a match's chat.
 */
package com.zero.xbzx.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.AppTestCase;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.helper.GroupDbHelper;
import com.zero.xbzx.module.chat.presenter.TeacherChatActivity;
import com.zero.xbzx.module.common.presenter.SearchGroupActivity;
import com.zero.xbzx.module.search.data.TeacherGroupSearch;
import com.zero.xbzx.teacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class TeacherGroupSearchTest extends AppTestCase {

    private static AoGroup save(String id, String name, int status, String method, String teacher, long updateTime) {
        AoGroup g = new AoGroup();
        g.setGroupId(id);
        g.setGroupName(name);
        g.setStatus(status);
        g.setMethod(method);
        g.setRecevier(teacher);
        g.setUpdateTime(updateTime);
        GroupDbHelper.save(g);
        return g;
    }

    /**
     * Maps groups to ids, keeping list order, so whole pages compare as id lists.
     */
    private static List<String> ids(List<AoGroup> groups) {
        return groups.stream().map(AoGroup::getGroupId).collect(Collectors.toList());
    }

    @Test
    public void searchPagesTheTeachersAnsweredGroupsAfterTheLastUpdateTime() {
        signInAs("t1001");
        // m1 to m11 get update times 1000 to 11000. Even i gets status 3 and odd i status 4, so
        // both statuses must match.
        for (int i = 1; i <= 11; i++) save("m" + i, "数学题" + i, i % 2 == 0 ? 3 : 4, "1", "t1001", i * 1000L);
        // Each of these five groups differs from the m groups in one field: group id, null method,
        // other teacher, status 2, or a name without the keyword. None of them appears in the
        // expected pages.
        save("xb_notification_groupid", "数学通知", 6, "1", "t1001", 99_000);
        save("noMethod", "数学无方式", 4, null, "t1001", 98_000);
        save("other", "数学他人", 4, "1", "t2002", 97_000);
        save("open", "数学进行中", 2, "1", "t1001", 96_000);
        save("english", "英语题", 4, "1", "t1001", 95_000);
        AoGroup invited = save("invited", "数学邀请", 3, "1", "t1001", 5500);
        invited.setIsTeacherInvitedCache(true);
        // Saved again after setting the invited flag, so the stored group carries it. At 5500 it
        // sorts between m6 and m5.
        GroupDbHelper.save(invited);

        TeacherGroupSearch search = new TeacherGroupSearch();
        List<AoGroup> first = search.search("数学", 0, 10);
        // Sorted by update time from newest down and cut at ten, the page is m11 to m6 (six), then
        // invited, then m5, m4 and m3.
        assertEquals(Arrays.asList("m11", "m10", "m9", "m8", "m7", "m6", "invited", "m5", "m4", "m3"), ids(first));
        // The next page starts below the last one's update time.
        assertEquals(Arrays.asList("m2", "m1"), ids(search.search("数学", first.get(9).getUpdateTime(), 10)));
        // Paged by three, the search lists each group once, as one page does.
        List<String> paged = new ArrayList<>();
        // Each next page starts from the last update time of the previous page. The loop ends on
        // the first empty page.
        for (List<AoGroup> page = search.search("数学", 0, 3); !page.isEmpty();
             page = search.search("数学", page.get(page.size() - 1).getUpdateTime(), 3)) paged.addAll(ids(page));
        // With all update times distinct, pages of three join up to the same list as a single page
        // of twenty, with no group repeated or skipped.
        assertEquals(ids(search.search("数学", 0, 20)), paged);
    }

    @Test
    public void searchScreenListsMatchesAsTheFieldChangesAndOpensTheirChat() {
        signInAs("t1001");
        save("g1", "数学函数", 4, "1", "t1001", 2000);
        save("g2", "英语阅读", 3, "2", "t1001", 1000);
        SearchGroupActivity screen = Robolectric.buildActivity(SearchGroupActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.groupRv);
        assertTrue(texts(list).containsAll(Arrays.asList("数学函数", "英语阅读")));
        ((EditText) screen.findViewById(R.id.searchEt)).setText("英语");
        assertEquals(1, list.getAdapter().getItemCount());
        // The list is measured and laid out by hand so a view holder exists for position 0 before
        // it is clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(TeacherChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("g2", ((AoGroup) chat.getSerializableExtra("groupInfo")).getGroupId());
    }
}
