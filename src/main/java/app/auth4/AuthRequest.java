package app.auth4;

/**
 * Arguments of an interactive sign-in handed to a TokenService; the sign-in screen takes its own
 * values from AppSession, so callers pass null.
 */
public class AuthRequest {
}
