// Stand-in for the Tivicloud platform's payment handler. The game overrides the protected
// methods; PaymentManager answers through handle() with one of the outcomes below.
package com.tivicloud.event.handler;

import com.tivicloud.event.PaymentEvent;

public abstract class PaymentHandler {

    public static final int SUCCESS = 0;
    public static final int PROCESSING = 1;
    public static final int FAILED = 2;
    public static final int CANCELLED = 3;
    public static final int TOKEN_UNAVAILABLE = 4;
    public static final int SERVER_ERROR = 5;

    protected abstract void onPaymentSuccess(PaymentEvent paymentEvent);

    protected abstract void onPaymentProcessing();

    protected abstract void onPaymentFailed();

    protected abstract void onUserCancel();

    protected abstract void onUserTokenUnavailable();

    protected abstract void onServerError();

    public final void handle(int outcome, PaymentEvent paymentEvent) {
        switch (outcome) {
            case SUCCESS:
                onPaymentSuccess(paymentEvent);
                break;
            case PROCESSING:
                onPaymentProcessing();
                break;
            case CANCELLED:
                onUserCancel();
                break;
            case TOKEN_UNAVAILABLE:
                onUserTokenUnavailable();
                break;
            case SERVER_ERROR:
                onServerError();
                break;
            default:
                onPaymentFailed();
        }
    }
}
