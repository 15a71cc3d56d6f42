/*
 * Suspending calls for bulk processing or for one notification; preferredSenderId defaults to 0.
 */
package work.enqueue

import notifications.NotificationPayload

interface NotificationProcessor {
    suspend fun process()

    suspend fun processNotification(notification: NotificationPayload.Notification, preferredSenderId: Int = 0)
}
