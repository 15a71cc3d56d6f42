package system.conditions

/**
 * Listener notified when a system condition changes.
 */
interface SystemConditionListener {
    /**
     * No detail of the change is passed, so implementers re-read the condition themselves.
     */
    fun systemConditionChanged()
}
