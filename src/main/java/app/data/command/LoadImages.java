package app.data.command;

import usecase.Command;

import java.util.ArrayList;

import net.pelbera.bulknavi.domain.exception.UnsuccessfulOperationException;

import timber.log.Timber;
import app.data.store.ImageScraper;

public final class LoadImages implements Command {
    public final ImageScraper store;

    public LoadImages(ImageScraper store) {
        this.store = store;
    }

    @Override
    public final usecase.Result execute(Object o) {
        String s = (String) o;
        try {
            // The query string is passed as is; a scrape failure is logged and returned as an
            // unsuccessful result.
            ArrayList list = store.scrapeImages(s);
            return new usecase.SearchChannelsResult(list);
        } catch (Exception e) {
            Timber.e(e);
            return new usecase.SearchChannelsResult(new UnsuccessfulOperationException(e), false);
        }
    }
}
