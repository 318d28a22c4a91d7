/*
 * Label interface with non-null text and a copy that returns a CopyableLabel.
 */
package adparams;

import org.jetbrains.annotations.NotNull;

public interface CopyableLabel {

    @NotNull
    String getText();

    @NotNull
    CopyableLabel copy();
}
