/* Plain stand-in for the payment SDK: no payment service exists here. Told when a payment flow has ended. */
package com.milatec.pay.listener;

public interface PayStatusCallback {
    void callback();
}
