/*
 * Loads the current user's followers one page at a time for the Paging library. The load key is an
 * item offset that steps by AppConstants.RESULTS_PER_PAGE, and network, HTTP and JSON parse
 * failures become LoadResult.Error.
 */
package com.lanvedex.base.repository.viewall

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.lanvedex.base.AppConstants
import com.lanvedex.base.model.FollowUserModel
import com.lanvedex.base.network.FollowsService
import com.google.gson.JsonSyntaxException

import java.io.IOException

import retrofit2.HttpException

class FollowersUserListPagingSource(private val service: FollowsService) :
    PagingSource<Int, FollowUserModel>() {
    /**
     * Returning null makes every refresh restart at offset 0, the default key in load.
     */
    override fun getRefreshKey(state: PagingState<Int, FollowUserModel>): Int? {
        return null
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, FollowUserModel> {
        try {
            val nextPage: Int = params.key ?: 0

            val response = service.getMyFollowers(nextPage, AppConstants.RESULTS_PER_PAGE)

            val followers = response.data?.followers ?: emptyList()

            // With RESULTS_PER_PAGE of 20, key 40 gives prevKey 20 and nextKey 60. Offset 0 has no
            // previous page, and an empty or missing list ends paging.
            return LoadResult.Page(
                followers,
                if (nextPage == 0) null else nextPage.minus(AppConstants.RESULTS_PER_PAGE),
                if (followers.isEmpty()) null else nextPage + AppConstants.RESULTS_PER_PAGE
            )
        } catch (exception: IOException) {
            return LoadResult.Error(exception)
        } catch (exception: HttpException) {
            return LoadResult.Error(exception)
        } catch (exception: JsonSyntaxException) {
            return LoadResult.Error(exception)
        }
    }
}
