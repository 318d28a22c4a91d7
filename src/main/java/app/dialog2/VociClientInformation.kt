/*
 * Value pair of a unique id and an entity id. Only toString is customized.
 */
package app.dialog2

data class VociClientInformation(val uniqueId: String, val entityId: String){
    override fun toString(): String {
        return "VOCIClientInformation(uniqueId=$uniqueId, entityId=$entityId)"
    }
}
