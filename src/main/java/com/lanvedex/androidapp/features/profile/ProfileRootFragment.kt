/*
 * Shows the signed-in member's profile from the account JSON stored in preferences, wires links
 * that navigate through the host activity, and fills the tab area with a child fragment. setTab
 * stores the wanted tab in the arguments before the fragment is shown, and onViewCreated reads it
 * back. That tab is shown only when no child fragment exists yet, so a recreated view keeps the
 * child the fragment manager restored.
 */
package com.lanvedex.androidapp.features.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.core.AudiobooksFragment
import com.lanvedex.androidapp.core.navigation.NavigationRoute
import com.lanvedex.androidapp.core.navigation.NavigationTab
import com.lanvedex.androidapp.features.follows.FollowUserListUIModel
import com.lanvedex.androidapp.features.profile.myactivity.NotificationsFragment
import com.lanvedex.androidapp.features.profile.referafriend.ReferAFriendFragment
import com.lanvedex.androidapp.views.ProfilePrivacyLabel
import com.lanvedex.base.model.FollowUserListFragmentMode
import com.lanvedex.base.model.ProfilePrivacyMode
import com.lanvedex.base.preferences.PreferencesManager
import com.lanvedex.navigation.FragmentNavigator
import org.json.JSONObject

/**
 * The member's own profile (the start-up call's account), with links to their reviews and follow
 * lists, over one top tab: refer a friend, or the activity (notifications) for any other tab.
 */
class ProfileRootFragment : AudiobooksFragment() {
    override val screenName = "My Profile"

    fun setTab(tab: NavigationTab) {
        // Merges into any existing arguments instead of replacing them, and stores the enum name
        // so valueOf can rebuild the tab later.
        arguments = (arguments ?: Bundle()).apply { putString("tab", tab.name) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_profile_root, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val preferences = PreferencesManager.getInstance()
        // With no stored account, the name is set to null and the privacy check below falls
        // through to PRIVATE.
        val account = preferences.getStringPreference("STRING_account")?.let { JSONObject(it) }
        view.findViewById<TextView>(R.id.profile_name).text = account?.optString("displayName")
        // Only an exact match with PUBLIC's string form counts as public; a missing or unknown
        // value shows as private.
        view.findViewById<ProfilePrivacyLabel>(R.id.profile_privacy).privacyMode =
            if (account?.optString("profilePrivacy") == ProfilePrivacyMode.PUBLIC.toString()) ProfilePrivacyMode.PUBLIC else ProfilePrivacyMode.PRIVATE
        // When the host activity is not a FragmentNavigator, the links below do nothing.
        val navigator = activity as? FragmentNavigator
        view.findViewById<View>(R.id.profile_my_reviews).setOnClickListener {
            // The customer id is read at tap time, not at view creation; with none stored, an
            // empty id is passed.
            navigator?.navigateTo(NavigationRoute.MyReviews(preferences.customerId ?: ""))
        }
        view.findViewById<View>(R.id.profile_following).setOnClickListener {
            navigator?.navigateTo(NavigationRoute.FollowUserList(FollowUserListUIModel(FollowUserListFragmentMode.FOLLOWS)))
        }
        view.findViewById<View>(R.id.profile_followers).setOnClickListener {
            navigator?.navigateTo(NavigationRoute.FollowUserList(FollowUserListUIModel(FollowUserListFragmentMode.FOLLOWERS)))
        }
        view.findViewById<View>(R.id.profile_refer).setOnClickListener { showTab(NavigationTab.ReferAFriend) }
        // A null tab, from missing arguments, fails showTab's check and gives the notifications
        // tab.
        if (childFragmentManager.fragments.isEmpty()) showTab(arguments?.getString("tab")?.let { NavigationTab.valueOf(it) })
    }

    private fun showTab(tab: NavigationTab?) {
        // replace swaps out whatever child is in profile_tab, so tapping the refer link repeatedly
        // does not stack fragments. Nothing is added to the back stack.
        childFragmentManager.beginTransaction()
            .replace(R.id.profile_tab, if (tab == NavigationTab.ReferAFriend) ReferAFriendFragment() else NotificationsFragment())
            .commit()
    }
}
