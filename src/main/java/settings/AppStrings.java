/*
 * A single mutable holder; value stays null until it is set at start.
 */
package settings;

/** An app-wide string read from the resources at start. */
public final class AppStrings {
    public static final AppStrings instance = new AppStrings();
    public String value;
}
