/*
 * Checks a list of runtime permissions and requests the missing ones, giving a Single that emits
 * true only when all of them end up granted. show drops permissions already granted, optionally
 * shows a rationale step, and then requests each remaining permission through RxPermissions. A
 * BooleanPreference per permission records that the custom rationale dialog was shown, so that
 * dialog appears at most once for each permission.
 */
package com.talnemex.widgets

import android.app.Activity

import androidx.annotation.BoolRes
import androidx.annotation.StringRes

import com.talnemex.tools.preferences.BooleanPreference
import com.talnemex.utils.RxPhoneUtils
import com.tbruyelle.rxpermissions.Permission
import com.tbruyelle.rxpermissions.RxPermissions

import rx.Single

class PermissionRequestHelper(permissionNames: List<String>,
                              @BoolRes val rationaleEnabled: Int? = null,
                              @StringRes val rationaleMessage: Int? = null) {

    class PermissionInfo(val name: String, val preference: BooleanPreference)

    /**
     * The preference key is built from the permission name alone, so helpers that name the same
     * permission share one shown flag.
     */
    val permissions = permissionNames.map {
        PermissionInfo(it, BooleanPreference("rationale_preference_$it"))
    }

    constructor(permission: String, @BoolRes rationaleEnabled: Int? = null, @StringRes rationaleMessage: Int? = null) : this(
            listOf(permission),
            rationaleEnabled = rationaleEnabled,
            rationaleMessage = rationaleMessage
    )

    /**
     * A null activity yields false. When every permission is already granted, it yields true with
     * no dialog and no request.
     */
    fun show(activity: Activity?): Single<Boolean> {
        if (activity == null) {
            return Single.just(false)
        }
        val needPermissions = permissions.filter {
            !RxPermissions(activity).isGranted(it.name)
        }
        if (needPermissions.isEmpty()) {
            return Single.just(true)
        }
        // The rationale step is skipped, going straight to the request, when either resource id is
        // missing or the boolean resource is false.
        val single = if (rationaleEnabled == null || rationaleMessage == null ||
                !activity.resources.getBoolean(rationaleEnabled!!)) {
            Single.just(true)
        } else {
            showRationale(needPermissions, rationaleMessage!!, activity)
        }
        // A false from the rationale step ends the flow with false, so no request is made.
        return single.flatMap {
            if (it) {
                showSmsReadPermissionRequest(activity, needPermissions.map {it.name})
                        .map { results -> results.all { result -> result.granted } }
            } else {
                Single.just(false)
            }
        }
    }

    private fun showRationale(permissions: List<PermissionInfo>, @StringRes message: Int, activity: Activity): Single<Boolean> {
        // Only permissions whose flag is still unset take part; when every flag is set, the step
        // passes with true.
        val rationalePermissions = permissions.filter { !it.preference.getValue() }
        if (rationalePermissions.isEmpty()) {
            return Single.just(true)
        } else {
            return RxPermissions(activity)
                    .shouldShowRequestPermissionRationale(activity, *rationalePermissions.map { it.name }.toTypedArray())
                    .toSingle()
                    .flatMap { googleWillShowAlert ->
                        if (googleWillShowAlert ) {
                            Single.just(true)
                        } else {
                            showPermissionAlertDialog(rationalePermissions, message, activity)
                        }
                    }
        }
    }

    /**
     * The Boolean the dialog emits is passed on unchanged. Each listed permission's flag is set
     * once the dialog succeeds, whatever that value is.
     */
    private fun showPermissionAlertDialog(permissions: List<PermissionInfo>, @StringRes message: Int, activity: Activity): Single<Boolean> {
        return RxPhoneUtils.showAlertDialog(
                activity,
                message = activity.getString(message),
                yes = activity.getString(android.R.string.ok)
            )
            .doOnSuccess { permissions.forEach { it.preference.setValue(true) } }
    }

    /**
     * requestEach emits one Permission result per name; toList gathers them so show can check that
     * each one was granted.
     */
    private fun showSmsReadPermissionRequest(activity: Activity, permissions: List<String>): Single<List<Permission>> {
        return RxPermissions(activity)
                .requestEach(*permissions.toTypedArray())
                .toList()
                .toSingle()
    }
}
