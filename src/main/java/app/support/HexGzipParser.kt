/*
 * Turns a hex string into bytes, gunzips them as UTF-8 text and splits that text on "&" into
 * exactly two parameters.
 */
package app.support

import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.zip.GZIPInputStream

/**
 * HEX文字列をGZIP解凍したテキストを「&」で2つのパラメータに分割するクラス
 */

internal class HexGzipParser : AnswerImpl {

    @Throws(IOException::class)
    override fun parse(string: String): List<String> {
        // Each pair of hex digits becomes one byte, so "1f" becomes 31; an odd trailing character
        // is dropped, and a non-hex pair throws NumberFormatException.
        val decompressedString = ByteArray(string.length / 2)
            .mapIndexed { index, _ ->
                val hexText = string.substring(index * 2, index * 2 + 2)
                Integer.parseInt(hexText, 16).toByte()
            }.toByteArray()
            .gzipDecompress()

        val parameters = decompressedString.split(Regex("&"))
        // "a&b" gives two parts and passes, while "a&b&c" or text without "&" throws
        // IllegalArgumentException.
        require(parameters.size == 2) { "The parameter in the A string are not correct." }
        return parameters
    }

    @Throws(IOException::class)
    private fun ByteArray.gzipDecompress(): String {
        val reader = InputStreamReader(GZIPInputStream(ByteArrayInputStream(this)), Charsets.UTF_8)
        return reader.buffered().use { it.readText() }
    }
}
