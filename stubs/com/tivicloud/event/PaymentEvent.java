// Stand-in for the Tivicloud platform's payment event (the billing service is not rebuilt).
// It carries the request that was paid.
package com.tivicloud.event;

import com.tivicloud.manager.PaymentManager;

public class PaymentEvent {

    public final PaymentManager.PaymentRequest request;

    public PaymentEvent(PaymentManager.PaymentRequest request) {
        this.request = request;
    }
}
