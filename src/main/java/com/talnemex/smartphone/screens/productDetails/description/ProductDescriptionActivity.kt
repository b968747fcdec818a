/*
 * Shows the full text of one product, read from the ProductInfo passed as the "item" extra: its
 * name as the title, then the header, full description and footer text in their own views.
 */
package com.talnemex.smartphone.screens.productDetails.description

import android.os.Bundle
import android.widget.TextView
import com.talnemex.activity.BaseToolbarActivity
import com.talnemex.features.products.ProductInfo
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.smartphone.R

/** PRODUCT_DESCRIPTION: the full description of a product ("item", a ProductInfo). */
class ProductDescriptionActivity : BaseToolbarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_description)
        // The extra must be present and be a ProductInfo; otherwise the cast throws and the screen
        // fails to open.
        val description = (intent.getSerializableExtra("item") as ProductInfo).description
        findViewById<TextView>(R.id.title).text = description.name
        findViewById<TextView>(R.id.subtitle).setTextOrHide(description.header)
        findViewById<TextView>(R.id.description).setTextOrHide(description.fullDescription)
        findViewById<TextView>(R.id.footer).setTextOrHide(description.footer?.text)
    }
}
