/*
 * Builds the account, login, payment and age-gate HTTP calls for the SDK and hands each one back
 * as an RxJava Observable. Each method starts from ComboNetClient.default(), picks an endpoint,
 * sets the body or query and the headers in withRequestConfig, creates a call typed by an entity
 * class, and adapts that call. The object keeps no state of its own. The package name from
 * SdkConfig and the passport settings from ConfigCenter are read again on every method call.
 * Several endpoints exist in two forms, one built with adapt and one with adaptResult, and the
 * paired methods send the same request.
 */
package com.dalvivex.sdk.platform.common.http

import com.landaren.combo.common.BaseResponse
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.net.ICall
import com.landaren.combo.net.rxadapter.Result
import com.landaren.combo.net.rxadapter.RxJavaObservableAdapter
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import com.dalvivex.sdk.platform.entity.CreateMMTEntity
import com.dalvivex.sdk.platform.entity.CreateOrderEntity
import com.dalvivex.sdk.platform.entity.FirstPaymentEntity
import com.dalvivex.sdk.platform.entity.GrantEntity
import com.dalvivex.sdk.platform.entity.GuestLoginEntity
import com.dalvivex.sdk.platform.entity.PayVerifyEntity
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity
import com.dalvivex.sdk.platform.entity.PreGrantTicketEntity
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity
import com.dalvivex.sdk.platform.entity.ThirdPartyLoginEntity
import com.dalvivex.sdk.platform.entity.TicketEntity
import okhttp3.RequestBody
import rx.Observable

/**
 * Stateless singleton. Every method is independent, so callers may invoke them in any order and
 * from any thread that the network client itself allows.
 */
object AccountService {

    /**
     * Login call that also sends the x-rpc-risky value and the app package name. loginV2 sends the
     * same request, so a header change made here must also be made there.
     */
    fun login(risky: String?, lang: String?, body: RequestBody): Observable<PhoneLoginEntity> {
        // The endpoint is chosen by the id "loginUrl" rather than by a literal URL. The request is
        // a JSON POST, and PhoneLoginEntity is the type the response is mapped to.
        val call: ICall = ComboNetClient.default().requestWithUrlId("loginUrl")
            .withRequestConfig { builder ->
                builder.post(body)
                    .headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "x-rpc-risky" to risky,
                        "X-Rpc-Language" to lang,
                        "x-rpc-package_name" to SdkConfig.getInstance().getPackageName()
                    )
            }
            .newCall(PhoneLoginEntity::class.java)

