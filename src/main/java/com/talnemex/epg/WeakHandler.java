/*
 * Handler that reaches its target only through a weak reference, passing each message plus the
 * still-live target to the subclass.
 */
package com.talnemex.epg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler
{
    private final WeakReference<T> mRef;


    public WeakHandler(@NonNull Looper looper, T handler) {
        super(looper);
        mRef = new WeakReference<T>(handler);
    }

    public WeakHandler(T handler) {
        mRef = new WeakReference<T>(handler);
    }

    protected abstract void handleMessage(Message msg, @NonNull T handler);


    @Override
    public final void handleMessage(Message msg) {
        // Once the target has been collected, get() yields null and the message is silently
        // dropped.
        final T handler = mRef.get();
        if(handler == null)
            return;
        handleMessage(msg, handler);
    }
}
