/*
 * Checks the payment dialog's three ways to pay for a course order against the stub server: a
 * WeChat QR code, Alipay and the WeChat app. open signs in, hosts a new dialog in a bare activity
 * and shows it, and order reads the server's first course order to see what each attempt left
 * behind. The order amount is given in hundredths, so "9900" is shown as "99". The WeChat app path
 * reuses FreeJobInviteActivityTest's installWeChat to make WeChat present.
 */
package com.zero.xbzx.module.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.zero.xbzx.AppTestCase;
import com.zero.xbzx.R;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventListener;
import com.zero.xbzx.common.event.EventMessage;
import com.zero.xbzx.module.payment.dialog.PaymentDialog;
import com.zero.xbzx.module.question.FreeJobInviteActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class PaymentDialogTest extends AppTestCase {

    private JsonObject order() {
        // Reads the server's live record, so each check sees its current fields.
        return server.data.getAsJsonArray("courseOrders").get(0).getAsJsonObject();
    }

    private PaymentDialog open() {
        signInAs("t1001");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Each call builds a new dialog for the same order, so every attempt in a test acts on one
        // server order.
        PaymentDialog dialog = new PaymentDialog(host, "CO20250001", "9900");
        dialog.show();
        return dialog;
    }

    @Test
    public void payByWeChatQrAlipayOrWeChatApp() {
        PaymentDialog qr = open();
        assertEquals("99", ((TextView) qr.findViewById(R.id.money_tv)).getText().toString());
        // The QR radio has to be picked, because WeChat app payment is the default.
        qr.findViewById(R.id.qr_radio).performClick();
        qr.findViewById(R.id.payment_send).performClick();
        TextView tip = qr.findViewById(R.id.payment_tip);
        waitUntil(() -> "请使用微信扫码支付".equals(tip.getText().toString()));
        assertEquals(View.VISIBLE, qr.findViewById(R.id.qr_layout).getVisibility());
        assertNotNull(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.bill_qr)).getDrawable()).getBitmap());
        // The QR image comes from the order's codeUrl, which the server writes into the order.
        assertTrue(order().get("codeUrl").getAsString().startsWith("weixin://wxpay/"));

        List<String> events = new ArrayList<>();
        // Records receive_pay_fail events so the Alipay attempt can be shown to post exactly one.
        EventBus.getInstance().register(new EventListener() {
            @Override
            public String getEventName() {
                return "receive_pay_fail";
            }

            @Override
            public void onEvent(EventMessage event) {
                events.add(event.name);
            }
        });
        PaymentDialog alipay = open();
        alipay.findViewById(R.id.alipay_radio).performClick();
        alipay.findViewById(R.id.payment_send).performClick();
        waitUntil(() -> "取消支付！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, events.size());
        // The cancelled Alipay payment leaves the order unpaid.
        assertFalse(order().get("paid").getAsBoolean());

        PaymentDialog wechat = open();
        wechat.findViewById(R.id.payment_send).performClick();
        // With no radio picked the dialog goes for the WeChat app and stops at the install toast.
        assertEquals("请安装微信客户端！", ShadowToast.getTextOfLatestToast());
        FreeJobInviteActivityTest.installWeChat();
        wechat.findViewById(R.id.payment_send).performClick();
        // Once WeChat is present the dialog closes before WeChat opens.
        assertFalse(wechat.isShowing());
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        // The request handed to WeChat carries the prepayId the server stored in the order.
        assertEquals(order().get("prepayId").getAsString(), sent.getStringExtra("_wxapi_payreq_prepayid"));
        assertFalse(order().get("paid").getAsBoolean());
    }

    @Test
    public void aPaidOrderIsNotPaidAgain() {
        // The order is marked paid before the dialog opens, so the server refuses a new QR code.
        order().addProperty("paid", true);
        PaymentDialog dialog = open();
        dialog.findViewById(R.id.qr_radio).performClick();
        dialog.findViewById(R.id.payment_send).performClick();
        waitUntil(() -> "订单已支付".equals(ShadowToast.getTextOfLatestToast()));
        // After that refusal the QR area stays hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.qr_layout).getVisibility());
    }
}
