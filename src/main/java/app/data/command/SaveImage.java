package app.data.command;

import usecase.Command;

import net.pelbera.bulknavi.domain.exception.UnsuccessfulOperationException;

import timber.log.Timber;
import app.data.store.ImageScraper;

public final class SaveImage implements Command {
    public final ImageScraper store;

    public SaveImage(ImageScraper store) {
        this.store = store;
    }

    @Override
    public final usecase.Result execute(Object o1) {
        String s = (String) o1;
        try {
            // The string is handed straight to the store; any exception is logged and returned as
            // a failed result.
            store.downloadFile(s);
            return new usecase.RemoveMutedUrlResult(usecase.NoValue.INSTANCE);
        } catch (Exception e) {
            Timber.e(e);
            return new usecase.RemoveMutedUrlResult(new UnsuccessfulOperationException(e), false);
        }
    }
}
