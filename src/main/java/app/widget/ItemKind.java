package app.widget;

public enum ItemKind {
    ROW,
    DIVIDER,
    CHECK
}
