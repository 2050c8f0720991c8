package com.lanvedex.androidapp.features.deeplink

import com.lanvedex.androidapp.core.navigation.NavigationRoute
import com.lanvedex.androidapp.model.GenresUIModel
import com.lanvedex.base.model.BrowseType
import com.lanvedex.navigation.Route

object DeepLinkUtil {
    /** The screen a browse link's id opens: a content-discovery page or a genre. */
    fun processBrowseRoute(link: String, showContentDiscovery: Boolean): Route =
        if (showContentDiscovery) NavigationRoute.ContentDiscoveryById(link)
        else NavigationRoute.Genres(GenresUIModel(BrowseType.STANDARD, link, null, null))

    /** A location link names another place by its path, e.g. "location/settings". */
    fun processLocation(location: String): DeepLinkPath? = DeepLinkPath.fromPath(location)
}
