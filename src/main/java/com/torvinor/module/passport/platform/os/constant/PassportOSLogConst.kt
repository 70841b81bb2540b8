package com.torvinor.module.passport.platform.os.constant

object PassportOSLogConst {
    //region 登陆
    /**
     * 旧版默认登陆入口
     */
    const val PATH_LOGIN = "passport/login"

    /**
     * 新版默认登陆入口
     */
    const val PATH_WEB = "passport/web"

    /**
     * 注册
     */
    const val PATH_REGISTER = "passport/web/register"

    /**
     * 忘记密码
     */
    const val PATH_FORGOT = "passport/web/forgot"

    /**
     * 密码登录
     */
    const val PATH_LOGIN_PWD = "passport/login/pwd"

    /**
     * 第三方登录
     */
    const val PATH_LOGIN_THIRD = "passport/login/third"

    /**
     * 第三方代理登录
     */
    const val PATH_LOGIN_THIRD_AGENT = "passport/login/thirdAgent"

    /**
     * Twitter代理登录
     */
    const val PATH_LOGIN_THIRD_AGENT_TWITTER = "passport/login/thirdAgent/Twitter"

    /**
     * 游客登录
     */
    const val PATH_LOGIN_GUEST = "passport/login/guest"

    /**
     * 验证码
     */
    const val PATH_LOGIN_VERIFY = "passport/login/verify"

    /**
     * 验证码自动流程
     */
    const val PATH_LOGIN_VERIFY_AUTO = "passport/login/verify/auto"


    const val PATH_LOGIN_VERIFY_CHECK_STATE = "passport/login/verify/checkState"

    const val PATH_LOGIN_VERIFY_SELECT_UI = "passport/login/verify/selectUI"

    const val PATH_LOGIN_AFTER_REGISTER = "passport/login/loginAfterRegister"

    /**
     * 绑定流程
     */
    const val PATH_LOGIN_AUTH = "passport/login/auth"

    /**
     * 迁移流程
     */
    const val PATH_MIGRATE = "passport/login/migrate"

    /**
     * 登陆成功收尾
     */
    const val PATH_AFTER_LOGIN = "passport/login/afterLogin"

    /**
     * 冒险家设置
     */
    const val PATH_USER_CENTER = "passport/web/userCenter"

    /**
     * VN端实名认证
     */
    const val PATH_VN_REAL_NAME = "passport/web/vnRealName"

    //endregion

    //region 初始化
    /**
     * 初始化
     */
    const val PATH_INIT = "passport/init"

    /**
     * ab test
     */
    const val PATH_INIT_AB = "passport/init/abtest"
    //endregion

    const val ROOT = "passport"

    /**
     * path => tkCode
     */
    val tkCodeMap: HashMap<String, Int>

    /**
     * Maps a log path to its tk code; paths missing from the map get no code. Codes are negative
     * and grouped: -10xxx for passport flows, -20xxx and -21xxx for torvoVexNonUI actions.
     */
    init {
        val map = HashMap<String, Int>()
        // "passport/init" is also the path under which ComboConfigHandler reports config parse
        // errors, which maps to -10000.
        map[PATH_INIT] = -10000
        // 初始化ABTest
        map[PATH_INIT_AB] = -10010
        // 密码登录
        map[PATH_LOGIN_PWD] = -10100
        // 第三方登录
        map[PATH_LOGIN_THIRD] = -10200
        // 游客登录
        map[PATH_LOGIN_GUEST] = -10300
        // 自动验证
        map[PATH_LOGIN_VERIFY_AUTO] = -10400
        // Sub-steps of a flow sit in the flow's hundred block in steps of ten, for example verify
        // auto -10400, select UI -10410, check state -10420.
        map[PATH_LOGIN_VERIFY_SELECT_UI] = -10410
        map[PATH_LOGIN_VERIFY_CHECK_STATE] = -10420
        // 注册后直接登录
        map[PATH_LOGIN_AFTER_REGISTER] = -10430
        // 迁移登录
        map[PATH_MIGRATE] = -10500
        // 登录收尾
        map[PATH_AFTER_LOGIN] = -10600
        // webview登录
        map[PATH_WEB] = -10700
        // 注册
        map[PATH_REGISTER] = -10800
        // 忘记密码
        map[PATH_FORGOT] = -10900
        // 第三方代理登录
        map[PATH_LOGIN_THIRD_AGENT] = -11000
        //sdk内部
        // native actions
        // account manager 初始化
        map["torvoVexNonUI/accountManager/init"] = -20100
        // 账号恢复
        map["torvoVexNonUI/accountRepository/restore"] = -20200
        // 账号更新
        map["torvoVexNonUI/accountRepository/update"] = -20210
        // 获取登录账号
        map["torvoVexNonUI/accountRepository/getSignedInAccount"] = -20220
        //captcha
        map["torvoVexNonUI/signUp/captcha"] = -20400
        // verify ltoken
        map["torvoVexNonUI/tokenVerify/LToken"] = -20500
        // verify ctoken
        map["torvoVexNonUI/tokenVerify/CToken"] = -20510
        // verify stoken
        map["torvoVexNonUI/tokenVerify/SToken"] = -20520
        //cross action
        map["torvoVexNonUI/getCrossTokenUrlBySToken/isValidDestUrlForCrossToken"] = -20540
        // 获取跨域的url - 根据s token
        map["torvoVexNonUI/getCrossTokenUrlBySToken/getValidAccountForCrossToken"] = -20550
        // service action
        map["torvoVexNonUI/service/null"] = -20600
        // data report db 相关
        map["torvoVexNonUI/report/dataBase"] = -20700
        //crypto utils
        // 密钥集
        map["torvoVexNonUI/crypto/keySet"] = -20800
        // 加密
        map["torvoVexNonUI/crypto/encrypt"] = -20810
        //geetest
        map["torvoVexNonUI/geetest/start"] = -20900
        // Geetest keys share the -209xx block: start is -20900 and a failed execute is -20910.
        map["torvoVexNonUI/geetest/execute/failed"] = -20910
        //web version
        map["torvoVexNonUI/web/version"] = -21000
        // Codes need not be contiguous: nothing uses the -211xx block between -21000 and -21200.
        map["torvoVexNonUI/json"] = -21200
        //base sdk
        map["torvoVexNonUI/TorvoVexInfo/initDeviceFP"] = -21300
        // Built fully in a local map and assigned once, so tkCodeMap is never visible half-filled;
        // later writes to the same key would silently replace a code.
        tkCodeMap = map
    }
}
