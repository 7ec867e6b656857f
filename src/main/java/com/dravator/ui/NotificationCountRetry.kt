package com.dravator.ui

/**
 * Passes count + 1 back to fetchNotificationCount, like the attempt increment in the fetch
 * retries.
 */
class NotificationCountRetry(private val activity: HomeActivity, private val count: Int) {
    fun run() { activity.fetchNotificationCount(count + 1) }
}
