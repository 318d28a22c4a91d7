/*
 * Contract for objects that can turn themselves into an `org.json.JSONObject`.
 */
package json

import org.json.JSONObject

interface JsonSerializable {
  fun toJson(): JSONObject
}
