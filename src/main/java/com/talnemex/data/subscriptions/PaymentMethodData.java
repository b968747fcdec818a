package com.talnemex.data.subscriptions;

import androidx.annotation.Nullable;

/**
 * A way to pay: a saved card, cash, the operator... instructionsUrl is set for cash payments.
 */
public class PaymentMethodData {
    private String id;
    private String type;
    @Nullable
    private String instructions_url;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    @Nullable
    public String getInstructionsUrl() {
        return instructions_url;
    }
}
