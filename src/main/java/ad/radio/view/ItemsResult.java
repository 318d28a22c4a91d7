/*
 * Pairs an untyped item list with a WebViewCallback in final fields, readable directly or through
 * the getters.
 */
package ad.radio.view;

import app.dialog2.WebViewCallback;

import java.util.List;

public final class ItemsResult {
    public final List items;
    public final WebViewCallback result;

    public ItemsResult(List items, WebViewCallback result) {
        this.items = items;
        this.result = result;
    }

    public final List getItems() {
        return items;
    }

    public final WebViewCallback getResult() {
        return result;
    }
}
