/*
 * Pairs an entity id with a window id. It is not a data class, so equality is by identity.
 */
package app.dialog2

class EntityWindowKey(val entityId: String, val windowId: String)
