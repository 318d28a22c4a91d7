/*
 * Contract for sending a batch of encrypted logs and reporting whether uploading is possible.
 */
package app.logs.upload;

import java.util.List;

import app.logs.data.EncryptedLog;

public interface LogUploader {
    void upload(List<EncryptedLog> encryptedLogs);

    boolean canUpload();
}
