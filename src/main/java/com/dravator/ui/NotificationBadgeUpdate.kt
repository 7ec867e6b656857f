/*
 * Shows the notification count on the activity's badge, as "99+" above 99, and hides the badge for
 * zero or negative counts.
 */
package com.dravator.ui

import android.view.View

class NotificationBadgeUpdate(private val activity: HomeActivity, private val count: Int) {
    fun run() {
        if (count > 0) {
            activity.tvNotificationBadge.apply {
                visibility = View.VISIBLE
                text = if (count > 99) "99+" else "$count"
            }
        } else {
            activity.tvNotificationBadge.visibility = View.GONE
        }
    }
}
