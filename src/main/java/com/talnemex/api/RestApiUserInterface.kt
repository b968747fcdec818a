/*
 * Declares the Retrofit endpoints for the signed-in user's account, profiles, watch history,
 * linked devices, favorites and PIN or password security, each returning an RxJava 1 Single that
 * emits the parsed server reply once. Retrofit builds the implementation, so each annotation fixes
 * the HTTP verb, the path and any constant query text, while parameters fill path segments, query
 * values or form fields at call time. Single objects come back as OneItemResponse, lists as
 * ListItemsResponse with pagination, and calls without a payload as BaseServerResponse. The paged
 * methods take offset and limit, matching the createLoad shape that AllItemsLoader pages through.
 */
package com.talnemex.api

import com.talnemex.api.util.BaseServerResponse
import com.talnemex.api.util.ListItemsResponse
import com.talnemex.api.util.OneItemResponse
import com.talnemex.data.MsisdnData
import com.talnemex.data.PinCodeValidityData
import com.talnemex.data.ProfileData
import com.talnemex.data.UserDeviceData
import com.talnemex.data.subscriptions.AccountData
import com.talnemex.v3.dto.FavoriteDto
import com.talnemex.v3.dto.SecuritySettingsDto
import com.talnemex.v3.dto.TypedItemDto
import com.talnemex.v3.dto.WatchProgressDto
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Single

interface RestApiUserInterface {

    /**
     * Retrofit leaves out a query parameter whose value is null, so only non-null arguments reach
     * the server; the fixed expand parameter asks for the avatar image inside the returned
     * profile.
     */
    @PATCH("/v1/account/users/{id}?expand[user]=avatar.image")
    fun updateProfile(@Path("id") id: String,
                      @Query("name") name: String?,
                      @Query("gender") gender: String?,
                      @Query("birthdate") birthdate: String?,
                      @Query("allowed_content") allowedContent: String?,
                      @Query("kids") kidsProfile: String?,
                      @Query("metadata[profile_switch_code]") switchCode: String?,
                      @Query("avatar_id") avatarId: String?
    ): Single<OneItemResponse<ProfileData>>

    @DELETE("/v1/account/users/{id}")
    fun deleteProfile(@Path("id") id: String): Single<BaseServerResponse>

    /**
     * The new profile's fields travel as query parameters rather than a body, and null arguments
     * are omitted just as in updateProfile.
     */
    @POST("/v1/account/users?expand[user]=avatar.image")
    fun createNewProfile(@Query("name") name: String?,
                         @Query("gender") gender: String?,
                         @Query("birthdate") birthdate: String?,
                         @Query("allowed_content") allowedContent: String?,
                         @Query("kids") kidsProfile: String?,
                         @Query("metadata[profile_switch_code]") switchCode: String?,
                         @Query("avatar_id") avatarId: String?
    ): Single<OneItemResponse<ProfileData>>

    /**
     * The constant part sorts by most recently updated, keeps only episodes and movies and trims
     * each to id and object; offset and limit are appended as page[offset] and page[limit].
     */
    @GET("/v1/user/continue_watching.json" +
            "?sort=-updated_at" +
            "&filter[resource_type_in]=episodes,movies" +
            "&fields[episode]=id,object" +
            "&fields[movie]=id,object")
    fun continueWatching(@Query("page[offset]") offset: Int,
                         @Query("page[limit]") limit: Int): Single<ListItemsResponse<TypedItemDto>>

    @GET("/v1/user/next_episodes.json?fields[episode]=id,object")
    fun nextEpisode(@Query("filter[series_id_in]") seriesId: String): Single<ListItemsResponse<TypedItemDto>>

    @PATCH("/v1/account")
    fun updateAcountInfo(@Query("email") email: String?,
                         @Query("address_country") country: String?,
                         @Query("address_postcode") postcode: String?,
                         @Query("address_street") street: String?,
                         @Query("address_city") city: String?): Single<OneItemResponse<AccountData>>

    @GET("/v1/account")
    fun getAccountInfo(): Single<OneItemResponse<AccountData>>

    @GET("/v1/user.json?expand[user]=avatar.image")
    fun getCurrentProfile(): Single<OneItemResponse<ProfileData>>

