package consent;

/**
 * The HttpMethod type
 */
public enum HttpMethod {
    // The POST Method
    POST,
    // The GET Method
    GET,
    // The PATCH method
    PATCH
}
