package transport;

/**
 * The encryption mode of bluetooth.ConnectionSettings. No frame that the tree parses carries it and
 * its codes are not in the tree, so it has no values yet and the scan leaves it null.
 */
public enum EncryptionMode {
}
