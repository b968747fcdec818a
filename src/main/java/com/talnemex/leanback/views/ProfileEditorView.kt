/*
 * Runs a leanback guided-step screen for viewing and editing a profile, implementing the
 * ProfileEditor view contract on top of a GuidedScreen. Each sub-view (name input, four command
 * buttons, year, gender and age-restriction pickers, kid-profile toggle) wraps one GuidedAction
 * that the presenter drives. Most of them get the shared invalidateActions callback, which
 * rebuilds the visible action list. Clicks go to each sub-view in turn and reach the base class
 * only if none claims them. Avatar rendering, dialogs and navigation are handed to
 * AvatarImageBuilder, the screen and the Router.
 */
package com.talnemex.leanback.views

import androidx.annotation.StringRes
import androidx.leanback.widget.GuidedAction
import androidx.leanback.widget.GuidedActionTextInput
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.leanback.R
import com.talnemex.leanback.utils.guided.Dialog
import com.talnemex.leanback.utils.guided.Guidance
import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.leanback.views.items.TextInputView
import com.talnemex.utils.AvatarImageBuilder
import com.talnemex.v3.items.AvatarInfo
import com.talnemex.v3.contract.LoadingIndicator
import com.talnemex.v3.contract.ProfileEditor
import com.talnemex.v3.contract.SingleChoiceSelection
import com.talnemex.v3.items.AvatarItem
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.items.ProfileItem
import com.talnemex.v3.navigation.Router
import rx.Single

