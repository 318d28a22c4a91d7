/*
 * Runs sign-out or account deletion as a chain of asynchronous tasks on the client factory, where
 * each task callback starts the next step. The two RemoveBackupSettings modes first list backup
 * file keys into pendingFiles, delete those files one at a time, delete user data, and then reach
 * continueSignout. The other modes call continueSignout directly, which revokes the refresh token
 * or deletes the account. An Unauthorized error starts a sign-in or token sequence and repeats the
 * failed step when that succeeds. Final outcomes pass through SignoutListener continuations before
 * being posted through the navigator to the result callback.
 */
package signout;

import account.auth.AuthSession;
import account.auth.DeleteAccountTask;
import account.auth.RevokeTokenTask;
import app.http.ErrorCode;
import app.auth2.AuthError;
import app.auth3.NoOpTokenView;
import app.auth3.TokenCallback;
import app.auth3.TokenSequence;
import app.auth4.ResponseChecks;
import core.ClientFactory;
import logging.Logger;
import app.util.MainThreadExecutor;
import core.Request;
import java.util.ArrayList;
import java.util.List;
import signin.DefaultSignInView;
import signin.NoOpTokenService;
import signin.SignInErrorInfo;
import signin.SignInListener;
import signin.SignInSequence;
import storage.DeleteBackupFileTask;
import storage.DeleteDataTask;
import storage.DeleteUserDataTask;
import storage.ListBackupFilesTask;

/**
 * Signs the user out or deletes the account, optionally removing
 * the backup files and user data first.
 */
public class SignoutSequence {

    /**
     * Selects which steps run. The RemoveBackupSettings modes delete backup files and user data
     * before the final step. The DeleteAccount modes end by deleting the account, and the others
     * end by revoking the refresh token.
     */
    public enum SignoutMode {
        /**
         * Revokes the token on the server but, on success, leaves the local tokens stored; see
         * signOutRemote.
         */
        RevokeRefreshTokenOnlyForDebug,
        SignOutOnly,
        SignOutWithRemoveBackupSettings,
        DeleteAccountWithRemoveBackupSettings,
        DeleteAccountOnly;

        /**
         * Returns a fresh array of all five modes in declaration order.
         */
        public static SignoutMode[] all() {
            return new SignoutMode[] {
                    RevokeRefreshTokenOnlyForDebug,
                    SignOutOnly,
                    SignOutWithRemoveBackupSettings,
                    DeleteAccountWithRemoveBackupSettings,
                    DeleteAccountOnly,
            };
        }
    }

    /**
     * Receives the backup file keys found by listFiles, or an empty list when the server answers
     * NotFound.
     */
    public interface FileListCallback {
        void onFiles(List<String> files);
    }

    private static final String TAG = "k";

    /**
     * The two DeleteAccount modes map to DeleteAccount and every other mode maps to SignOut; for
     * example, SignOutWithRemoveBackupSettings gives SignOut.
     */
    public static RevokeTokenTask.RevokeType toSignoutType(SignoutMode mode) {
        return (mode == SignoutMode.DeleteAccountWithRemoveBackupSettings
                || mode == SignoutMode.DeleteAccountOnly) ?
                RevokeTokenTask.RevokeType.DeleteAccount :
                RevokeTokenTask.RevokeType.SignOut;
    }

    /**
     * Stores every collaborator unchanged. The static start supplies fresh tasks and a client
     * factory created from the navigator.
     */
    public SignoutSequence(
            AuthSession context,
            SignoutListener listener,
            MainThreadExecutor navigator,
            SignoutMode mode,
            String accountId,
            SignoutResultListener callback,
            RevokeTokenTask signoutRequest,
            DeleteAccountTask deleteAccountRequest,
            DeleteBackupFileTask backupRequest,
            DeleteDataTask fileDeleteRequest,
            DeleteUserDataTask dataDeleteRequest,
            ListBackupFilesTask fileListRequest,
            ClientFactory executor) {
        this.context = context;
        this.listener = listener;
        this.navigator = navigator;
        this.callback = callback;
        this.signoutRequest = signoutRequest;
        this.deleteAccountRequest = deleteAccountRequest;
        this.backupRequest = backupRequest;
        this.fileDeleteRequest = fileDeleteRequest;
        this.dataDeleteRequest = dataDeleteRequest;
        this.fileListRequest = fileListRequest;
        this.executor = executor;

        this.mode = mode;
        this.accountId = accountId;
    }

