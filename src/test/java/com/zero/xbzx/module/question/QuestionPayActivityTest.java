/*
 * Robolectric tests of the student's payment screen for stub question g2002. `open()` signs in as
 * s3001 and passes the group and its ask parameters. It then waits for the four answer methods and
 * an enabled pay button, since prices load asynchronously. `tap()`, `chooseMethod()` and
 * `enterPassword()` drive the screen. Each test then checks the stub wallet and question record
 * for what the payment changed or left alone.
 */
package com.zero.xbzx.module.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zero.xbzx.AppTestCase;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.AskQuestionParams;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.question.model.ReportTeacherEntity;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.module.question.presenter.QuestionPayActivity;
import com.zero.xbzx.module.question.presenter.SelectTeacherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.server.StubServer;

public class QuestionPayActivityTest extends AppTestCase {

    private JsonObject question() {
        return StubServer.where(server.data.getAsJsonArray("askGroups"), "groupId", "g2002").get(0).getAsJsonObject();
    }

    /**
     * The signed-in student's wallet is the first entry in studentWallets. Tests change it before
     * `open()` when the screen must load with a different state.
     */
    private JsonObject wallet() {
        return server.data.getAsJsonArray("studentWallets").get(0).getAsJsonObject();
    }

    private QuestionPayActivity open() {
        signInAs("s3001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionPayActivity.class)
                .putExtra("groupInfo", GsonCreator.getGson().fromJson(question(), AoGroup.class))
                .putExtra("questionParms", new AskQuestionParams("g2002", "107003"));
        QuestionPayActivity activity = Robolectric.buildActivity(QuestionPayActivity.class, intent).setup().get();
        RecyclerView methods = activity.findViewById(R.id.rv_answer_types);
        // Four methods and an enabled pay button together mark that both methods and wallet have
        // loaded.
        waitUntil(() -> methods.getAdapter().getItemCount() == 4 && activity.findViewById(R.id.tv_pay_money).isEnabled());
        return activity;
    }

    /** A tap well after the last, so the screen's double-tap guard lets it through. */
    private static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    private static void chooseMethod(QuestionPayActivity activity, int position) {
        RecyclerView methods = activity.findViewById(R.id.rv_answer_types);
        methods.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Fills the password field of the latest dialog and confirms it, so it must follow the tap
     * that opened the password dialog.
     */
    private static void enterPassword(String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText(password);
        dialog.findViewById(R.id.tv_password_ok).performClick();
    }

    @Test
    public void payWithCoinsAndPassword() {
        QuestionPayActivity activity = open();
        // The wallet stores 1000 and the screen shows 10, so stored amounts are a hundred times
        // the shown coins.
        assertTrue(texts(activity.findViewById(R.id.rl_common_type_question)).contains("学豆余额：10"));
        assertTrue(texts(activity.findViewById(R.id.rv_answer_types)).containsAll(java.util.Arrays.asList("快讲", "5.0", "原价8.0学豆")));
        assertEquals("支付5学豆", ((TextView) activity.findViewById(R.id.tv_pay_money)).getText().toString());

        // Paying the default first method at 5 coins asks for a password. With the correct one, 5
        // × 100 = 500 is taken: the balance goes from 1000 to 500, the question's money becomes
        // 500 and its status becomes 1.
        tap(activity.findViewById(R.id.tv_pay_money));
        enterPassword("123456");
        waitUntil(activity::isFinishing);
        assertEquals(500, wallet().get("balance").getAsInt());
        assertEquals(1, question().get("status").getAsInt());
        assertEquals(500, question().get("money").getAsInt());
    }

    @Test
    public void coinPaymentIsRefusedForTooFewCoinsOrAWrongPassword() {
        QuestionPayActivity activity = open();
        // The method at position 1 costs more than the 10 coins held, so paying is refused with a
        // toast before any password is asked.
        chooseMethod(activity, 1);
        tap(activity.findViewById(R.id.tv_pay_money));
        assertEquals("学豆余额不足，请充值！", ShadowToast.getTextOfLatestToast());

        chooseMethod(activity, 0);
        tap(activity.findViewById(R.id.tv_pay_money));
        // A wrong password leaves everything as it was: the screen stays open, the balance stays
        // 1000 and the status stays 0.
        enterPassword("000000");
        waitUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(1000, wallet().get("balance").getAsInt());
        assertEquals(0, question().get("status").getAsInt());
    }

    @Test
    public void aVoucherPaysForTheChosenTeachersAnswer() {
        QuestionPayActivity activity = open();
        // Picking a teacher starts `SelectTeacherActivity`. The test builds that screen from the
        // very intent that was started and returns its result intent to the pay screen with
        // `receiveResult`.
        tap(activity.findViewById(R.id.ll_select_teacher_view));
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectTeacherActivity.class.getName(), pick.getComponent().getClassName());
        SelectTeacherActivity teachers = Robolectric.buildActivity(SelectTeacherActivity.class, pick).setup().get();
        ListView list = teachers.findViewById(R.id.teacherList);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Clicking the only teacher sets the result carrying that teacher's entity.
        list.performItemClick(null, 0, 0);
        Intent picked = shadowOf(teachers).getResultIntent();
        assertEquals("王老师", ((ReportTeacherEntity) picked.getSerializableExtra("teacher_info")).getNickname());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, picked);
        assertEquals("王老师", ((TextView) activity.findViewById(R.id.tv_teacher_name)).getText().toString());

        chooseMethod(activity, 1);
        // The voucher dialog's list is taken as the first child of its content view. Vouchers load
        // asynchronously, so the test waits for all three.
        tap(activity.findViewById(R.id.rl_card_type));
        ListView vouchers = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        waitUntil(() -> vouchers.getAdapter().getCount() == 3);
        // The voucher at index 2 takes 15 coins off, and the shown total for method 1 drops to
        // 0.0, so no password dialog follows the next tap.
        vouchers.performItemClick(null, 2, 2);
        assertEquals("-15学豆", ((TextView) activity.findViewById(R.id.tv_voucher)).getText().toString());
        assertEquals("支付（0.0学豆）", ((TextView) activity.findViewById(R.id.tv_pay_money)).getText().toString());

        tap(activity.findViewById(R.id.tv_pay_money));
        waitUntil(activity::isFinishing);
        // The voucher payment records the chosen teacher, stores method "2" for the method at
        // position 1 and marks voucher v2 used, while the coin balance stays 1000.
        assertEquals("t1001", question().get("recevier").getAsString());
        assertEquals("2", question().get("method").getAsString());
        assertTrue(StubServer.where(server.data.getAsJsonArray("studentVouchers"), "id", "v2").get(0)
                .getAsJsonObject().get("used").getAsBoolean());
        assertEquals(1000, wallet().get("balance").getAsInt());
    }

    @Test
    public void withFreeAskingOnAPaymentWithoutAVoucherAsksFree() {
        // Free asking is switched on in the wallet before the screen opens. Paying without a
        // voucher then sets payWay 3 and takes no coins.
        wallet().addProperty("freeAsk", true);
        QuestionPayActivity activity = open();
        tap(activity.findViewById(R.id.tv_pay_money));
        waitUntil(activity::isFinishing);
        assertEquals(1000, wallet().get("balance").getAsInt());
        assertEquals(3, question().get("payWay").getAsInt());
    }
}
