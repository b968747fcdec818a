package com.talnemex.data.subscriptions;

/**
 * The server's check of a store purchase: pending until the store confirms it.
 */
public class InAppValidationData {
    private String id;
    private String status;

    public String getId() {
        return id;
    }

    public boolean isPending() {
        return "pending".equals(status);
    }
}
