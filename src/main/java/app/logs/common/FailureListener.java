package app.logs.common;

import app.logs.exception.UploadException;

/** Told when queued logs could not be uploaded. */
public interface FailureListener {
    void onFailure(UploadException e);
}
