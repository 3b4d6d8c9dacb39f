/*
 * Checks the free-job invite screen: its code, its QR image, and copying or sharing its link. The
 * helpers installWeChat and weChatAnswer are public and static, so other tests can use them.
 * installWeChat puts a package on the application's package manager that the WeChat SDK accepts as
 * WeChat. weChatAnswer sends a response through the SDK's own channel, as if from WeChat, and
 * returns the intent that starts WXEntryActivity. A full share therefore runs in order: install
 * WeChat, share, then start WXEntryActivity with the answer.
 */
package com.zero.xbzx.module.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.xbzx.AppTestCase;
import com.zero.xbzx.R;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.module.question.presenter.FreeJobInviteActivity;
import com.zero.xbzx.teacher.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FreeJobInviteActivityTest extends AppTestCase {
    /** The certificate the WeChat SDK checks the installed WeChat against. */
    private static final String WECHAT_SIGNATURE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /** WeChat as the WeChat SDK knows it: its package, signed with its certificate, naming its pay screen. */
    public static void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        // The SDK reads the pay-entry class from this metadata key.
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        // The signature is built from the certificate constant, which the SDK checks the installed
        // WeChat against.
        wechat.signatures = new Signature[]{new Signature(WECHAT_SIGNATURE)};
        // The package is installed on the application's package manager, so every screen and
        // dialog in the test sees it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** WeChat's answer as WeChat sends it, through the SDK's channel, to the app's WXEntryActivity. */
    public static Intent weChatAnswer(BaseResp resp) {
        Bundle bundle = new Bundle();
        // The response is written into the bundle the same way the SDK writes it.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        // The content names the app's own WeChat app id.
        args.content = "weixin://sendresp?appid=" + AppConfig.wxAppId();
        args.bundle = bundle;
        // This wrapper reports WeChat's package name, so the message reaches the app as if WeChat
        // sent it.
        MMessageActV2.send(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // The SDK starts an activity instead of returning one, so the intent is taken from the
        // application's queue of started activities.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        return answer;
    }

    /**
     * The tool view opens a share dialog, and the target button in that latest dialog is clicked
     * by its id.
     */
    private static void share(FreeJobInviteActivity activity, int target) {
        activity.findViewById(R.id.tv_auxiliary_tool).performClick();
        ShadowDialog.getLatestDialog().findViewById(target).performClick();
    }

    @Test
    public void theInviteShowsItsCodeAndItsLinkIsCopiedAndShared() {
        signInAs("s3001");
        FreeJobInviteActivity activity = Robolectric.buildActivity(FreeJobInviteActivity.class).setup().get();
        TextView code = activity.findViewById(R.id.tv_invite_code);
        // The code text is empty until the invite loads from the server.
        waitUntil(() -> code.getText().length() > 0);
        // Each user's invite code comes from the server's freeJobInvite codes.
        String inviteCode = server.data.getAsJsonObject("freeJobInvite").getAsJsonObject("codes").get("s3001").getAsString();
        assertEquals("邀请码：" + inviteCode, code.getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_invite_qr)).getDrawable()).getBitmap());

        share(activity, R.id.share_copy_link);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is a fixed share address plus the invite code.
        assertEquals("https://share.app.example/freejob?code=" + inviteCode,
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        share(activity, R.id.share_wechat);
        // Before WeChat or QQ is installed, each share ends with a toast asking the user to
        // install that app.
        assertEquals("请安装微信客户端！", ShadowToast.getTextOfLatestToast());
        share(activity, R.id.share_qzone);
        assertEquals("请安装QQ客户端！", ShadowToast.getTextOfLatestToast());

        installWeChat();
        share(activity, R.id.share_timeline);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        // The timeline share sends its request under the transaction "weixin_share_card".
        assertEquals("weixin_share_card", sent.getStringExtra("_wxapi_basereq_transaction"));
        // A default SendMessageToWX.Resp answers that share; WXEntryActivity handles it and
        // finishes at once.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(new SendMessageToWX.Resp())).setup().get().isFinishing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // After the successful share the server records it under the user.
        waitUntil(() -> server.data.getAsJsonObject("freeJobInvite").getAsJsonObject("shares").has("s3001"));
    }

    @Test
    public void withoutAnInviteLinkNoCopyIsClaimed() {
        signInAs("s3001");
        // The screen is opened with a code extra and shares at once, without waiting for the
        // invite to load.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeJobInviteActivity.class).putExtra("code", "A1B2");
        FreeJobInviteActivity activity = Robolectric.buildActivity(FreeJobInviteActivity.class, intent).setup().get();
        share(activity, R.id.share_copy_link);
        assertEquals("获取分享内容失败", ShadowToast.getTextOfLatestToast());
    }
}
