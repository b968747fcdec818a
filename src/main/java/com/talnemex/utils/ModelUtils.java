/*
 * Static data-binding adapters that turn layout attributes into calls on Android views. They cover
 * visibility (optionally animated through a transition scene), text and resource text, click,
 * focus, IME and checked-change listeners, and window fullscreen plus system UI flags. They also
 * report when a TextView is truncated, resize an AspectFrameLayout, and pick player progress
 * icons. The class keeps no state between calls beyond its constants. A binding conversion turns a
 * layout id into an ItemViewArg for collection adapters, and dimenPixelSize resolves dimensions
 * through the application singleton.
 */
package com.talnemex.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.MovementMethod;
import android.transition.TransitionManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.TextViewCompat;
import androidx.databinding.BindingAdapter;
import androidx.databinding.BindingConversion;

import com.talnemex.kotlin.extensions.view.TextViewExtensionsKt;
import com.talnemex.kotlin.extensions.view.ViewExtensionsKt;
import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.smartphone.BR;
import com.talnemex.smartphone.R;
import com.talnemex.widgets.AspectFrameLayout;
import com.talnemex.widgets.BaseImageView;
import com.talnemex.widgets.IImageBase;
import com.talnemex.widgets.ImageProgressBar;
import com.talnemex.widgets.MinimizableLayout;

import me.tatarka.bindingcollectionadapter.ItemView;
import me.tatarka.bindingcollectionadapter.ItemViewArg;

/**
 * Base helper class.
 * Contains 'view model' {@link BindingAdapter}.
 */
public class ModelUtils {

    private static final String TAG = "ModelUtils";
    /**
     * Delay in milliseconds before a delayedOnClickListener click is delivered.
     */
    private static final int CLICK_DELAY = 100;


    @BindingAdapter("image")
    public static void loadImage(BaseImageView view, IImageBase image) {
        view.setImageEntity(image);
    }

    @BindingAdapter("focusListener")
    public static void setFocusListener(View view, View.OnFocusChangeListener listener) {
        view.setOnFocusChangeListener(listener);
    }

    /**
     * Used by the transition variant of setVisibility to find the scene root from the bound view.
     * The result may be null, which the caller checks before casting it to a ViewGroup.
     */
    private static View findViewById(View view, int viewId) {
        return ViewExtensionsKt.findViewByIdInParents(view, viewId);
    }

