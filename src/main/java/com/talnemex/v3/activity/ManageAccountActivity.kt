/*
 * Account details editor: the view wraps the email, country, city, postcode and address fields
 * plus a loading and a content area, and the presenter holds the state the view renders.
 */
package com.talnemex.v3.activity

import com.talnemex.smartphone.R
import com.talnemex.v3.contract.ManageAccount
import com.talnemex.v3.presenter.ManageAccountPresenter
import com.talnemex.v3.view.ManageAccountView

class ManageAccountActivity : MvpActivity<ManageAccountPresenter, ManageAccount.View>() {
    override fun createMvpPresenter() = ManageAccountPresenter()

    override fun createMvpView(): ManageAccount.View {
        setContentView(R.layout.activity_manage_account)
        return ManageAccountView(
            loading = findViewById(R.id.loading),
            content = findViewById(R.id.content),
            email = findViewById(R.id.email),
            country = findViewById(R.id.country),
            city = findViewById(R.id.city),
            postcode = findViewById(R.id.postcode),
            address = findViewById(R.id.address),
            activity = this
        )
    }

    /**
     * A null presenter counts as not handled, so back then closes the activity as usual.
     */
    override fun onBackPressed() {
        // Changes are saved on leaving: the presenter asks first, and back closes only when
        // nothing changed.
        if (mvpPresenter?.handleBack() != true) super.onBackPressed()
    }
}
