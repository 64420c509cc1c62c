/*
 * Calls each pay entry point on the bridge and checks what comes back. Cancel and failure give
 * toasts, success gives a loading dialog and then a delayed load of the callback URL, and
 * appAndroidPay gives an alert. Pay outcomes are set through static fields with setStatic before a
 * call, and unpaidAgain puts them back after every case. WeChat pay runs under the WeChatInstalled
 * shadow, which records the requests sent and answers them through WXPayEntryActivity. openApp
 * clears WeChatPayTask's static instance and that record, so cases share neither.
 */
package com.brinovan.cup.health.ningxia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.brinovan.cup.health.ningxia.AppTest;
import com.brinovan.cup.health.ningxia.LocalServer;
import com.brinovan.cup.health.ningxia.R;
import com.brinovan.cup.health.ningxia.pay.WXPayEntryActivity;
import com.brinovan.cup.health.ningxia.pay.WeChatPayTask;
import com.brinovan.cup.health.ningxia.pojo.WebViewJavaScriptImp;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.yinxin.pos.yxpaymentsdk.utils.b;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 10: the page's pay calls through the bridge, with the pay services' answers (stand-ins answer
 * unpaid unless a test says otherwise) coming back to the page.
 */
public class PaymentTest extends AppTest {

    /**
     * The callback URL passed by the page; success paths load exactly this URL after a delay.
     */
    private final String callback = LocalServer.baseUrl() + "/mobileapp/pay/payResult?orderNo=20240101";

    private WebActivity activity;

    @Before
    public void openApp() throws Exception {
        // Clears the static instance so a case starts without a pay task set up by an earlier
        // case.
        setStatic(WeChatPayTask.class, "instance", null);
        WeChatInstalled.SENT.clear();
        activity = startWebActivity().get();
    }

    @After
    public void unpaidAgain() throws Exception {
        // Restores the fields that cases overwrite, PayTask's resultStatus to "6001" and b's
        // resultCode to RESULT_FIRST_USER, which are the values aliPayAnswersUnpaid and
        // yiBaoPosAnswersUnpaid expect.
        setStatic(PayTask.class, "resultStatus", "6001");
        setStatic(b.class, "resultCode", Activity.RESULT_FIRST_USER);
    }

    @Test
    public void aliPayAnswersUnpaidAndThePageIsToldCancelled() {
        // With resultStatus "6001", the answer is a cancel toast and the callback is never loaded.
        bridge(activity).appAliPay("app_id=2021001&biz_content={}", callback);

        waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals(callback, lastUrl(activity));
    }

    @Test
    public void aliPayStatusesReachThePage() throws Exception {
        // 9000 shows the success dialog and loads the callback after 1000 ms; 8000 shows a
        // confirming dialog and waits 1500 ms; 4000 and 6002 both toast failure.
        setStatic(PayTask.class, "resultStatus", "9000");
        bridge(activity).appAliPay("biz_content={}", callback);
        assertEquals("支付成功,请稍后", waitForLoading());
        assertLoadsAfter(1000, callback);

        setStatic(PayTask.class, "resultStatus", "8000");
        bridge(activity).appAliPay("biz_content={}", callback + "&n=2");
        assertEquals("支付结果确认中...", waitForLoading());
        assertLoadsAfter(1500, callback + "&n=2");

        setStatic(PayTask.class, "resultStatus", "4000");
        bridge(activity).appAliPay("biz_content={}", callback);
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        setStatic(PayTask.class, "resultStatus", "6002");
        bridge(activity).appAliPay("biz_content={}", callback);
        // Both failures show the same text, so the toast count is what proves the second toast was
        // shown.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatNotInstalledSaysSo() {
        // Without the WeChatInstalled shadow, WeChat counts as not installed and no request is
        // sent.
        weChatPay("prepay_1");

        assertEquals("未安装微信或微信版本过低!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = WeChatInstalled.class)
    public void weChatPayResultComesBackThroughEntryActivity() {
        weChatPay("prepay_1");
        // The request carries the app id, prepay id and package value from weChatPay's arguments.
        PayReq sent = (PayReq) WeChatInstalled.SENT.get(0);
        assertEquals("wx8888888888888888", sent.appId);
        assertEquals("prepay_1", sent.prepayId);
        assertEquals("Sign=WXPay", sent.packageValue);

        // ERR_OK comes back through the entry activity, which finishes itself and passes the
        // result on to the shell's success path.
        WXPayEntryActivity entry = WeChatInstalled.answer(BaseResp.ErrCode.ERR_OK);

        assertTrue(entry.isFinishing());
        assertEquals("支付成功,请稍后", waitForLoading());
        assertLoadsAfter(1000, callback);
    }

    @Test
    @Config(shadows = WeChatInstalled.class)
    public void weChatCancelAndErrorCodesToast() {
        weChatPay("prepay_2");

        // Cancel and ERR_COMM each produce exactly one toast, two in all.
        WeChatInstalled.answer(BaseResp.ErrCode.ERR_USER_CANCEL);
        idle();
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());

        WeChatInstalled.answer(BaseResp.ErrCode.ERR_COMM);
        idle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void weChatEntryClosesWhenThereIsNothingToHandle() {
        // An answer with no payment under way still finishes the entry activity.
        WXPayEntryActivity noPayment = WeChatInstalled.answer(BaseResp.ErrCode.ERR_OK);
        assertTrue(noPayment.isFinishing());

        weChatPay("prepay_3");
        // An intent holding only a command type also finishes the entry activity. The single toast
        // counted is the not-installed one from weChatPay, so this entry adds none.
        WXPayEntryActivity notFromWeChat = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(activity, WXPayEntryActivity.class).putExtra("_wxapi_command_type", 5)).setup().get();
        assertTrue(notFromWeChat.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void unionPayShowsTradeNumberAndItsSuccessLoadsTheCallback() {
        // The trade number is toasted at once; the outcome arrives later through onActivityResult
        // with request code 10.
        bridge(activity).appUnionPay("20240101123456", callback);
        assertEquals("交易流水号： tn = 20240101123456", ShadowToast.getTextOfLatestToast());

        // pay_result "success" leads to the success dialog and a 1500 ms wait; "cancel" and "FAIL"
        // give toasts instead.
        shadowOf(activity).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));

        assertEquals("支付成功，请稍后!", waitForLoading());
        assertLoadsAfter(1500, callback);
    }

    @Test
    public void payResultCancelAndFailToast() {
        shadowOf(activity).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        assertEquals("支付取消！", ShadowToast.getTextOfLatestToast());

        shadowOf(activity).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "FAIL"));
        assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void androidPayShowsAlert() {
        bridge(activity).appAndroidPay("20240101123456", callback, "请在手机上完成支付");

        // The trade number becomes the title and the third argument becomes the message.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("20240101123456", shadowOf(alert).getTitle().toString());
        assertEquals("请在手机上完成支付", shadowOf(alert).getMessage().toString());
    }

