/*
 * Manages AES keys held in the Android Keystore, looked up by alias. createKey generates and
 * stores a key under an alias, getKey reads it back, and deleteKey removes it. Each read or delete
 * opens the "AndroidKeyStore" instance and loads it first, because a KeyStore must be loaded
 * before its entries can be used.
 */
package app.logs.upload;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.KeyGenerator;

/**
 * Class that handles generating, providing and deleting keys
 * from the Android Keystore.
 */
public class KeystoreKeys {
    public void deleteKey(String keyAlias) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The Android Keystore takes no input stream or password, so null is passed to load.
        keyStore.load(null);
        keyStore.deleteEntry(keyAlias);
    }

    public Key createKey(String alias) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        // The spec limits the key to encryption and decryption in CBC mode with PKCS7 padding. Any
        // cipher that uses it must ask for "AES/CBC/PKCS7Padding", as LogCipher does.
        KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder(alias,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .setKeySize(256)
                .build();

        // Because the generator comes from the "AndroidKeyStore" provider, the new key is saved in
        // the keystore under the alias.
        KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        keyGenerator.init(keyGenParameterSpec);
        return keyGenerator.generateKey();
    }

    public Key getKey(String keyAlias) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        // Returns null when the alias has no entry, and LogCipher relies on that null to tell
        // whether a key exists.
        return keyStore.getKey(keyAlias, null);
    }
}
