package com.lanvedex.base.network

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.lanvedex.base.model.Book
import java.net.CookieHandler
import java.net.CookieManager
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

private var retrofit: Retrofit? = null

/** Shares the session cookie with APIRequest's calls through the JVM's default cookie handler. */
private object SessionCookies : CookieJar {
    private val handler: CookieHandler
        get() = CookieHandler.getDefault() ?: CookieManager().also { CookieHandler.setDefault(it) }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) =
        handler.put(url.toUri(), mapOf("Set-Cookie" to cookies.map { it.toString() }))

    override fun loadForRequest(url: HttpUrl): List<Cookie> =
        handler.get(url.toUri(), emptyMap())["Cookie"].orEmpty().mapNotNull { Cookie.parse(url, it) }
}

/**
 * One Retrofit instance on the API base URL setting, rebuilt when the setting changes. Books are
 * read by Book's own JSON constructor, so one Book JSON serves both Retrofit and APIRequest.
 */
@Synchronized
private fun retrofit(): Retrofit {
    val baseUrl = NetworkConstants.getApiBaseUrl()
    retrofit?.takeIf { it.baseUrl().toString() == baseUrl }?.let { return it }
    val gson = GsonBuilder()
        .registerTypeAdapter(Book::class.java, JsonDeserializer { json, _, _ -> Book(JSONObject(json.toString())) })
        .create()
    return Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(OkHttpClient.Builder().cookieJar(SessionCookies).build())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
        .also { retrofit = it }
}

fun bookListService(): BookListService = retrofit().create(BookListService::class.java)

fun searchService(): SearchService = retrofit().create(SearchService::class.java)

fun followsService(): FollowsService = retrofit().create(FollowsService::class.java)

fun notificationsService(): NotificationsService = retrofit().create(NotificationsService::class.java)

fun customerService(): CustomerService = retrofit().create(CustomerService::class.java)
