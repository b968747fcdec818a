/*
 * Drives a profile editor screen by keeping two copies of the profile: an editable one and the
 * last saved one. Every edit swaps the editable copy for a modified copy and rebuilds a State from
 * it. That state is rendered on the UI thread and remembered in lastState. On construction the
 * presenter either uses the given profile or loads the current one, and it fetches the avatar list
 * when a view attaches. Saving compares the two copies and calls the update interactor only when
 * they differ. A successful save replaces both copies, then runs the follow-up step, such as
 * closing, re-rendering or switching profile.
 */
package com.talnemex.v3.presenter

import com.talnemex.lib.R
import com.talnemex.libcommonutils.ThreadUtils
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.ProfileEditorContract
import com.talnemex.v3.contract.ProfileEditorContract.State
import com.talnemex.v3.entities.SecurityManager
import com.talnemex.v3.interactors.pages.GetMainPageInteractor
import com.talnemex.v3.interactors.profile.DeleteProfileInteractor
import com.talnemex.v3.interactors.profile.GetAvailableAvatars
import com.talnemex.v3.interactors.profile.GetCurrentProfileInteractor
import com.talnemex.v3.interactors.profile.SwitchProfileInteractor
import com.talnemex.v3.interactors.profile.UpdateProfileInteractor
import com.talnemex.v3.interactors.profile.params.ProfileUpdateParams
import com.talnemex.v3.interactors.security.ChangeParentalControlInteractor
import com.talnemex.v3.items.AvatarInfo
import com.talnemex.v3.items.AvatarItem
import com.talnemex.v3.items.ContentAgeRestriction
import com.talnemex.v3.items.Gender
import com.talnemex.v3.items.ProfileItem
import com.talnemex.v3.items.SelectableOption
import java.util.Calendar
import java.util.Random

/**
 * The constructor is private, so instances come only from the companion's current(), which loads
 * the active profile, or from(profile), which edits the given one.
 */
class ProfileEditorPresenter private constructor(private var profile: ProfileItem?) : MvpPresenter<ProfileEditorContract.View>(), ProfileEditorContract.Presenter {
    private val deleteProfileInteractor = DeleteProfileInteractor()
    private val updateProfileInteractor = UpdateProfileInteractor()
    private val switchProfileInteractor = SwitchProfileInteractor()
    private val getAvailableAvatars = GetAvailableAvatars()
    private val getCurrentProfile = GetCurrentProfileInteractor()
    private val changeParentalControl = ChangeParentalControlInteractor()
    private val getMainPage = GetMainPageInteractor()
    /**
     * A child presenter bound to this one; enabling parental control and switching profile both go
     * through it.
     */
    private val pinCodeValidator = bindChildTo(PinCodeValidatorPresenter(), { pinCodeValidatorView })
    /**
     * These three flags are read from resources once and stay fixed for the presenter's lifetime.
     */
    private val needShowAgeAndGender = resources.getBoolean(R.bool.profile_editor_show_age_and_gender)
    private val needMergeKidWithContentRestriction = resources.getBoolean(R.bool.profile_editor_merge_kid_flag_with_content_restrictions)
    private val preferenceGenerateRandomAvatarForNew = resources.getBoolean(R.bool.profile_editor_generate_random_avatar_when_profile_created)
    private var availableAvatars: List<AvatarItem>? = null
    /**
     * The baseline for change detection. It starts as the same object as profile and is replaced
     * only by a loaded profile or by the result of a successful update.
     */
    private var savedProfile: ProfileItem? = profile
    /**
     * The PIN or parental control suggestion is offered at most once per presenter.
     */
    private var showSecuritySuggestionWhenIsKidChanged = true
    /**
     * Kept so that a view attached later, or attached again, receives the latest state at once.
     */
    private var lastState: State = State.Loading

    init {
        // With no profile given, the state stays Loading until the current profile arrives and
        // sets both copies.
        if (profile == null) {
            runWhilePresenterAlive(
                    getCurrentProfile.toTask {
                        profile = it
                        savedProfile = it
                        showProfileInput()
                    }
            )
        } else {
            showProfileInput()
        }
    }

    override fun onViewAttached() {
        super.onViewAttached()
        renderState(lastState)
        // The list stays null until a fetch succeeds, so each later attach tries the fetch again
        // until one succeeds.
        if (availableAvatars == null) {
            runWhileViewAttached(
                    getAvailableAvatars.toTask {
                        availableAvatars = it
                    }
            )
        }
    }

    fun saveAndClose() {
        val state = lastState
        val profile = profile
        // Saving asks whether to cancel. Loading and new-profile input close without saving. Any
        // other non-editor state is ignored. An editor with a profile saves first and closes only
        // on success.
        when {
            state == State.Saving -> view?.showCancelSaveDialog(::closePage)
            state == State.Loading || state is State.NewProfileInput -> closePage()
            state !is State.ProfileEditor -> Unit // skip
            profile == null -> closePage()
            else -> saveProfileAndRunOnSuccess(profile) {
                closePage()
            }
        }
    }

