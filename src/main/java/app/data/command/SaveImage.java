/*
 * A command that has the image scraper download one image URL and returns no value.
 */
package app.data.command;

import usecase.Command;

import net.pelbera.bulknavi.domain.exception.UnsuccessfulOperationException;

import timber.log.Timber;
import app.data.store.ImageScraper;

public final class SaveImage implements Command {
    public final ImageScraper scraper;

    public SaveImage(ImageScraper scraper) {
        this.scraper = scraper;
    }

    @Override
    public final usecase.Result execute(Object o) {
        // The cast is outside the try, so an argument that is not a String throws to the caller
        // rather than being returned as a failure.
        String url = (String) o;
        try {
            // The string is handed straight to the scraper; any exception is logged and returned as
            // a failed result.
            scraper.downloadFile(url);
            return new usecase.SaveImageResult(usecase.NoValue.INSTANCE);
        } catch (Exception e) {
            Timber.e(e);
            return new usecase.SaveImageResult(new UnsuccessfulOperationException(e), false);
        }
    }
}
