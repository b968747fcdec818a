/*
 * Wraps the user REST endpoints as RxJava Single and Completable calls for favorites, linked
 * devices, profiles, watch progress, account data and the parental pin. Each method reads the
 * shared rest interface from the companion object, so every call goes through the one RetrofitApi
 * creator built from the server URL and token client. Nullable arguments are turned into server
 * form (codes, strings, ids) before sending, and many single-item responses are passed through
 * errorWhen with invalidData as its condition. Calling recreate swaps the creator, and later calls
 * use the new one.
 */
package com.talnemex.api

import android.os.Build
import com.talnemex.api.util.AllItemsLoaderImpl
import com.talnemex.api.util.ApiQuery
import com.talnemex.api.util.BaseServerResponse
import com.talnemex.api.util.ListItemsResponse
import com.talnemex.api.util.OneItemResponse
import com.talnemex.data.MsisdnData
import com.talnemex.data.PinCodeValidityData
import com.talnemex.data.ProfileData
import com.talnemex.data.UserDeviceData
import com.talnemex.data.subscriptions.AccountData
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.kotlin.extensions.rx.errorWhen
import com.talnemex.libcommonutils.time.DateFormatHelper
import com.talnemex.libokhttp.ServerUrl
import com.talnemex.v3.dto.SecuritySettingsDto
import com.talnemex.v3.dto.TypedItemDto
import com.talnemex.v3.dto.WatchProgressDto
import com.talnemex.v3.items.AvatarItem
import com.talnemex.v3.items.ContentAgeRestriction
import com.talnemex.v3.items.ContentType
import com.talnemex.v3.items.Gender
import com.talnemex.v3.items.params.PaginationParams
import java.util.Date
import rx.Completable
import rx.Single

class ApiUser {
    fun isUserAuthorized(): Boolean {
        // The authorized state is read from the shared TokenAuthenticator instance, not from a
        // server call.
        val instance = TokenAuthenticator.getInstance()
        return instance.isUserAuthorized
    }

    fun getFavoriteIds(type: ContentType): Single<List<String>> {
        // The loader hands each request its offset and limit, and getAll is given
        // ITEMS_LIMIT_IN_RESPONSE (100) as the page size; the combined result is reduced to the
        // resource ids only.
        val total = AllItemsLoaderImpl { offset, limit ->
            rest.favoritesShort(
                    type.key,
                    offset,
                    limit
            )
        }.getAll(ITEMS_LIMIT_IN_RESPONSE)
        return total.map { items -> items.data.map { it.resource.id } }
    }

    fun addToFavorites(type: ContentType, id: String): Completable {
        return rest.addToFavoritesShort(type.key, id).toCompletable()
    }

    fun removeFromFavorites(type: ContentType, id: String): Completable {
        return rest.removeFromFavoritesShort(type.key, id).toCompletable()
    }

    val linkedDevices: Single<ListItemsResponse<UserDeviceData>>
        get() = rest.linkedDevices()

    fun unlinkDevice(device: UserDeviceData): Single<BaseServerResponse> {
        return rest.unlinkDevice(device.id)
    }

    /**
     * The server side of signing out: this device is unlinked from the account, so it no longer
     * takes one of the account's device places.
     */
    fun signOut(): Completable = linkedDevices.flatMapCompletable { response ->
        response.data.firstOrNull { it.device?.isCurrentDevice == true }?.let { unlinkDevice(it).toCompletable() }
                ?: Completable.complete()
    }

    fun linkDevice(): Single<BaseServerResponse> {
        // The device model string from Build.MODEL is the name sent when linking this device.
        return rest.linkDevice(Build.MODEL)
    }

    fun getCurrentProfile(): Single<OneItemResponse<ProfileData>>
        = rest.getCurrentProfile().errorWhen { it.invalidData() }

    val profiles: Single<ListItemsResponse<ProfileData>>
        get() = rest.accountProfiles()

    fun deleteProfile(profileId: String): Single<BaseServerResponse> {
        return rest.deleteProfile(profileId)
    }

    fun deleteWatchProgress(id: String): Single<BaseServerResponse> {
        return rest.deleteWatchProgress(id)
    }

    fun updateProfile(
        id: String,
        name: String?,
        gender: Gender?,
        birthdate: Date?,
        ageRestriction: ContentAgeRestriction?,
        kidsProfile: Boolean?,
        switchCode: String?,
        avatar: AvatarItem?
    ): Single<OneItemResponse<ProfileData>> {
        // Enums go out as their code, the birthdate as a string from DateFormatHelper, kidsProfile
        // as "true" or "false" and the avatar as its id; any null argument is passed on as null.
        return rest.updateProfile(
                id, name, gender?.code,
                if (birthdate != null) DateFormatHelper.formatDateString(birthdate) else null, ageRestriction?.code, kidsProfile?.toString(),
                switchCode, avatar?.id
        ).errorWhen { it.invalidData() }
    }

    fun createProfile(
        name: String?,
        gender: Gender?,
        birthdate: Date?,
        ageRestriction: ContentAgeRestriction?,
        kidsProfile: Boolean?,
        switchCode: String?,
        avatar: AvatarItem?
    ): Single<OneItemResponse<ProfileData>> {
        // Arguments are converted the same way as in updateProfile, but no profile id is sent,
        // since the server creates a new one.
        return rest.createNewProfile(
                name, gender?.code,
                if (birthdate != null) DateFormatHelper.formatDateString(birthdate) else null,
                ageRestriction?.code, kidsProfile?.toString(), switchCode, avatar?.id
        ).errorWhen { it.invalidData() }
    }

    fun getMsisdn(): Single<OneItemResponse<MsisdnData>>
        = rest.getMsisdn().errorWhen { it.invalidData() }

