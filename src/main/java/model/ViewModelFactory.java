package model;

/**
 * Makes the view models of one kind.
 */
public final class ViewModelFactory {
    public final int kind;

    public ViewModelFactory(int kind) {
        this.kind = kind;
    }
}
