/*
 * Escapes and unescapes bytes for framing. escape replaces bytes 60, 61 and 62 with FrameEscapes
 * values. unescape treats 61 as a prefix and ORs the byte after it with 0x10.
 */
package app.codec;

import frame.FrameEscapes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ByteEscaper {
    // escape method
    public static byte[] escape(byte[] src) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(src.length);
        try {
            for (byte b : src) {
                switch (b) {
                    case 60:
                        out.write(FrameEscapes.ESCAPE_COMMA);
                        break;
                    case 61:
                        out.write(FrameEscapes.ESCAPE_MINUS);
                        break;
                    case 62:
                        out.write(FrameEscapes.ESCAPE_DOT);
                        break;
                    default:
                        out.write(b);
                }
            }
        } catch (IOException ignored) {
        }
        return out.toByteArray();
    }
    // unescape byte array
    public static byte[] unescape(byte[] src) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        for (int i = 0; i < src.length; i++) {
            byte b = src[i];
            // For example, 61 followed by 0x2C decodes to 0x3C (60). A 61 with no byte after it
            // throws instead.
            if (b == 61) {
                i++;
                if (i >= src.length)
                    throw new ArrayIndexOutOfBoundsException("ESC byte is placed at the end of array");
                b = (byte) (src[i] | 0b010000);
            }
            baos.write(b);
        }
        return baos.toByteArray();
    }
}
