// Stand-in for the yinxin POS payment SDK's pay entry (com.yinxin.pos.yxpaymentsdk.utils), written for
// this project: not the SDK's code. Its documented names aren't known, so it keeps its callers' names.
// A billing stand-in: it takes no payment and answers unpaid, as the SDK's cashier would, through the
// calling activity's onActivityResult.
package com.yinxin.pos.yxpaymentsdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class b {

    /** The cashier's request code. */
    static final int REQUEST_CODE = 10000;

    /** The answer's result code: a failure, neither PAY_SUCCESS nor PAY_CANCEL; only a test's own call may set another. */
    static int resultCode = Activity.RESULT_FIRST_USER;

    private static final b INSTANCE = new b();

    public static b aqa() {
        return INSTANCE;
    }

    /**
     * Pays the order tn: the answer comes to activity.onActivityResult(10000, resultCode, intent) on the
     * main thread.
     */
    public void k(final Activity activity, String tn) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, REQUEST_CODE, resultCode, new Intent());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
