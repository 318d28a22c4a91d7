/*
 * Holds answers and named values in memory in insertion-ordered maps. Answer lists are stored by
 * key, and single values go to one map per StorageType.
 */
package app.dialog3

/**
 * [InMemoryAnswerStore] Simple answer store in memory.
 */
class InMemoryAnswerStore : AnswerStore {
    private var layoutMap: MutableMap<String, String> = LinkedHashMap()
    private var extensionMap: MutableMap<String, String> = LinkedHashMap()
    private var answers: MutableMap<String, List<String>> = LinkedHashMap()

    /**
     * Joins every stored list in the order its key was first added; an empty store gives an empty
     * list.
     */
    override fun getAll() = answers.values.flatten()

    override fun getList(key: String): List<String>? {
        return answers[key]
    }

    /**
     * Putting an existing key replaces its list but keeps its original position.
     */
    override fun putList(key: String, answer: List<String>) {
        answers.put(key, answer)
    }

    override fun getValue(name: String, type: StorageType): String? {
        return when (type) {
            StorageType.Layout -> layoutMap[name]
            StorageType.Extension -> extensionMap[name]
        }
    }

    override fun putValue(name: String, content: String, type: StorageType) {
        when (type) {
            StorageType.Layout -> layoutMap[name] = content
            StorageType.Extension -> extensionMap[name] = content
        }
    }

}
