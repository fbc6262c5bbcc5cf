/*
 * Returns the current Setting from the SettingStore, wrapped in a LoadSettingResult; there is no
 * try/catch, so store exceptions reach the caller.
 */
package app.data.command;

import usecase.Command;

import net.pelbera.bulknavi.domain.entity.Setting;

import app.data.store.SettingStore;

public final class LoadSetting implements Command {
    public final SettingStore store;

    public LoadSetting(SettingStore store) {
        this.store = store;
    }

    @Override
    public final usecase.Result execute(Object o) {
        Void v = (Void) o;
        Setting setting = store.getSetting();
        return new usecase.LoadSettingResult(setting);
    }
}
