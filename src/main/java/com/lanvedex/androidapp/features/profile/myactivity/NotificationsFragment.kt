/*
 * Requests NUM_RESULTS (20) notifications on view creation and maps each into a
 * MyActivityNotificationModel, using empty strings for missing fields. It then adds one plain text
 * row per notification to a LinearLayout. A tap starts a mark-read request that dims the row once
 * the server accepts it, and meanwhile hands navigation to the host activity.
 */
package com.lanvedex.androidapp.features.profile.myactivity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.core.AudiobooksFragment
import com.lanvedex.androidapp.model.MyActivityNotificationModel
import com.lanvedex.base.interfaces.MainActivityListener
import com.lanvedex.base.network.notificationsService
import com.lanvedex.base.repository.NotificationsRepository
import kotlinx.coroutines.launch

/**
 * The member's activity: their notifications. Tapping one marks it read and opens the member it
 * names, else the book its link names.
 */
class NotificationsFragment : AudiobooksFragment() {
    override val screenName = "My Activity"
    private val repository = NotificationsRepository(notificationsService())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_notifications, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<LinearLayout>(R.id.notifications_list)
        viewLifecycleOwner.lifecycleScope.launch {
            // getOrNull and orEmpty turn a failed call or a missing message list into an empty
            // list, so the user sees a failure the same way as no notifications.
            val notifications = repository.getNotifications(NUM_RESULTS).getOrNull()?.message.orEmpty().map {
                MyActivityNotificationModel(it.messageMetadata.iconURL ?: "", it.message ?: "", it.messageMetadata.followerName ?: "",
                    it.deeplink ?: "", it.messageId, it.messageMetadata.profileId ?: "")
            }
            if (notifications.isEmpty()) list.addView(row(getString(R.string.account_no_notifications)))
            notifications.forEach { notification ->
                list.addView(row(notification.message).apply { setOnClickListener { open(this, notification) } })
            }
        }
    }

    /**
     * The padding is in raw pixels, not dp.
     */
    private fun row(text: String) = TextView(requireContext()).apply {
        this.text = text
        setPadding(32, 24, 32, 24)
    }

    private fun open(row: View, notification: MyActivityNotificationModel) {
        viewLifecycleOwner.lifecycleScope.launch {
            // The read mark runs in its own coroutine and does not hold up the navigation below. A
            // row drops to half alpha only after the server accepts the mark.
            if (repository.setNotificationRead(notification.messageId).isSuccess) row.alpha = 0.5f
        }
        val listener = activity as? MainActivityListener ?: return
        // A profile id wins over a deep link. A link is followed only when it starts with book/,
        // and it is passed whole, prefix included; anything else opens nothing.
        if (notification.profileId.isNotEmpty()) listener.displayPublicProfile(notification.profileId)
        else if (notification.deepLink.startsWith("book/")) listener.displayBookDetails(notification.deepLink)
    }

    private companion object {
        const val NUM_RESULTS = 20
    }
}
