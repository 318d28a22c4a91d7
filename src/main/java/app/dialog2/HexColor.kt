/*
 * Represents a color as a hex RGB string, a transparency percentage and a derived hex ARGB string.
 * The factories fill these fields.
 */
package app.dialog2

class HexColor {
    var argb = ""
        private set
    var rgb = ""
        private set
    var opacity = 0
        private set

    companion object {
        fun toArgbHex(rgb: String, opacity: Int): String {
            // Opacity is a transparency percentage. A value of 0 gives alpha ff and 100 gives 00.
            // A value of 50 gives 255*50/100 = 127, which is 7f.
            var alpha = (255 * (100 - opacity) / 100).toString(16)
            alpha = if (alpha.length == 1) "0$alpha" else alpha
            return "#$alpha${rgb.replace("#", "")}"
        }

        fun fromArgb(color: Int): HexColor {
            var red = (color shr 16 and 0xFF).toString(16)
            var green = (color shr 8 and 0xFF).toString(16)
            var blue = (color and 0xFF).toString(16)
            red = if (red.length == 1) "0$red" else red
            green = if (green.length == 1) "0$green" else green
            blue = if (blue.length == 1) "0$blue" else blue
            // For an alpha byte of 128, alpha is about 0.502, so the opacity truncates to 49.
            val alpha = (color shr 24 and 0xFF).toFloat() / 255
            val result = HexColor()
            result.rgb = "#$red$green$blue"
            result.opacity = ((1.0f - alpha) * 100).toInt()
            result.argb = toArgbHex(result.rgb, result.opacity)
            return result
        }

        /**
         * Stores the string as given. toArgbHex removes any # itself.
         */
        fun fromRgb(color: String, opacity: Int): HexColor {
            val result = HexColor()
            result.rgb = color
            result.opacity = opacity
            result.argb = toArgbHex(color, opacity)
            return result
        }
    }
}
