/*
 * Walks a signed-in student through the money screens, checking each one against the stub server's
 * data. Covered are the balance, recharging, the pay center with its trade details, pay password
 * and refunds, and the parent-card invite link. Amounts are stored on the server in hundredths and
 * shown with two decimals: 3000 is shown as "30.00". Recharge tests read the server's
 * rechargeOrders array through orders, so each check sees the order exactly as the screen left it.
 */
package com.zero.xbzx.module.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zero.xbzx.AppTestCase;
import com.zero.xbzx.R;
import com.zero.xbzx.module.money.presenter.ChangePayPasswordHomeActivity;
import com.zero.xbzx.module.money.presenter.RechargeActivity;
import com.zero.xbzx.module.money.presenter.StudentAccountBalanceActivity;
import com.zero.xbzx.module.money.presenter.StudentParentCardActivity;
import com.zero.xbzx.module.money.presenter.StudentPayCenterActivity;
import com.zero.xbzx.module.money.presenter.TradeDetailActivity;
import com.zero.xbzx.module.refund.presenter.RefundManagerActivity;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StudentMoneyTest extends AppTestCase {

    /**
     * Runs before every test, so each screen opens with student s2001 already in the session.
     */
    @Before
    public void signIn() {
        signInAs("s2001");
    }

    /**
     * Returns the server's live array, not a copy taken at some earlier point.
     */
    private JsonArray orders() {
        return server.data.getAsJsonArray("rechargeOrders");
    }

    /**
     * Only fills in the amount; each test picks the pay way and presses the button itself.
     */
    private RechargeActivity recharge(String amount) {
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_recharge_amount)).setText(amount);
        return activity;
    }

    @Test
    public void balanceReloadsOnResumeAndRechargeOpens() {
        ActivityController<StudentAccountBalanceActivity> screen =
                Robolectric.buildActivity(StudentAccountBalanceActivity.class).setup();
        TextView balance = screen.get().findViewById(R.id.tv_balance);
        // The stored balance of 3000 is shown as "30.00".
        waitUntil(() -> "30.00".contentEquals(balance.getText()));
        server.userById("s2001").addProperty("balance", 4550);
        // Pausing and resuming makes the screen fetch the balance again, so the server's new 4550
        // shows as "45.50".
        screen.pause().resume();
        waitUntil(() -> "45.50".contentEquals(balance.getText()));

        screen.get().findViewById(R.id.btn_charge_in).performClick();
        assertEquals(RechargeActivity.class.getName(),
                shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alipayRechargeStaysUnpaidUntilMarkedPaid() {
        RechargeActivity activity = recharge("50");
        // Alipay is already selected before any click.
        assertTrue(activity.findViewById(R.id.rl_alipay_type).isSelected());
        activity.findViewById(R.id.btn_recharge_in).performClick();
        // The order is created even though the payment never finishes, and the toast reports that
        // it is incomplete.
        waitUntil(() -> "充值未完成：支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject order = orders().get(0).getAsJsonObject();
        // The typed "50" is sent as 5000 hundredths.
        assertEquals(5000, order.get("amount").getAsInt());
        assertEquals("alipay", order.get("payWay").getAsString());
        assertEquals("unpaid", order.get("status").getAsString());
        // The balance stays at 3000 while the order is unpaid.
        assertEquals(3000, server.userById("s2001").get("balance").getAsInt());

        // Only marking the order paid credits it: 3000 + 5000 = 8000.
        server.markPaid(order.get("orderId").getAsString());
        assertEquals(8000, server.userById("s2001").get("balance").getAsInt());
    }

    @Test
    public void wechatRechargeSaysWechatIsMissing() {
        RechargeActivity activity = recharge("20");
        activity.findViewById(R.id.rl_weixin_pay_type).performClick();
        assertTrue(activity.findViewById(R.id.rl_weixin_pay_type).isSelected());
        activity.findViewById(R.id.btn_recharge_in).performClick();
        waitUntil(() -> "请先安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        // The WeChat order is still created and left unpaid, even though WeChat is missing and the
        // payment cannot go on.
        assertEquals("weixin", orders().get(0).getAsJsonObject().get("payWay").getAsString());
        assertEquals("unpaid", orders().get(0).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void zeroAmountIsRefused() {
        recharge("0").findViewById(R.id.btn_recharge_in).performClick();
        // A zero amount is refused with a toast as soon as the button is clicked, before any
        // request is made.
        assertEquals("充值金额不能为0", ShadowToast.getTextOfLatestToast());
        // Passing once through waitUntil gives any request queued by the click its turn, so the
        // empty order list below really means nothing was sent.
        waitUntil(() -> true);
        assertEquals(0, orders().size());
    }

    @Test
    public void payCenterOpensTradeDetailsPayPasswordAndRefunds() {
        StudentPayCenterActivity activity = Robolectric.buildActivity(StudentPayCenterActivity.class).setup().get();
        activity.findViewById(R.id.tv_pay_detail).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        // The pay center asks for trade details with detail_type 2, and this intent is reused to
        // start the detail screen.
        assertEquals(2, details.getIntExtra("detail_type", 0));
        TradeDetailActivity trades = Robolectric.buildActivity(TradeDetailActivity.class, details).setup().get();
        RecyclerView tradeList = ((IEmptyRecyclerView) trades.findViewById(R.id.recyclerView)).getRecycler();
        // The trade list is filled from the server's trade records.
        waitUntil(() -> texts(tradeList).contains("支付中心·答疑付款"));

        activity.findViewById(R.id.tv_pay_pwd).performClick();
        assertEquals(ChangePayPasswordHomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.tv_refund_manage).performClick();
        Intent refunds = shadowOf(activity).getNextStartedActivity();
        RefundManagerActivity refund = Robolectric.buildActivity(RefundManagerActivity.class, refunds).setup().get();
        RecyclerView refundList = ((IEmptyRecyclerView) refund.findViewById(R.id.recyclerView)).getRecycler();
        // The refund list shows the stub's two refunds.
        waitUntil(() -> refundList.getAdapter().getItemCount() == 2);
        assertTrue(texts(refundList).contains("退款·答疑未完成"));
    }

    @Test
    public void payPasswordNeedsAPhoneNumber() {
        // Signing in again after removing the phone makes the session's copy of the user lack it
        // too.
        server.userById("s2001").remove("phone");
        signInAs("s2001");
        StudentPayCenterActivity activity = Robolectric.buildActivity(StudentPayCenterActivity.class).setup().get();
        activity.findViewById(R.id.tv_pay_pwd).performClick();
        assertEquals("你还未设置手机号，请到应用设置中设置！", ShadowToast.getTextOfLatestToast());
        // Without a phone number only a toast appears and no screen is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void parentCardLinkIsCopiedOrSharedToInstalledApps() {
        // The server reports the card as open while the intent says closed, and the state text
        // follows the server.
        server.data.getAsJsonObject("parentCards").getAsJsonObject("s2001").addProperty("open", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentParentCardActivity.class)
                .putExtra("card_open_state", false);
        StudentParentCardActivity activity = Robolectric.buildActivity(StudentParentCardActivity.class, intent).setup().get();
        TextView state = activity.findViewById(R.id.tv_card_state);
        waitUntil(() -> state.getText().toString().startsWith("亲属卡已开通"));

        // Menu positions are 2 for copying the link, 0 for WeChat and 1 for QQ.
        shareMenuItem(activity, 2);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the server base URL plus the invite path and the card's code.
        assertEquals(server.baseUrl() + "h5/parent/invite?code=PC7Q2M",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制链接到剪切板", ShadowToast.getTextOfLatestToast());

        shareMenuItem(activity, 0);
        assertEquals("请安装微信客户端！", ShadowToast.getTextOfLatestToast());
        shareMenuItem(activity, 1);
        assertEquals("请安装QQ客户端！", ShadowToast.getTextOfLatestToast());

        // This package has only a name, with no signature or metadata, so WeChat now counts as
        // present but the share fails with a different toast.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        shareMenuItem(activity, 0);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicking the copy-link view opens a list dialog, and the item is then clicked by position in
     * that latest dialog.
     */
    private static void shareMenuItem(StudentParentCardActivity activity, int item) {
        activity.findViewById(R.id.tv_copy_link).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, item, item);
    }
}
