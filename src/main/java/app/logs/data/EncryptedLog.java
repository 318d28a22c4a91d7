package app.logs.data;

/**
 * One queued log: the Base64 cipher text with the IV it was encrypted under, or, after
 * decryption, the plain text (with no IV).
 */
public class EncryptedLog {
    public byte[] iv;
    public String content;
    public int byteCount;

    public byte[] getIv() {
        return iv;
    }

    public void setIv(byte[] iv) {
        this.iv = iv;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getByteCount() {
        return byteCount;
    }

    public void setByteCount(int byteCount) {
        this.byteCount = byteCount;
    }
}
