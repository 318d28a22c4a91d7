package app.push

import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.FirebaseApp
import java.util.concurrent.Executors
import app.support.DiContainer

class FcmTokenProvider(
    private val fcmStorage: DiContainer?,
    private val firebaseApp: FirebaseApp?
) : TokenProvider {

    /**
     * A supplied container takes precedence; otherwise a new one is built around a new
     * FirebaseMessaging token task for each attempt, as DiContainer keeps the first task.
     */
    private val store: DiContainer get() = fcmStorage ?: createStore(firebaseApp)

    override fun fetchToken(handler: (token: String?) -> Unit) {
        requestToken(handler, 0)
    }

    private fun createStore(tokenTask: FirebaseApp?): DiContainer {
        return DiContainer().apply {
            val fbMessaging = tokenTask?.get(FirebaseMessaging::class.java)
            register(Task::class.java) {
                fbMessaging?.token ?: FirebaseMessaging.getInstance().token
            }
        }
    }

    // Retries up to 10 times before reporting a missing token.
    @Suppress("UNCHECKED_CAST")
    private fun requestToken(handler: (token: String?) -> Unit, recall: Int) {
        // Each attempt gets its own executor, shut down from inside its listener once the result
        // arrives.
        val executor = Executors.newSingleThreadExecutor()
        val tokenTask = store.resolve(Task::class.java) as Task<String>
        tokenTask.addOnCompleteListener(executor) { task ->
            executor.shutdown()
            // A failed task and a null token are treated the same.
            val result = task.takeUnless { !it.isSuccessful }?.result
            if (result == null) {
                when {
                    // recall starts at 0, so the handler gets null only after 11 requests (recall
                    // 0 to 10).
                    recall < 10 -> requestToken(handler, recall + 1)
                    else -> handler(null)
                }
            } else {
                handler(result)
            }
        }
    }
}
