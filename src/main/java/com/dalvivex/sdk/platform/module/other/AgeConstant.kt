/*
 * Groups integer codes for the age check: AccountErrorCode and ComboErrorCode hold server error
 * codes, and State holds the status values that AgeInputPresenter.onUpdateTicketContinue matches
 * against AgeTicketEntity.status to choose the next screen.
 */
package com.dalvivex.sdk.platform.module.other

class AgeConstant {
    /** 防沉迷错误码 */
    object AccountErrorCode {
        const val INVALID_PARAMS = 3001 //参数异常
        const val INTERNAL_ERROR = 1500//内部错误
        const val INVALID_VERIFY = 4200
        const val BIRTHDAY_ALREADY_SET = 4201    //用于标记用户已经设置过生日
        const val CHANGE_PARENT_EMAIL_NOT_ALLOWED = 4202    //不允许修改父母邮箱
        const val INVALID_AGE_GATE_EMAIL = 4205
        const val INVALID_PAYLOAD = 4209
    }

    /**防沉迷状态 */
    object State {
        /**
         * Any status other than BIRTHDAY_ALLOWED, PARENT_REQUIRED, PARENT_PENDING,
         * REGISTER_NOT_ALLOWED and REGISTER_WITH_EMAIL, this one included, falls to the error
         * branch of that presenter.
         */
        const val BIRTHDAY_REQUIRED = 1        //需要生日才能进行后续登录
        const val BIRTHDAY_ALLOWED = 2        //生日以校验成功，进行后续的登录逻辑的处理
        const val PARENT_REQUIRED = 3        //父母邮箱
        const val PARENT_PENDING = 4        //父母邮箱待确认
        const val REGISTER_NOT_ALLOWED = 10
        const val REGISTER_WITH_EMAIL = 11
    }

    object Time {
        const val DEFAULT_TIME_STRING = ""
    }

    object ComboErrorCode {
        const val RET_CODE_THIRD_PARTY_REG = -703   //第三方注册
    }

}
