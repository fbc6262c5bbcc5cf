/*
 * Constructible with a kind value that the constructor does not keep.
 */
package repository;

/**
 * Module object of the component's store bindings; the providers built with it take nothing from it.
 */
public final class RepositoryModule {
    public RepositoryModule(int kind) {
    }
}
