/*
 * Groups the request contracts for the SDK's account, verification, payment, device and age-check
 * flows as nested interfaces. Each one extends BaseMvpModel so it can serve as the model type of a
 * presenter. Every method takes plain request values and returns an rx Observable, so a caller
 * gets the result by subscribing, for example with NoContextSubscriber or
 * OverSeaProgressSubscriber. Most methods emit a parsed entity or a bare Object. The age-ticket
 * contracts at the end instead emit the Result and BaseResponse wrappers, and the subscriber
 * unwraps them. Several contracts share method names, so one implementing class can serve more
 * than one of them.
 */
package com.dalvivex.sdk.platform.common.http;

import com.landaren.combo.common.BaseResponse;
import com.landaren.combo.net.rxadapter.Result;
import com.dalvivex.sdk.platform.common.mvp.BaseMvpModel;
import com.dalvivex.sdk.platform.entity.AgeTicketEntity;
import com.dalvivex.sdk.platform.entity.BindRealNameEntity;
import com.dalvivex.sdk.platform.entity.CreateMMTEntity;
import com.dalvivex.sdk.platform.entity.CreateOrderEntity;
import com.dalvivex.sdk.platform.entity.GrantEntity;
import com.dalvivex.sdk.platform.entity.GuestLoginEntity;
import com.dalvivex.sdk.platform.entity.LoginOrRegistCaptchaResp;
import com.dalvivex.sdk.platform.entity.PayVerifyEntity;
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity;
import com.dalvivex.sdk.platform.entity.PreGrantTicketEntity;
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity;
import com.dalvivex.sdk.platform.entity.ThirdPartyLoginEntity;
import com.dalvivex.sdk.platform.entity.TicketEntity;

import okhttp3.RequestBody;

import rx.Observable;

/**
 * <p>
 * 请求事件具体定义
 */

public class ApiContract {

    /**
     * ua 风险校验
     */
    public interface RiskyCheck extends BaseMvpModel {

        /**
         * Takes the user agent string together with game, device and SDK version identifiers, and
         * emits a RiskyCheckEntity.
         */
        Observable<RiskyCheckEntity> check(String uaStr, String gameBiz,
                                           String io, String deviceId, String sdk_version);
    }


    /**
     * Inherits sendCapcha and phoneLogin from BasePhoneLogin and adds a guestLogin with the same
     * signature as GuestLogin.guestLogin, so a class implementing both needs only one guestLogin
     * method.
     */
    public interface PhoneLogin extends BasePhoneLogin {

        Observable<GuestLoginEntity> guestLogin(RequestBody params);
    }

    /* 游客登录 */
    public interface GuestLogin extends BaseMvpModel {
        Observable<GuestLoginEntity> guestLogin(RequestBody params);
    }

    /* 绑定账号 */
    public interface AccountBinding extends BaseMvpModel {
        /**
         * Emits an untyped Object, so the subscriber receives no binding entity to read.
         */
        Observable<Object> bind(RequestBody body);
    }


    /**
     * Holds the captcha request and mobile login calls that PhoneLogin inherits; Java allows it to
     * be declared after PhoneLogin.
     */
    public interface BasePhoneLogin extends BaseMvpModel {

        Observable<LoginOrRegistCaptchaResp> sendCapcha(String mobile);

        Observable<PhoneLoginEntity> phoneLogin(String mobile, String vCode, String gameId);
    }

    public interface AccountLogin extends BaseMvpModel {

        Observable<PhoneLoginEntity> login(String account, String pwd, String gameBiz,
                                           String location, String deviceId, String sdk_version);
    }


    public interface RealName extends BaseMvpModel {
        /**
         * This createTicket takes two arguments. It is a separate overload from
         * CreateTicket.createTicket, which takes action, usage and device id.
         */
        Observable<BindRealNameEntity> bindIdentityCard(String realName, String identityCard, String deviceId);

        Observable<TicketEntity> createTicket(String gameBiz, String deviceId);
    }

    /**
     * 自动登录的时候所呼叫到的
     */
    public interface AutoLogin extends BaseMvpModel {
        /**
         * Takes no token argument, only game and device identifiers, and emits the same
         * PhoneLoginEntity as the other login calls.
         */
        Observable<PhoneLoginEntity> verifyToken(String gameBiz, String deviceId);
    }

    // 绑定邮箱的事件
    public interface BindEmail extends BaseMvpModel {

        /**
         * Unlike bindEmail, the captcha request also carries captchaData and a device id.
         */
        Observable<Object> emailCaptcha(
                String email,
                String type,
                String gameId,
                String captchaData,
                String deviceId
        );

