package device;

/**
 * Feature codes of ModelFeatures. The device's codes are not in the tree, so every byte decodes
 * to OUT_OF_RANGE, which ModelFeatures refuses.
 */
public enum ModelFeature {
    OUT_OF_RANGE((byte) 0xFF);

    public final byte code;

    ModelFeature(byte code) {
        this.code = code;
    }

    public static ModelFeature fromCode(byte code) {
        for (ModelFeature feature : values())
            if (feature.code == code)
                return feature;
        return OUT_OF_RANGE;
    }

    public byte getCode() {
        return code;
    }
}
