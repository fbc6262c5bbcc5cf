/*
 * Holds nothing; the constructor ignores its kind argument entirely.
 */
package env;

/**
 * Module object of the component's command bindings; the providers built with it take nothing from it.
 */
public final class CommandModule {
    public CommandModule(int kind) {
    }
}
