/*
 * Suppression check handed to ItuRequest.create by InformationManager; it keeps the manager but
 * always reports not suppressed.
 */
package app.information;

import androidx.annotation.NonNull;

import itu.ItuRequest;

public class InfoCallback implements ItuRequest.SuppressionCheck {
    private final InformationManager manager;

    public InfoCallback(@NonNull InformationManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean isSuppressed() {
        return false;
    }
}
