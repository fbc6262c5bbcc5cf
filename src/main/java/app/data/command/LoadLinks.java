/*
 * A command with no input that reads every link from the link store into a result.
 */
package app.data.command;

import usecase.Command;

import java.util.ArrayList;

import net.pelbera.bulknavi.domain.exception.UnsuccessfulOperationException;

import timber.log.Timber;
import app.data.store.LinkStore;

/**
 * Loads every bundled link. Failures are logged and returned as an unsuccessful result rather
 * than thrown.
 */
public final class LoadLinks implements Command {
    public final LinkStore store;

    public LoadLinks(LinkStore store) {
        this.store = store;
    }

    @Override
    public final usecase.Result execute(Object o) {
        // The argument is ignored but is cast outside the try, so anything other than null or a
        // Void throws to the caller.
        Void v = (Void) o;
        try {
            ArrayList list = store.loadAll();
            // The store's list is passed on without a copy.
            return new usecase.LoadLinksResult(list);
        } catch (Exception e) {
            Timber.e(e);
            return new usecase.LoadLinksResult(new UnsuccessfulOperationException(e), false);
        }
    }
}
