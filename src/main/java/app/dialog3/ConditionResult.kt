/*
 * Mutable result of a condition check; all three flags default false.
 */
package app.dialog3

data class ConditionResult constructor (var satisfy: Boolean = false,
                                        var error: Boolean = false,
                                        var executeExitProcess: Boolean = false)
