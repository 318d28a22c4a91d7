package protocol;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The model id that an advertisement's basic information carries. The tree has no table of the
 * device's models, so every code but 0xFF names a model; fromValue gives one instance per code, so
 * ids compare with ==.
 */
public final class ProtocolType {
    private static final ConcurrentHashMap<Byte, ProtocolType> MODELS = new ConcurrentHashMap<>();

    public static final ProtocolType UNKNOWN = fromValue((byte) 0xFF);

    public final byte code;

    private ProtocolType(byte code) {
        this.code = code;
    }

    public static ProtocolType fromValue(byte code) {
        return MODELS.computeIfAbsent(code, ProtocolType::new);
    }

    @Override
    public String toString() {
        return this == UNKNOWN ? "UNKNOWN" : String.format("0x%02X", code);
    }
}
