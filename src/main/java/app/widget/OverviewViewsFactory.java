package app.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.ralvoza.app.R;

import java.util.List;

import kotlin.collections.EmptyList;

/**
 * Rows of the to-do widget's list: the items saved under "todo_items", each with its title and
 * whether it is done.
 */
public final class OverviewViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    public final Context context;

    /**
     * Always holds a List of TodoItem. It is replaced whole, never mutated.
     */
    public List items;

    public OverviewViewsFactory(Context context) {
        this.context = context;
        this.items = EmptyList.INSTANCE;
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public final int getCount() {
        return this.items.size();
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public final long getItemId(int position) {
        // Ids are plain positions, which is why hasStableIds returns false: once the list changes,
        // the same id can point at a different item.
        return position;
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public final RemoteViews getLoadingView() {
        return null;
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public final RemoteViews getViewAt(int position) {
        // Reading the field once means the bounds check and the get below see the same list, even
        // if onDataSetChanged swaps it in between.
        List current = this.items;
        // An out-of-range position, such as one from an older, larger count, gives null instead of
        // an IndexOutOfBoundsException.
        if (position < 0 || position >= current.size()) {
            return null;
        }
        TodoItem item = (TodoItem) current.get(position);
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.widget_todo_check);
        remoteViews.setTextViewText(R.id.widget_todo_check_label, item.title);
        remoteViews.setInt(R.id.widget_todo_check_box, "setBackgroundResource", item.done ? R.drawable.check_box_checked : R.drawable.check_box_unchecked);
        // The fill-in intent carries no extras, so a click on a row does not say which item it
        // was.
        remoteViews.setOnClickFillInIntent(R.id.widget_todo_check, new Intent());
        return remoteViews;
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public final int getViewTypeCount() {
        return 1;
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public final boolean hasStableIds() {
        return false;
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public final void onCreate() {
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public final void onDataSetChanged() {
        // Blank or malformed JSON gives no rows.
        Snapshot snapshot = WidgetUtils.parseSnapshot(WidgetUtils.getPrefString(WidgetUtils.getPrefs(this.context, "ralvoza_widget_todo"), "todo_items", ""));
        this.items = snapshot != null ? snapshot.items : EmptyList.INSTANCE;
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public final void onDestroy() {
        this.items = EmptyList.INSTANCE;
    }
}
