/*
 * Mutable width and height pair in dp with value equality. equals and hashCode both read the two
 * public fields, so changing a field after the object is stored in a hash-based collection changes
 * its hash.
 */
package app.dialog2;

import org.jetbrains.annotations.NotNull;

public final class DialogSize {
    public int widthDp;
    public int heightDp;

    public DialogSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public final int getHeightDp() {
        return this.heightDp;
    }

    public final int getWidthDp() {
        return this.widthDp;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof DialogSize)) {
            return false;
        } else {
            DialogSize size = (DialogSize)other;
            if (widthDp != size.widthDp) {
                return false;
            } else {
                return heightDp == size.heightDp;
            }
        }
    }

    @Override
    public int hashCode() {
        // For 300 by 200, Integer.hashCode returns each value itself, so the hash is 300 * 31 +
        // 200 = 9500.
        int widthHash = Integer.hashCode(widthDp);
        return widthHash * 31 + Integer.hashCode(heightDp);
    }

    @Override
    @NotNull
    public String toString() {
        return "VOCIDialogSize(widthDp=" + widthDp + ", heightDp=" + heightDp + ")";
    }
}