        Observable<Object> bindEmail(
                String email,
                String type,
                String gameId
        );
    }

    /**
     * 验证手机号接口验证的事件
     */
    public interface VerifyPhone extends BaseMvpModel {
        /**
         * Carries ticket and randStr alongside the mobile number, region and SDK version, while
         * verifyMobileCaptcha below takes only the captcha, mobile and type.
         */
        Observable<Object> sendMobileCaptcha(
                String mobile,
                String type,
                String gameBiz,
                String region,
                String ticket,
                String randStr,
                String deviceId,
                String sdkVersion
        );


        Observable<Object> verifyMobileCaptcha(String captcha, String mobile, String type);
    }


    public interface CreateMMT extends BaseMvpModel {
        Observable<CreateMMTEntity> createMMT(String deviceId);
    }

    public interface CreateTicket extends BaseMvpModel {
        /**
         * Shares its name with RealName.createTicket but takes action and usage, so the two are
         * separate overloads in any class that implements both.
         */
        Observable<TicketEntity> createTicket(String action, String usage, String deviceId);
    }


    public interface EmailRegister extends BaseMvpModel {

        /**
         * Emits PhoneLoginEntity, the same result type as phone, account and auto login.
         */
        Observable<PhoneLoginEntity> register(
                String email,
                String sign,
                String type,
                String gameBiz,
                String location,
                String deviceId
        );
    }

    /* 获取订单号 */
    public interface Pay extends BaseMvpModel {
        /**
         * Every argument except productNum is a String, including total and the callback URLs, so
         * the caller supplies amounts already formatted as text.
         */
        Observable<CreateOrderEntity> createOrder(
                String region,
                String amountId,
                String gameBiz,
                String total,
                String currency,
                int productNum,
                String productBizId,
                String productDescription,
                String callbackUrl,
                String resultNotifyUrl,
                String location,
                String deviceId
        );

        /**
         * Takes order ids and receipt data as arrays, while region and device id stay single
         * values.
         */
        Observable<PayVerifyEntity> payVerify(
                String[] orderId,
                String[] receiptData,
                String region,
                String deviceId
        );
    }

    /* 第三方登录 */
    public interface ThirdPartyLogin extends BaseMvpModel {

        Observable<ThirdPartyLoginEntity> thirdPartyLogin(String token, String gameBiz);
    }


    public interface DeviceGrant extends BaseMvpModel {

        /**
         * preGrant emits PreGrantTicketEntity and grant emits GrantEntity. grant takes only device
         * and game ids and none of preGrant's token or app details.
         */
        Observable<PreGrantTicketEntity> preGrant(String token, String requestGameId, String io,
                                                  String gameBiz, String appName, String sdkVersion);

        Observable<GrantEntity> grant(String deviceId, String requestGameId);
    }

    public interface DeviceRemind extends BaseMvpModel {
        /**
         * Takes the uid as a long, unlike the String identifiers used throughout the other
         * contracts.
         */
        Observable<Object> ackNewerDevices(long uid, String deviceId, String gameBiz);
    }


    public interface ReactivateAccount extends BaseMvpModel {
        Observable<PhoneLoginEntity> reactivateAccount(String gameBiz);
    }

    /**
     * UpdateTicket and UpdateTicketForParentEmail both declare ageUpdateTicket(String, String).
     * The second argument is a birth date string in one and an email in the other, so a class
     * implementing both must serve both through one method.
     */
    public interface UpdateTicket extends BaseMvpModel {
        // 认证信息提交
        Observable<Result<BaseResponse<AgeTicketEntity>>> ageUpdateTicket(String ticket, String birthDateStr);
    }

    public interface UpdateTicketForParentEmail extends BaseMvpModel {

        Observable<Result<BaseResponse<AgeTicketEntity>>> ageUpdateTicket(String ticket,
                                                                          String email);
    }

    public interface LoadTicket extends BaseMvpModel {

        /**
         * The age-ticket calls from here down emit Result<BaseResponse<...>> rather than a bare
         * entity, so subscribers unwrap both layers themselves.
         */
        Observable<Result<BaseResponse<AgeTicketEntity>>> ageLoadTicket(String ticket);
    }

    public interface ResendEmail extends BaseMvpModel {

        Observable<Result<BaseResponse<AgeTicketEntity>>> ageResendEmail(String ticket);
    }

    /**
     * 请求家长同意
     */
    public interface RequestParentConsent extends BaseMvpModel {

        /**
         * Emits BaseResponse<Object>, so this call returns no AgeTicketEntity.
         */
        Observable<Result<BaseResponse<Object>>> ageRequestParentConsent(String ticket);
    }

}
