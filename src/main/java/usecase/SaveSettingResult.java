/*
 * The boolean is boxed into data, so readers cast data to Boolean.
 */
package usecase;

/** The JavaScript setting as saved. */
public final class SaveSettingResult extends Result {
    public SaveSettingResult(boolean javaScriptEnabled) {
        super(javaScriptEnabled);
    }
}
