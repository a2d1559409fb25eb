/*
 * Configures the app's networking singletons for Hilt. One OkHttpClient, carrying timeouts and
 * both interceptors, and one Gson with lenient scalar adapters feed a single Retrofit built on
 * baseUrl(). Both API services are created from that Retrofit, so they share its client, converter
 * and base address.
 */
package com.lc.lc_484.di

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.lc.lc_484.network.api.ApiService
import com.lc.lc_484.network.api.PlayletApiService
import com.lc.lc_484.network.interceptor.ErrorInterceptor
import com.lc.lc_484.network.interceptor.RequestInterceptor
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import sjj.novel.view.reader.utils.ScalarsJsonDeserializer

/**
 * 网络模块：OkHttp、Gson、Retrofit 与接口服务。
 *
 * 接口路径都是相对路径（不以 / 开头），所以基础地址以 `/app/` 结尾；上传地址不在 /app 下，
 * 由 RequestInterceptor 去掉 /app。基础地址是一项设置：系统属性 [BASE_URL_PROPERTY]，
 * 未设置时用本机的后端替身 [DEFAULT_BASE_URL]。
 */
@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    const val BASE_URL_PROPERTY = "lc.baseUrl"
    /**
     * Used whenever the system property is missing or blank.
     */
    const val DEFAULT_BASE_URL = "http://127.0.0.1:8080/app/"

    /** 当前基础地址；缺少结尾的 / 时补上，否则 Retrofit 拒绝相对路径。 */
    fun baseUrl(): String {
        // takeUnless turns a blank or missing property into null, so the elvis falls back to the
        // default.
        val url = System.getProperty(BASE_URL_PROPERTY).takeUnless { it.isNullOrBlank() } ?: DEFAULT_BASE_URL
        // A property value ending in ".../app" becomes ".../app/"; a value that already ends with
        // "/" stays as it is.
        return if (url.endsWith("/")) url else "$url/"
    }

    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient {
        // RequestInterceptor 先改写地址、加请求头，ErrorInterceptor 再看应答（401 → 重新登录）。
        return OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(RequestInterceptor())
            .addInterceptor(ErrorInterceptor())
            .build()
    }

    @Provides
    @Singleton
    fun provideGson(): Gson {
        // 标量字段按目标类型宽松解析，无法解析时为 null（见 ScalarsJsonDeserializer.types）。
        val builder = GsonBuilder()
        // The same deserializer object is registered for each type in its list, so all of those
        // types share its parsing.
        ScalarsJsonDeserializer.types.forEach { builder.registerTypeAdapter(it, ScalarsJsonDeserializer) }
        return builder.create()
    }

    /**
     * baseUrl() is read once, when the singleton Retrofit is built; changing the system property
     * later has no effect in the same process.
     */
    @Provides
    @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient, gson: Gson): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl())
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()

    @Provides
    @Singleton
    fun provideApiService(retrofit: Retrofit): ApiService = retrofit.create(ApiService::class.java)

    /**
     * Built from the same Retrofit as ApiService, so both services share one client and one base
     * address.
     */
    @Provides
    @Singleton
    fun providePlayletApiService(retrofit: Retrofit): PlayletApiService =
        retrofit.create(PlayletApiService::class.java)
}
