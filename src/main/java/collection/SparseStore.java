package collection;

/**
 * The first size slots of values hold the stored entries.
 */
public final class SparseStore {
    public int size;

    public Object[] values = new Object[10];
}
