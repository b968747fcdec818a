/*
 * Keeps a sign-in screen and a SignInDefaultView model in step. Views come from a 14-slot array
 * built from the layout, and up to twelve observable model values are watched in numbered slots. A
 * new model, a change to a watched value or a full invalidation sets bits in mDirtyFlags and asks
 * for a rebind. executeBindings then takes and clears those bits, re-reads only the model paths
 * whose masks match, and writes errors, text, visibility and listeners into the views. Text typed
 * into phone and password flows back into the model, and five click listeners call model actions
 * by numeric id.
 */
package com.talnemex.smartphone.databinding;

import android.util.SparseIntArray;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.talnemex.smartphone.BR;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.generated.callback.OnClickListener;
import com.talnemex.v3.view.SignInDefaultView;

/**
 * Acting as OnClickListener.Listener lets each click listener built in the constructor carry a
 * small id and route back into _internalCallbackOnClick, which picks the model action.
 */
public class ActivityPageSignInBindingLandImpl extends ActivityPageSignInBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the toolbar is found by its view id, and it goes into slot 13, the last of the 14
     * binding slots. Every other slot is filled from the layout's own binding markers.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 13);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Each mboundViewN field holds bindings[N]. Slot 0 is the root LinearLayout, and the numbers
     * also appear in executeBindings, where each view gets its own dirty mask.
     */
    @NonNull
    private final TextInputLayout mboundView1;
    @NonNull
    private final TextView mboundView10;
    @NonNull
    private final TextView mboundView11;
    @NonNull
    private final FrameLayout mboundView12;
    @NonNull
    private final TextInputLayout mboundView3;
    @NonNull
    private final TextView mboundView5;
    @NonNull
    private final Button mboundView6;
    @NonNull
    private final Button mboundView7;
    @NonNull
    private final Button mboundView8;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback21;
    /**
     * Runs when the password EditText's text changes. It reads the current text and copies it into
     * model.passwordView.text, so the model follows what the user types.
     */
    private InverseBindingListener passwordandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.passwordView.text.get()
            //         is model.passwordView.text.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = com.talnemex.utils.binding.EditTextBindingAdapter.getTextString(password);
            // localize variables for thread safety
            // model
            SignInDefaultView model = mModel;
            // Despite the JavaLangObjectNull names, these booleans are true when the checked value
            // is non-null, and each guards the next step down the chain.
            boolean modelPasswordViewTextJavaLangObjectNull = false;
            // model.passwordView
            com.talnemex.v3.view.TextInputView modelPasswordView = null;
            boolean modelPasswordViewJavaLangObjectNull = false;
            // model.passwordView.text
            androidx.databinding.ObservableField<java.lang.String> modelPasswordViewText = null;



            // If the model, its passwordView or that view's text field is null, the typed text is
            // dropped and nothing in the model changes.
            modelPasswordViewJavaLangObjectNull = (model) != (null);
            if (modelPasswordViewJavaLangObjectNull) {


                modelPasswordView = model.getPasswordView();

                modelPasswordViewTextJavaLangObjectNull = (modelPasswordView) != (null);
                if (modelPasswordViewTextJavaLangObjectNull) {




                    modelPasswordViewText = modelPasswordView.getText();

                    modelPasswordViewTextJavaLangObjectNull = (modelPasswordViewText) != (null);
                    if (modelPasswordViewTextJavaLangObjectNull) {




                        // Setting the field notifies its observers. Slot 7 watches this field, so
                        // onChangeModelPasswordViewText sets 0x80 and the next pass calls setText
                        // on password with the stored value.
                        modelPasswordViewText.set(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Works the same way as the password listener, but for the phone EditText and
     * model.phoneView.text, which is watched in slot 3 under flag 0x8.
     */
    private InverseBindingListener phoneandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.phoneView.text.get()
            //         is model.phoneView.text.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = com.talnemex.utils.binding.EditTextBindingAdapter.getTextString(phone);
            // localize variables for thread safety
            // model
            SignInDefaultView model = mModel;
            boolean modelPhoneViewTextJavaLangObjectNull = false;
            // model.phoneView
            com.talnemex.v3.view.TextInputView modelPhoneView = null;
            boolean modelPhoneViewJavaLangObjectNull = false;
            // model.phoneView.text
            androidx.databinding.ObservableField<java.lang.String> modelPhoneViewText = null;



            modelPhoneViewJavaLangObjectNull = (model) != (null);
            if (modelPhoneViewJavaLangObjectNull) {


                // Read fresh on every text change rather than cached, so a phoneView swapped in on
                // the model is picked up at the next keystroke.
                modelPhoneView = model.getPhoneView();

                modelPhoneViewTextJavaLangObjectNull = (modelPhoneView) != (null);
                if (modelPhoneViewTextJavaLangObjectNull) {




                    modelPhoneViewText = modelPhoneView.getText();

                    modelPhoneViewTextJavaLangObjectNull = (modelPhoneViewText) != (null);
                    if (modelPhoneViewTextJavaLangObjectNull) {




                        modelPhoneViewText.set(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Click ids: 1 is resetPassword on mboundView5, 2 is signUp on mboundView6, 3 is signIn on
     * mboundView7, 4 is signInMsisdn on mboundView8, and 5 is signInVK on vk.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback19;
    @Nullable
    private final android.view.View.OnClickListener mCallback20;
    @Nullable
    private final android.view.View.OnClickListener mCallback22;
    @Nullable
    private final android.view.View.OnClickListener mCallback18;

    /**
     * mapBindings walks the root view tree and fills an array of 14 view slots, 0 to 13, which the
     * private constructor then casts into typed fields.
     */
    public ActivityPageSignInBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityPageSignInBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // 12 is the number of observable slots, matching localFieldId 0 to 11 in onFieldChange.
        // The four views passed on become the parent's fields, and this class later uses them as
        // password, phone, toolbar and vk.
        super(bindingComponent, root, 12
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[13]
            , (com.google.android.material.button.MaterialButton) bindings[9]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // mapBindings has already used the tags to find each view, so they are cleared here. The
        // views' tag property is then free again.
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.google.android.material.textfield.TextInputLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.FrameLayout) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView3 = (com.google.android.material.textfield.TextInputLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.Button) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.Button) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.Button) bindings[8];
        this.mboundView8.setTag(null);
        this.password.setTag(null);
        this.phone.setTag(null);
        this.vk.setTag(null);
        // Tags the root view with this binding, so the binding can later be looked up from the
        // view.
        setRootTag(root);
        // listeners
        mCallback21 = new OnClickListener(this, 4);
        // The listeners are created once and stay the same for the binding's lifetime. They are
        // attached to views only in the full-invalidation pass of executeBindings.
        mCallback19 = new OnClickListener(this, 2);
        mCallback20 = new OnClickListener(this, 3);
        mCallback22 = new OnClickListener(this, 5);
        mCallback18 = new OnClickListener(this, 1);
        // Asks for the first full pass. Without it, no click listener, text watcher or movement
        // method would ever be attached, because those steps run only under flag 0x1000.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs the bit, because 0x1000 alone is enough. Every mask
                // tested in executeBindings includes 0x1000, so all paths are re-read and all
                // views rewritten.
                mDirtyFlags = 0x1000L;
        }
        // The rebind is only requested here. The views change later, when executeBindings runs.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is due. Bits 13 and 14 are never stored in mDirtyFlags, so
            // only flags 0 to 12 matter here.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the model variable is known. Any other id leaves the binding unchanged and returns
        // false, so the caller can tell that it was not applied.
        if (BR.model == variableId) {
            setModel((SignInDefaultView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable SignInDefaultView Model) {
        // Slot 0 now watches the new model instead of the old one, so later _all notifications
        // from it set flag 0x1. A null model just leaves slot 0 watching nothing.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // Flag 0x1 is part of every model-path mask, so a new model makes every path be read
            // again from it.
            mDirtyFlags |= 0x1L;
        }
        // Lets observers of this binding itself learn that its model property changed.
        notifyPropertyChanged(BR.model);
        // Rebinding is not immediate. Several setters in a row still lead to a single
        // executeBindings pass.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateRegistration. Each handler sets bit 1 <<
        // id, for example slot 9 (phoneView) sets 0x200. Unknown ids return false and leave the
        // flags alone.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((SignInDefaultView) object, fieldId);
            case 1 :
                return onChangeModelMsisdnAuth((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeModelSignUpEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeModelPhoneViewText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeModelPasswordViewError((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeModelWhyRegister((androidx.databinding.ObservableField<android.text.Spanned>) object, fieldId);
            case 6 :
                return onChangeModelPasswordView((com.talnemex.v3.view.TextInputView) object, fieldId);
            case 7 :
                return onChangeModelPasswordViewText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeModelIsLoading((androidx.databinding.ObservableBoolean) object, fieldId);
            case 9 :
                return onChangeModelPhoneView((com.talnemex.v3.view.TextInputView) object, fieldId);
            case 10 :
                return onChangeModelResetPasswordEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 11 :
                return onChangeModelPhoneViewError((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(SignInDefaultView Model, int fieldId) {
        // Only a whole-object notification (BR._all) marks the slot dirty. A change reported with
        // a specific property id returns false, so it starts no rebind for the model or any of the
        // watched fields below.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMsisdnAuth(androidx.databinding.ObservableField<java.lang.String> ModelMsisdnAuth, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // The same pattern repeats in each handler below, each with its own slot bit.
                    // The lock keeps a concurrent executeBindings from losing the bit while it
                    // swaps the flags.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelSignUpEnabled(androidx.databinding.ObservableBoolean ModelSignUpEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelPhoneViewText(androidx.databinding.ObservableField<java.lang.String> ModelPhoneViewText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelPasswordViewError(androidx.databinding.ObservableField<java.lang.String> ModelPasswordViewError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelWhyRegister(androidx.databinding.ObservableField<android.text.Spanned> ModelWhyRegister, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelPasswordView(com.talnemex.v3.view.TextInputView ModelPasswordView, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelPasswordViewText(androidx.databinding.ObservableField<java.lang.String> ModelPasswordViewText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsLoading(androidx.databinding.ObservableBoolean ModelIsLoading, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelPhoneView(com.talnemex.v3.view.TextInputView ModelPhoneView, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelResetPasswordEnabled(androidx.databinding.ObservableBoolean ModelResetPasswordEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelPhoneViewError(androidx.databinding.ObservableField<java.lang.String> ModelPhoneViewError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock. A change that arrives during this pass
        // then sets fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // model
        SignInDefaultView model = mModel;
        // model.msisdnAuth
        androidx.databinding.ObservableField<java.lang.String> modelMsisdnAuth = null;
        // model.msisdnAuth.get()
        java.lang.String modelMsisdnAuthGet = null;
        // model.signUpEnabled
        androidx.databinding.ObservableBoolean modelSignUpEnabled = null;
        // model.signUpEnabled.get()
        boolean modelSignUpEnabledGet = false;
        // model.passwordView
        com.talnemex.v3.view.TextInputView modelPasswordView = null;
        // model.passwordView.error
        androidx.databinding.ObservableField<java.lang.String> modelPasswordViewError = null;
        // model.passwordView.error.get()
        java.lang.String modelPasswordViewErrorGet = null;
        // model.passwordView.text
        androidx.databinding.ObservableField<java.lang.String> modelPasswordViewText = null;
        // model.passwordView.text.get()
        java.lang.String modelPasswordViewTextGet = null;
        // model.isVkVisible()
        boolean modelIsVkVisible = false;
        // model.isLoading
        androidx.databinding.ObservableBoolean modelIsLoading = null;
        // model.isLoading.get()
        boolean modelIsLoadingGet = false;
        // model.phoneView
        com.talnemex.v3.view.TextInputView modelPhoneView = null;
        // model.phoneView.text
        androidx.databinding.ObservableField<java.lang.String> modelPhoneViewText = null;
        // model.phoneView.text.get()
        java.lang.String modelPhoneViewTextGet = null;
        // model.phoneView.error
        androidx.databinding.ObservableField<java.lang.String> modelPhoneViewError = null;
        // model.phoneView.error.get()
        java.lang.String modelPhoneViewErrorGet = null;
        // model.resetPasswordEnabled
        androidx.databinding.ObservableBoolean modelResetPasswordEnabled = null;
        // model.resetPasswordEnabled.get()
        boolean modelResetPasswordEnabledGet = false;
        // model.whyRegister
        androidx.databinding.ObservableField<android.text.Spanned> modelWhyRegister = null;
        // model.whyRegister.get()
        android.text.Spanned modelWhyRegisterGet = null;

        // 0x1fff covers flags 0 to 12, which are all the model-path and invalidation bits. Bits 13
        // and 14 are added only to the local copy further down.
        if ((dirtyFlags & 0x1fffL) != 0) {

            // 0x1003 is invalidate-all, model or msisdnAuth. A change to any of these re-reads
            // msisdnAuth and its value.
            if ((dirtyFlags & 0x1003L) != 0) {
                if(model != null) {
                    // read model.msisdnAuth
                    modelMsisdnAuth = model.msisdnAuth();
                }
                // Points slot 1 at the field read just now, so a field replaced on the model is
                // watched from now on instead of the old one.
                updateRegistration(1, modelMsisdnAuth);
                if(modelMsisdnAuth != null) {
                    // read model.msisdnAuth.get()
                    modelMsisdnAuthGet = modelMsisdnAuth.get();
                }
            }
            // 0x1025 includes whyRegister (0x20). When only whyRegister changes, signUpEnabled is
            // re-read as well, because the whyRegister text depends on it.
            if ((dirtyFlags & 0x1025L) != 0) {
                if(model != null) {
                    // read model.signUpEnabled
                    modelSignUpEnabled = model.signUpEnabled();
                }
                updateRegistration(2, modelSignUpEnabled);
                if(modelSignUpEnabled != null) {
                    // read model.signUpEnabled.get()
                    modelSignUpEnabledGet = modelSignUpEnabled.get();
                }
                // These bits go only into the local copy. Bit 14 (sign-up enabled) later lets the
                // whyRegister branch run, and bit 13 marks the disabled case.
                if(modelSignUpEnabledGet) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            // 0x10d1 is invalidate-all, model, passwordView, its error or its text. passwordView
            // is read when any of them changed, and the inner masks choose which child to refresh.
            if ((dirtyFlags & 0x10d1L) != 0) {
                if(model != null) {
                    // read model.passwordView
                    modelPasswordView = model.getPasswordView();
                }
                updateRegistration(6, modelPasswordView);

                // 0x1051 leaves out the text bit (0x80). A change only to the password text does
                // not read or rewrite the error.
                if ((dirtyFlags & 0x1051L) != 0) {
                    if(modelPasswordView != null) {
                        // read model.passwordView.error
                        modelPasswordViewError = modelPasswordView.getError();
                    }
                    updateRegistration(4, modelPasswordViewError);
                    if(modelPasswordViewError != null) {
                        // read model.passwordView.error.get()
                        modelPasswordViewErrorGet = modelPasswordViewError.get();
                    }
                }
                // 0x10c1 leaves out the error bit (0x10), so an error change does not rewrite the
                // EditText's text.
                if ((dirtyFlags & 0x10c1L) != 0) {
                    if(modelPasswordView != null) {
                        // read model.passwordView.text
                        modelPasswordViewText = modelPasswordView.getText();
                    }
                    updateRegistration(7, modelPasswordViewText);
                    if(modelPasswordViewText != null) {
                        // read model.passwordView.text.get()
                        modelPasswordViewTextGet = modelPasswordViewText.get();
                    }
                }
            }
            // isVkVisible() is a plain getter and is not watched. It is read again only when the
            // model is replaced or everything is invalidated.
            if ((dirtyFlags & 0x1001L) != 0) {
                if(model != null) {
                    // read model.isVkVisible()
                    modelIsVkVisible = model.isVkVisible();
                }
            }
            // isLoading is watched in slot 8. Its value drives the visibility of the mboundView12
            // frame.
            if ((dirtyFlags & 0x1101L) != 0) {
                if(model != null) {
                    // read model.isLoading
                    modelIsLoading = model.isLoading();
                }
                updateRegistration(8, modelIsLoading);
                if(modelIsLoading != null) {
                    // read model.isLoading.get()
                    modelIsLoadingGet = modelIsLoading.get();
                }
            }
            // 0x1a09 is invalidate-all, model, phoneView, phone error (0x800) or phone text (0x8).
            // It works like the passwordView block, with slots 9, 3 and 11.
            if ((dirtyFlags & 0x1a09L) != 0) {
                if(model != null) {
                    // read model.phoneView
                    modelPhoneView = model.getPhoneView();
                }
                updateRegistration(9, modelPhoneView);

                // 0x1209 leaves out the error bit, so only text and parent changes refresh the
                // phone text.
                if ((dirtyFlags & 0x1209L) != 0) {
                    if(modelPhoneView != null) {
                        // read model.phoneView.text
                        modelPhoneViewText = modelPhoneView.getText();
                    }
                    updateRegistration(3, modelPhoneViewText);
                    if(modelPhoneViewText != null) {
                        // read model.phoneView.text.get()
                        modelPhoneViewTextGet = modelPhoneViewText.get();
                    }
                }
                // 0x1a01 leaves out the text bit, so typing does not re-read the error. A new
                // error value or a new phoneView does.
                if ((dirtyFlags & 0x1a01L) != 0) {
                    if(modelPhoneView != null) {
                        // read model.phoneView.error
                        modelPhoneViewError = modelPhoneView.getError();
                    }
                    updateRegistration(11, modelPhoneViewError);
                    if(modelPhoneViewError != null) {
                        // read model.phoneView.error.get()
                        modelPhoneViewErrorGet = modelPhoneViewError.get();
                    }
                }
            }
            // resetPasswordEnabled is watched in slot 10 and sets the visibility of mboundView5,
            // the view that calls resetPassword.
            if ((dirtyFlags & 0x1401L) != 0) {
                if(model != null) {
                    // read model.resetPasswordEnabled
                    modelResetPasswordEnabled = model.resetPasswordEnabled();
                }
                updateRegistration(10, modelResetPasswordEnabled);
                if(modelResetPasswordEnabled != null) {
                    // read model.resetPasswordEnabled.get()
                    modelResetPasswordEnabledGet = modelResetPasswordEnabled.get();
                }
            }
        }

        // whyRegister is only read while sign up is enabled
        if ((dirtyFlags & 0x4000L) != 0) {
            if(model != null) {
                // read model.whyRegister
                modelWhyRegister = model.getWhyRegister();
            }
            // When sign-up is disabled this branch is skipped, and slot 5's registration is not
            // touched in this pass.
            updateRegistration(5, modelWhyRegister);
            if(modelWhyRegister != null) {
                // read model.whyRegister.get()
                modelWhyRegisterGet = modelWhyRegister.get();
            }
        }
        // Blanks the text unless sign-up was re-read in this pass and found enabled. With sign-up
        // off, mboundView11 is then given null.
        if ((dirtyFlags & 0x1025L) == 0 || !modelSignUpEnabledGet) {
            modelWhyRegisterGet = null;
        }

        // Passing null, as when phoneView or its error is null, gives the field a null error.
        if ((dirtyFlags & 0x1a01L) != 0) {
            this.mboundView1.setError(modelPhoneViewErrorGet);
        }
        if ((dirtyFlags & 0x1003L) != 0) {
            // The same msisdnAuth value sets the text of mboundView10 and decides whether
            // mboundView8, the signInMsisdn button, is hidden.
            com.talnemex.utils.ModelUtils.setTextOrHide(this.mboundView10, modelMsisdnAuthGet);
            com.talnemex.utils.ModelUtils.hideIfEmpty(this.mboundView8, modelMsisdnAuthGet);
        }
        // These steps run only on a full invalidation, which the constructor asks for once.
        // Listeners and the link movement method stay attached across later partial passes.
        if ((dirtyFlags & 0x1000L) != 0) {
            com.talnemex.utils.ModelUtils.setMovementMethod(this.mboundView11, android.text.method.LinkMovementMethod.getInstance());
            this.mboundView5.setOnClickListener(mCallback18);
            this.mboundView6.setOnClickListener(mCallback19);
            this.mboundView7.setOnClickListener(mCallback20);
            this.mboundView8.setOnClickListener(mCallback21);
            // The last argument is the inverse listener. Every edit of password then runs
            // passwordandroidTextAttrChanged, which writes the text into the model.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.password, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passwordandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.phone, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, phoneandroidTextAttrChanged);
            this.vk.setOnClickListener(mCallback22);
        }
        // It runs under the sign-up mask, so changes to sign-up or whyRegister, a new model or a
        // full pass refresh mboundView11.
        if ((dirtyFlags & 0x1025L) != 0) {
            com.talnemex.utils.ModelUtils.setTextOrHide(this.mboundView11, modelWhyRegisterGet);
        }
        if ((dirtyFlags & 0x1101L) != 0) {
            // Shows or hides the frame from isLoading, which is false when the model or the field
            // is null.
            com.talnemex.utils.ModelUtils.setVisibility(this.mboundView12, modelIsLoadingGet);
        }
        if ((dirtyFlags & 0x1051L) != 0) {
            this.mboundView3.setError(modelPasswordViewErrorGet);
        }
        if ((dirtyFlags & 0x1401L) != 0) {
            com.talnemex.utils.ModelUtils.setVisibility(this.mboundView5, modelResetPasswordEnabledGet);
        }
        // 0x1005 leaves out whyRegister (0x20). A whyRegister-only change re-reads signUpEnabled
        // but does not touch mboundView6.
        if ((dirtyFlags & 0x1005L) != 0) {
            com.talnemex.utils.ModelUtils.setVisibility(this.mboundView6, modelSignUpEnabledGet);
        }
        // Writes the model's password text back into the EditText after the model's text field
        // changes, after passwordView is replaced, or after a full pass.
        if ((dirtyFlags & 0x10c1L) != 0) {
            com.talnemex.utils.binding.EditTextBindingAdapter.setText(this.password, modelPasswordViewTextGet);
        }
        if ((dirtyFlags & 0x1209L) != 0) {
            com.talnemex.utils.binding.EditTextBindingAdapter.setText(this.phone, modelPhoneViewTextGet);
        }
        // Uses the isVkVisible value read above, which is refreshed only on a new model or full
        // invalidation.
        if ((dirtyFlags & 0x1001L) != 0) {
            com.talnemex.utils.ModelUtils.setVisibility(this.vk, modelIsVkVisible);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // model
        SignInDefaultView model = mModel;
        // model != null
        boolean modelJavaLangObjectNull = false;

        // sourceId is the id given to each OnClickListener in the constructor. Every action is
        // skipped when no model is set, so early clicks do nothing.
        switch(sourceId) {
            case 4: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {

                    // model.signInMsisdn()
                    model.signInMsisdn();
                }
                break;
            }
            case 2: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {

                    // model.signUp()
                    model.signUp();
                }
                break;
            }
            case 3: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {

                    // model.signIn()
                    model.signIn();
                }
                break;
            }
            case 5: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {

                    // model.signInVK()
                    model.signInVK();
                }
                break;
            }
            case 1: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {

                    // model.resetPassword()
                    model.resetPassword();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): model.msisdnAuth
        flag 2 (0x4L): model.signUpEnabled
        flag 3 (0x8L): model.phoneView.text
        flag 4 (0x10L): model.passwordView.error
        flag 5 (0x20L): model.whyRegister
        flag 6 (0x40L): model.passwordView
        flag 7 (0x80L): model.passwordView.text
        flag 8 (0x100L): model.isLoading
        flag 9 (0x200L): model.phoneView
        flag 10 (0x400L): model.resetPasswordEnabled
        flag 11 (0x800L): model.phoneView.error
        flag 12 (0x1000L): null
        flag 13 (0x2000L): model.signUpEnabled.get() ? model.whyRegister.get() : null
        flag 14 (0x4000L): model.signUpEnabled.get() ? model.whyRegister.get() : null
    flag mapping end*/
}
