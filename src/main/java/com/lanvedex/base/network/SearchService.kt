/*
 * Retrofit endpoints for finding books: a paged text search, and the books similar to one book.
 * Both answer with books keyed by sort key. The similar-books call takes only the id in its path,
 * so it sends no form body.
 */
package com.lanvedex.base.network

import com.lanvedex.base.network.response.APIResponse
import com.lanvedex.base.network.response.BooksResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

interface SearchService {
    /** bookGroupIds, a comma-separated list of category ids, narrows the search when given. */
    @FormUrlEncoded
    @POST("search/books")
    suspend fun searchBooks(
        @Field("query") query: String,
        @Field("bookGroupIds") bookGroupIds: String?,
        @Field("offset") offset: Int,
        @Field("limit") limit: Int,
    ): APIResponse<BooksResponse>

    @POST("book/similar/{bookId}")
    suspend fun getSimilarBooks(@Path("bookId") bookId: Int): APIResponse<BooksResponse>
}
