/*
 * Invokable action that calls syncRegistration with true and the stored listener.
 */
package app.push

class RegisterRequestAction(
    private val register: PushDeviceRegister,
    private val registration: PushDeviceRegister.ResultListener
) {
    suspend operator fun invoke() {
        register.syncRegistration(true, registration)
    }
}