class ProfileEditorView(
    screen: GuidedScreen,
    private val router: Router
) : GuidedMvpView<ProfileEditor.Presenter>(screen),
    ProfileEditor.View {
    companion object {
        /**
         * Ids handed to the three selection sub-views together with their titles, one per view.
         */
        private const val BIRTH_YEAR = 101L
        private const val GENDER = 102L
        private const val AGE_RESTRICTION = 103L
    }

    /**
     * The change callback for every command and selection view. It ignores its argument and
     * rebuilds the whole list, because showActions is where disabled commands get hidden.
     */
    private val invalidateActions: (action: GuidedAction) -> Unit = {
        showActions()
    }
    /**
     * Both are null, so this screen offers neither a loading indicator nor an avatar picker.
     */
    override val loadingIndicatorView: LoadingIndicator.View? = null
    override val avatarSelectionView: SingleChoiceSelection.View<AvatarItem>? = null
    /**
     * Gets no invalidateActions callback, and its action is always in the list.
     */
    override val nameInputView = TextInputView(
        editableAction(R.string.your_name),
        context
    )
    override val saveCommandView = CommandView(
        namedAction(R.string.save),
        invalidateActions
    )
    override val deleteCommandView = CommandView(
        namedAction(R.string.delete),
        invalidateActions
    )

    override val createNewProfileCommandView = CommandView(
        namedAction(R.string.label_continue),
        invalidateActions
    )

    override val setCurrentCommandView = CommandView(
        namedAction(R.string.switch_to_this_profile),
        invalidateActions
    )

    override val birthYearView = YearSelectionView(
        R.string.birth_year,
        BIRTH_YEAR,
        context,
        invalidateActions
    )

    override val genderView = GenderSelectionView(
        R.string.gender,
        GENDER,
        context,
        invalidateActions
    )

    override val ageRestrictionView = AgeRestrictionSelectionView(
        R.string.age_restrictions,
        AGE_RESTRICTION,
        context,
        invalidateActions
    )

    override val kidProfilePropertyView = BooleanPropertyView(
        context, R.string.kid_s_profile,
        invalidateActions
    )
    override val pinValidatorView = PinCodeValidatorViewDeprecated(screen.activity.fragmentManager)

    override fun onActionClicked(action: GuidedAction) {
        // The || chain stops at the first view whose handler returns true. Later views never see
        // an action that an earlier one claimed.
        val handled = saveCommandView.handleClick(action)
                || deleteCommandView.handleClick(action)
                || createNewProfileCommandView.handleClick(action)
                || setCurrentCommandView.handleClick(action)
                || birthYearView.handleActionClick(action)
                || genderView.handleActionClick(action)
                || ageRestrictionView.handleActionClick(action)
                || kidProfilePropertyView.handleActionClick(action)

        if (!handled) {
            super.onActionClicked(action)
        }
    }

    override fun goToPage(page: PageItem, withGreeting: String?) {
        router.showPage(page, withGreeting)
    }

    override fun onPresenterAttached() {
        super.onPresenterAttached()
        // Actions are first shown here, once the presenter is attached, rather than at
        // construction.
        showActions()
    }

    /**
     * The dialog's Single is returned without subscribing, so the presenter decides when it runs
     * and what the Boolean means.
     */
    override fun showPinSettingSuggestionDialog(): Single<Boolean>? =
        screen.showDialog(
            Dialog(
                context.getString(R.string.set_pin_suggestion_title),
                context.getString(R.string.set_pin_suggestion_message),
                context.getString(R.string.create), context.getString(R.string.not_now)
            )
        )

    override fun showParentalControlEnablingSuggestionDialog(): Single<Boolean>? =
        screen.showDialog(
            Dialog(
                context.getString(R.string.parental_control),
                context.getString(R.string.enable_parental_control_suggestion_message),
                context.getString(R.string.activate), context.getString(R.string.not_now)
            )
        )

    /**
     * The fixed description labels the field, while the title holds the text the user types.
     */
    private fun editableAction(descriptionRes: Int): GuidedActionTextInput =
        GuidedActionTextInput.Builder(context)
            .editable(true)
            .description(descriptionRes)
            .descriptionEditable(false)
            .build()

    private fun namedAction(titleRes: Int): GuidedAction =
        GuidedAction.Builder(context)
            .title(titleRes)
            .build()

    override fun showProfile(profile: ProfileItem) {
        // The avatar is rendered at small-card height. onErrorReturn turns a failure into a null
        // image, so the guidance still updates, with the name but no picture. For a profile with a
        // null name, the title falls back to the new_profile string.
        AvatarImageBuilder
            .build(
                context,
                AvatarInfo.create(profile.avatar?.image, profile.isCurrent, profile.isNew, profile.name),
                context.resources.getDimensionPixelSize(R.dimen.card_height_small)
            )
            .onErrorReturn { null }
            .subscribeBy(onSuccess = {
                screen.updateGuidance(
                    Guidance(
                        profile.name ?: context.getString(R.string.new_profile),
                        null,
                        null,
                        it
                    )
                )
            })
    }

    override fun close() {
        // takeIf skips finish() when the activity is already finishing.
        screen.activity.takeIf { !it.isFinishing }?.finish()
    }

    override fun showError(@StringRes errorRes: Int) {
        // The dialog result is ignored; the dialog only has an OK button.
        screen.showDialog(
            Dialog(
                context.getString(errorRes),
                null,
                context.getString(R.string.ok)
            )
        )
    }

    private fun showActions() {
        // The order here is the on-screen order. Name, birth year, gender and age restriction are
        // always listed. The kid toggle and the four commands appear only while enabled. For
        // example, with only Continue enabled the list is name, year, gender, age restriction,
        // Continue, plus the kid toggle if it is enabled.
        screen.updateActions(
            listOf(
                nameInputView.action,
                birthYearView.action,
                genderView.action,
                kidProfilePropertyView.action.takeIf { it.isEnabled },
                ageRestrictionView.action,
                createNewProfileCommandView.action.takeIf { it.isEnabled },
                setCurrentCommandView.action.takeIf { it.isEnabled },
                saveCommandView.action.takeIf { it.isEnabled },
                deleteCommandView.action.takeIf { it.isEnabled }
            ).filterNotNull()
        )
    }
}