    fun changePassword(oldPassword: String, newPassword: String): Completable {
        return rest.changePassword(oldPassword, newPassword).toCompletable()
    }

    fun getWatchedPercents(id: String): Single<Int?> {
        // Offset 0 and limit 1 filtered by this id ask for at most one entry; if the server
        // returns none, the result is null rather than an error.
        return rest.watchProgressShort(0, 1, id).map { it.data.firstOrNull()?.percents }
    }

    fun getWatchHistory(params: PaginationParams): Single<ItemsChunk<PaginationParams, WatchProgressDto>> {
        // The paging params are also handed to ItemsChunk.create together with the response, so
        // the chunk knows which page it holds.
        return rest.watchProgressShort(params.offset, params.limit)
                .map {
                    ItemsChunk.create(
                            it,
                            params
                    )
                }
    }

    fun getContinueWatching(params: PaginationParams): Single<ItemsChunk<PaginationParams, TypedItemDto>> {
        return rest.continueWatching(params.offset, params.limit)
                .map {
                    ItemsChunk.create(
                            it,
                            params
                    )
                }
    }

    fun getWatchProgresses(ids: List<String>): Single<List<WatchProgressDto>> {
        // Ids are requested in chunks of at most ITEMS_LIMIT_IN_RESPONSE and the results are merged
        val groups = ids.withIndex().groupBy { it.index / ITEMS_LIMIT_IN_RESPONSE }
                .map { group -> group.value.map { it.value } }
        // With 250 ids the groups are indexes 0–99, 100–199 and 200–249, giving three requests of
        // 100, 100 and 50 comma-joined ids. Zip waits for all of them and flattens the lists in
        // group order, and a failure in any request fails the whole result. With no ids there are
        // no singles, so an empty list is returned without a request.
        return groups.map {
            rest.watchProgressShort(
                    0,
                    ITEMS_LIMIT_IN_RESPONSE,
                    it.joinToString(",")
            )
        }.takeIf { it.isNotEmpty() }?.let { singles ->
            Single.zip(singles) { results ->
                results.flatMap {
                    // The zip combiner receives its results untyped, so each one is cast back to
                    // the response type; a null data list counts as empty.
                    @Suppress("UNCHECKED_CAST")
                    (it as ListItemsResponse<WatchProgressDto>).data.orEmpty()
                }
            }
        } ?: Single.just(emptyList())
    }

    fun getNextEpisodeId(seriesId: String): Single<String?> {
        // Both an empty response and any error give null, so the caller cannot tell a failed
        // request from a series with no next episode.
        return rest.nextEpisode(seriesId)
                .map { it.data.firstOrNull()?.id }
                .onErrorReturn { null }
    }

    fun getSecuritySettings(): Single<OneItemResponse<SecuritySettingsDto>>
        = rest.getSecuritySettings().errorWhen { it.invalidData() }

    val accountInfo: Single<OneItemResponse<AccountData>>
        get() = rest.getAccountInfo().errorWhen { it.invalidData() }

    fun updateAccountInfo(
            email: CharSequence? = null,
            country: CharSequence? = null,
            postcode: CharSequence? = null,
            street: CharSequence? = null,
            city: CharSequence? = null
    ): Single<OneItemResponse<AccountData>> {
        // CharSequence arguments are sent as strings; fields left at their null default are passed
        // on as null.
        return rest.updateAcountInfo(
                email?.toString(), country?.toString(), postcode?.toString(),
                street?.toString(), city?.toString()
        ).errorWhen { it.invalidData() }
    }

    fun createNewPin(pin: String): Single<BaseServerResponse> {
        return rest.createNewPin(pin)
    }

    fun changeParentalControl(enabled: Boolean): Single<OneItemResponse<SecuritySettingsDto>> {
        return rest.changeParentalControl(enabled).errorWhen { it.invalidData() }
    }

    fun validatePin(pin: String): Single<OneItemResponse<PinCodeValidityData>> {
        return rest.validatePin(pin).errorWhen { it.invalidData() }
    }

    fun dropPinCode(pin: String?, password: String?): Single<BaseServerResponse> {
        // The password is only sent when no pin is given
        return rest.dropPinCode(pin, if (password != null && pin == null) password else null)
    }

    fun changePinCode(
        oldPin: String?,
        password: String?,
        newPin: String
    ): Single<BaseServerResponse> {
        val params = ApiQuery()
        when {
            oldPin != null -> params.put("current_pin", oldPin)
            password != null -> params.put("password", password)
        }
        params.put("pin", newPin)
        // The old pin takes priority: with oldPin "1234" and a password, only the pin is sent; the
        // password is sent only when oldPin is null.
        return rest.changePinCode(oldPin, if (password != null && oldPin == null) password else null, newPin)
    }

    companion object {
        /**
         * The creator is built once, when the companion object is first used, from the server URL
         * at that moment.
         */
        private var creator: ApiCreator<RestApiUserInterface> = createApi()
        /**
         * Used as the page size for favorites and as the maximum number of ids in one watch
         * progress request.
         */
        private var ITEMS_LIMIT_IN_RESPONSE = 100
        private fun createApi(): RetrofitApi<RestApiUserInterface> {
            return RetrofitApi(
                    ServerUrl.getInstance().value,
                    ApiClient.getTokenClient(),
                    RestApiUserInterface::class.java
            )
        }

        @JvmStatic
        fun recreate() {
            // Builds a new creator so that later calls read the current ServerUrl value and token
            // client.
            creator = createApi()
        }

        /**
         * The getter asks the creator on every access, so calls made after recreate use the new
         * creator.
         */
        val rest: RestApiUserInterface
            get() = creator.create()
    }
}
