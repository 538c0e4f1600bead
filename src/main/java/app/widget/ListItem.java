package app.widget;

public final class ListItem {

    public final ItemKind kind;

    public final String title;

    public final String time;

    public final int mark;

    public final String name;

    public final int color;

    public final boolean tag;

    // Each set bit in defaults replaces the matching argument with its default value
    public ListItem(ItemKind kind, String title, String time, int mark, String name, int color, boolean tag, int defaults) {
        // Bit 2 clears title, 4 clears time, 8 sets mark to 2, 16 clears name, 32 zeroes color and
        // 64 clears tag; bit 1 has no effect. For example 112 (16+32+64) keeps title, time and
        // mark, while 126 resets all six.
        title = (defaults & 2) != 0 ? "" : title;
        time = (defaults & 4) != 0 ? "" : time;
        mark = (defaults & 8) != 0 ? 2 : mark;
        name = (defaults & 16) != 0 ? "" : name;
        color = (defaults & 32) != 0 ? 0 : color;
        tag = (defaults & 64) != 0 ? false : tag;
        this.kind = kind;
        this.title = title;
        this.time = time;
        this.mark = mark;
        this.name = name;
        this.color = color;
        this.tag = tag;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ListItem)) {
            return false;
        }
        ListItem listItem = (ListItem) other;
        if (this.kind != listItem.kind) {
            return false;
        }
        // title, time and name must be non-null here, and the constructor guarantees that only for
        // fields whose default bit is set.
        if (!this.title.equals(listItem.title)) {
            return false;
        }
        if (!this.time.equals(listItem.time)) {
            return false;
        }
        if (this.mark != listItem.mark) {
            return false;
        }
        if (this.name.equals(listItem.name)) {
            return (this.color == listItem.color) && this.tag == listItem.tag;
        }
        return false;
    }

    public final int hashCode() {
        int result = this.kind.hashCode() * 31;
        result = (this.title.hashCode() + result) * 31;
        result = ((this.time.hashCode() + result) * 31 + this.mark) * 31;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        return ((this.name.hashCode() + result) * 31 + this.color) * 31 + (this.tag ? 1231 : 1237);
    }

    public final String toString() {
        return "Item(kind=" + this.kind + ", title=" + this.title + ", time=" + this.time + ", mark=" + this.mark + ", name=" + this.name + ", color=" + this.color + ", tag=" + this.tag + ")";
    }
}
