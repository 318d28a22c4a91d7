/*
 * Parses JSON text into a JSONObject and returns null both for null input and for text that
 * org.json rejects.
 */
package app.dialog3

import org.json.JSONException
import org.json.JSONObject

/**
 * [SafeJson] 예외처리
 */
abstract class SafeJson {
    companion object {
        /**
         * JSON 문자열을 JSONObject 로 변환합니다.
         */
        fun parse(textJson: String?): JSONObject? {
            if (textJson == null) return null
            return try {
                JSONObject(textJson)
            }
            catch (ignored: JSONException) {
                null
            }
        }
    }
}
