/*
 * A Runnable that calls d() on its ad unit's b field; adUnit must be set before run.
 */
package app.adunit.tasks;

public final class AdUnitStartTask implements Runnable {
    public com.ironsource.mediationsdk.adunit.c.a_2 adUnit;

    @Override
    public final void run() {
        adUnit.b.d();
    }
}