    /**
     * Derives the revoke type from mode, builds the sequence with new task instances, and runs it
     * at once.
     */
    public static void start(
            AuthSession context,
            SignoutListener listener,
            MainThreadExecutor navigator,
            SignoutMode mode,
            String accountId,
            SignoutResultListener callback) {
        Logger.debug(TAG, "SignoutSequence start");
        SignoutSequence session = new SignoutSequence(
                context,
                listener,
                navigator,
                mode,
                accountId,
                callback,
                new RevokeTokenTask(toSignoutType(mode)),
                new DeleteAccountTask(),
                new DeleteBackupFileTask(),
                new DeleteDataTask(),
                new DeleteUserDataTask(),
                new ListBackupFilesTask(),
                ClientFactory.create(navigator));
        session.start();
    }

    /**
     * Modes without backup removal call onComplete and go straight to the final step. The two
     * RemoveBackupSettings modes list backup files first, and onFilesListed continues from there.
     */
    public void start() {
        if (this.mode == SignoutMode.SignOutOnly
                || this.mode == SignoutMode.RevokeRefreshTokenOnlyForDebug
                || this.mode == SignoutMode.DeleteAccountOnly) {
            listener.onComplete();
            this.continueSignout();
        } else {
            this.listFiles(files -> {
                onFilesListed(files);
            });
        }
    }

    /**
     * Queues every listed key before any deletion so deleteFiles can consume them in order; an
     * empty list goes straight to deleteUserData.
     */
    private void onFilesListed(List<String> files) {
        this.pendingFiles.addAll(files);
        this.listener.onComplete();
        this.deleteFiles();
    }

    private final AuthSession context;
    private final SignoutListener listener;
    /**
     * Posts the final results and is also passed to every sign-in and token sequence started here.
     */
    private final MainThreadExecutor navigator;
    private final SignoutResultListener callback;
    private final RevokeTokenTask signoutRequest;
    private final DeleteAccountTask deleteAccountRequest;
    private final DeleteBackupFileTask backupRequest;
    private final DeleteDataTask fileDeleteRequest;
    private final DeleteUserDataTask dataDeleteRequest;
    private final ListBackupFilesTask fileListRequest;
    /**
     * Runs every task; each task's callback continues the chain.
     */
    private final ClientFactory executor;
    private final SignoutMode mode;
    /**
     * Read only by deleteAccount.
     */
    private final String accountId;
    /**
     * Backup file keys still to delete, in list order. deleteFiles takes keys from the front, and
     * a key whose deletion needed a sign-in is put back at index 0.
     */
    private final List<String> pendingFiles = new ArrayList<>();

    /**
     * Posting through the navigator means the result callback runs through its post, not directly
     * inside the task callback.
     */
    private void notifyFailure(SignoutErrorInfo errorInfo) {
        Logger.debug(TAG, "notifyFailure(errorInfo)");
        navigator.post(() -> notifyFailureCallback(errorInfo));
    }

    private void notifyFailureCallback(SignoutErrorInfo errorInfo) {
        // A null callback is allowed, and the outcome is then dropped.
        if (callback != null) callback.onFailure(errorInfo);
    }

    private void notifySuccess() {
        Logger.debug(TAG, "notifySuccess()");
        navigator.post(this::notifySuccessCallback);
    }

    private void notifySuccessCallback() {
        if (callback != null) callback.onSuccess();
    }

    /**
     * Success is not reported directly: onProceed receives notifySuccess as its continuation, and
     * only resuming it posts onSuccess.
     */
    private void notifyCompletion() {
        listener.onProceed(this::notifySuccess);
    }

    /**
     * onFail receives the error together with a continuation, and the failure reaches the result
     * callback only when the listener resumes it.
     */
    private void handleErrorInfo(SignoutErrorInfo errorInfo) {
        listener.onFail(errorInfo, () -> this.reportFailure(errorInfo));
    }

    private void reportFailure(SignoutErrorInfo errorInfo) {
        notifyFailure(errorInfo);
    }

    /**
     * Final step for every mode. DeleteAccount modes delete the account on the server. Otherwise,
     * when ResponseChecks.hasValue is false for the session store, no remote call is made: local
     * tokens are cleared and completion is reported. In every other case the refresh token is
     * revoked remotely.
     */
    private void continueSignout() {
        if (mode == SignoutMode.DeleteAccountWithRemoveBackupSettings
                || mode == SignoutMode.DeleteAccountOnly) {
            deleteAccount();
        }
        else if (!ResponseChecks.hasValue(context.getSessionStore())) {
            listener.onStart();
            SignoutCleanup.cleanup(this.context);
            notifyCompletion();
        }
        else {
            signOutRemote();
        }
    }

