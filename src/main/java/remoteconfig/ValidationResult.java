package remoteconfig;

/**
 * What a ConfigValidator makes of a config file; the caller casts it to its own config type.
 */
public interface ValidationResult {
}
