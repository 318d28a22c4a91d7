package listeners;

import app.dialog2.ErrorItem;
import app.dialog2.ResponseParam;

/**
 * Told whether a clicked ad view's next load succeeded, with its response, or failed.
 */
public interface RenderListener {
    void onSuccess(ResponseParam responseParam);

    void onError(ErrorItem error);
}