    private fun showProfileInput() {
        // With no profile loaded yet there is nothing to render, so lastState keeps its previous
        // value.
        val profile = profile ?: return

        val state =
                if (profile.isNew) {
                    State.NewProfileInput(
                            name = profile.name.orEmpty(),
                            onNameChanged = ::onNameChanged,
                            onProfileCreate = if (profile.name.isNullOrBlank()) null else ::createProfile
                    )
                } else {
                    val isKid = profile.isSetAsKid
                    // The kid toggle is omitted (null) for the account creator, and also when the
                    // kid flag is expressed through the content restriction.
                    val canChangeKidsOption = !profile.isAccountCreator && !needMergeKidWithContentRestriction
                    State.ProfileEditor(
                            name = profile.name.orEmpty(),
                            onNameChanged = ::onNameChanged,
                            nameError = if (profile.name.isNullOrBlank()) resources.getString(R.string.enter_your_name) else null,
                            birthYear = if (needShowAgeAndGender) {
                                SelectableOption(
                                        value = profile.birthYear,
                                        availableOptions = years,
                                        onOptionChanged = ::onYearChanged
                                )
                            } else {
                                null
                            },
                            gender = if (needShowAgeAndGender) {
                                SelectableOption(
                                        value = profile.gender,
                                        availableOptions = genders,
                                        onOptionChanged = ::onGenderChanged
                                )
                            } else {
                                null
                            },
                            isSetAsKid = if (canChangeKidsOption) isKid else null,
                            onIsSetAsKidChanged = ::onIsKidChanged,
                            avatar = AvatarInfo.create(profile.avatar?.image, profile.isCurrent, name = profile.name),
                            onShowAvatarSelectionDialog = ::showAvatarSelectionDialog,
                            contentRestriction = SelectableOption(
                                    value = profile.ageRestriction,
                                    availableOptions = if (isKid && !needMergeKidWithContentRestriction) kidAgeRestrictions else ageRestrictions,
                                    onOptionChanged = ::onContentRestrictionChanged
                            ),
                            showContentRestriction = profile.isCurrent,
                            onDeleteProfile = if (profile.isCurrent || profile.isAccountCreator) null else ::deleteProfile,
                            switchToThisProfile = if (profile.isCurrent) null else ::switchToThisProfile
                    )
                }
        renderState(state)
    }

    private fun showAvatarSelectionDialog() {
        // If avatars have not loaded yet, the request is silently dropped.
        availableAvatars?.let { avatars ->
            view?.showAvatarSelectionDialog(avatars = avatars, onAvatarSelected = ::onAvatarChanged)
        }
    }

    private fun renderState(state: State) {
        // lastState is set synchronously before posting to the UI thread, so saveAndClose sees the
        // new state even before the view has drawn it.
        lastState = state
        ThreadUtils.runOnUiThread {
            view?.renderState(state = state)
        }
    }

    private fun onNameChanged(name: String) {
        onProfileChanged { copy(name = name) }
    }

    private fun onYearChanged(birthYear: Int) {
        onProfileChanged { copy(birthDate = ProfileItem.dateByYear(birthYear)) }
    }

    private fun onAvatarChanged(avatar: AvatarItem) {
        onProfileChanged { copy(avatar = avatar) }
    }

    private fun onIsKidChanged(isKid: Boolean) {
        // Marking a profile as kid while it allows ADULT lowers the restriction to TEENS. Every
        // other restriction, and unmarking, keeps the current value.
        onProfileChanged {
            copy(
                    isSetAsKid = isKid,
                    ageRestriction = if (isKid && profile?.ageRestriction == ContentAgeRestriction.ADULT)
                        ContentAgeRestriction.TEENS
                    else
                        profile?.ageRestriction
            )
        }
        if (isKid) showSecuritySuggestionIfNeeded()
    }

    private fun showSecuritySuggestionIfNeeded() {
        if (showSecuritySuggestionWhenIsKidChanged) {
            // The flag is cleared before the fetch, so a failed or cancelled fetch still uses up
            // the one suggestion.
            showSecuritySuggestionWhenIsKidChanged = false
            runWhileViewAttached(SecurityManager.getSecuritySettings().toTask(onSuccess = { settings ->
                when {
                    // PIN is checked first. The parental control dialog appears only when the PIN
                    // is not disabled. A null settings object shows neither dialog.
                    settings?.pinEnabled == false -> view?.showSetPinCodeDialog(::setPinCode)
                    settings?.parentalControlEnabled == false -> view?.showEnableParentalControlDialog(::enableParentalControl)
                }
            }, key = SecurityManager))
        }
    }

    private fun setPinCode() {
        view?.goToSetPinCodePageAndEnableParentalControl()
    }

    private fun enableParentalControl() {
        // Turns parental control on, with PIN validation first when the child presenter requires
        // it.
        pinCodeValidator.interactWithPinValidationIfNeeded(changeParentalControl, true)
    }

