package model;

/**
 * The factory that the instances of one kind of view model share; kind says which.
 */
public final class ViewModelFactory {
    public ViewModelFactory(int kind) {
    }
}
