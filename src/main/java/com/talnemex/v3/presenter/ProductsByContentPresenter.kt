package com.talnemex.v3.presenter

import com.talnemex.api.ApiSubscriptions
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.ProductsByContent
import com.talnemex.v3.items.PlayableContentInfo
import com.talnemex.v3.items.ProductItem

/**
 * The products that give access to one content: the content's poster and title, then each product,
 * whose click opens its purchase page (the view routes it).
 */
class ProductsByContentPresenter(private val item: PlayableContentInfo) :
    MvpPresenter<ProductsByContent.View>(), ProductsByContent.Presenter {

    override fun onViewAttached() {
        super.onViewAttached()
        view?.showContentInfo(item.content)
        ApiSubscriptions().getProducts(listOf(item.contentToPurchase?.id ?: item.content.id))
            .map { dtos -> dtos.map { ProductItem.fromDto(it) } }
            .toTask(onSuccess = { view?.showProducts(it) })
            .runWhileViewAttached()
    }
}
