package ad.radio.view

import app.dialog3.Action

/**
 * Holds the actions that can be dispatched based on the state of a view.
 */
interface ActionContainer : ActionSource {

    /**
     * Provides access to the list of actions contained by this object.
     *
     * @return a list of actions contained in this object
     */
    val actions: ArrayList<Action>
}
