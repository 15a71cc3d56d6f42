/*
 * Holder type whose only member is an empty nested Notification class.
 */
package notifications

class NotificationPayload {
    /**
     * One notification of a payload.
     */
    class Notification
}
