package core;

import base.BaseComponent;

public class CoreSingleton extends BaseComponent {

    /**
     * Created eagerly when the class loads, so every caller shares this one instance.
     */
    public static final CoreSingleton INSTANCE = new CoreSingleton();

    public static CoreSingleton getInstance() {
        return INSTANCE;
    }
}
