/*
 * Two environment constants, each labelled with its own name.
 */
package app.support

enum class GcmEnvironment(val label: String) {
    GCM("GCM"),

    GCM_SANDBOX("GCM_SANDBOX")
}