    /**
     * Success clears the local tokens and reports completion. Unauthorized starts a sign-in, and
     * when that succeeds deleteAccount runs again from the start. A cancelled sign-in reports
     * nothing further. Sign-in failures and other errors go to onFail.
     */
    private void deleteAccount() {

        DeleteAccountTask.DeleteAccountParams params = new DeleteAccountTask.DeleteAccountParams(
                context.getServerUrl(), accountId);

        executor.execute(deleteAccountRequest, params,
                new Request.Callback<DeleteAccountTask.DeleteAccountResult, account.auth.AuthError>() {
            @Override
            public void onSuccess(DeleteAccountTask.DeleteAccountResult result) {
                listener.onStart();
                SignoutCleanup.cleanup(context);
                notifyCompletion();
            }

            @Override
            public void onError(account.auth.AuthError error) {
                listener.onStart();
                if (error.getErrorType() == ErrorCode.Unauthorized) {
                    SignInSequence.start(
                            context,
                            new NoOpTokenService(),
                            new signin.DefaultSignInView(),
                            navigator,
                            null,
                            false,
                            new SignInListener() {
                        @Override
                        public void onSuccess() {
                            deleteAccount();
                        }

                        @Override
                        public void onCancel() {
                            // noop
                        }

                        @Override
                        public void onFailure(SignInErrorInfo errorInfo) {
                            listener.onStart();
                            // toFileErrorFromRk sets the reported stage to FileDeletion.
                            handleErrorInfo(toFileErrorFromRk(errorInfo));
                        }
                    });
                } else {
                    // Any other error type, NotFound included, goes to onFail with stage Signout.
                    handleErrorInfo(toSignoutErrorInfo(error));
                }
            }
        });
    }

    /**
     * account.auth.AuthError has no HTTP status or hint here, so these are 0 and null.
     */
    private SignoutErrorInfo toSignoutErrorInfo(account.auth.AuthError error) {
        // Maps the type to code, the error text to message and the description to details. The
        // stage is Signout for both revoke and account-deletion errors.
        return new SignoutErrorInfo(
                error.getErrorType(),
                error.getError(),
                0,
                error.getDescription(),
                null,
                SignoutErrorInfo.SignoutStage.Signout);
    }
    
    /**
     * Sends the refresh token and client id to the server URL, and revokes as sign-out or account
     * deletion according to toSignoutType.
     */
    private void signOutRemote() {
        executor.execute(
                signoutRequest,
                new RevokeTokenTask.RevokeTokenParams(
                        context.getSessionStore().getRefreshToken(),
                        context.getClientId(),
                        context.getServerUrl()),
                new Request.Callback<RevokeTokenTask.RevokeTokenResult, account.auth.AuthError>() {
            @Override
            public void onSuccess(RevokeTokenTask.RevokeTokenResult r) {
                listener.onStart();
                // The debug mode only revokes: local tokens stay stored, yet completion is still
                // reported.
                if(mode != SignoutMode.RevokeRefreshTokenOnlyForDebug) {
                    SignoutCleanup.cleanup(context);
                }
                notifyCompletion();
            }
            @Override
            public void onError(account.auth.AuthError e) {
                listener.onStart();
                // Unauthorized and BadRequest lead to the same path as success: local tokens are
                // cleared and completion is reported. Every other error goes to onFail with stage
                // Signout.
                if (e.getErrorType() == ErrorCode.Unauthorized || e.getErrorType() == ErrorCode.BadRequest) {
                    SignoutCleanup.cleanup(context);
                    notifyCompletion();
                }
                else {
                    handleErrorInfo(toSignoutErrorInfo(e));
                }
            }
        });
    }

