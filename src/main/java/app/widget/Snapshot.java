package app.widget;

import java.util.ArrayList;

public final class Snapshot {

    public final ArrayList items;

    public final int total;

    public final int done;

    /**
     * total and done are stored as given and are not checked against items, so done may exceed
     * total or the list length.
     */
    public Snapshot(ArrayList items, int total, int done) {
        this.items = items;
        this.total = total;
        this.done = done;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Snapshot)) {
            return false;
        }
        Snapshot snapshot = (Snapshot) other;
        if (this.items.equals(snapshot.items) && this.total == snapshot.total) {
            return this.done == snapshot.done;
        }
        return false;
    }

    public final int hashCode() {
        return (((this.items.hashCode() * 31) + this.total) * 31) + this.done;
    }

    public final String toString() {
        return "Snapshot(items=" + this.items + ", total=" + this.total + ", done=" + this.done + ")";
    }
}
