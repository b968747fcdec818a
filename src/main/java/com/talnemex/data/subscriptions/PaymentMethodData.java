package com.talnemex.data.subscriptions;

import androidx.annotation.Nullable;

/**
 * A way to pay: a saved card, cash, the operator... instructionsUrl is set for cash payments; a
 * saved card's last four digits and brand are set for cards.
 */
public class PaymentMethodData {
    private String id;
    private String type;
    @Nullable
    private String instructions_url;
    @Nullable
    private String last4;
    @Nullable
    private String brand;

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

    @Nullable
    public String getLast4() {
        return last4;
    }

    @Nullable
    public String getBrand() {
        return brand;
    }
}
