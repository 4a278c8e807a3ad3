package com.jalsania.network.error

/**
 * 网络、HTTP 或解析错误
 */
class RetrofitException(message: String?, cause: Throwable?) : RuntimeException(message, cause)
