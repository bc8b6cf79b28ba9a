/*
 * Builds the HTTP stack: an OkHttp client limited to TLS connection specs with 120-second
 * timeouts, so plain http URLs fail. That client can carry Chucker inspection, a Retrofit instance
 * converts bodies with Gson, and typed service proxies are created from that Retrofit.
 */
package com.midarex.foodakpos.repository.network

import android.content.Context

import com.chuckerteam.chucker.api.ChuckerInterceptor
import com.midarex.foodakpos.utils.DateTimeAdapter
import com.squareup.moshi.Moshi

import java.util.concurrent.TimeUnit

import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object NetworkLayerFactory {
    private const val TIME_OUTS = 120L
    /**
     * Adds ChuckerInterceptor to the shared builder so calls are recorded for in-app inspection.
     * makeHttpClientBuilder alone yields the same client without it.
     */
    fun makeHttpClient(context: Context): OkHttpClient {
        return makeHttpClientBuilder().addInterceptor(ChuckerInterceptor(context)).build()
    }

    fun makeHttpClientBuilder(): OkHttpClient.Builder {
        return OkHttpClient.Builder()
            .connectionSpecs(listOf(ConnectionSpec.COMPATIBLE_TLS))
            .connectTimeout(TIME_OUTS, TimeUnit.SECONDS)
            .readTimeout(TIME_OUTS, TimeUnit.SECONDS)
            .writeTimeout(TIME_OUTS, TimeUnit.SECONDS)
    }

    fun createMoshiInstance(): Moshi {
        return Moshi.Builder()
            .add(DateTimeAdapter())
            .build()
    }

    inline fun <reified T> makeServiceFactory(retrofit: Retrofit): T {
        return retrofit.create(T::class.java)
    }

    /**
     * Retrofit requires baseUrl to end with a slash and throws otherwise. The service's relative
     * paths are appended to it.
     */
    fun makeRetrofit(baseUrl: String, okHttpClient: OkHttpClient): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient).addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
