/*
 * Wraps a launcher so a consent step can hand off to it when done.
 */
package app.consent3;

import app.launch.Launcher;

public class ConsentStarter
{
    public final Launcher flow;
    
    public ConsentStarter(final Launcher flow) {
        this.flow = flow;
    }
    
    public void startFlow() {
        this.flow.start();
    }
}
