/*
 * Encrypts and decrypts log text with an AES key kept in the Android Keystore, using the table tag
 * as the key alias. encrypt creates the key on first use, while decrypt only reads an existing
 * key. Both return an EncryptedLog. After encrypt it holds the IV and Base64 ciphertext, and after
 * decrypt it holds the plain text. Every key or cipher failure is logged and rethrown as a
 * LogException that keeps the cause.
 */
package app.logs.upload;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import logging.Logger;
import app.logs.data.EncryptedLog;
import app.logs.exception.LogException;

/**
 * Class that handles encrypting and decrypting logs with a
 * key for the respective table using AES 256 in CBC mode.
 *
 */
public class LogCipher {
    public static final String TAG = "l";

    public final KeystoreKeys keyManager;

    public LogCipher(KeystoreKeys keyManager) {
        this.keyManager = keyManager;
    }

    public EncryptedLog encrypt(String tag, String logItem) {
        Key key;

        try {
            key = keyManager.getKey(tag);
            // A missing key is not an error on encryption: the first log for a table creates that
            // table's key.
            if (key == null) {
                key = keyManager.createKey(tag);
            }
        } catch (GeneralSecurityException | IOException e) {
            Logger.getInstance().warn(TAG, "Failed to get or generate key for encryption.");
            Logger.getInstance().debugFormat(TAG, "Failed to get or generate key for encryption for table, %s. Details: %s", tag, e);
            throw new LogException("Failed to encrypt log for table, " + tag + ". Check getCause() for details.", e);
        }

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // No IV is supplied, so the cipher generates a fresh one for each call. It is read
            // back from the cipher's parameters and must be stored with the ciphertext, because
            // decrypt needs the same IV.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            AlgorithmParameters parameters = cipher.getParameters();
            byte[] logItemAsBytes = logItem.getBytes(Defaults.CHARSET);
            byte[] iv = parameters.getParameterSpec(IvParameterSpec.class).getIV();
            // PKCS7 pads to whole 16-byte blocks, so 10 bytes of text become 16 bytes of
            // ciphertext and 20 bytes become 32.
            byte[] encrypted = cipher.doFinal(logItemAsBytes);
            String encryptedString = Base64.encodeToString(encrypted, Base64.DEFAULT);

            EncryptedLog encryptedLog = new EncryptedLog();

            encryptedLog.setIv(iv);
            encryptedLog.setContent(encryptedString);
            // The count is of the Base64 text rather than the raw ciphertext, so a 16-byte
            // ciphertext counts 24 bytes or more once any line breaks added by DEFAULT are
            // included.
            encryptedLog.setByteCount(encryptedString.getBytes(Defaults.CHARSET).length);

            return encryptedLog;
        } catch (GeneralSecurityException e) {
            Logger.getInstance().warn(TAG, "Failed to encrypt log.");
            Logger.getInstance().debugFormat(TAG, "Failed to encrypt log for table, %s. Details: %s", tag, e);
            throw new LogException("Failed to encrypt log for table, " + tag + ". Check getCause() for details.", e);
        }
    }

    public EncryptedLog decrypt(String tag, byte[] iv, String encrypted) {
        Key key;

        try {
            key = keyManager.getKey(tag);
        } catch (GeneralSecurityException | IOException e) {
            Logger.getInstance().warn(TAG, "Failed to get key for decryption.");
            Logger.getInstance().debugFormat(TAG, "Failed to get key for decryption for table, %s. Details: %s", tag, e);
            throw new LogException("Failed to decrypt log for table, " + tag + ". Check getCause() for details.", e);
        }

        // Unlike encrypt, a missing key is not created here, since a new key could not decrypt
        // older data.
        if (key != null) {
            try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                // The IV must be the one saved by encrypt for this content; with any other IV the
                // output comes out wrong.
                cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
                byte[] bytes = Base64.decode(encrypted, Base64.DEFAULT);

                byteArrayOutputStream.write(cipher.doFinal(bytes));

                // Passing the charset name can throw UnsupportedEncodingException, which the
                // IOException branch below catches.
                String writtenValue = byteArrayOutputStream.toString(Defaults.CHARSET.name());
                EncryptedLog encryptedLog = new EncryptedLog();

                encryptedLog.setContent(writtenValue);
                // The result carries no IV, and its count is of the plain text bytes, not of the
                // ciphertext.
                encryptedLog.setByteCount(writtenValue.getBytes(Defaults.CHARSET).length);

                return encryptedLog;
            } catch (GeneralSecurityException | IOException e) {
                Logger.getInstance().warn(TAG, "Failed to decrypt log.");
                Logger.getInstance().debugFormat(TAG, "Failed to decrypt log for table, %s. Details: %s", tag, e);
                throw new LogException("Failed to decrypt log for table, " + tag + ". Check getCause() for details.", e);
            }
        } else {
            Logger.getInstance().warn(TAG, "Key for decryption doesn't exist.");
            Logger.getInstance().debugFormat(TAG, "Key for decryption doesn't exist for table, %s.", tag);
            throw new LogException("Failed to decrypt log since key doesn't exist for table, " + tag + ". Key will be generated on encryption.");
        }
    }

    public void deleteKey(String tag) {
        try {
            keyManager.deleteKey(tag);
        } catch (GeneralSecurityException | IOException e) {
            Logger.getInstance().warn(TAG, "Failed to delete key.");
            Logger.getInstance().debugFormat(TAG, "Failed to delete key for table, %s. Details: %s", tag, e);
            throw new LogException("Failed to delete key for table, " + tag + ". Check getCause() for details.", e);
        }
    }
}
