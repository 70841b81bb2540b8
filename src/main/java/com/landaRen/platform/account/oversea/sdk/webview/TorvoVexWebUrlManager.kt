package com.landaren.platform.account.oversea.sdk.webview

/**
 * Desc: up地址管理
 */
class TorvoVexWebUrlManager {

    companion object {
        /**
         * 根据 WebUrl 类型，获取 WebUrl 实例
         *
         * @param webUrl
         * @return 返回该类型实例
         */
        fun <T> get(webUrl: Class<T>): T {
            // Needs a no-arg constructor; a class without one, like AgeVerifyUrl, fails by
            // reflection.
            return webUrl.newInstance()
        }

        /**
         * 根据 Url 类型 和 构造包含的参数，获取 WebUrl 实例
         *
         * @param webUrlClass  Url Class 对象
         * @param args 构造包含的参数
         *
         * @return 返回该类型实例
         */
        fun <T> get(webUrlClass: Class<T>, vararg args: Any): T {
            // Boolean and List args are mapped to the types declared in Kotlin constructors, so
            // lookup matches a primitive boolean or a List parameter. Other args use their exact
            // runtime class, so a subclass argument does not match a supertype parameter.
            val formatArgs = args.map {
                when (it) {
                    is List<*> -> List::class.java
                    is Boolean -> Boolean::class.java
                    else -> it::class.java
                }
            }.toTypedArray()
            // Throws NoSuchMethodException when no constructor has exactly these parameter types.
            return webUrlClass.getDeclaredConstructor(*formatArgs).newInstance(*args)
        }
    }
}