        // adapt yields Observable<PhoneLoginEntity>, so the caller receives the entity directly
        // without the BaseResponse envelope or a Result wrapper.
        return RxJavaObservableAdapter.adapt(call)
    }

    /**
     * Sends the same request as login, with the same endpoint id and headers. Only the return
     * shape differs: the entity arrives inside BaseResponse inside Result.
     */
    fun loginV2(
        risky: String?,
        lang: String?,
        body: RequestBody
    ): Observable<Result<BaseResponse<PhoneLoginEntity>>> {
        // The call is still created with PhoneLoginEntity::class.java. The wrapping into
        // Result<BaseResponse<...>> comes only from the adapter used in the return statement.
        val call: ICall = ComboNetClient.default().requestWithUrlId("loginUrl")
            .withRequestConfig { builder ->
                builder.post(body)
                    .headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "x-rpc-risky" to risky,
                        "X-Rpc-Language" to lang,
                        "x-rpc-package_name" to SdkConfig.getInstance().getPackageName()
                    )
            }
            .newCall(PhoneLoginEntity::class.java)

        // adaptResult is what sets the Result<BaseResponse<PhoneLoginEntity>> element type
        // declared in this method's signature.
        return RxJavaObservableAdapter.adaptResult(call)
    }

    /**
     * Posts to the "ticketByToken" endpoint and maps the reply to TicketEntity. It sends only the
     * three common headers: content type, accept and language.
     */
    fun createTicket(lang: String?, body: RequestBody): Observable<TicketEntity> {
        val call: ICall = ComboNetClient.default().requestWithUrlId("ticketByToken")
            .withRequestConfig { builder ->
                builder.post(body)
                    .headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "X-Rpc-Language" to lang
                    )
            }
            .newCall(TicketEntity::class.java)

        return RxJavaObservableAdapter.adapt(call)
    }

    /**
     * Posts to "tokenVerify" and maps the reply to PhoneLoginEntity, like login, but it sends no
     * risky header. autoLoginV2 is the Result-wrapped twin of this call.
     */
    fun autoLogin(lang: String?, body: RequestBody): Observable<PhoneLoginEntity> {
        val call: ICall = ComboNetClient.default().requestWithUrlId("tokenVerify")
            .withRequestConfig { builder ->
                builder.post(body)
                    .headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "X-Rpc-Language" to lang,
                        "x-rpc-package_name" to SdkConfig.getInstance().getPackageName()
                    )
            }
            .newCall(PhoneLoginEntity::class.java)

        return RxJavaObservableAdapter.adapt(call)
    }

    /**
     * Same request as autoLogin, with the same endpoint id and headers. The reply is returned
     * through adaptResult, so the envelope stays visible to the caller.
     */
    fun autoLoginV2(
        lang: String?,
        body: RequestBody
    ): Observable<Result<BaseResponse<PhoneLoginEntity>>> {
        val call: ICall = ComboNetClient.default().requestWithUrlId("tokenVerify")
            .withRequestConfig { builder ->
                builder.post(body)
                    .headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "X-Rpc-Language" to lang,
                        "x-rpc-package_name" to SdkConfig.getInstance().getPackageName()
                    )
            }
            .newCall(PhoneLoginEntity::class.java)

        return RxJavaObservableAdapter.adaptResult(call)
    }

    /**
     * Posts to the "guestLoginV2" endpoint and maps the reply to GuestLoginEntity. No package-name
     * header is sent, unlike the other login calls here.
     */
    fun guestLogin(lang: String?, body: RequestBody): Observable<GuestLoginEntity> {
        val call: ICall = ComboNetClient.default().requestWithUrlId("guestLoginV2")
            .withRequestConfig { builder ->
                builder.post(body)
                    .headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "X-Rpc-Language" to lang
                    )
            }
            .newCall(GuestLoginEntity::class.java)

        return RxJavaObservableAdapter.adapt(call)
    }

    /**
     * Posts to the "bind" endpoint. The reply is requested as Any, so no entity shape is bound and
     * callers get an untyped value.
     */
    fun guestBind(lang: String?, body: RequestBody): Observable<Any> {
        val call: ICall = ComboNetClient.default().requestWithUrlId("bind")
            .withRequestConfig { builder ->
                builder.post(body)
                    .headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "X-Rpc-Language" to lang
                    )
            }
            .newCall(Any::class.java)

        return RxJavaObservableAdapter.adapt(call)
    }

    /**
     * Posts to "guestDelete" with only the common headers. Like guestBind, its reply is untyped,
     * so success is judged by the Observable's outcome rather than by fields.
     */
    fun guestDelete(lang: String?, body: RequestBody): Observable<Any> {
        val call: ICall = ComboNetClient.default().requestWithUrlId("guestDelete")
            .withRequestConfig { builder ->
                builder.post(body)
                    .headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "X-Rpc-Language" to lang
                    )
            }
            .newCall(Any::class.java)

        return RxJavaObservableAdapter.adapt(call)
    }

    /**
     * Posts to "createOrder" and maps the reply to CreateOrderEntity. createOrderV2 sends the
     * identical request, so edits to the headers or endpoint id belong in both.
     */
    fun createOrder(lang: String?, body: RequestBody): Observable<CreateOrderEntity> {
        val call: ICall = ComboNetClient.default().requestWithUrlId("createOrder")
            .withRequestConfig { builder ->
                builder.post(body)
                    .headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "X-Rpc-Language" to lang
                    )
            }
            .newCall(CreateOrderEntity::class.java)

        return RxJavaObservableAdapter.adapt(call)
    }

    /**
     * Result-wrapped twin of createOrder. Only the final adaptResult call differs from the plain
     * version.
     */
    fun createOrderV2(
        lang: String?,
        body: RequestBody
    ): Observable<Result<BaseResponse<CreateOrderEntity>>> {
        val call: ICall = ComboNetClient.default().requestWithUrlId("createOrder")
            .withRequestConfig { builder ->
                builder.post(body)
                    .headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "X-Rpc-Language" to lang
                    )
            }
            .newCall(CreateOrderEntity::class.java)

        return RxJavaObservableAdapter.adaptResult(call)
    }

    /**
     * Posts to the "verifyReceipt" endpoint and maps the reply to PayVerifyEntity, using the
     * common headers only.
     */
    fun payVerify(lang: String?, body: RequestBody): Observable<PayVerifyEntity> {
        val call: ICall = ComboNetClient.default().requestWithUrlId("verifyReceipt")
            .withRequestConfig { builder ->
                builder.post(body)
                    .headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "X-Rpc-Language" to lang
                    )
            }
            .newCall(PayVerifyEntity::class.java)

        return RxJavaObservableAdapter.adapt(call)
    }

    /**
     * Posts to "firstPayment" and maps the reply to FirstPaymentEntity. The headers match the
     * other payment calls: content type, accept and language.
     */
    fun firstPayment(lang: String?, body: RequestBody): Observable<FirstPaymentEntity> {
        val call: ICall = ComboNetClient.default().requestWithUrlId("firstPayment")
            .withRequestConfig { builder ->
                builder.post(body)
                    .headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "X-Rpc-Language" to lang
                    )
            }
            .newCall(FirstPaymentEntity::class.java)

        return RxJavaObservableAdapter.adapt(call)
    }

    /**
     * Posts to "loginByThirdparty" with the package-name header and maps the reply to
     * ThirdPartyLoginEntity. thirdPartyLoginV2 sends the same request.
     */
    fun thirdPartyLogin(
        lang: String?,
        body: RequestBody
    ): Observable<ThirdPartyLoginEntity> {
        val call: ICall =
            ComboNetClient.default().requestWithUrlId("loginByThirdparty")
                .withRequestConfig { builder ->
                    builder.post(body)
                        .headers(
                            "Content-Type" to "application/json",
                            "Accept" to "application/json",
                            "X-Rpc-Language" to lang,
                            "x-rpc-package_name" to SdkConfig.getInstance().getPackageName()
                        )
                }
                .newCall(ThirdPartyLoginEntity::class.java)

        return RxJavaObservableAdapter.adapt(call)
    }

    /**
     * Same request as thirdPartyLogin. It returns Result<BaseResponse<ThirdPartyLoginEntity>>
     * through adaptResult.
     */
    fun thirdPartyLoginV2(
        lang: String?,
        body: RequestBody
    ): Observable<Result<BaseResponse<ThirdPartyLoginEntity>>> {
        val call: ICall =
            ComboNetClient.default().requestWithUrlId("loginByThirdparty")
                .withRequestConfig { builder ->
                    builder.post(body)
                        .headers(
                            "Content-Type" to "application/json",
                            "Accept" to "application/json",
                            "X-Rpc-Language" to lang,
                            "x-rpc-package_name" to SdkConfig.getInstance().getPackageName()
                        )
                }
                .newCall(ThirdPartyLoginEntity::class.java)

        return RxJavaObservableAdapter.adaptResult(call)
    }

    /**
     * Posts to "bindThirdParty" with the common headers. The reply is untyped (Any), so the caller
     * can only observe completion or error.
     */
    fun bindThirdParty(lang: String?, body: RequestBody): Observable<Any> {
        val call: ICall = ComboNetClient.default().requestWithUrlId("bindThirdParty")
            .withRequestConfig { builder ->
                builder.post(body)
                    .headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "X-Rpc-Language" to lang
                    )
            }
            .newCall(Any::class.java)

        return RxJavaObservableAdapter.adapt(call)
    }

    /**
     * Posts to "bindEmail" with the common headers. The reply is untyped, as with the other bind
     * calls.
     */
    fun bindEmail(lang: String?, body: RequestBody): Observable<Any> {
        val call: ICall = ComboNetClient.default().requestWithUrlId("bindEmail")
            .withRequestConfig { builder ->
                builder.post(body)
                    .headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "X-Rpc-Language" to lang
                    )
            }
            .newCall(Any::class.java)

        return RxJavaObservableAdapter.adapt(call)
    }

    /**
     * Posts to "mailCaptcha" and forwards the caller's risky value in the x-rpc-risky header next
     * to the language. The reply is untyped.
     */
    fun emailCaptcha(risky: String?, lang: String?, body: RequestBody): Observable<Any> {
        val call: ICall = ComboNetClient.default().requestWithUrlId("mailCaptcha")
            .withRequestConfig { builder ->
                builder.post(body)
                    .headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "x-rpc-risky" to risky,
                        "X-Rpc-Language" to lang
                    )
            }
            .newCall(Any::class.java)

        return RxJavaObservableAdapter.adapt(call)
    }

    /**
     * Posts to "createMmt" and maps the reply to CreateMMTEntity, using the common headers only.
     */
    fun createMMT(lang: String?, body: RequestBody): Observable<CreateMMTEntity> {
        val call: ICall = ComboNetClient.default().requestWithUrlId("createMmt")
            .withRequestConfig { builder ->
                builder.post(body)
                    .headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "X-Rpc-Language" to lang
                    )
            }
            .newCall(CreateMMTEntity::class.java)

        return RxJavaObservableAdapter.adapt(call)
    }

    /**
     * Posts to "mobileCaptcha" and carries x-rpc-risky the same way emailCaptcha does. The reply
     * is untyped.
     */
    fun sendMobileCaptcha(risky: String?, lang: String?, body: RequestBody): Observable<Any> {
        val call: ICall = ComboNetClient.default().requestWithUrlId("mobileCaptcha")
            .withRequestConfig { builder ->
                builder.post(body)
                    .headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "x-rpc-risky" to risky,
                        "X-Rpc-Language" to lang
                    )
            }
            .newCall(Any::class.java)

        return RxJavaObservableAdapter.adapt(call)
    }

    /**
     * Posts to "verifyMobileCaptcha". Unlike sendMobileCaptcha it takes no risky argument and
     * sends no risky header.
     */
    fun verifyMobileCaptcha(lang: String?, body: RequestBody): Observable<Any> {
        val call: ICall = ComboNetClient.default().requestWithUrlId("verifyMobileCaptcha")
            .withRequestConfig { builder ->
                builder.post(body)
                    .headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "X-Rpc-Language" to lang
                    )
            }
            .newCall(Any::class.java)

        return RxJavaObservableAdapter.adapt(call)
    }

    /**
     * Posts to the "checkMmt" endpoint and maps the reply to RiskyCheckEntity, using the common
     * headers.
     */
    fun check(lang: String?, body: RequestBody): Observable<RiskyCheckEntity> {
        val call: ICall = ComboNetClient.default().requestWithUrlId("checkMmt")
            .withRequestConfig { builder ->
                builder.post(body)
                    .headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "X-Rpc-Language" to lang
                    )
            }
            .newCall(RiskyCheckEntity::class.java)

        return RxJavaObservableAdapter.adapt(call)
    }

    /**
     * Posts to "reactivateAccount" and maps the reply to PhoneLoginEntity. It is the only method
     * here that adds x-rpc-acc_reactivate, and that header always has the fixed value "1".
     */
    fun reactivateAccount(lang: String?, body: RequestBody): Observable<PhoneLoginEntity> {
        val call: ICall = ComboNetClient.default().requestWithUrlId("reactivateAccount")
            .withRequestConfig { builder ->
                builder.post(body)
                    .headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "x-rpc-acc_reactivate" to "1",
                        "X-Rpc-Language" to lang,
                        "x-rpc-package_name" to SdkConfig.getInstance().getPackageName()
                    )
            }
            .newCall(PhoneLoginEntity::class.java)

        return RxJavaObservableAdapter.adapt(call)
    }

    /**
     * Posts to "preGrantByTicket" with the caller's risky value in x-rpc-risky and maps the reply
     * to PreGrantTicketEntity.
     */
    fun preGrant(
        risky: String?,
        lang: String?,
        body: RequestBody
    ): Observable<PreGrantTicketEntity> {
        val call: ICall =
            ComboNetClient.default().requestWithUrlId("preGrantByTicket")
                .withRequestConfig { builder ->
                    builder.post(body)
                        .headers(
                            "Content-Type" to "application/json",
                            "Accept" to "application/json",
                            "x-rpc-risky" to risky,
                            "X-Rpc-Language" to lang
                        )
                }
                .newCall(PreGrantTicketEntity::class.java)

        return RxJavaObservableAdapter.adapt(call)
    }

    /**
     * Posts to the "grant" endpoint with the common headers and maps the reply to GrantEntity.
     */
    fun grant(lang: String?, body: RequestBody): Observable<GrantEntity> {
        val call: ICall = ComboNetClient.default().requestWithUrlId("grant")
            .withRequestConfig { builder ->
                builder.post(body)
                    .headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "X-Rpc-Language" to lang
                    )
            }
            .newCall(GrantEntity::class.java)

        return RxJavaObservableAdapter.adapt(call)
    }

    /**
     * Posts to the "otherDeviceAck" endpoint with the common headers. The reply is untyped.
     */
    fun ackNewerDevices(lang: String?, body: RequestBody): Observable<Any> {
        val call: ICall = ComboNetClient.default().requestWithUrlId("otherDeviceAck")
            .withRequestConfig { builder ->
                builder.post(body)
                    .headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "X-Rpc-Language" to lang
                    )
            }
            .newCall(Any::class.java)

        return RxJavaObservableAdapter.adapt(call)
    }

    /**
     * The suppression covers the Class<Any?> cast below. The cast is needed so the call's type
     * parameter is nullable Any, which matches the BaseResponse<Any?> in the return type.
     */
    @Suppress("UNCHECKED_CAST")
    fun requestParentConsent(
        lang: String?,
        body: RequestBody
    ): Observable<Result<BaseResponse<Any?>>> {
        // Unlike the id-based endpoints above, the four age-gate methods build a full URL. They
        // take the configured "sdkPassportDomainOS" value, remove a single trailing "?" if there
        // is one, and append a fixed path. For example, "base?" becomes
        // "base/account/ma-verifier/api/age-gate/user/requestParentConsent".
        val url =
            ConfigCenter.currentConfig().url("sdkPassportDomainOS").removeSuffix("?") +
                    "/account/ma-verifier/api/age-gate/user/requestParentConsent"
        // requestUrl takes the URL built above as is. Besides the usual headers, these calls add
        // x-rpc-app_id from the current config's passportAppId.
        val call = ComboNetClient.default().requestUrl(url)
            .withRequestConfig { builder ->
                builder.post(body)
                    .headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "x-rpc-app_id" to ConfigCenter.currentConfig().passportAppId,
                        "X-Rpc-Language" to lang,
                        "x-rpc-package_name" to SdkConfig.getInstance().getPackageName()
                    )
            }
            .newCall(Any::class.java as Class<Any?>)

        // adaptResult returns the BaseResponse envelope with a nullable Any payload, so callers
        // must handle an absent payload.
        return RxJavaObservableAdapter.adaptResult(call)
    }

    /**
     * Same URL construction and headers as requestParentConsent, but with the resendEmail path.
     * The reply is typed as AgeTicketEntity inside Result<BaseResponse<...>>.
     */
    fun resendEmail(
        lang: String?,
        body: RequestBody
    ): Observable<Result<BaseResponse<AgeTicketEntity>>> {
        val url =
            ConfigCenter.currentConfig().url("sdkPassportDomainOS").removeSuffix("?") +
                    "/account/ma-verifier/api/age-gate/user/resendEmail"
        val call = ComboNetClient.default().requestUrl(url)
            .withRequestConfig { builder ->
                builder.post(body)
                    .headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "x-rpc-app_id" to ConfigCenter.currentConfig().passportAppId,
                        "X-Rpc-Language" to lang,
                        "x-rpc-package_name" to SdkConfig.getInstance().getPackageName()
                    )
            }
            .newCall(AgeTicketEntity::class.java)

        return RxJavaObservableAdapter.adaptResult(call)
    }

    /**
     * Posts to the age-gate updateTicket path with the passport app id and package-name headers.
     * It returns the same wrapped AgeTicketEntity shape as resendEmail.
     */
    fun updateTicket(
        lang: String?,
        body: RequestBody
    ): Observable<Result<BaseResponse<AgeTicketEntity>>> {
        val url =
            ConfigCenter.currentConfig().url("sdkPassportDomainOS").removeSuffix("?") +
                    "/account/ma-verifier/api/age-gate/user/updateTicket"
        val call = ComboNetClient.default().requestUrl(url)
            .withRequestConfig { builder ->
                builder.post(body)
                    .headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "x-rpc-app_id" to ConfigCenter.currentConfig().passportAppId,
                        "X-Rpc-Language" to lang,
                        "x-rpc-package_name" to SdkConfig.getInstance().getPackageName()
                    )
            }
            .newCall(AgeTicketEntity::class.java)

        return RxJavaObservableAdapter.adaptResult(call)
    }

    /**
     * The only GET in this object. Instead of a RequestBody, the caller's payload string is
     * carried as a query parameter named "payload".
     */
    fun loadTicket(
        lang: String?,
        payload: String?
    ): Observable<Result<BaseResponse<AgeTicketEntity>>> {
        // Derives the loadTicket URL with the same trim-and-append rule as the other age-gate
        // calls, so a base ending in "?" loses exactly that one character.
        val url =
            ConfigCenter.currentConfig().url("sdkPassportDomainOS").removeSuffix("?") +
                    "/account/ma-verifier/api/age-gate/user/loadTicket"
        // A null payload is replaced with "" before it is passed to sortQueries, so the payload
        // parameter is still sent, only with an empty value. The Content-Type header is kept even
        // though this GET has no body.
        val call = ComboNetClient.default().requestUrl(url)
            .withRequestConfig { builder ->
                builder.sortQueries("payload" to (payload ?: ""))
                    .headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "x-rpc-app_id" to ConfigCenter.currentConfig().passportAppId,
                        "X-Rpc-Language" to lang,
                        "x-rpc-package_name" to SdkConfig.getInstance().getPackageName()
                    )
                    .get()
            }
            .newCall(AgeTicketEntity::class.java)

        // Returns the ticket wrapped in Result<BaseResponse<AgeTicketEntity>>, matching
        // resendEmail and updateTicket, so callers can handle all three age-gate replies the same
        // way.
        return RxJavaObservableAdapter.adaptResult(call)
    }
}
