package com.talnemex.adapters;

/**
 * The event handler an item binding gets, and the binding variable it goes in; variable 0 binds no
 * handler.
 */
public class ItemEventHandler {
    int mBindingVariable;
    Object mHandler;

    public static ItemEventHandler of(int bindingVariable, Object handler) {
        return new ItemEventHandler().set(bindingVariable, handler);
    }

    public ItemEventHandler set(int bindingVariable, Object handler) {
        mBindingVariable = bindingVariable;
        mHandler = handler;
        return this;
    }
}