    @Test
    public void yiBaoPosAnswersUnpaid() {
        bridge(activity).appYiBaoPay("tn20240101", callback);
        idle();

        assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void yiBaoPosPaidLoadsTheCallbackAndCancelledToasts() throws Exception {
        // With b's resultCode at RESULT_OK, appYiBaoPay takes the success path; at RESULT_CANCELED
        // it toasts a cancel.
        setStatic(b.class, "resultCode", Activity.RESULT_OK);
        bridge(activity).appYiBaoPay("tn20240101", callback);
        idle();
        assertEquals("支付成功，请稍后!", waitForLoading());
        assertLoadsAfter(1500, callback);

        setStatic(b.class, "resultCode", Activity.RESULT_CANCELED);
        bridge(activity).appYiBaoPay("tn20240102", callback);
        idle();
        assertEquals("支付取消！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingPayParametersAreToldToThePage() {
        WebViewJavaScriptImp page = bridge(activity);

        // Each call first checks one required argument: the order string, WeChat's last argument,
        // the trade number, or the callback. An empty value gives a toast and goes no further,
        // which is why no alert ever shows.
        page.appAliPay("", callback);
        assertEquals("支付参数有误，请返回上一步重试！", ShadowToast.getTextOfLatestToast());
        page.appWXPay("wx8888888888888888", "prepay_1", "1900000109", "nonce", "1704067200", "Sign=WXPay", "sign", "");
        assertEquals("微信支付参数有误，请返回上一步重试！", ShadowToast.getTextOfLatestToast());
        page.appUnionPay("", callback);
        assertEquals("交易流水号有误，请返回上一步重试！", ShadowToast.getTextOfLatestToast());
        page.appAndroidPay("20240101123456", "", "");
        assertEquals("回调地址有误，请返回上一步重试！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private void weChatPay(String prepayId) {
        bridge(activity).appWXPay("wx8888888888888888", prepayId, "1900000109", "5K8264ILTKCH16CQ2502SI8ZNMTM67VS",
                "1704067200", "Sign=WXPay", "C380BEC2BFD727A4B6845133519F3AD6", callback);
    }

    /** The loading dialog's message, once it shows. */
    private static String waitForLoading() {
        // The latest dialog may be of another kind or not yet showing, so the wait is for a
        // LoadingDialog that is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog loading = ShadowDialog.getLatestDialog();
        return ((TextView) loading.findViewById(R.id.tv_loading_message)).getText().toString();
    }

    /** The page stays until the wait is over, then the pay callback URL loads and the dialog goes. */
    private void assertLoadsAfter(long millis, String url) {
        // Idles one millisecond short of the delay and checks the callback has not loaded, then
        // idles the last millisecond; for 1000 ms, 999 ms leave the URL unchanged and the 1000th
        // loads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis - 1));
        assertNotEquals(url, lastUrl(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(url, lastUrl(activity));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
