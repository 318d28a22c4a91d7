// Stand-in for the ad SDK's error result type (outside code): what a failed load or request hands
// back, with its code and description.
package app.error;

public interface ErrorInfo {
    int getCode();

    String getDescription();
}
