/*
 * Hook that can change a Retrofit builder, for example by adding converters.
 */
package com.jalsania.network

import retrofit2.Retrofit

/**
 * 自定义 Retrofit，例如转换器
 */
interface RetrofitClientConfig {
    fun config(builder: Retrofit.Builder)
}
