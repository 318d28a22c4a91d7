package app.logs.data;

/** The upload library's runtime settings, held by RuntimeComponents; none is read yet. */
public class LogSettings {
}
