/*
 * Bridges a Pigeon-generated sign-in host API to AccountController, so the Flutter side can sign
 * in, refresh or initialize tokens, sign out, delete the account and read account fields. Each
 * asynchronous call that takes a SignInRequest first stores the request's URL, client id and
 * redirect URI in AppSession through saveServerInfo. It then hands off to the controller and turns
 * the controller's listener callbacks into one result object sent through the Reply. Sign-in and
 * the two initialize calls first run a connectivity check, and when offline they either reply
 * ERROR at once or show a dialog whose dismissal replies ERROR.
 */
package app.bridge

import android.app.Activity
import account.AccountInfoListener
import androidx.appcompat.app.AlertDialog
import app.account.AccountController
import app.account.AppSession
import app.auth4.AuthResult
import app.auth4.AuthResultListener
import app.util6.NetworkUtils
import io.flutter.plugin.common.BinaryMessenger
import jp.co.draratro.hes.home.R
import jp.co.draratro.hes.home.SshApplication
import pigeon.SignInMessages
import signin.SignInErrorInfo
import signin.SignInListener
import signout.SignoutErrorInfo
import signout.SignoutResultListener

/**
 * Account管理モジュールごとのPigeonによる通信機能を提供するクラス
 *
 * @property accountManager Account接続の管理をするクラス
 */
