package com.dravator.ui

/**
 * Passes attempt + 1 back to fetchNotificationCount, like the attempt increment in the fetch
 * retries.
 */
class NotificationCountRetry(private val activity: HomeActivity, private val attempt: Int) {
    fun run() { activity.fetchNotificationCount(attempt + 1) }
}
