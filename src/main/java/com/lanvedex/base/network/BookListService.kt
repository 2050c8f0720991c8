/*
 * Retrofit description of the book-list endpoints. Each suspend function is one POST: the list id
 * goes in the path, and paging or content goes in form fields. Each call returns the API envelope
 * around a typed body. Instances come from bookListService(), so all calls share that Retrofit
 * instance's client and its session cookies.
 */
package com.lanvedex.base.network

import com.lanvedex.base.network.response.APIResponse
import com.lanvedex.base.network.response.BookListBooksResponse
import com.lanvedex.base.network.response.BookListsResponse
import com.lanvedex.base.network.response.EmptyResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

interface BookListService {
    /**
     * listType is my, favourite, customer, search (with term) or withBook (with bookId); a null
     * field is not sent.
     */
    @FormUrlEncoded
    @POST("booklist/lists")
    suspend fun getBookLists(
        @Field("listType") listType: String,
        @Field("sort") sort: String,
        @Field("offset") offset: Int,
        @Field("limit") limit: Int,
        @Field("term") term: String?,
        @Field("bookId") bookId: Int?,
    ): APIResponse<BookListsResponse>

    @POST("booklist/like/{bookListId}")
    suspend fun likeBookList(@Path("bookListId") bookListId: Int): APIResponse<EmptyResponse>

    @POST("booklist/unlike/{bookListId}")
    suspend fun unlikeBookList(@Path("bookListId") bookListId: Int): APIResponse<EmptyResponse>

    /** bookIds is a comma-separated list that replaces the list's books. */
    @FormUrlEncoded
    @POST("booklist/updateBooks/{bookListId}")
    suspend fun updateBookListBooks(
        @Path("bookListId") bookListId: Int,
        @Field("bookIds") bookIds: String,
    ): APIResponse<EmptyResponse>

    /**
     * offset and limit page through the list's books, and the answer keys the page by sort key.
     */
    @FormUrlEncoded
    @POST("booklist/books/{bookListId}")
    suspend fun getBookListBooks(
        @Path("bookListId") bookListId: Int,
        @Field("offset") offset: Int,
        @Field("limit") limit: Int,
    ): APIResponse<BookListBooksResponse>

    /**
     * bookIds uses the same comma-separated form as updateBookListBooks. The answer describes the
     * new list, which has no books yet.
     */
    @FormUrlEncoded
    @POST("booklist/create")
    suspend fun createBookList(
        @Field("booklistName") name: String,
        @Field("description") description: String,
        @Field("bookIds") bookIds: String,
    ): APIResponse<BookListBooksResponse>

    /**
     * Deletion takes only the id in the path and, like the like calls, sends no form body.
     */
    @POST("booklist/delete/{bookListId}")
    suspend fun deleteBookList(@Path("bookListId") bookListId: Int): APIResponse<EmptyResponse>
}