    private fun onGenderChanged(gender: Gender) {
        onProfileChanged { copy(gender = gender) }
    }

    private fun onContentRestrictionChanged(contentAgeRestriction: ContentAgeRestriction) {
        // In merged mode, picking any restriction other than ADULT plays the role of marking the
        // profile as kid, so it triggers the same suggestion.
        if (needMergeKidWithContentRestriction && contentAgeRestriction != ContentAgeRestriction.ADULT)
            showSecuritySuggestionIfNeeded()
        onProfileChanged { copy(ageRestriction = contentAgeRestriction) }
    }

    private fun onProfileChanged(change: ProfileItem.() -> ProfileItem) {
        // With a null profile the change is skipped and nothing is re-rendered.
        profile = profile?.change()
        showProfileInput()
    }

    private fun createProfile() {
        val profile = profile ?: return
        // After a successful save, profile holds the interactor's result, and the input is rebuilt
        // from it.
        saveProfileAndRunOnSuccess(profile) {
            showProfileInput()
        }
    }

    private fun deleteProfile() {
        val profile = profile ?: return
        // On failure the page stays open with an error dialog; on success it closes.
        runWhilePresenterAlive(
                deleteProfileInteractor.toTask(
                        profile,
                        {
                            view?.showDeleteErrorDialog()
                        },
                        {
                            closePage()
                        }
                )
        )
    }

    private fun switchToThisProfile() {
        val profile = profile ?: return
        // The order is save, then PIN validation and switch, then load the main page, then close
        // and navigate. A failed save stops the chain before the switch.
        saveProfileAndRunOnSuccess(profile) {
            pinCodeValidator.interactWithPinValidationIfNeeded(switchProfileInteractor, profile) {
                runWhilePresenterAlive(
                        getMainPage.toTask { mainPage ->
                            doWhenViewReady {
                                closeAndGoTo(mainPage, profile.name)
                            }
                        }
                )
            }
        }
    }

    private fun saveProfileAndRunOnSuccess(profile: ProfileItem, runWhenSaved: () -> Unit) {
        val savedProfile = savedProfile
        val updatedProfile =
                if (profile.avatar == null && profile.isNew) {
                    profile.copy(avatar = availableAvatars
                            ?.takeIf { preferenceGenerateRandomAvatarForNew }
                            ?.let { it.getOrNull(Random().nextInt(it.size)) }
                    )
                } else {
                    profile
                }

        when {
            // A blank name blocks saving: the dialog offers to close the page, and runWhenSaved is
            // not called.
            updatedProfile.name.isNullOrBlank() -> view?.showSaveErrorDialog(resources.getString(R.string.enter_your_name), ::closePage)

            // Equality against the baseline decides whether to save. Renaming "Ann" to "Anna"
            // triggers an update, but editing it back to "Ann" before saving makes the two equal
            // again, so no request is sent. A null baseline also skips the request.
            savedProfile != null && updatedProfile != savedProfile -> {
                renderState(State.Saving)
                runWhilePresenterAlive(
                        updateProfileInteractor.toTask(
                                ProfileUpdateParams(
                                        oldProfile = savedProfile,
                                        newProfile = updatedProfile
                                ),
                                {
                                    // Rebuilding from the unsaved profile replaces the Saving
                                    // state, so the edits stay visible behind the error dialog.
                                    showProfileInput()
                                    view?.showSaveErrorDialog(resources.getString(R.string.profile_save_error), ::closePage)
                                },
                                {
                                    // Both copies take the interactor's result, so the next
                                    // comparison is made against what was stored.
                                    this.savedProfile = it
                                    this.profile = it
                                    runWhenSaved()
                                }
                        )
                )
            }

            else -> {
                //there are no changes compared to the saved profile
                runWhenSaved()
            }
        }
    }

    private fun closePage() {
        // Closing waits until a view is available, so results that arrive while detached are not
        // lost.
        doWhenViewReady { closePage() }
    }

    companion object {
        fun current() = ProfileEditorPresenter(null)

        fun from(profile: ProfileItem) = ProfileEditorPresenter(profile)

        private const val AVAILABLE_YEARS = 110
        /**
         * Holds the current year followed by each of the previous 110 years, newest first, 111
         * entries in all. If the current year is Y, the list runs Y, Y-1, down to Y-110. It is
         * computed once when the companion is initialised.
         */
        private val years = (0..AVAILABLE_YEARS).map { Calendar.getInstance().also { calendar -> calendar.add(Calendar.YEAR, -it) }.get(Calendar.YEAR) }.toList()
        private val genders = Gender.values().toList()
        private val ageRestrictions = ContentAgeRestriction.values().toList()
        /**
         * The same restriction list without ADULT, offered to kid profiles.
         */
        private val kidAgeRestrictions = (ageRestrictions - ContentAgeRestriction.ADULT)
    }
}
