/*
 * Checks voucher redemption and the list of redeemed vouchers. Each test starts from an open
 * screen whose record list already holds the first page of ten records. redeem types a code,
 * presses the exchange button and waits for a new dialog. hint turns that dialog's styled hint
 * into plain text, with the colored part in brackets, so a single string comparison checks both
 * the wording and the highlight. The tests cover the success dialog, the error toasts and the page
 * each reward type points to.
 */
package com.zero.xbzx.module.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zero.xbzx.AppTestCase;
import com.zero.xbzx.R;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventListener;
import com.zero.xbzx.common.event.EventMessage;
import com.zero.xbzx.module.money.presenter.VoucherExchangeRecordActivity;
import com.zero.xbzx.module.user.session.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class VoucherExchangeRecordActivityTest extends AppTestCase {
    /**
     * Set up anew for each test in open and used by the helpers and the tests.
     */
    private VoucherExchangeRecordActivity activity;
    private RecyclerView records;

    @Before
    public void open() {
        signInAs("s2001");
        activity = Robolectric.buildActivity(VoucherExchangeRecordActivity.class).setup().get();
        records = activity.findViewById(R.id.rv_voucher_records);
        // Setup waits for the first page of ten records, so each test starts from that count.
        waitUntil(() -> records.getAdapter().getItemCount() == 10);
    }

    /** Redeems the code and returns the success dialog. */
    private Dialog redeem(String code) {
        // The latest dialog is noted first so the wait can tell a new dialog from one left over,
        // by identity.
        Dialog before = ShadowDialog.getLatestDialog();
        ((EditText) activity.findViewById(R.id.et_voucher_code)).setText(code);
        activity.findViewById(R.id.tv_exchange_voucher).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    /** The hint's text, with its highlighted part in brackets. */
    private static String hint(Dialog dialog) {
        TextView view = dialog.findViewById(R.id.addressTv);
        Spanned text = (Spanned) view.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // Without a colored span the text comes back unchanged.
        if (spans.length == 0) {
            return text.toString();
        }
        int start = text.getSpanStart(spans[0]);
        int end = text.getSpanEnd(spans[0]);
        // Only the first span is marked. For example, "可在【我的卡券】中查看" with its middle part colored
        // becomes "可在[【我的卡券】]中查看".
        return text.subSequence(0, start) + "[" + text.subSequence(start, end) + "]" + text.subSequence(end, text.length());
    }

    @Test
    public void redeemedCodeShowsItsRewardAndJoinsTheRecords() {
        ((SmartRefreshLayout) activity.findViewById(R.id.refreshLayout)).autoLoadMore();
        // Loading more first takes the list to 12 records, so the reset after redeeming can be
        // seen.
        waitUntil(() -> records.getAdapter().getItemCount() == 12);

        Dialog dialog = redeem("XB-CARD");
        assertTrue(dialog.isShowing());
        assertEquals("兑换成功", ((TextView) dialog.findViewById(R.id.titleTv)).getText().toString());
        assertEquals("10元答疑优惠券", ((TextView) dialog.findViewById(R.id.exchangeXDTv)).getText().toString());
        assertEquals("可在[【我的卡券】]中查看", hint(dialog));
        // A successful redeem clears the code field.
        assertEquals("", ((EditText) activity.findViewById(R.id.et_voucher_code)).getText().toString());

        dialog.findViewById(R.id.okTv).performClick();
        assertFalse(dialog.isShowing());
        // Closing the dialog reloads the first page, so the count goes from 12 back to 10 with the
        // new reward first.
        waitUntil(() -> records.getAdapter().getItemCount() == 10 && texts(records).get(0).equals("10元答疑优惠券"));
        assertTrue(texts(records).contains("XB-CARD"));
    }

    @Test
    public void unknownAndUsedCodesGetTheirMessages() {
        // Pressing exchange with an empty code field shows a prompt instead of sending a request.
        activity.findViewById(R.id.tv_exchange_voucher).performClick();
        waitUntil(() -> "请输入兑换码".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.et_voucher_code)).setText("NOPE");
        activity.findViewById(R.id.tv_exchange_voucher).performClick();
        waitUntil(() -> "兑换码不存在".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.et_voucher_code)).setText("XB-USED");
        activity.findViewById(R.id.tv_exchange_voucher).performClick();
        waitUntil(() -> "兑换码已被使用".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void eachRewardTypePointsToItsPage() {
        List<String> events = new ArrayList<>();
        List<EventListener> listeners = new ArrayList<>();
        // One listener is made for each of the two event names the video reward is expected to
        // post.
        for (String name : new String[]{"exchange_video_success", "refresh_my_course"}) {
            listeners.add(new EventListener() {
                @Override
                public String getEventName() {
                    return name;
                }

                @Override
                public void onEvent(EventMessage event) {
                    events.add(event.name);
                }
            });
            EventBus.getInstance().register(listeners.get(listeners.size() - 1));
        }
        assertEquals("可在[【超级学霸VIP】]中查看", hint(redeem("XB-VIP")));
        // Redeeming the VIP code leaves vipState in the session at 0.
        assertEquals(0, UserSession.getUser().get("vipState").getAsInt());
        assertEquals("可在[【我的卡包】]中查看", hint(redeem("XB-PACK")));
        assertEquals("可在[【我的提问次卡】]中查看", hint(redeem("XB-ASK")));
        assertEquals("可在[【我的学豆】]中查看", hint(redeem("XB-BEAN")));
        // None of the four rewards before the video one posts either event.
        assertTrue(events.isEmpty());
        assertEquals("可在[【我的提问次卡】和【视频课上课】]中查看", hint(redeem("XB-VIDEO")));
        // The video reward posts both events, in this order.
        assertEquals("[exchange_video_success, refresh_my_course]", events.toString());
        // EventBus is a shared singleton, so the listeners are removed to keep them out of later
        // tests.
        listeners.forEach(EventBus.getInstance()::unregister);
    }
}
