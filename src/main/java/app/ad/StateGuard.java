/*
 * Sets the loader's loaded flag while holding the loader's own monitor, then calls its dispatch
 * after releasing that lock.
 */
package app.ad;

public final class StateGuard {
 
    public final CompatLoader target;

    public StateGuard(CompatLoader loader) {
        this.target = loader;
    }

    public void markReady() {
        CompatLoader loader = this.target;
        synchronized (loader) {
            loader.loaded = true;
        }
        loader.dispatch();
    }
}
