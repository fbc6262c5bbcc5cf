package app.data.command;

import usecase.Command;

import net.pelbera.bulknavi.domain.entity.Setting;
import net.pelbera.bulknavi.domain.exception.UnsuccessfulOperationException;

import timber.log.Timber;

import app.data.store.SettingStore;

public final class LoadSetting implements Command {
    public final SettingStore store;

    public LoadSetting(SettingStore store) {
        this.store = store;
    }

    /**
     * An exception from getSetting is logged and returned as a failed result, as in the other
     * commands.
     */
    @Override
    public final usecase.Result execute(Object o) {
        Void v = (Void) o;
        try {
            Setting setting = store.getSetting();
            return new usecase.LoadSettingResult(setting);
        } catch (Exception e) {
            Timber.e(e);
            return new usecase.LoadSettingResult(new UnsuccessfulOperationException(e), false);
        }
    }
}
