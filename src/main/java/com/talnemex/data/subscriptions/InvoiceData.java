/*
 * Holds an invoice's id, returned unchanged by getId.
 */
package com.talnemex.data.subscriptions;

public class InvoiceData {
    private String id;

    public String getId() {
        return id;
    }
}
