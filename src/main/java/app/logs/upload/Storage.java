package app.logs.upload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.logs.data.EncryptedLog;

/**
 * The queued logs, one queue per tag, kept encrypted with the tag's Keystore key, and the
 * dispatch tasks waiting to hand them to an upload queue.
 */
public class Storage {
    public final LogCipher cipher;
    public final Map<String, List<EncryptedLog>> logs = new HashMap<>();
    public final List<DispatchTask> tasks = new ArrayList<>();

    public Storage(LogCipher cipher) {
        this.cipher = cipher;
    }

    public synchronized void addLog(String tag, String logItem) {
        EncryptedLog encrypted = cipher.encrypt(tag, logItem);
        List<EncryptedLog> queue = logs.get(tag);
        if (queue == null) {
            queue = new ArrayList<>();
            logs.put(tag, queue);
        }
        queue.add(encrypted);
    }

    /** The tag's queued logs, decrypted, oldest first; they stay queued until removeLogs. */
    public synchronized List<EncryptedLog> readLogs(String tag) {
        List<EncryptedLog> plain = new ArrayList<>();
        List<EncryptedLog> queue = logs.get(tag);
        if (queue != null) {
            for (EncryptedLog log : queue) {
                plain.add(cipher.decrypt(tag, log.getIv(), log.getContent()));
            }
        }
        return plain;
    }

    /** Drops the count oldest logs of the tag, once they have been uploaded. */
    public synchronized void removeLogs(String tag, int count) {
        List<EncryptedLog> queue = logs.get(tag);
        if (queue != null) {
            queue.subList(0, Math.min(count, queue.size())).clear();
        }
    }

    public synchronized void addTask(DispatchTask task) {
        tasks.add(task);
    }

    public synchronized void removeTask(DispatchTask task) {
        tasks.remove(task);
    }
}
