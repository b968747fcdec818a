/*
 * Wraps modal AlertDialogs in RxJava 1 Singles so a caller can subscribe and receive the user's
 * answer as one value. Each subscription builds and shows a fresh dialog, and the dialog's
 * listeners deliver the result. A Subscription added to the subscriber dismisses the dialog if the
 * caller unsubscribes first. showAlertDialog emits a yes/no choice, isAllowedDialog fills its
 * button labels from string resources, and bindingDialog shows a data-bound layout and reports
 * only that it closed.
 */
package com.talnemex.utils

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.talnemex.smartphone.R
import rx.Single
import rx.SingleSubscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

object RxPhoneUtils {

    @JvmStatic
    fun isAllowedDialog(ctx: Context, title: String? = null, message: String? = null): Single<Boolean> {
        // Both buttons are always present here, so the result is true from yes, and false from no
        // or from a back press or outside-touch cancel.
        return showAlertDialog(ctx, title, message, ctx.getString(R.string.yes), ctx.getString(R.string.no))
    }

    @JvmStatic
    fun showAlertDialog(context: Context, title: CharSequence? = null, message: CharSequence? = null, yes: String? = null, no: String? = null): Single<Boolean> {
        return Single.create(object : Single.OnSubscribe<Boolean> {
            override fun call(subscriber: SingleSubscriber<in Boolean>) {
                // A subscriber that is already unsubscribed gets no dialog at all.
                if (!subscriber.isUnsubscribed) {

                    val builder = AlertDialog.Builder(context)
                            .setMessage(message)
                            .setOnCancelListener {
                                // Every listener checks isUnsubscribed before calling onSuccess,
                                // so an answer that arrives after unsubscription is dropped.
                                if (!subscriber.isUnsubscribed) {
                                    subscriber.onSuccess(false)
                                }
                            }

                    title?.let { builder.setTitle(title) }
                    yes?.let {
                        builder.setPositiveButton(yes) { _, _ ->
                            if (!subscriber.isUnsubscribed) {
                                subscriber.onSuccess(true)
                            }
                        }
                    }

                    no?.let {
                        builder.setNegativeButton(no) { _, _ ->
                            if (!subscriber.isUnsubscribed) {
                                subscriber.onSuccess(false)
                            }
                        }
                    }
                    // The dialog is held in a var so the dismiss listener can clear it; after the
                    // user has closed it, unsubscribe finds null and does not dismiss it a second
                    // time.
                    var dialog: AlertDialog? = builder.show()
                    dialog?.setOnDismissListener {
                        dialog = null
                    }

                    // Tying dismissal to the subscription means a caller that unsubscribes early
                    // also removes the dialog from the screen.
                    subscriber.add(object : Subscription {
                        override fun isUnsubscribed() = subscriber.isUnsubscribed
                        override fun unsubscribe() {
                            dialog?.dismiss()
                            dialog = null
                        }
                    })
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
    }

    @JvmStatic
    @SuppressLint("RestrictedApi")
    fun bindingDialog(context: Context, @LayoutRes layout: Int, model: Any): Single<Boolean> {
        return Single.create(object : Single.OnSubscribe<Boolean> {
            // The dialog reference lives on the OnSubscribe object, so every subscription to the
            // returned Single shares this one field.
            internal var dialog: AlertDialog? = null
            override fun call(singleSubscriber: SingleSubscriber<in Boolean>) {
                if (!singleSubscriber.isUnsubscribed) {

                    // The theme wrapper shadows the context parameter, so both the inflated views
                    // and the dialog pick up R.style.TvTheme.
                    val context = ContextThemeWrapper(context, R.style.TvTheme)
                    val dialogBinding = DataBindingUtil
                            .inflate<ViewDataBinding>(LayoutInflater.from(context), layout, null, false)
                    dialogBinding.setVariable(BRJava.MODEL, model)

                    dialog = AlertDialog.Builder(context).setTitle("")
                            .setView(dialogBinding.root)
                            .setOnDismissListener {
                                if (!singleSubscriber.isUnsubscribed) {
                                    singleSubscriber.onSuccess(true)
                                    dialog = null
                                }
                            }.show()

                    singleSubscriber.add(object : Subscription {
                        override fun isUnsubscribed(): Boolean = singleSubscriber.isUnsubscribed
                        override fun unsubscribe() {
                            dialog?.dismiss()
                            dialog = null
                        }
                    })
                }
            }
        })
    }

}
