package app.dialog3

/**
 * [DeferredTask] Hands the delegate's run over to [TaskQueue].
 */
internal class DeferredTask(private val delegate: Action) : Action {
    /**
     * State is read live from the delegate on each access.
     */
    override val eventType: Action.ActionEventType
        get() = delegate.eventType

    override fun run() {
        TaskQueue.enqueue { delegate.run() }
    }
}
