/*
 * Robolectric tests for the teacher's wallet and purse screens, each signed in as t1001. Because
 * the balance and lists load asynchronously, every check on them polls with waitUntil. The wallet
 * test pages the records, opens the refund list and follows one refund into its chat, then checks
 * the refund notice. Both tests end by tapping the back icon.
 */
package com.zero.xbzx.module.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zero.xbzx.AppTestCase;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.module.chat.presenter.TeacherChatActivity;
import com.zero.xbzx.module.common.presenter.WalletInformActivity;
import com.zero.xbzx.module.messagecenter.presenter.TeacherPurseActivity;
import com.zero.xbzx.teacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WalletTest extends AppTestCase {

    /**
     * Joins all strings that texts finds under the view, so a label can be compared as one whole
     * string.
     */
    private static String text(Activity a, int id) {
        return String.join("", texts(a.findViewById(id)));
    }

    /**
     * Counts the adapter's items, not the rows on screen, so it includes rows scrolled out of
     * view. It throws if the list has no adapter yet.
     */
    private static int rows(Activity a, int id) {
        return ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount();
    }

    @Test
    public void walletShowsBalanceRecordsAndRefundsWhoseQuestionOpens() {
        signInAs("t1001");
        WalletInformActivity wallet = Robolectric.buildActivity(WalletInformActivity.class).setup().get();
        waitUntil(() -> text(wallet, R.id.tv_balance).equals("860学豆"));
        assertEquals("今日收入 120 · 累计收入 5400", text(wallet, R.id.tv_income));
        // The first page gives 10 rows. After the load-more the count must reach 12, so the second
        // page adds 2 rows.
        waitUntil(() -> rows(wallet, R.id.rv_wallet) == 10);
        ((SmartRefreshLayout) wallet.findViewById(R.id.srl_wallet)).autoLoadMore();
        waitUntil(() -> rows(wallet, R.id.rv_wallet) == 12);

        wallet.findViewById(R.id.refund_record_ly).performClick();
        // Visibility is checked right after the click, before the 2 refund rows arrive.
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.srl_refund).getVisibility());
        waitUntil(() -> rows(wallet, R.id.rv_refund) == 2);
        assertTrue(texts(wallet.findViewById(R.id.rv_refund)).containsAll(java.util.Arrays.asList("英语完形填空第三题", "退款成功", "-35")));
        ((RecyclerView) wallet.findViewById(R.id.rv_refund)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The chat is started asynchronously, so the test waits with peekNextStartedActivity,
        // which leaves the intent queued. getNextStartedActivity then takes that intent.
        waitUntil(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        Intent chat = shadowOf(wallet).getNextStartedActivity();
        assertEquals(TeacherChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("g102", ((AoGroup) chat.getSerializableExtra("groupInfo")).getGroupId());

        // The assertion below runs right after posting, so it passes only if the screen updates
        // tv_inform before postSticky returns. Clearing the sticky events keeps this one from
        // reaching later screens.
        org.greenrobot.eventbus.EventBus.getDefault().postSticky("refund_about_inform");
        org.greenrobot.eventbus.EventBus.getDefault().removeAllStickyEvents();
        assertEquals("有学生的问题退款了，请在退款记录中查看", text(wallet, R.id.tv_inform));
        wallet.findViewById(R.id.iv_navigate_icon).performClick();
        assertTrue(wallet.isFinishing());
    }

    @Test
    public void purseShowsBalanceAndRecords() {
        signInAs("t1001");
        TeacherPurseActivity purse = Robolectric.buildActivity(TeacherPurseActivity.class).setup().get();
        waitUntil(() -> text(purse, R.id.tv_balance).equals("860学豆"));
        waitUntil(() -> rows(purse, R.id.rv_purse) == 10);
        assertTrue(texts(purse.findViewById(R.id.rv_purse)).contains("提现"));
        purse.findViewById(R.id.iv_navigate_icon).performClick();
        assertTrue(purse.isFinishing());
    }
}