    /**
     * True maps to VISIBLE and false to GONE, so a hidden view gives up its layout space.
     */
    @BindingAdapter("visibility")
    public static void setVisibility(View view, boolean visibility) {
        view.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * The flag is inverted compared with visibility: true gives INVISIBLE, which keeps the view's
     * space in the layout, and false gives VISIBLE.
     */
    @BindingAdapter("invisibleWhen")
    public static void setInvisibleWhen(View view, boolean visibility) {
        view.setVisibility(visibility ? View.INVISIBLE : View.VISIBLE);
    }

    @BindingAdapter({"visibility", "transitionSceneId"})
    public static void setVisibility(View view, boolean visibility, int layoutId) {
        int visibilityValue = visibility ? View.VISIBLE : View.GONE;
        // Nothing happens when the view is already in the target state, so rebinding the same
        // value starts no transition.
        if (view.getVisibility() != visibilityValue) {
            // A scene id of NO_ID skips the animation. The API level check guards
            // TransitionManager, which needs KitKat.
            if (layoutId != View.NO_ID && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ViewGroup parent = (ViewGroup) findViewById(view, layoutId);
                if (parent != null) {
                    // The transition must begin before setVisibility so that the change is
                    // captured and animated on the next frame.
                    TransitionManager.beginDelayedTransition(parent);
                }
            }
            view.setVisibility(visibilityValue);
        }
    }

    @BindingAdapter("onImeAction")
    public static void setImeAction(EditText editText, final View.OnClickListener listener) {
        // The listener runs for every editor action, whatever the actionId or key event, and it
        // must not be null.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                listener.onClick(v);
                // Returning false leaves the action unconsumed, so the framework still applies its
                // default handling after the listener.
                return false;
            }
        });
    }

    @BindingAdapter("textRes")
    public static void setTextRes(TextView textView, Integer textRes) {
        // Both null and 0 clear the text, because 0 is not a valid resource id.
        if (textRes != null && textRes != 0)
            textView.setText(textRes);
        else
            textView.setText(null);
    }

    @BindingAdapter("requestFocusWhen")
    public static void requestFocusWhen(View view, boolean request) {
        // A false value does nothing, so focus is never cleared here.
        if (request)
            view.requestFocus();
    }

    @BindingAdapter("hideIfEmpty")
    public static void hideIfEmpty(View view, CharSequence text) {
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @BindingAdapter("preventClickThrough")
    public static void preventClickThrough(ViewGroup viewGroup, boolean preventClickThrough) {
        // True installs a listener that consumes every touch, so touches stop at this group and do
        // not reach views behind it. False leaves any earlier listener in place.
        if (preventClickThrough)
            viewGroup.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
    }

    @BindingAdapter("onSystemUiVisibilityChangeListener")
    public static void setOnSystemUiVisibilityChangeListener(View view, View.OnSystemUiVisibilityChangeListener listener) {
        view.setOnSystemUiVisibilityChangeListener(listener);
    }

    @BindingAdapter("systemUiVisibility")
    public static void setSystemUiVisibility(View view, boolean visibility) {
        LogTv.d(TAG, "showSystemUi - ", visibility);
        // The view's context must be an Activity, otherwise this cast throws.
        Window window = ((Activity) view.getContext()).getWindow();
        // FLAG_FULLSCREEN works at the window level, while the view flags applied next control the
        // bars themselves.
        if (visibility)
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setSystemUiVisibilityFlags(view, visibility);
    }

    /**
     * Builds the system UI flag set; a visible value leaves 0, which clears every flag. For
     * example, on KitKat or later with neither a Honeycomb bar nor a hardware navigation bar,
     * hiding sets LAYOUT_FULLSCREEN, FULLSCREEN, IMMERSIVE, LOW_PROFILE and HIDE_NAVIGATION. With
     * a hardware bar, only the fullscreen options are used.
     */
    private static void setSystemUiVisibilityFlags(View view, boolean visibility) {
        int uiOptions = 0;
        if (!visibility) {
            int fullscreenOptions = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : 0;
            int navigationOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;

            if (!DefaultSystemUiVisibilityChangeHandler.hasHoneycombBar(view.getContext())) {
                navigationOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    fullscreenOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                }
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    fullscreenOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE;
                }
            }
            uiOptions = fullscreenOptions;
            // Navigation flags only apply when there is no hardware navigation bar
            if (!DefaultSystemUiVisibilityChangeHandler.hasHardwareNavigationBar(view.getContext())) {
                uiOptions |= navigationOptions;
            }
        }
        view.setSystemUiVisibility(uiOptions);
    }

    @BindingAdapter({"onCheckedChange", "checked"})
    public static void setCheckChangeListener(CompoundButton compoundButton, CompoundButton.OnCheckedChangeListener listener, boolean checked) {
        // The listener is attached before setChecked, so it is called whenever the bound value
        // changes the checked state.
        compoundButton.setOnCheckedChangeListener(listener);
        compoundButton.setChecked(checked);
    }

    @BindingAdapter("delayedOnClickListener")
    public static void setDelayedClickListener(View view, final View.OnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View clickedView) {
                // Each click schedules the callback 100 ms later on the clicked view's message
                // queue. Repeated clicks each schedule their own call, and none are merged or
                // dropped.
                clickedView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onClick(clickedView);
                    }
                }, CLICK_DELAY);
            }
        });
    }

    @BindingAdapter("onEllipsizedListener")
    public static void setOnEllipsizeListener(final TextView textView, final OnEllipsizedListener listener) {
        // The truncation check runs from three triggers: after each layout, after each text
        // change, and once after posting. Each trigger re-reports the current state rather than
        // only changes.
        textView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                checkEllipsize(textView, listener);
            }
        });
        textView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only afterTextChanged is used, because by then the new text is in place for
                // comparison.
                checkEllipsize(textView, listener);
            }
        });
        //Also check once after the view is posted, without waiting for a layout or text change
        textView.post(new Runnable() {
            @Override
            public void run() {
                checkEllipsize(textView, listener);
            }
        });
    }

    private static void checkEllipsize(TextView textView, OnEllipsizedListener listener) {
        // Before the first layout, getLayout is null, so the listener is not called until a layout
        // exists.
        Layout layout = textView.getLayout();
        if (layout != null && listener != null) {
            // Reports true when the line count exceeds maxLines, for example 3 lines with maxLines
            // 2. It also reports true when the text held by the layout differs from the view's
            // text.
            listener.onEllipsized(textView.getLineCount() > TextViewCompat.getMaxLines(textView) || !TextUtils.equals(textView.getText(), layout.getText()));
        }
    }

    public interface OnEllipsizedListener {
        void onEllipsized(boolean isEllipsized);
    }

    @BindingAdapter("movementMethod")
    public static void setMovementMethod(TextView textView, MovementMethod movementMethod) {
        textView.setMovementMethod(movementMethod);
    }

    @BindingAdapter("textOrHide")
    public static void setTextOrHide(TextView textView, CharSequence text) {
        // Null or empty text hides the view, but the text is still assigned either way.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        textView.setText(text);
    }

    @BindingAdapter("drawableRightWithTextColor")
    public static void setDrawableRightWithTextColor(Button textView, Drawable drawable) {
        // Passes null as the first drawable and the bound one as the second, together with the
        // button's current text colour state list.
        TextViewExtensionsKt.setDrawablesWithColor(textView, null, drawable, textView.getTextColors());
    }

    @BindingAdapter("fullscreen")
    @SuppressWarnings({"deprecation", "UnusedDeclaration"})
    public static void setFullscreenAndAspect(AspectFrameLayout frame, boolean fullscreen) {
        // Fullscreen makes the frame fill its parent's height, otherwise it wraps its content. The
        // params are set again so the changed height triggers a new layout.
        if (fullscreen) {
            ViewGroup.LayoutParams params = frame.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            frame.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = frame.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            frame.setLayoutParams(params);
        }
    }

    @BindingAdapter("forceHide")
    public static void forceHideDependentView(View view, boolean forceHide) {
        // Precondition: the view's layout params are CoordinatorLayout.LayoutParams whose behavior
        // is a MinimizableLayout.DependentViewBehavior; either cast fails otherwise.
        final CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) view.getLayoutParams()).getBehavior();
        ((MinimizableLayout.DependentViewBehavior) behavior).setForceHideDependentView(forceHide);
    }

    // valueType: 0 - volume, 1 - brightness
    @BindingAdapter("playerProgressEmptyIconByType")
    public static void setPlayerProgressEmptyIcon(ImageProgressBar progressBar, int valueType) {
        // Any valueType other than 0 or 1 leaves the current image unchanged; the same holds for
        // the full icon below.
        if (valueType == 0) {
            progressBar.setImageResource(R.drawable.volume_min);
        } else if (valueType == 1) {
            progressBar.setImageResource(R.drawable.brightness_min);
        }
    }

    // valueType: 0 - volume, 1 - brightness
    @BindingAdapter("playerProgressFullIconByType")
    public static void setPlayerProgressFullIcon(ImageProgressBar progressBar, int valueType) {
        if (valueType == 0) {
            progressBar.setImageResource(R.drawable.volume_max);
        } else if (valueType == 1) {
            progressBar.setImageResource(R.drawable.brightness_max);
        }
    }

    @BindingConversion
    public static ItemViewArg toItemViewArg(Integer itemId) {
        // A null id yields a null argument. Otherwise every item is bound to the BR.model variable
        // using the given layout id.
        if (itemId == null) {
            return null;
        } else {
            return ItemViewArg.of(ItemView.of(BR.model, itemId));
        }
    }

    @SuppressWarnings({"deprecation"})
    public static int dimenPixelSize(int dimenId) {
        // Uses the application's resources instead of a view context, so it can be called without
        // a view. getDimensionPixelSize rounds the result to whole pixels.
        return ApplicationBase.getInstance().getResources().getDimensionPixelSize(dimenId);
    }
}
