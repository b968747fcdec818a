package com.talnemex.adapters;

/**
 * The event handler of simple_item (its "handler" variable).
 */
public interface SimpleHandler {
}
