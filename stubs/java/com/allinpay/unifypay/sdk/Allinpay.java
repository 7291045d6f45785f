/* Stand-in for the Allinpay UnifyPay SDK (not served by any registry): only the members this app calls. */
package com.allinpay.unifypay.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Payment is an outside service that cannot be reached here, so every payment ends unpaid: the
 * activity gets onActivityResult(REQUEST_CODE, RESULT_OK, data) with retCode RET_UNPAID and no
 * order data, the same path a payment app that was left without paying would take.
 */
public class Allinpay {
    public static final int REQUEST_CODE = 2001;
    public static final int RET_UNPAID = 10001;

    private Allinpay() {
    }

    public static void createPayment(final Activity activity, HashMap<String, String> params, boolean test) {
        final Intent data = new Intent()
                .putExtra("retCode", RET_UNPAID)
                .putExtra("retErrmsg", "支付未完成");
        Log.i("Allinpay", "createPayment " + (params == null ? "" : params.get("reqsn")) + ": unpaid");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity.isFinishing()) {
                return;
            }
            try {
                Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onResult.setAccessible(true);
                onResult.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
            } catch (ReflectiveOperationException e) {
                Log.w("Allinpay", "could not deliver the result", e);
            }
        });
    }
}
