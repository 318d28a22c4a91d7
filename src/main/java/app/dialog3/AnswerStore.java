package app.dialog3;

import java.util.List;

/**
 * Interface for answer storage with list-based operations and bulk value retrieval.
 * <p>
 * Supports different storage types for organizing answer data.
 */
public interface AnswerStore {

    /**
     * Retrieves a list of answer IDs for the specified scope.
     *
     * @param scope unique identifier for the answer scope
     * @return list of answer IDs
     */
    List<String> getList(String scope);

    /**
     * Stores a list of answer IDs for the specified scope.
     *
     * @param scope unique identifier for the answer scope
     * @param list  list of answer IDs to store
     */
    void putList(String scope, List<String> list);

    /**
     * Retrieves all stored values.
     *
     * @return list containing all answer data
     */
    List getAll();

    /**
     * Values are addressed by key together with StorageType; see putValue for writes.
     */
    String getValue(String key, StorageType type);

    /**
     * Counterpart of getValue; read this back with the same key and StorageType.
     */
    void putValue(String key, String value, StorageType type);
}
