/*
 * Pairs two int values, root and name, as an immutable value with field-by-field equality and
 * hashing.
 */
package app.widget;

public final class Row {

    public final int root;

    public final int name;

    public Row(int root, int name) {
        this.root = root;
        this.name = name;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Row)) {
            return false;
        }
        Row row = (Row) other;
        if (this.root != row.root) {
            return false;
        }
        return this.name == row.name;
    }

    public final int hashCode() {
        // Weighting root by 31 makes swapped values hash differently: (1, 2) gives 33 and (2, 1)
        // gives 63.
        return (this.root * 31) + this.name;
    }

    public final String toString() {
        return "Row(root=" + this.root + ", name=" + this.name + ")";
    }
}
