/*
 * Interface pairing an Android View with an ImpressionTracker and a non-null ResponseParam display
 * status.
 */
package adparams;

import android.view.View;

import org.jetbrains.annotations.NotNull;

import ad.view.ImpressionTracker;
import app.dialog2.ResponseParam;

public interface ViewItem {

    View getView();

    ImpressionTracker getDetails();

    @NotNull
    ResponseParam getDisplayStatus();
}
