package app.widget;

public final class TodoItem {

    public final String title;

    public final boolean done;

    public TodoItem(String title, boolean done) {
        this.title = title;
        this.done = done;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TodoItem)) {
            return false;
        }
        TodoItem todoItem = (TodoItem) other;
        if (this.title.equals(todoItem.title)) {
            return this.done == todoItem.done;
        }
        return false;
    }

    public final int hashCode() {
        // Combines title's hash times 31 with Boolean's hash of done (1231 for true, 1237 for
        // false); title must be non-null.
        return (this.title.hashCode() * 31) + (this.done ? 1231 : 1237);
    }

    public final String toString() {
        return "Item(title=" + this.title + ", done=" + this.done + ")";
    }
}
