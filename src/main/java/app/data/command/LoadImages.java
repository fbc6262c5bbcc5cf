/*
 * A command that scrapes the images of one page URL and returns them as a result.
 */
package app.data.command;

import usecase.Command;

import java.util.ArrayList;

import net.pelbera.bulknavi.domain.exception.UnsuccessfulOperationException;

import timber.log.Timber;
import app.data.store.ImageScraper;

public final class LoadImages implements Command {
    public final ImageScraper scraper;

    public LoadImages(ImageScraper scraper) {
        this.scraper = scraper;
    }

    @Override
    public final usecase.Result execute(Object o) {
        // The cast is outside the try, so an argument that is not a String throws to the caller.
        String url = (String) o;
        try {
            // The page URL is passed as is; a scrape failure is logged and returned as an
            // unsuccessful result.
            ArrayList list = scraper.scrapeImages(url);
            // The list is returned just as the scraper gave it, with no filtering and no copy.
            return new usecase.LoadImagesResult(list);
        } catch (Exception e) {
            Timber.e(e);
            return new usecase.LoadImagesResult(new UnsuccessfulOperationException(e), false);
        }
    }
}
