package com.talnemex.leanback.views

import android.content.Context
import androidx.leanback.widget.GuidedAction
import com.talnemex.leanback.R
import com.talnemex.leanback.utils.guided.GuidedStep
import com.talnemex.leanback.utils.guided.GuidedStepsHost
import com.talnemex.leanback.utils.guided.OnGuidedActionClickListener
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.About
import com.talnemex.v3.items.AppInfoItem

open class AboutView(
        protected val host: GuidedStepsHost
) : MvpView<About.Presenter>(), About.View {

    private val privacyPolicyAction: GuidedAction = GuidedAction.Builder(host.context)
            .title(R.string.privacy_policy)
            .build()
    private val userAgreementAction = GuidedAction.Builder(host.context)
            .title(R.string.user_agreement)
            .build()
    /**
     * Compared by identity in onActionClick, so the no-internet step must add this very instance;
     * clicking it goes back through host.onBackPressed.
     */
    private val noInternetOk = GuidedAction.Builder(host.context).title(R.string.ok).build()
    override val goToWebVersionView: CommandView? = null
    /**
     * Pairs with the same privacyPolicyAction instance that createAboutBuilder adds to the step.
     */
    override val privacyPolicyView = CommandView(
            privacyPolicyAction,
            host
    )
    override val userAgreementView = CommandView(
            userAgreementAction,
            host
    )

    private val actionClickListener: OnGuidedActionClickListener =
            object : OnGuidedActionClickListener {
                override fun onGuidedActionClick(action: GuidedAction) {
                    onActionClick(action)
                }
            }

    protected open fun onActionClick(action: GuidedAction) {
        // Checks run in order and the first match wins: the two command views see the click first,
        // then the no-internet OK button, then any action carrying an intent, which is started
        // from the host context; clicks matching no branch are ignored.
        when {
            privacyPolicyView.handleClick(action) -> {
                // nothing to do
            }
            userAgreementView.handleClick(action) -> {
                // nothing to do
            }
            action === noInternetOk -> {
                host.onBackPressed()
            }
            action.intent != null -> {
                host.context.startActivity(action.intent)
            }
        }
    }

    override fun showAppInfo(item: AppInfoItem) {
        host.showGuidedStep(createAboutBuilder(item).build())
    }

    protected open fun createAboutBuilder(item: AppInfoItem): GuidedStep.Builder {
        val context = host.context
        // The platform line separator puts the version label and the build label on separate lines
        // of the message.
        val systemSeparator = System.getProperty("line.separator")
        val appInfo = getAppInfo(item, systemSeparator, context)
        return GuidedStep.Builder()
                .title(item.getAppName(context))
                .message(appInfo)
                .add(userAgreementAction)
                .add(privacyPolicyAction)
                .add(
                        GuidedAction.Builder(context)
                                .title(item.getCopyrightLabel(context))
                                .focusable(false)
                                .build()
                )
                .listener(actionClickListener)
                .asRoot()
    }

    protected open fun getAppInfo(
            item: AppInfoItem,
            lineSeparator: String,
            context: Context
    ): String {
        return item.getAppVersionLabel(context) + lineSeparator +
                item.getAppBuildLabel(context)
    }

    /**
     * Shows a non-root step whose only action is noInternetOk, so pressing OK acts like the back
     * button through the shared listener.
     */
    override fun showCheckInternetConnectionDialog() {
        val context = host.context
        host.showGuidedStep(
                GuidedStep.Builder()
                        .title(context.getString(R.string.no_internet_connection))
                        .message(context.getString(R.string.check_your_internet_connection))
                        .add(noInternetOk)
                        .listener(actionClickListener)
                        .build()
        )
    }
}
