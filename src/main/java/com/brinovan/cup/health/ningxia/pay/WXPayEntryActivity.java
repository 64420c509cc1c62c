/*
 * Receives the payment result intent. onCreate and onNewIntent both pass it to handleIntent on the
 * API object of the existing WeChatPayTask, with this activity as the event handler. onResp hands
 * the error code to that task's dispatchResult and closes the activity. When no task exists or the
 * intent is not handled, the activity closes at once.
 */
package com.brinovan.cup.health.ningxia.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付结果回调页(清单中.wxapi.WXPayEntryActivity指向此类)，把结果交给WeChatPayTask后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() current when an existing instance is reused.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * 没有发起过支付(WeChatPayTask未创建)或意图无法处理时直接关闭
     */
    private void handleIntent(Intent intent) {
        WeChatPayTask task = WeChatPayTask.getExistingInstance();
        if (task == null || !task.getApi().handleIntent(intent, this)) {
            finish();
        }
    }

    /**
     * Requests are not acted on; only responses are handled.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WeChatPayTask.getExistingInstance().dispatchResult(resp.errCode);
        finish();
    }
}
