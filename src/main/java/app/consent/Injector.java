package app.consent;

import app.MainApplication;

/**
 * The dependency root that MainApplication calls from onCreate. MainApplication declares no
 * injected members (its one field, currentActivity, starts null and is set by the activities), so
 * its component has nothing to set.
 */
public final class Injector {

    private static final Injector INSTANCE = new Injector();

    private final Component component = new Component();

    public static Injector getInstance() {
        return INSTANCE;
    }

    public Component getComponent() {
        return component;
    }

    public static final class Component {
        public void inject(MainApplication application) {
        }
    }
}