    /**
     * Deletes backup files one per call, recursing from the callbacks. Each success or NotFound
     * calls deleteFiles again, and an empty queue moves on to deleteUserData. For example, with
     * keys a and b, a is removed and deleted, then b, then user data.
     */
    private void deleteFiles() {
        Logger.debug(TAG, "deleteFile()");

        if (pendingFiles.isEmpty()) {
            deleteUserData();
        }
        else {
            String fileKey = pendingFiles.get(0);
            // remove(Object) drops the first entry equal to fileKey, which is index 0 here; any
            // later duplicates stay queued.
            pendingFiles.remove(fileKey);
            Logger.debug(TAG, "backupFile fileKey = " + fileKey);
            // The key has already left the queue before this request, so the retry path after
            // sign-in has to add it back.
            executor.execute(this.backupRequest, new DeleteBackupFileTask.Params(fileKey, this.context.getUserId(), this.context), new Request.Callback<DeleteBackupFileTask.Result, AuthError>() {
                @Override
                public void onSuccess(DeleteBackupFileTask.Result dataTableSaveResult) {
                    deleteFiles();
                }

                @Override
                public void onError(AuthError error) {
                    // Unauthorized triggers a silent sign-in. The same file is queued again and
                    // retried first when recursion resumes.
                    if (error.getErrorType() == ErrorCode.Unauthorized) {
                        signin.SignInSequence.start(
                                context,
                                new signin.NoOpTokenService(),
                                new signin.DefaultSignInView(),
                                navigator,
                                null,
                                false,
                                new SignInListener() {
                                    @Override
                                    public void onSuccess() {
                                        pendingFiles.add(0, fileKey);
                                        deleteFiles();
                                    }

                                    @Override
                                    public void onCancel() {
                                        // noop
                                    }

                                    @Override
                                    public void onFailure(SignInErrorInfo errorInfo) {
                                        listener.onStart();
                                        handleErrorInfo(toFileErrorFromRk(errorInfo));
                                    }
                                });
                    }
                    else if (error.getErrorType() == ErrorCode.NotFound){
                        // A file that is already gone counts as deleted, and the next key is
                        // tried.
                        deleteFiles();
                    }
                    else {
                        listener.onStart();
                        // Any other error stops the loop with the remaining keys still queued and
                        // reports stage FileDeletion.
                        handleErrorInfo(toFileErrorLh(error));
                    }
                }
            });

        }
    }

    /**
     * Keeps the sign-in error's type and message. Its numeric code becomes httpStatus, its title
     * becomes details, and its detail becomes hint.
     */
    private SignoutErrorInfo toFileErrorFromRk(SignInErrorInfo errorInfo) {
        return new SignoutErrorInfo(
                errorInfo.getType(),
                errorInfo.getMessage(),
                errorInfo.getCode(),
                errorInfo.getTitle(),
                errorInfo.getDetail(),
                SignoutErrorInfo.SignoutStage.FileDeletion);
    }

    /**
     * Lists the backup file keys for the context's user and passes them to callback. Unauthorized
     * starts a sign-in; on success onComplete is called and the listing is retried with the same
     * callback. NotFound yields an empty list, so the flow moves straight to user-data deletion.
     * Other errors go to onFail with stage MediaDataKeyAcquirement, and resuming reports that same
     * error as the failure.
     */
    private void listFiles(FileListCallback callback) {
        executor.execute(this.fileListRequest, new ListBackupFilesTask.Params(this.context.getUserId(), context), new Request.Callback<ListBackupFilesTask.Result, AuthError>() {
            @Override
            public void onSuccess(ListBackupFilesTask.Result response) {
                callback.onFiles(response.getFileKeys());
            }


            @Override
            public void onError(AuthError error) {
                listener.onStart();

                if (error.getErrorType() == ErrorCode.Unauthorized) {
                    SignInSequence.start(
                            context,
                            new NoOpTokenService(),
                            new DefaultSignInView(),
                            navigator,
                            null,
                            false,
                            new SignInListener() {
                                @Override
                                public void onSuccess() {
                                    listener.onComplete();
                                    listFiles(callback);
                                }

                                @Override
                                public void onCancel() {
                                    // noop
                                }

                                @Override
                                public void onFailure(SignInErrorInfo errorInfo) {
                                    listener.onStart();
                                    handleErrorInfo(toMediaKeyErrorRk(errorInfo));
                                }
                            });
                }
                else if (error.getErrorType() == ErrorCode.NotFound) {
                    callback.onFiles(new ArrayList<>());
                } else {
                    // The error is converted once for onFail and again inside handleData when the
                    // listener resumes.
                    listener.onFail(
                            toMediaKeyError(error),
                            () -> handleData(error));
                }
            }

            private void handleData(AuthError error) {
                reportFailure(toMediaKeyError(error));
            }
        });
    }

    /**
     * Same field mapping as toFileErrorFromRk, but with stage MediaDataKeyAcquirement, for sign-in
     * failures during listing.
     */
    private SignoutErrorInfo toMediaKeyErrorRk(SignInErrorInfo errorInfo) {
        return new SignoutErrorInfo(
                errorInfo.getType(),
                errorInfo.getMessage(),
                errorInfo.getCode(),
                errorInfo.getTitle(),
                errorInfo.getDetail(),
                SignoutErrorInfo.SignoutStage.MediaDataKeyAcquirement);
    }

