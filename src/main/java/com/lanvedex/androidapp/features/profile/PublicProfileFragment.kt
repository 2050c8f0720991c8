/*
 * Shows another member's profile, identified by the customerId argument that newInstance stores.
 * On each view creation it loads name, privacy and follow state from the server with the cache
 * bypassed. The follow label is wired before that load finishes, and a tap only toggles when
 * LoggedInStateHelper's check returns false. toggleFollow flips the label first and puts the old
 * mode back if the follow call fails.
 */
package com.lanvedex.androidapp.features.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.core.AudiobooksFragment
import com.lanvedex.androidapp.core.navigation.NavigationRoute
import com.lanvedex.androidapp.views.ProfilePrivacyLabel
import com.lanvedex.base.helpers.FollowApiCalls
import com.lanvedex.base.helpers.LoggedInStateHelper
import com.lanvedex.base.interfaces.GeneralSuccessFailCallbackInterface
import com.lanvedex.base.model.FollowMode
import com.lanvedex.base.model.ProfilePrivacyMode
import com.lanvedex.base.network.APIRequest
import com.lanvedex.base.network.APIRequests
import com.lanvedex.base.network.APIWaiter
import com.lanvedex.base.preferences.PreferencesManager
import com.lanvedex.base.views.FollowLabel
import com.lanvedex.navigation.FragmentNavigator
import org.json.JSONObject

/** Another member's profile: name, privacy, follow or unfollow, and a link to their reviews. */
class PublicProfileFragment : AudiobooksFragment() {
    override val screenName = "Public Profile"

    /**
     * Read from the arguments on each use, so it survives recreation. A missing key yields an
     * empty id.
     */
    private val customerId: String get() = requireArguments().getString("customerId") ?: ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_public_profile, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val follow = view.findViewById<FollowLabel>(R.id.public_profile_follow)
        view.findViewById<View>(R.id.public_profile_reviews).setOnClickListener {
            (activity as? FragmentNavigator)?.navigateTo(NavigationRoute.MyReviews(customerId))
        }
        follow.setOnClickListener {
            if (!LoggedInStateHelper.isLoggedOutAndShowedAudiobooksFeatureModal(null, requireContext())) toggleFollow(follow)
        }
        // Bypassing the cache means a follow changed elsewhere shows on the next visit instead of
        // a stored answer.
        APIRequest.connect(APIRequests.V2_EMPTY_GET, "community/profile/$customerId")
            .setCacheBehaviour(APIRequest.CacheBehaviour.DONT_USE_CACHE)
            .fire(object : APIWaiter {
                override fun executionCompleted(requestType: String, result: JSONObject, isCached: Boolean, tag: String) {
                    // Without a data object nothing is shown. The isAdded check skips every update
                    // once the fragment is no longer added.
                    val data = result.optJSONObject("data") ?: return
                    if (!isAdded) return
                    // The name is written before the status check, so on failure the server's
                    // message takes the name's place. For example, data holding only a message
                    // shows that message as the name.
                    view.findViewById<TextView>(R.id.public_profile_name).text = data.optString("displayName", data.optString("message"))
                    // Privacy, follow state and the label's visibility are set only on success, so
                    // a failed load leaves them as the layout defines them.
                    if (result.optString("status") != "success") return
                    view.findViewById<ProfilePrivacyLabel>(R.id.public_profile_privacy).privacyMode =
                        if (data.optString("profilePrivacy") == ProfilePrivacyMode.PUBLIC.toString()) ProfilePrivacyMode.PUBLIC else ProfilePrivacyMode.PRIVATE
                    follow.followMode = if (data.optBoolean("isFollowing")) FollowMode.FOLLOWING else FollowMode.CAN_FOLLOW
                    // Hidden on the member's own profile, compared against the id stored in
                    // preferences, so a member is not offered to follow themselves.
                    follow.visibility = if (customerId == PreferencesManager.getInstance().customerId) View.GONE else View.VISIBLE
                }

                // A failed request leaves the screen as laid out.
                override fun executionError(requestType: String, errorCode: Int) {}
            })
    }

    /** The label changes at once and changes back if the server refuses. */
    private fun toggleFollow(follow: FollowLabel) {
        val before = follow.followMode
        follow.followMode = before.invert()
        val callback = object : GeneralSuccessFailCallbackInterface {
            override fun onSuccess() {}
            override fun onFailure() {
                follow.followMode = before
            }
        }
        // The choice uses the mode from before the flip: CAN_FOLLOW sends a follow, and any other
        // mode sends an unfollow. Success needs no work, since the label already shows the new
        // mode.
        if (before == FollowMode.CAN_FOLLOW) FollowApiCalls.followItem(customerId, 3, menuLocation, callback)
        else FollowApiCalls.unFollowItem(customerId, 3, callback)
    }

    companion object {
        /**
         * Stores the id under the same key that customerId reads back.
         */
        fun newInstance(customerId: String): Fragment =
            PublicProfileFragment().apply { arguments = bundleOf("customerId" to customerId) }
    }
}
