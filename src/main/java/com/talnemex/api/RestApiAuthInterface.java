/*
 * Retrofit declaration of authentication and account endpoints: device registration, OAuth token
 * grants, and user registration, confirmation and password flows. Retrofit turns each method into
 * an HTTP request from its annotations, with form fields sent URL-encoded. Paths starting with a
 * slash resolve against the base URL's host root, not its path. Return types differ: token refresh
 * and device registration return a plain Call for synchronous or enqueued use, most flows return
 * RxJava Observables, and provider authorization returns a Single whose URL is supplied per call.
 */
package com.talnemex.api;

import com.talnemex.api.util.BaseServerResponse;
import com.talnemex.api.util.Device;
import com.talnemex.api.util.OneItemResponse;
import com.talnemex.data.CodeValidity;
import com.talnemex.data.UserAvailability;
import com.talnemex.data.meta.AccessTokenResponse;
import com.talnemex.data.meta.DeviceToken;
import com.talnemex.v3.dto.PasswordResetWithoutConfirmationStatusDto;
import com.talnemex.v3.dto.UserConfirmationStatusDto;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;
import rx.Single;

public interface RestApiAuthInterface {

    /**
     * Sends the Device as the request body, serialized by the converter the Retrofit instance was
     * built with. The DeviceToken comes back wrapped in a OneItemResponse.
     */
    @POST("/v1/devices.json")
    Call<OneItemResponse<DeviceToken>> registerDevice(@Body Device device);

    /**
     * The grant type sits in the query string, while the client credentials and refresh token go
     * in the form body.
     */
    @FormUrlEncoded
    @POST("/oauth/token?grant_type=refresh_token")
    Call<AccessTokenResponse> refreshAccessToken(
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret,
            @Field("refresh_token") String refreshToken);

    /**
     * Assertion grant with assertion type msisdn. The assertion and user_id are sent as form
     * fields next to the client credentials.
     */
    @FormUrlEncoded
    @POST("/oauth/token?grant_type=assertion&assertion_type=msisdn")
    Observable<AccessTokenResponse> authorizeByToken(@Field("client_id") String clientId,
                                                     @Field("client_secret") String clientSecret,
                                                     @Field("assertion") String assertion,
                                                     @Field("user_id") String userId);

    /**
     * Password grant. The login parameter is sent under the form field name username, together
     * with the password.
     */
    @FormUrlEncoded
    @POST("/oauth/token?grant_type=password")
    Observable<AccessTokenResponse> authorize(@Field("username") String login,
                                              @Field("password") String password,
                                              @Field("client_id") String clientId,
                                              @Field("client_secret")
                                                      String clientSecret);

    /**
     * Authorization code grant. The redirect_uri fixed in the query is the out-of-band value, so
     * no redirect endpoint is involved.
     */
    @FormUrlEncoded
    @POST("/oauth/token?grant_type=authorization_code&redirect_uri=urn:ietf:wg:oauth:2.0:oob")
    Observable<AccessTokenResponse> authorizeByCode(@Field("client_id") String clientId,
                                                    @Field("client_secret") String clientSecret,
                                                    @Field("code") String authCode);

    /**
     * The options map becomes query parameters while the user data goes in the form body. Retrofit
     * rejects a null options map, so callers pass an empty map when there are no options.
     */
    @FormUrlEncoded
    @POST("/v1/users")
    Observable<BaseServerResponse> registerUser(@QueryMap Map<String, String> options,
                                                @Field("username") String username,
                                                @Field("password") String password,
                                                @Field("name") String name,
                                                @Field("email") String email);

    @FormUrlEncoded
    @POST("/v1/users/confirmations")
    Observable<BaseServerResponse> confirmUser(@QueryMap Map<String, String> options,
                                               @Field("username") String username,
                                               @Field("code") String code);

    @FormUrlEncoded
    @POST("/v1/users/confirmations/codes")
    Observable<BaseServerResponse> resendConfirmation(@QueryMap Map<String, String> options,
                                                      @Field("username") String username);

    /**
     * A GET request, so the username is sent as a query parameter alongside the options rather
     * than in a body.
     */
    @GET("/v1/users/confirmation_status")
    Observable<OneItemResponse<UserConfirmationStatusDto>> checkUserConfirmationStatus(@QueryMap Map<String, String> options,
                                                                                       @Query("username") String username);

    /**
     * Same-account assertion grant that names the target user_id. Unlike the other token methods,
     * it also takes the options map as query parameters.
     */
    @FormUrlEncoded
    @POST("/oauth/token?grant_type=assertion&assertion_type=same_account")
    Observable<AccessTokenResponse> switchUser(@QueryMap Map<String, String> options,
                                               @Field("user_id") String userId,
                                               @Field("client_id") String clientId,
                                               @Field("client_secret") String clientSecret,
                                               @Field("assertion") String assertion);

    @FormUrlEncoded
    @POST("/v1/users/passwords")
    Observable<BaseServerResponse> sendPassword(@QueryMap Map<String, String> options,
                                                @Field("username") String username);

    /**
     * Posts to the codes sub-path, whereas sendPassword posts to the passwords path itself, with
     * the same username field.
     */
    @FormUrlEncoded
    @POST("/v1/users/passwords/codes")
    Observable<BaseServerResponse> sendPasswordResetCode(@QueryMap Map<String, String> options,
                                                         @Field("username") String username);

    @GET("/v1/users/password_reset_without_confirmation_status")
    Observable<OneItemResponse<PasswordResetWithoutConfirmationStatusDto>> checkUserCanPasswordResetCall(
            @QueryMap Map<String, String> options,
            @Query("username") String username);

    /**
     * Password reset that carries the code, the username and the new password in the form body.
     */
    @FormUrlEncoded
    @PUT("/v1/users/passwords")
    Observable<BaseServerResponse> resetPassword(@QueryMap Map<String, String> options,
                                                 @Field("username") String username,
                                                 @Field("code") String code,
                                                 @Field("password") String password);

    /**
     * Shares the PUT path with resetPassword and differs only by leaving out the code field.
     */
    @FormUrlEncoded
    @PUT("/v1/users/passwords")
    Observable<BaseServerResponse> resetPasswordWithoutConfirmation(@QueryMap Map<String, String> options,
                                                                    @Field("username") String username,
                                                                    @Field("password") String password);

    /**
     * Validation uses GET query parameters, so the username and code appear in the URL rather than
     * in a body.
     */
    @GET("/v1/users/passwords/codes/validity")
    Observable<OneItemResponse<CodeValidity>> validatePasswordResetCode(@QueryMap Map<String, String> options,
                                                                        @Query("username") String username,
                                                                        @Query("code") String code);

    /**
     * There is no dedicated parameter here, so everything the server needs must be placed in the
     * options map.
     */
    @GET("/v1/users/username_availability")
    Observable<OneItemResponse<UserAvailability>> checkUserAvailability(@QueryMap Map<String, String> options);

    @FormUrlEncoded
    @POST
    Single<AccessTokenResponse> authorizeByProvider(@Url String url,
                                                    @Field("client_id") String clientId,
                                                    @Field("client_secret") String clientSecret,
                                                    @Field("grant_type") String grantType,
                                                    @Field("assertion_type") String assertionType
    );
}
