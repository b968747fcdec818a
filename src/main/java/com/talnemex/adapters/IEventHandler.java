package com.talnemex.adapters;

/**
 * An item event handler given bare to an adapter: it is bound to the item layout's "handler"
 * variable.
 */
public interface IEventHandler {
}