class AccountHostApiImpl constructor(sshApplication: SshApplication, binaryMessenger: BinaryMessenger) :
    SignInMessages.SignInHostApi, RefreshListener {
    /**
     * [AccountController]
     */
    private val accountManager: AccountController = AccountController.getInstance(sshApplication)

    /**
     * Registration happens once at construction, so the handler is live as soon as the object
     * exists and stays bound to this instance's accountManager.
     */
    init {
        // SignHostApiと各機能をPigeonっでつなぎこむ
        SignInMessages.SignInHostApi.setUp(binaryMessenger, this)
    }

    /**
     * 指定したRequestでSignInを実行する
     *
     * @param serverInfo サーバー情報
     * @param result 呼び出し元へのドライバ連携情報
     */
    override fun signIn(
        interactive: Boolean,
        serverInfo: SignInMessages.SignInRequest,
        result: SignInMessages.Reply<SignInMessages.SignInResult?>
    ) {
        // Server info is saved only after the connectivity check succeeds, so an offline attempt
        // leaves the previously stored session untouched.
        NetworkUtils.checkConnection(object : NetworkUtils.NetworkCallback {
            override fun onSuccess() {
                saveServerInfo(serverInfo)
                // The interactive flag is passed through unchanged. Each listener branch sends one
                // reply whose user id is the access token read at callback time; only onSuccess
                // maps to SUCCESS and onCancel maps to CANCELLED.
                accountManager.startSignIn(interactive,
                    object : AuthResultListener {
                        override fun onAuthAccepted(signInErrorInfo: AuthResult) {
                            result?.success(
                                SignInMessages.SignInResult.Builder()
                                    .setUserId(accountManager.getAccessToken())
                                    .setResult(SignInMessages.SignInResultCode.ERROR)
                                    .build()
                            )
                        }

                        override fun onAuthRejected(signInErrorInfo: AuthResult) {
                            result?.success(
                                SignInMessages.SignInResult.Builder()
                                    .setUserId(accountManager.getAccessToken())
                                    .setResult(SignInMessages.SignInResultCode.ERROR)
                                    .build()
                            )
                        }

                        override fun onSuccess() {
                            result?.success(
                                SignInMessages.SignInResult.Builder()
                                    .setUserId(accountManager.getAccessToken())
                                    .setResult(SignInMessages.SignInResultCode.SUCCESS)
                                    .build()
                            )
                        }

                        override fun onCancel() {
                            result?.success(
                                SignInMessages.SignInResult.Builder()
                                    .setUserId(accountManager.getAccessToken())
                                    .setResult(SignInMessages.SignInResultCode.CANCELLED)
                                    .build()
                            )
                        }
                    }
                )
            }

            // When offline, no sign-in is attempted, and the reply waits until the user dismisses
            // the not-connected dialog, after which it carries ERROR.
            override fun onFailure() {
                showNotConnectedDialog(object : RetryCallback {
                    override fun onRetry() {
                        result?.success(
                            SignInMessages.SignInResult.Builder()
                                .setUserId(accountManager.getAccessToken())
                                .setResult(SignInMessages.SignInResultCode.ERROR)
                                .build()
                        )
                    }
                })
            }
        })
    }

    /**
     * SignIn済みかどうかの判定処理
     *
     * @return SignIn済みかどうか
     */
    override fun isSignedIn(): Boolean {
        // Readiness is decided entirely by AccountController; nothing here inspects the token.
        return accountManager.isReady()
    }

    /**
     * トークンのリフレッシュ処理
     *
     * @param serverInfo サーバー情報
     * @param result 呼び出し元へのドライバ連携情報
     */
    override fun refreshToken(
        serverInfo: SignInMessages.SignInRequest,
        result: SignInMessages.Reply<SignInMessages.TokenResult?>
    ) {
        // Unlike the sign-in and initialize calls, refresh runs no connectivity check here, so an
        // offline refresh is left to AccountController to report.
        saveServerInfo(serverInfo)
        accountManager.refreshToken(
            object : SignInListener {
                override fun onSuccess() {
                    notifySuccess(result)
                }

                // The token is read when the callback fires, so a failure reply carries whatever
                // token the controller still holds, which may be null.
                override fun onFailure(errorInfo: SignInErrorInfo) {
                    result?.success(
                        SignInMessages.TokenResult.Builder().setToken(accountManager.getAccessToken())
                            .setResult(SignInMessages.TokenResultCode.ERROR).build()
                    )
                }

                override fun onCancel() {
                    result?.success(
                        SignInMessages.TokenResult.Builder().setToken(accountManager.getAccessToken())
                            .setResult(SignInMessages.TokenResultCode.CANCELLED).build()
                    )
                }
            })
    }

    /**
     * 自動トークンリフレッシュの開始処理
     *
     * @param serverInfo サーバー情報
     * @param result 呼び出し元へのドライバ連携情報
     */
    override fun initializeWithAuto(
        serverInfo: SignInMessages.SignInRequest,
        result: SignInMessages.Reply<SignInMessages.TokenResult?>
    ) {
        // Automatic initialization replies ERROR immediately when offline, without showing a
        // dialog, unlike initializeWithManual.
        NetworkUtils.checkConnection(object : NetworkUtils.NetworkCallback {
            override fun onSuccess() {
                saveServerInfo(serverInfo)
                accountManager.initializeWithAuto(
                    object : SignInListener {
                        override fun onSuccess() {
                            notifySuccess(result)
                        }

                        override fun onFailure(errorInfo: SignInErrorInfo) {
                            result?.success(
                                SignInMessages.TokenResult.Builder()
                                    .setToken(accountManager.getAccessToken())
                                    .setResult(SignInMessages.TokenResultCode.ERROR).build()
                            )
                        }

                        override fun onCancel() {
                            result?.success(
                                SignInMessages.TokenResult.Builder()
                                    .setToken(accountManager.getAccessToken())
                                    .setResult(SignInMessages.TokenResultCode.CANCELLED).build()
                            )
                        }
                    }
                )
            }

            override fun onFailure() {
                result?.success(
                    SignInMessages.TokenResult.Builder().setToken(accountManager.getAccessToken())
                        .setResult(SignInMessages.TokenResultCode.ERROR).build()
                )
            }
        })
    }

    /**
     * 手動トークンリフレッシュの開始処理
     *
     * @param serverInfo サーバー情報
     * @param result 呼び出し元へのドライバ連携情報
     */
    override fun initializeWithManual(
        serverInfo: SignInMessages.SignInRequest,
        result: SignInMessages.Reply<SignInMessages.TokenResult?>
    ) {
        // Manual initialization shows the not-connected dialog when offline and replies ERROR only
        // after the user dismisses it.
        NetworkUtils.checkConnection(object : NetworkUtils.NetworkCallback {
            override fun onSuccess() {
                saveServerInfo(serverInfo)
                accountManager.initializeWithManual(
                    object : SignInListener {
                        override fun onSuccess() {
                            notifySuccess(result)
                        }

                        override fun onFailure(errorInfo: SignInErrorInfo) {
                            result?.success(
                                SignInMessages.TokenResult.Builder()
                                    .setToken(accountManager.getAccessToken())
                                    .setResult(SignInMessages.TokenResultCode.ERROR).build()
                            )
                        }

                        override fun onCancel() {
                            result?.success(
                                SignInMessages.TokenResult.Builder()
                                    .setToken(accountManager.getAccessToken())
                                    .setResult(SignInMessages.TokenResultCode.CANCELLED).build()
                            )
                        }
                    }
                )
            }

            override fun onFailure() {
                showNotConnectedDialog(object : RetryCallback {
                    override fun onRetry() {
                        result?.success(
                            SignInMessages.TokenResult.Builder().setToken(accountManager.getAccessToken())
                                .setResult(SignInMessages.TokenResultCode.ERROR).build()
                        )
                    }
                })
            }
        })
    }

    /**
     * 成功結果を返す
     */
    private fun notifySuccess(result: SignInMessages.Reply<SignInMessages.TokenResult?>?) {
        // Shared by refreshToken and both initialize methods; the token is read at the moment the
        // controller reports success.
        result?.success(
            SignInMessages.TokenResult.Builder().setToken(accountManager.getAccessToken())
                .setResult(SignInMessages.TokenResultCode.SUCCESS).build()
        )
    }

    /**
     * Requires the application instance to exist, because the !! throws a NullPointerException
     * otherwise. Every server-facing call runs this before delegating, so AccountController works
     * with the URL, client id and redirect URI from the current request.
     */
    private fun saveServerInfo(serverInfo: SignInMessages.SignInRequest) {
        // 保持しているサーバー情報を更新する
        AppSession.getInstance(SshApplication.getInstance()!!).setSession(
            serverInfo.getUrl(),
            serverInfo.getClientId(),
            serverInfo.getRedirectUri()
        )
    }

    private fun showNotConnectedDialog(callback: RetryCallback) {
        // 前面に出ているアクティビティにダイアログを表示する
        val baseApp = SshApplication.getInstance()
        // The dialog needs an activity context, so it is attached to whichever activity the
        // application reports as current; if there is none, or it is finishing, nothing is shown.
        val visibleActivity: Activity? = baseApp?.getCurrentActivity()
        visibleActivity?.also {
            if (!it.isFinishing) {
                // runOnUiThread moves dialog creation onto the UI thread, whatever thread the
                // network callback used.
                it.runOnUiThread {
                    val builder = AlertDialog.Builder(it)
                    builder.setMessage(R.string.STRING_TEXT_NW_NOTCONNECT_TRY_AGAIN)
                    // The OK button and the cancel listener both invoke onRetry, so the caller
                    // gets the same outcome however the dialog is dismissed.
                    builder.setPositiveButton(
                        R.string.STRING_TEXT_COMMON_OK,
                    ) { dialog, which ->
                        callback.onRetry()
                    }
                    // Being cancelable lets the back key dismiss the dialog, which routes through
                    // the cancel listener below.
                    builder.setCancelable(true)
                    builder.setOnCancelListener {
                        callback.onRetry()
                    }
                    builder.show()
                }
            }
        }
    }

    /**
     * ユーザー名を取得する
     */
    override fun getName(): String {
        return accountManager.getDisplayName()
    }

    /**
     * メールアドレスを取得する
     */
    override fun getEmail(): String {
        return accountManager.getEmail()
    }

    /**
     * SignIn IDを取得する
     */
    override fun getSignInId(): String {
        return accountManager.getSignInId()
    }

    /**
     * アクセストークンを取得する
     */
    override fun getAccessToken(): String? {
        return accountManager.getAccessToken()
    }

    override fun getUserId(): String? {
        // The user id comes from the controller's getReadyId, a different source from the access
        // token that signIn replies put in their user id field.
        return accountManager.getReadyId()
    }

    override fun clearAccessToken() {
        // Only clears the token through the controller; no reply is sent and server info is not
        // saved.
        accountManager.clearToken()
    }

    /**
     * SignOut処理
     */
    override fun signOut(
        serverInfo: SignInMessages.SignInRequest,
        result: SignInMessages.Reply<SignInMessages.SignOutResult?>
    ) {
        // Sign-out runs no connectivity check here; the reply's message field carries the access
        // token read when the listener fires.
        saveServerInfo(serverInfo)
        accountManager.signOut(
            object : SignoutResultListener {
                override fun onSuccess() {
                    result?.success(
                        SignInMessages.SignOutResult.Builder().setMessage(accountManager.getAccessToken())
                            .setResult(SignInMessages.SignOutResultCode.SUCCESS).build()
                    )
                }

                override fun onFailure(errorInfo: SignoutErrorInfo) {
                    result?.success(
                        SignInMessages.SignOutResult.Builder().setMessage(accountManager.getAccessToken())
                            .setResult(SignInMessages.SignOutResultCode.ERROR).build()
                    )
                }
            })
    }

    override fun showAccountInfo() {
        // No reply is sent and server info is not updated before the controller is asked to report
        // status.
        accountManager.reportSignInStatus()
    }

    override fun refreshAccountInfo(serverInfo: SignInMessages.SignInRequest, result: SignInMessages.Reply<SignInMessages.AccountInfo?>) {
        saveServerInfo(serverInfo)
        // On success the three strings from the listener go straight into the reply, with signInId
        // placed in the userId field. On failure only the ERROR code is set and the other fields
        // stay unset.
        accountManager.refreshAccountInfo(object : AccountInfoListener{
            override fun onSuccess(email: String, name: String, signInId: String) {
                result?.success(
                    SignInMessages.AccountInfo.Builder()
                        .setEmail(email)
                        .setName(name)
                        .setUserId(signInId)
                        .setResult(SignInMessages.AccountResultCode.SUCCESS)
                        .build()
                )
            }

            override fun onFailure() {
                result?.success(SignInMessages.AccountInfo.Builder().setResult(SignInMessages.AccountResultCode.ERROR).build())
            }

        })
    }

    /**
     * Single-method hook used by showNotConnectedDialog; implementations send the final reply once
     * the user dismisses the not-connected dialog.
     */
    interface RetryCallback {
        fun onRetry()
    }

    override fun deleteAccount(serverInfo: SignInMessages.SignInRequest, result: SignInMessages.Reply<SignInMessages.DeleteAccountResult?>) {
        saveServerInfo(serverInfo)
        // Deletion reuses SignoutResultListener and mirrors signOut, mapping its two outcomes to
        // DeleteAccountResultCode with the access token in the message field.
        accountManager.deleteAccount(
            object : SignoutResultListener {
                override fun onSuccess() {
                    result?.success(
                        SignInMessages.DeleteAccountResult.Builder().setMessage(accountManager.getAccessToken())
                            .setResult(SignInMessages.DeleteAccountResultCode.SUCCESS).build()
                    )
                }

                override fun onFailure(errorInfo: SignoutErrorInfo) {
                    result?.success(
                        SignInMessages.DeleteAccountResult.Builder().setMessage(accountManager.getAccessToken())
                            .setResult(SignInMessages.DeleteAccountResultCode.ERROR).build()
                    )
                }
            })
    }

    /**
     * Required by RefreshListener; this class does nothing on refresh.
     */
    override fun onRefresh() {
    }

    companion object {
        // ログ出力時に指定するタグ
        private val TAG = AccountHostApiImpl::class.java.simpleName
    }
}
