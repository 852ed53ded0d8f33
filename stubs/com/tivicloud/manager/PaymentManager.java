// Stand-in for the Tivicloud platform's payment manager: the billing service is not rebuilt.
// Each request is logged under "Tivicloud" and answered unpaid (onPaymentFailed), unless a test
// has set the next outcome.
package com.tivicloud.manager;

import android.app.Activity;
import android.util.Log;

import com.tivicloud.event.PaymentEvent;
import com.tivicloud.event.handler.PaymentHandler;

public class PaymentManager {

    private int nextOutcome = PaymentHandler.FAILED;

    /** Only a test calls this: the next payment ends with this PaymentHandler outcome. */
    public void setNextOutcome(int outcome) {
        nextOutcome = outcome;
    }

    public void requestPay(Activity activity, PaymentRequest request, PaymentHandler handler) {
        int outcome = nextOutcome;
        nextOutcome = PaymentHandler.FAILED;
        Log.i("Tivicloud", "pay " + request);
        handler.handle(outcome, new PaymentEvent(request));
    }

    public static class PaymentRequest {

        private String productId;
        private String productName;
        private float amount;
        private String currency;
        private String gameUsername;
        private String gameUserId;
        private String serverId;
        private String gameExtra;

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setAmount(float amount) {
            this.amount = amount;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setGameUsername(String gameUsername) {
            this.gameUsername = gameUsername;
        }

        public void setGameUserId(String gameUserId) {
            this.gameUserId = gameUserId;
        }

        public void setServerId(String serverId) {
            this.serverId = serverId;
        }

        public void setGameExtra(String gameExtra) {
            this.gameExtra = gameExtra;
        }

        @Override
        public String toString() {
            return "productId=" + productId + " productName=" + productName + " amount=" + amount
                    + " currency=" + currency + " gameUsername=" + gameUsername + " gameUserId="
                    + gameUserId + " serverId=" + serverId + " gameExtra=" + gameExtra;
        }
    }
}
