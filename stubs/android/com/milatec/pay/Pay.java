/*
 * Plain stand-in for the payment SDK: no payment service exists here, so nothing is ever paid.
 * pay() tells the user the service is unavailable and ends the flow unpaid; payStatusCallback()
 * then calls back once for that flow (on the main thread), and the screen asks the server, which
 * still has the order unpaid.
 */
package com.milatec.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.milatec.pay.listener.PayStatusCallback;

public class Pay {

    private static boolean flowEnded;
    private static PayStatusCallback waiting;

    /** json: the server's payment parameters; there is no service to hand them to. */
    public static void pay(Activity activity, String json) {
        Toast.makeText(activity, "支付服务不可用，未支付", Toast.LENGTH_SHORT).show();
        flowEnded = true;
        if (waiting != null) payStatusCallback(waiting);
    }

    /** Calls back once the current flow has ended, once per pay(). */
    public static void payStatusCallback(final PayStatusCallback callback) {
        if (!flowEnded) {
            waiting = callback;
            return;
        }
        flowEnded = false;
        waiting = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.callback();
            }
        });
    }
}
