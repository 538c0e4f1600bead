package app.widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.ralvoza.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.ranges.RangesKt;

public final class TodoRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    public final Context context;

    /**
     * Replaced as a whole on each reload and never changed in place.
     */
    public List items;

    public TodoRemoteViewsFactory(Context context) {
        this.context = context;
        this.items = EmptyList.INSTANCE;
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public final int getCount() {
        return this.items.size();
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public final long getItemId(int position) {
        // Ids are just positions, which matches hasStableIds returning false.
        return position;
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public final RemoteViews getLoadingView() {
        return null;
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public final RemoteViews getViewAt(int position) {
        RemoteViews remoteViews = null;
        List current = this.items;
        // An out-of-range position leaves listItem null, and the method then returns null instead
        // of throwing.
        ListItem listItem = (position >= 0 && position < current.size()) ? (ListItem) current.get(position) : null;
        if (listItem != null) {
            if (listItem.kind == ItemKind.DIVIDER) {
                remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.widget_todo_divider);
            } else {
                if (listItem.kind == ItemKind.CHECK) {
                    remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.widget_todo_check);
                    remoteViews.setTextViewText(R.id.widget_todo_check_label, listItem.name);
                    // A color of 0 draws the unchecked box; any other value draws the checked one.
                    remoteViews.setInt(R.id.widget_todo_check_box, "setBackgroundResource", listItem.color == 0 ? R.drawable.check_box_unchecked : R.drawable.check_box_checked);
                    remoteViews.setViewVisibility(R.id.widget_todo_check_tag, listItem.tag ? View.VISIBLE : View.GONE);
                } else {
                    remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.widget_todo_item);
                    remoteViews.setTextViewText(R.id.widget_todo_item_title, listItem.title);
                    remoteViews.setTextViewText(R.id.widget_todo_item_due, listItem.time);
                    // mark indexes backgrounds (0 high, 1 mid, 2 low) after coerceIn to 0 and
                    // the last index.
                    remoteViews.setInt(R.id.widget_todo_item_flag, "setBackgroundResource", ((Number) backgrounds.get(RangesKt.coerceIn(listItem.mark, 0, backgrounds.size() - 1))).intValue());
                }
                // Dividers get no fill-in intent. Check rows and plain rows set an empty one on
                // their root view, and the host merges it with the pending-intent template set on
                // the list.
                remoteViews.setOnClickFillInIntent(listItem.kind == ItemKind.CHECK ? R.id.widget_todo_check : R.id.widget_todo_item, new Intent());
            }
        }
        return remoteViews;
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public final int getViewTypeCount() {
        // Must match the three layouts getViewAt can return.
        return 3;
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
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("ralvoza_widget", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("data", "");
        if (json == null) {
            json = "";
        }
        List parsed = EmptyList.INSTANCE;
        // A blank string, invalid JSON or an object without an "items" array all leave the list
        // empty.
        if (!StringsKt.isBlank(json)) {
            try {
                JSONArray array = new JSONObject(json).optJSONArray("items");
                if (array != null) {
                    ArrayList list = new ArrayList(array.length());
                    int length = array.length();
                    for (int index = 0; index < length; index++) {
                        JSONObject item = array.optJSONObject(index);
                        if (item == null) {
                            // Array elements that are not JSON objects are skipped.
                            continue;
                        }
                        // A missing type reads as empty and matches no branch, so such entries are
                        // dropped along with unknown types.
                        String type = item.optString("type", "");
                        if ("divider".equals(type)) {
                            // 126 sets every default bit, so a divider has empty title, time and
                            // name, mark 2, color 0 and tag false.
                            list.add(new ListItem(ItemKind.DIVIDER, null, null, 0, null, 0, false, 126));
                        } else if ("check".equals(type)) {
                            String name = StringsKt.trim(item.optString("name", "")).toString();
                            // Check entries with a blank name are dropped; the trimmed name is
                            // what gets shown.
                            if (name.length() > 0) {
                                list.add(new ListItem(ItemKind.CHECK, null, null, 0, name, item.optInt("color", 0), item.optBoolean("tag", false), 14));
                            }
                        } else if ("row".equals(type)) {
                            String title = StringsKt.trim(item.optString("title", "")).toString();
                            if (title.length() > 0) {
                                // 112 resets only name, color and tag. A missing mark becomes 2,
                                // the low flag, and time is kept untrimmed.
                                list.add(new ListItem(ItemKind.ROW, title, item.optString("time", ""), item.optInt("mark", 2), null, 0, false, 112));
                            }
                        }
                    }
                    parsed = list;
                }
            } catch (Exception unused) {
            }
        }
        // Assigned once at the end, so an exception partway through the loop still leaves an empty
        // list rather than a partial one.
        this.items = parsed;
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public final void onDestroy() {
        this.items = EmptyList.INSTANCE;
    }

    /**
     * Three drawables in a fixed order; the list's size sets the upper clamp for mark in
     * getViewAt.
     */
    public static final List backgrounds = Arrays.asList(Integer.valueOf(R.drawable.todo_flag_high), Integer.valueOf(R.drawable.todo_flag_mid), Integer.valueOf(R.drawable.todo_flag_low));

}
