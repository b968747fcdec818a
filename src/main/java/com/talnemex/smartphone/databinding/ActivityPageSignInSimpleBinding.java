/*
 * Declares the typed view handles and the model slot for a second sign-in layout that uses a
 * SignInSimpleView model. It also holds the static entry points that inflate that layout or attach
 * to an inflated view. Each entry point ends in the library's inflateInternal or bind for that
 * layout, and the result is cast to this type.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.talnemex.smartphone.R;
import com.talnemex.v3.view.SignInSimpleView;

public abstract class ActivityPageSignInSimpleBinding extends ViewDataBinding {
    @NonNull
    public final EditText digitPassword;
    @NonNull
    public final MaterialButton fb;
    @NonNull
    public final EditText password;
    @NonNull
    public final EditText phone;
    @NonNull
    public final Toolbar toolbar;
    @Bindable
    protected SignInSimpleView mModel;
    /**
     * Subclasses pass in the views they found, so callers can reach them through these public
     * final fields.
     */
    protected ActivityPageSignInSimpleBinding(Object _bindingComponent, View _root, int _localFieldCount
        , EditText digitPassword
        , MaterialButton fb
        , EditText password
        , EditText phone
        , Toolbar toolbar
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.digitPassword = digitPassword;
        this.fb = fb;
        this.password = password;
        this.phone = phone;
        this.toolbar = toolbar;
    }
    /**
     * Left abstract: the subclass stores the model and arranges its own rebinding.
     */
    public abstract void setModel(@Nullable SignInSimpleView Model);
    @Nullable
    public SignInSimpleView getModel() {
        // Returns only the stored reference, which is null until setModel has been given a model.
        return mModel;
    }
    @NonNull
    public static ActivityPageSignInSimpleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component. The deprecated overload chosen here takes the
        // component as an Object.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityPageSignInSimpleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityPageSignInSimpleBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityPageSignInSimpleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true, the inflated layout is added to root.
        return (ActivityPageSignInSimpleBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_page_sign_in_simple, root, attachToRoot, component);
    }
    @Deprecated
    @NonNull
    public static ActivityPageSignInSimpleBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the caller has to attach the inflated views itself.
        return (ActivityPageSignInSimpleBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_page_sign_in_simple, null, false, component);
    }
    @Deprecated
    public static ActivityPageSignInSimpleBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must come from this layout for the cast to this type to work.
        return (ActivityPageSignInSimpleBinding)bind(component, view, R.layout.activity_page_sign_in_simple);
    }
}
