/*
 * Sets the JavaScript flag on the current Setting from the Boolean argument. It then writes all
 * three setting flags to SharedPreferences and returns the new JavaScript value.
 */
package app.data.command;

import usecase.Command;
import usecase.SaveSettingResult;

import android.content.SharedPreferences;

import net.pelbera.bulknavi.domain.entity.Setting;

import app.data.store.SettingStore;

public final class SaveSetting implements Command {
    public final SettingStore store;

    public SaveSetting(SettingStore store) {
        this.store = store;
    }

    @Override
    public final usecase.Result execute(Object o) {
        Boolean enabled = (Boolean) o;
        Setting setting = store.getSetting();
        setting.isJavaScriptEnabled = enabled;
        SharedPreferences.Editor editor = store.prefs.edit();
        editor.putBoolean(SettingStore.javaScriptEnabledKey, setting.isJavaScriptEnabled);
        editor.putBoolean(SettingStore.speedDialEnabledKey, setting.isSpeedDialEnabled);
        editor.putBoolean(SettingStore.thumbnailShownKey, setting.isThumbnailShown);
        // apply writes asynchronously and reports no failure, so the returned value reflects the
        // in-memory Setting, not a confirmed write.
        editor.apply();
        return new SaveSettingResult(setting.isJavaScriptEnabled);
    }
}
