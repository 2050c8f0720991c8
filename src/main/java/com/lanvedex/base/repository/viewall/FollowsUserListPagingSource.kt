/*
 * Pages the user's follows list with an offset key that steps by RESULTS_PER_PAGE, like the
 * followers source. It also merges every id in the response's whoFollowsMe list into a bracketed,
 * quoted, comma-separated string under the CUSTOMER_FOLLOWS_LIST preference. The preference is
 * written before the page is returned, so a request that throws stores nothing.
 */
package com.lanvedex.base.repository.viewall

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.lanvedex.base.AppConstants
import com.lanvedex.base.model.FollowUserModel
import com.lanvedex.base.network.FollowsService
import com.lanvedex.base.preferences.PreferencesManager
import com.google.gson.JsonSyntaxException

import java.io.IOException

import retrofit2.HttpException

class FollowsUserListPagingSource(private val service: FollowsService) :
    PagingSource<Int, FollowUserModel>() {
    override fun getRefreshKey(state: PagingState<Int, FollowUserModel>): Int? {
        return null
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, FollowUserModel> {
        try {
            val nextPage: Int = params.key ?: 0
            val response = service.getMyFollows(nextPage, AppConstants.RESULTS_PER_PAGE)

            // Keep a JSON-like list of quoted follower ids in preferences
            response.data?.whoFollowsMe?.forEach {
                // The stored string is read again for each id, so ids added earlier in this loop
                // count in the duplicate check.
                val storedFollows = PreferencesManager.getInstance()
                    .getStringPreference("CUSTOMER_FOLLOWS_LIST")
                if (storedFollows == null) {
                    PreferencesManager.getInstance().setStringPreference(
                        "CUSTOMER_FOLLOWS_LIST",
                        "[\"$it\"]"
                    )
                } else if (storedFollows.isNotBlank() && storedFollows != "[]") {
                    // Matching the id together with its quotes stops 12 from counting as present
                    // inside "123". A new id is inserted before the first ], so ["a"] plus b
                    // becomes ["a","b"].
                    if (!storedFollows.contains("\"$it\"")) {
                        PreferencesManager.getInstance().setStringPreference(
                            "CUSTOMER_FOLLOWS_LIST",
                            StringBuilder(storedFollows).insert(
                                storedFollows.indexOf("]"),
                                ",\"$it\""
                            ).toString()
                        )
                    }
                } else {
                    // Reached when the stored value is blank or exactly [], which is overwritten
                    // with a one-id list.
                    PreferencesManager.getInstance().setStringPreference(
                        "CUSTOMER_FOLLOWS_LIST",
                        "[\"$it\"]"
                    )
                }
            }

            val follows = response.data?.follows ?: emptyList()
            return LoadResult.Page(
                follows,
                if (nextPage == 0) null else nextPage.minus(AppConstants.RESULTS_PER_PAGE),
                if (follows.isEmpty()) null else nextPage + AppConstants.RESULTS_PER_PAGE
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
