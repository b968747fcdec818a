/*
 * Extends the leanback actions stylist with dedicated rows for text-input, progress and header
 * actions. getItemViewType picks the row from each action's exact class, and onCreateViewHolder,
 * onProvideItemLayoutId and onBindViewHolder then use that type. When a LeftKeyHandler is
 * supplied, onCreateView wraps the layout's existing key interceptor so a released left key (right
 * in RTL) goes to the handler. TextInputViewHolder links an EditText and a GuidedActionTextInput
 * both ways: typed text reaches the title through a watcher attached only while the field is
 * focused. Title or error changes made in code come back through OnActionTextListener, and the
 * mIgnore flag stops the loop.
 */
package androidx.leanback.widget;

import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.talnemex.app.TvApplication;
import com.talnemex.leanback.R;
import com.talnemex.phoneformat.PhoneFormatHelper;
import com.talnemex.utils.ReflectionHelper;
import com.talnemex.libcommonutils.ThreadUtils;

public class GuidedActionsStylistExtended extends GuidedActionsStylist {

    /**
     * Used to read private fields of the leanback base classes by name.
     */
    private final static ReflectionHelper<GuidedActionsStylist> REFLECTION_HELPER
            = new ReflectionHelper<>(GuidedActionsStylist.class);
    private final static ReflectionHelper<GuidedActionsRelativeLayout> LAYOUT_REFLECTION_HELPER
            = new ReflectionHelper<>(GuidedActionsRelativeLayout.class);

    /**
     * View-type ids returned by getItemViewType for the three action classes handled here, and
     * matched again in onCreateViewHolder and onProvideItemLayoutId.
     */
    private static final int VIEW_TYPE_TEXT_INPUT = 2;
    private static final int VIEW_TYPE_PROGRESS = 3;
    private static final int VIEW_TYPE_HEADER = 4;

    /**
     * The alpha values are stored as string resources and parsed once, when the class loads,
     * through the application instance, so that instance must exist before this class is first
     * used.
     */
    private static final float ENABLED_DESCRIPTION_ALPHA = Float.valueOf(
            TvApplication.getInstance().getString(
                    R.string.lb_guidedactions_item_unselected_description_text_alpha));
    private static final float DISABLED_DESCRIPTION_ALPHA = Float.valueOf(
            TvApplication.getInstance().getString(
                    R.string.lb_guidedactions_item_disabled_description_text_alpha));

    private final PhoneFormatHelper mPhoneHelper = new PhoneFormatHelper(TvApplication.getInstance());

    /**
     * May be null; in that case no key interceptor is installed.
     */
    private final LeftKeyHandler mLeftKeyHandler;

    public GuidedActionsStylistExtended(LeftKeyHandler leftKeyHandler) {
        mLeftKeyHandler = leftKeyHandler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View mView = super.onCreateView(inflater, container);
        if (mLeftKeyHandler != null) {
            // The content view is read back from the base class after super.onCreateView has built
            // the layout.
            bindLeftForBackInterceptor();
        }
        return mView;
    }

