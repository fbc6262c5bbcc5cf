/*
 * This has only a success form; the loaded setting is carried as data.
 */
package usecase;

public final class LoadSettingResult extends Result {
    public LoadSettingResult(Object data) {
        super(data);
    }
}