    /**
     * Same endpoint as getAccountInfo, read into SecuritySettingsDto instead of AccountData, so
     * this caller gets only the fields that DTO maps.
     */
    @GET("/v1/account")
    fun getSecuritySettings(): Single<OneItemResponse<SecuritySettingsDto>>

    @GET("/v1/account/users.json?expand[user]=avatar.image")
    fun accountProfiles(): Single<ListItemsResponse<ProfileData>>

    /**
     * Only started episode and movie progress comes back, newest first; ids defaults to null,
     * which drops the resource filter so every matching entry is paged.
     */
    @GET("/v1/user/watch_progress.json?sort=-updated_at&filter[resource_type_in]=episodes,movies&filter[started_true]=true")
    fun watchProgressShort(@Query("page[offset]") offset: Int,
                           @Query("page[limit]") limit: Int,
                           @Query("filter[resource_id_in]") ids: String? = null): Single<ListItemsResponse<WatchProgressDto>>

    @DELETE("/v1/user/watch_progress/{id}")
    fun deleteWatchProgress(@Path("id") id: String): Single<BaseServerResponse>

    /**
     * DEVICE is a compile-time constant, so the path becomes
     * devices.json?expand[user_device]=device.
     */
    @GET("/v1/user/devices.json?$DEVICE")
    fun linkedDevices(): Single<ListItemsResponse<UserDeviceData>>

    @DELETE("/v1/user/devices/{id}.json")
    fun unlinkDevice(@Path("id") id: String): Single<BaseServerResponse>

    @FormUrlEncoded
    @POST("/v1/user/devices.json")
    fun linkDevice(@Field("name") name: String): Single<BaseServerResponse>

    /**
     * The header lets a cached response up to two seconds stale satisfy the request, so quick
     * repeated reads can skip the network when a cache is set up.
     */
    @GET("/v1/favorites/{type}.json?fields[channel]=id&expand[favorite]=resource&sort=-created_at")
    @Headers("Cache-Control: max-stale=2")
    fun favoritesShort(@Path("type") type: String,
                       @Query("page[offset]") offset: Int,
                       @Query("page[limit]") limit: Int): Single<ListItemsResponse<FavoriteDto>>

    @POST("/v1/favorites/{type}/{id}")
    fun addToFavoritesShort(@Path("type") type: String, @Path("id") id: String): Single<BaseServerResponse>

    @DELETE("/v1/favorites/{type}/{id}")
    fun removeFromFavoritesShort(@Path("type") type: String, @Path("id") id: String): Single<BaseServerResponse>

    @PATCH("/v1/account")
    fun changeParentalControl(@Query("parental_control") enabled: Boolean?): Single<OneItemResponse<SecuritySettingsDto>>

    /**
     * currentPin and password are both nullable and dropped when null, so the caller sends
     * whichever credential it has; pin is always sent.
     */
    @PUT("/v1/account/security_pin")
    fun changePinCode(@Query("current_pin") currentPin: String?,
                      @Query("password") password: String?,
                      @Query("pin") pin: String): Single<BaseServerResponse>

    @POST("/v1/account/security_pin")
    fun createNewPin(@Query("pin") pin: String): Single<BaseServerResponse>

    @DELETE("/v1/account/security_pin")
    fun dropPinCode(@Query("current_pin") currentPin: String?,
                    @Query("password") password: String?): Single<BaseServerResponse>

    @PUT("/v1/account/password")
    fun changePassword(@Query("old_password") oldPassword: String,
                       @Query("password") newPassword: String): Single<BaseServerResponse>

    @GET("/v1/account/security_pin/validity")
    fun validatePin(@Query("pin") pin: String): Single<OneItemResponse<PinCodeValidityData>>

    @GET("/v1/msisdn")
    fun getMsisdn(): Single<OneItemResponse<MsisdnData>>

    /**
     * Query fragments kept as compile-time constants so annotation strings can embed them;
     * linkedDevices uses DEVICE.
     */
    companion object {
        const val USER = "expand[user]=avatar.image"
        const val DEVICE = "expand[user_device]=device"
    }
}
