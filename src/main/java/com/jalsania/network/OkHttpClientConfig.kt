/*
 * Hook that can change an OkHttpClient builder, for example by adding interceptors.
 */
package com.jalsania.network

import okhttp3.OkHttpClient

/**
 * 自定义 OkHttpClient，例如拦截器
 */
interface OkHttpClientConfig {
    fun config(builder: OkHttpClient.Builder)
}