    private void bindLeftForBackInterceptor() {
        View mContentView = (View) REFLECTION_HELPER.getFieldValue(this, "mContentView");
        if (mContentView instanceof GuidedActionsRelativeLayout) {
            GuidedActionsRelativeLayout layout = (GuidedActionsRelativeLayout) mContentView;
            // The previous listener is captured so the new one asks it first and acts only on keys
            // it leaves unconsumed.
            final GuidedActionsRelativeLayout.InterceptKeyEventListener oldListener =
                    (GuidedActionsRelativeLayout.InterceptKeyEventListener) LAYOUT_REFLECTION_HELPER.getFieldValue(
                            layout, "mInterceptKeyEventListener");
            layout.setInterceptKeyEventListener(new GuidedActionsRelativeLayout.InterceptKeyEventListener() {
                @Override
                public boolean onInterceptKeyEvent(KeyEvent event) {
                    if (oldListener.onInterceptKeyEvent(event)) {
                        return true;
                    }
                    boolean rtl = TvApplication.getInstance().isRtl();
                    // The direction is mirrored for right-to-left layouts; for example, in RTL a
                    // DPAD_RIGHT release counts as the left key.
                    int keyDirect = rtl ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
                    // Only ACTION_UP matches, so one press triggers the handler once and the
                    // matching ACTION_DOWN returns false.
                    boolean isLeftKeyEvent = event.getAction() == KeyEvent.ACTION_UP &&
                            event.getKeyCode() == keyDirect;
                    if (isLeftKeyEvent && mLeftKeyHandler != null) {
                        mLeftKeyHandler.handleLeftKey();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemViewType(GuidedAction action) {
        // Exact class comparison rather than instanceof, so subclasses of these actions fall
        // through to the base view types.
        Class<?> actionClass = action.getClass();
        if (actionClass == GuidedActionTextInput.class) {
            return VIEW_TYPE_TEXT_INPUT;
        }
        if (actionClass == GuidedActionProgress.class) {
            return VIEW_TYPE_PROGRESS;
        }
        if (actionClass == GuidedActionHeader.class) {
            return VIEW_TYPE_HEADER;
        }
        return super.getItemViewType(action);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header rows have no case here and are built by the base method.
        if (viewType == VIEW_TYPE_TEXT_INPUT) {
            return createTextInputViewHolder(parent);
        }
        if (viewType == VIEW_TYPE_PROGRESS) {
            return createProgressViewHolder(parent);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    private ViewHolder createTextInputViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lb_guidedactions_item, parent, false);

        // All text-input holders share the stylist's single phone helper.
        return new TextInputViewHolder(v, mPhoneHelper);
    }

    private ViewHolder createProgressViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.guided_action_item_progress, parent, false);

        return new ProgressViewHolder(v);
    }

    @Override
    public int onProvideItemLayoutId(int viewType) {
        if (viewType == VIEW_TYPE_TEXT_INPUT) {
            return R.layout.lb_guidedactions_item;
        }
        if (viewType == VIEW_TYPE_PROGRESS) {
            return R.layout.guided_action_item_progress;
        }
        if (viewType == VIEW_TYPE_HEADER) {
            return R.layout.guided_action_header;
        }
        return super.onProvideItemLayoutId(viewType);
    }

    @Override
    protected void onEditingModeChange(ViewHolder vh, boolean editing, boolean withTransition) {
        super.onEditingModeChange(vh, editing, withTransition);
        // On entering edit mode, the caret moves to the end of the existing text; for "12345" it
        // lands after the fifth character.
        if (editing && vh.getEditableTitleView() != null) {
            Editable editable = vh.getEditableTitleView().getText();
            if (editable != null) {
                vh.getEditableTitleView().setSelection(editable.length());
            }
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, GuidedAction action) {
        // Base binding runs first. The casts rely on getItemViewType and onCreateViewHolder having
        // paired these action classes with these holders.
        super.onBindViewHolder(viewHolder, action);
        Class<?> actionClass = action.getClass();
        if (actionClass == GuidedActionTextInput.class) {
            ((GuidedActionsStylistExtended.TextInputViewHolder) viewHolder).bind(
                    (GuidedActionTextInput) action);
        } else if (actionClass == GuidedActionProgress.class) {
            ((GuidedActionsStylistExtended.ProgressViewHolder) viewHolder).bind();
        }
    }

    /**
     * Callback for the release of the left key (right in RTL); used only if it was passed to the
     * constructor.
     */
    public interface LeftKeyHandler {

        void handleLeftKey();

    }

    /**
     * Keeps one EditText in step with one GuidedActionTextInput, and registers itself as that
     * action's OnActionTextListener to hear changes made in code.
     */
    private static final class TextInputViewHolder extends ViewHolder implements
            GuidedActionTextInput.OnActionTextListener {
        private final EditText mTitleView;
        private final View mContentView;
        private TextWatcher mTextWatcher;
        private boolean mHasWatcher;
        /**
         * Set while this holder writes to the EditText itself, so the watcher ignores those edits
         * and does not echo them back into the action.
         */
        private boolean mIgnore = false;
        /**
         * True between beforeTextChanged and afterTextChanged of a user edit; onActionTextChanged
         * does not overwrite the text while it is set.
         */
        private boolean mInEditMode;
        private GuidedActionTextInput mInputAction;
        private PhoneFormatHelper mPhoneHelper;

        public TextInputViewHolder(View view, PhoneFormatHelper phoneHelper) {
            super(view);

            mTitleView = (EditText) view.findViewById(R.id.guidedactions_item_title);
            mContentView = view.findViewById(R.id.guidedactions_item_content);
            mPhoneHelper = phoneHelper;
            mTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (mIgnore) {
                        return;
                    }
                    mInEditMode = true;
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (mInputAction == null || mIgnore) {
                        return;
                    }
                    // A change that removes two or more net characters is not forwarded, for
                    // example before 5 and count 0 when a selection is cleared. A one-character
                    // backspace (before 1, count 0) is forwarded.
                    boolean deletedMore = before - count > 1;
                    if (deletedMore) {
                        return;
                    }
                    String text = s == null ? "" : s.toString();
                    // Updates the action's title without triggering onActionTextChanged, so typing
                    // does not reset the EditText.
                    mInputAction.setTitleFromInput(text);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (mIgnore) {
                        return;
                    }
                    // A non-empty field that no longer matches the action's title, as after a
                    // deletion skipped above, is reset to the title. mIgnore stays set during the
                    // reset so it is not processed again; an empty field is left as it is.
                    if (!TextUtils.isEmpty(s)
                            && !TextUtils.equals(s.toString(), mAction.getTitle())) {
                        //Do not allow manually change title
                        mIgnore = true;
                        s.clear();
                        s.append(mAction.getTitle());
                        mIgnore = false;
                    }
                    mInEditMode = false;
                    // Only the class bits are compared, so any phone variation counts.
                    boolean isPhoneInputType = (mInputAction.getEditInputType()
                            & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_PHONE;
                    //noinspection ConstantConditions
                    String value = mAction.getTitle() == null ? ""
                            : mAction.getTitle().toString();
                    boolean isPhoneValid = isPhoneInputType && mPhoneHelper.isValidPhone(value);
                    // A valid phone number triggers the editor action as if the user had confirmed
                    // it.
                    if (isPhoneValid) {
                        emulateImeAction(mTitleView);
                    }
                }
            };
            mTitleView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The watcher is attached only while the field has focus; this guard keeps it
                    // from being added twice or removed when it is absent.
                    if (mHasWatcher == hasFocus) {
                        return;
                    }
                    if (hasFocus) {
                        mHasWatcher = true;
                        mTitleView.addTextChangedListener(mTextWatcher);
                    } else {
                        mTitleView.removeTextChangedListener(mTextWatcher);
                        mHasWatcher = false;
                        if (mInputAction != null) {
                            mInputAction.notifyLostFocus();
                        }
                    }
                    // Focus changes the hint and whether the description is visible, so both are
                    // refreshed here.
                    updateDescription();
                }
            });
        }

        private void emulateImeAction(final EditText view) {
            if (view == null || !view.isFocused()) {
                return;
            }
            // Deferred through postOnUiThread so the editor action runs after the current
            // text-change callback returns.
            ThreadUtils.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int imeActionId = view.getImeActionId();
                    // IME_NULL means no action id was configured, so IME_ACTION_NEXT is used
                    // instead.
                    imeActionId = imeActionId == EditorInfo.IME_NULL ? EditorInfo.IME_ACTION_NEXT : imeActionId;
                    view.onEditorAction(imeActionId);
                }
            });
        }

        public void bind(GuidedActionTextInput action) {
            // Rebinding the same action only refreshes the view from the action's state.
            if (mInputAction == action) {
                onActionTextChanged();
                return;
            }
            // Detach from the previous action so its changes no longer reach this recycled holder,
            // and drop the watcher; the focus listener adds it again on the next focus gain.
            if (mInputAction != null) {
                mInputAction.removeOnActionChangedListener(this);
                mTitleView.removeTextChangedListener(mTextWatcher);
                mHasWatcher = false;
            }
            this.mInputAction = action;

            if ((mInputAction.getEditInputType() & (InputType.TYPE_TEXT_VARIATION_PASSWORD
                    | InputType.TYPE_NUMBER_VARIATION_PASSWORD)) != 0
                    || (mInputAction.getEditInputType() & InputType.TYPE_MASK_CLASS)
                    == InputType.TYPE_CLASS_PHONE) {
                // keep left-to-right text direction for password and phone fields
                mTitleView.setTextDirection(View.TEXT_DIRECTION_LTR);
            }

            // The view is synced with the action before this holder registers as its listener.
            onActionTextChanged();
            mInputAction.setOnActionTextListener(this);
        }

        @Override
        public void onActionTextChanged() {
            // Does nothing while the row has no parent; a later bind refreshes it.
            if (mContentView == null || mContentView.getParent() == null) {
                return;
            }
            mIgnore = true;
            // Text is replaced only when no edit is in progress and the text really differs.
            // isTextChanged treats null and empty as equal, so a null title with an empty field
            // counts as no change.
            if (!mInEditMode && isTextChanged(mInputAction.getTitle(), mTitleView.getText())) {
                mTitleView.setText(mInputAction.getTitle());
                if (mTitleView.getText() != null) {
                    mTitleView.setSelection(mTitleView.getText().length());
                }
            }
            updateDescription();
            mIgnore = false;
        }

        private boolean isTextChanged(CharSequence a, CharSequence b) {
            return (!TextUtils.isEmpty(a) || !TextUtils.isEmpty(b)) && !TextUtils.equals(a, b);
        }

        private void updateDescription() {
            if (mContentView == null || mContentView.getParent() == null) {
                return;
            }
            // The hint shows the description only while the field is unfocused, because the
            // description line is visible whenever the watcher is active.
            if (mHasWatcher) {
                mTitleView.setHint(null);
            } else {
                mTitleView.setHint(mInputAction.getDescription());
            }
            // A non-empty error replaces the description, shown in the error color at full
            // opacity.
            boolean hasError = !TextUtils.isEmpty(mInputAction.getError());
            if (hasError) {
                mDescriptionView.setText(mInputAction.getError());
                mDescriptionView.setTextColor(ContextCompat.getColorStateList(mDescriptionView.getContext(), R.color.text_input_error));
                mDescriptionView.setAlpha(1);
            } else {
                mDescriptionView.setText(mInputAction.getDescription());
                mDescriptionView.setTextColor(ContextCompat.getColorStateList(mDescriptionView.getContext(), R.color.guided_action_description_color));
                mDescriptionView.setAlpha(mInputAction.isEnabled() ? ENABLED_DESCRIPTION_ALPHA : DISABLED_DESCRIPTION_ALPHA);
            }
            // The description line is shown when there is an error, the field is focused, or the
            // field holds text; otherwise it is hidden and the hint carries the description.
            if (hasError || mHasWatcher || !TextUtils.isEmpty(mTitleView.getText())) {
                mDescriptionView.setVisibility(View.VISIBLE);
            } else {
                mDescriptionView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holder for progress rows; the bar is looked up in the guided_action_item_progress layout.
     */
    private static final class ProgressViewHolder extends ViewHolder {
        final ProgressBar mProgressBar;

        ProgressViewHolder(View v) {
            super(v);
            mProgressBar = (ProgressBar) v.findViewById(R.id.guidedactions_item_progress);
        }

        void bind() {
        }

    }
}
