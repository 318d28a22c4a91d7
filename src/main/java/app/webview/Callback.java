/*
 * Declares a single no-argument action that callers run through perform().
 */
package app.webview;

public interface Callback {
	void perform();
}
