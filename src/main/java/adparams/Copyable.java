/*
 * Interface for items that give non-null text and a non-null copy.
 */
package adparams;

import org.jetbrains.annotations.NotNull;

public interface Copyable {

    @NotNull
    String getText();

    @NotNull
    Copyable copy();
}