    /**
     * Takes message from getErrorCode and details from getCode, with httpStatus 0 and hint null.
     */
    private SignoutErrorInfo toMediaKeyError(AuthError error) {
        return new SignoutErrorInfo(
                error.getErrorType(),
                error.getErrorCode(),
                0,
                error.getCode(),
                null,
                SignoutErrorInfo.SignoutStage.MediaDataKeyAcquirement);
    }

    /**
     * Same mapping as toMediaKeyError, with stage FileDeletion.
     */
    private SignoutErrorInfo toFileErrorLh(AuthError error) {
        return new SignoutErrorInfo(
                error.getErrorType(),
                error.getErrorCode(),
                0,
                error.getCode(),
                null,
                SignoutErrorInfo.SignoutStage.FileDeletion);
    };

    /**
     * Requests user data for this device and user. When keys come back, only the first key is
     * passed to deleteDataEntry, which then continues to the final step; an empty key list
     * continues at once. Unauthorized runs a token sequence and repeats this call when it
     * succeeds.
     */
    private void deleteUserData() {
        executor.execute(dataDeleteRequest, new DeleteUserDataTask.Params(this.context.getDeviceId(), this.context.getUserId()), new Request.Callback<DeleteUserDataTask.Result, AuthError>() {
            @Override
            public void onSuccess(DeleteUserDataTask.Result r) {
                if (!r.getKeys().isEmpty()) {
                    deleteDataEntry(r.getKeys().get(0));
                }
                else {
                    continueSignout();
                }
            }

            @Override
            public void onError(AuthError error) {
                listener.onStart();
                if (error.getErrorType() == ErrorCode.Unauthorized) {
                    TokenSequence.start(
                            context,
                            new NoOpTokenView(),
                            navigator,
                            new TokenCallback() {
                        @Override
                        public void onSuccess() {
                            deleteUserData();
                        }

                        @Override
                        public void onFailure(app.auth3.AuthError error) {
                            listener.onStart();
                            handleErrorInfo(toDataErrorNh(error));
                        }
                    });
                }
                else {
                    listener.onStart();
                    handleErrorInfo(toDataError(error));
                }
            }
        });
    }

    /**
     * Maps a token-sequence error: its type becomes code, its code becomes message and its message
     * becomes details, with stage DataDeletion.
     */
    private SignoutErrorInfo toDataErrorNh(app.auth3.AuthError error) {
        return new SignoutErrorInfo(
                error.getType(),
                error.getCode(),
                0,
                error.getMessage(),
                null,
                SignoutErrorInfo.SignoutStage.DataDeletion);
    }

    /**
     * Same mapping as toFileErrorLh, with stage DataDeletion.
     */
    private SignoutErrorInfo toDataError(AuthError error) {
        return new SignoutErrorInfo(
                error.getErrorType(),
                error.getErrorCode(),
                0,
                error.getCode(),
                null,
                SignoutErrorInfo.SignoutStage.DataDeletion);
    }

    /**
     * Deletes one data entry by id for the context's user, then continues to the final step.
     * NotFound also continues. Unauthorized refreshes the token and retries with the same id, and
     * other errors go to onFail with stage DataDeletion.
     */
    private void deleteDataEntry(String id) {
        executor.execute(this.fileDeleteRequest, new DeleteDataTask.Params(id, this.context.getUserId()), new Request.Callback<DeleteDataTask.Result, AuthError>() {
            @Override
            public void onSuccess(DeleteDataTask.Result result) {
                continueSignout();
            }

            @Override
            public void onError(AuthError error) {

                if (error.getErrorType() == ErrorCode.Unauthorized) {
                    TokenSequence.start(
                            context,
                            new NoOpTokenView(),
                            navigator,
                            new TokenCallback() {
                        @Override
                        public void onSuccess() {
                            deleteDataEntry(id);
                        }

                        @Override
                        public void onFailure(app.auth3.AuthError tokenError) {
                            listener.onStart();
                            handleErrorInfo(toDataErrorNh(tokenError));
                        }
                    });
                }
                else if (error.getErrorType() == ErrorCode.NotFound) {
                    continueSignout();
                }
                else {
                    listener.onStart();
                    handleErrorInfo(toDataError(error));
                }

            }
        });
    }
}
