/*
 * Robolectric tests for the home-screen widgets. A launcher is played through the shadow
 * AppWidgetManager: it creates widgets for each provider and layout, and the tests read the
 * inflated views. Data reaches the widgets only through the widget channel's "update" call, which
 * saves key/value entries for a kind. A placed widget shows those entries when it is created and
 * is redrawn when they change. The KINDS table drives the tests that run over every kind. The
 * others check one layout's rules, and the list widgets are read through their RemoteViewsFactory
 * once onDataSetChanged has loaded the saved items.
 */
package com.ralvoza.app;

import static com.ralvoza.app.DartSide.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /** kind, provider, layout, saved key, saved value, view, text shown, text with nothing saved. */
    static final Object[][] KINDS = {
        {null, RalvozaWidgetProvider.class, R.layout.ralvoza_widget_overview, "data", "{\"header\":\"Today\"}", R.id.ralvoza_widget_header, "Today", "今日总览"},
        {"course", RalvozaCourseWidgetProvider.class, R.layout.widget_course, "course_headline", "Maths", R.id.widget_course_headline, "Maths", "课程表"},
        {"matrix", RalvozaMatrixWidgetProvider.class, R.layout.widget_matrix, "matrix_label_q2", "Later", R.id.matrix_cell_2, "Later", "重要不紧急"},
        {"weekly", RalvozaWeeklyWidgetProvider.class, R.layout.ralvoza_widget_weekly, "weekly_data", "{\"done\":\"1\",\"summary\":\"3 days\"}", R.id.ralvoza_weeklyWidget_summary, "3 days", ""},
        {"calendar", RalvozaCalendarWidgetProvider.class, R.layout.widget_calendar, "calendar_data", "{\"days\":[\"1\"],\"month\":\"May\"}", R.id.calendar_month, "May", ""},
        {"todo", RalvozaTodoWidgetProvider.class, R.layout.widget_todo, "todo_title", "Chores", R.id.widget_todo_title, "Chores", "待办"},
        {"themeLine", RalvozaThemeLineWidgetProvider.class, R.layout.ralvoza_widget_themeline, "themeLine_data", "{\"name\":\"Trip\"}", R.id.ralvoza_themeLineWidget_title, "Trip", "还没有旅程"},
        {"quote", RalvozaQuoteWidgetProvider.class, R.layout.ralvoza_widget_quote, "quote_data", "{\"text\":\"Hi\"}", R.id.ralvoza_quoteWidget_quote, "Hi", "打开 App 拿今天的句子"},
        {"checkin", RalvozaCheckinWidgetProvider.class, R.layout.widget_checkin, "checkin_data", "{\"names\":[\"Run\"]}", R.id.widget_checkin_name_1, "Run", ""},
        {"countdown", RalvozaCountdownWidgetProvider.class, R.layout.widget_countdown, "countdown_title", "Exam", R.id.widget_countdown_title, "Exam", "倒数日"},
        {"checkinStat", RalvozaCheckinStatWidgetProvider.class, R.layout.widget_checkin_stat, "checkinStat_data", "{\"done\":\"4\"}", R.id.widget_checkin_stat_done, "4", "0"},
    };

    MainActivity activity;
    ShadowAppWidgetManager launcher;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        launcher = shadowOf(AppWidgetManager.getInstance(activity));
    }

    @SuppressWarnings("unchecked")
    private View place(Object[] kind) {
        // createWidget binds a new widget id to the provider with that layout, so the provider
        // draws it. getViewFor returns the view the launcher would show. The raw Class cast is
        // needed because table entries are Object.
        return launcher.getViewFor(launcher.createWidget((Class) kind[1], (int) kind[2]));
    }

    private void update(String kind, String... entries) {
        Map<String, Object> args = new HashMap<>();
        args.put("kind", kind);
        // Entries are key/value pairs. An odd count makes entries[i + 1] run past the array and
        // throw.
        for (int i = 0; i < entries.length; i += 2) {
            args.put(entries[i], entries[i + 1]);
        }
        // Every update in these tests is expected to answer true, even for an unknown kind such as
        // "nope".
        assertEquals(true, call(activity, MainActivityTest.WIDGET, "update", args).value);
    }

    private static String text(View widget, int id) {
        // The id must name a TextView in the placed layout, or the cast throws.
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private View placed(String kind) {
        for (Object[] row : KINDS) {
            // The call is kind.equals(row[0]) on the argument, so the overview row with its null
            // kind is never matched. Tests reach that row through place(KINDS[0]) instead.
            if (kind.equals(row[0])) {
                return place(row);
            }
        }
        throw new IllegalArgumentException(kind);
    }

    @Test
    public void eachWidgetDrawsItsFallbacksWhenNothingIsSaved() {
        for (Object[] kind : KINDS) {
            // Nothing is saved yet, so each kind's main view must show the fallback from column 7.
            assertEquals(String.valueOf(kind[0]), kind[7], text(place(kind), (int) kind[5]));
        }
        View countdown = placed("countdown");
        // The countdown also falls back on its number and subtitle views, not only the title.
        assertEquals("—", text(countdown, R.id.widget_countdown_number));
        assertEquals("打开 App 同步一下", text(countdown, R.id.widget_countdown_sub));
    }

    @Test
    public void eachWidgetDrawsWhatWasSavedWhenPlaced() {
        for (Object[] kind : KINDS) {
            // The update comes before the widget exists, so this checks that a newly placed widget
            // reads the saved data when it is first drawn.
            update((String) kind[0], (String) kind[3], (String) kind[4]);
            assertEquals(String.valueOf(kind[0]), kind[6], text(place(kind), (int) kind[5]));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void updateRedrawsThePlacedWidgetsOfItsKind() {
        // Every kind is placed first. Each update below must then redraw the widget already placed
        // under ids[i], not just save data.
        int[] ids = new int[KINDS.length];
        for (int i = 0; i < KINDS.length; i++) {
            ids[i] = launcher.createWidget((Class) KINDS[i][1], (int) KINDS[i][2]);
        }
        for (int i = 0; i < KINDS.length; i++) {
            Object[] kind = KINDS[i];
            update((String) kind[0], (String) kind[3], (String) kind[4]);
            assertEquals(String.valueOf(kind[0]), kind[6], text(launcher.getViewFor(ids[i]), (int) kind[5]));
        }
    }

    @Test
    public void unknownKindsSaveNothingAndHaveNoWidget() {
        // The keys belong to the course and overview kinds, but under an unknown kind neither is
        // saved. Both widgets keep their fallbacks.
        update("nope", "course_headline", "X", "data", "{\"header\":\"X\"}");
        assertEquals("课程表", text(placed("course"), R.id.widget_course_headline));
        assertEquals("今日总览", text(place(KINDS[0]), R.id.ralvoza_widget_header));
        assertEquals(false, call(activity, MainActivityTest.WIDGET, "hasWidget", Map.of("kind", "nope")).value);
    }

    @Test
    public void hasWidgetTellsWhetherOneOfTheKindIsPlaced() {
        assertEquals(false, call(activity, MainActivityTest.WIDGET, "hasWidget", Map.of("kind", "quote")).value);
        placed("quote");
        assertEquals(true, call(activity, MainActivityTest.WIDGET, "hasWidget", Map.of("kind", "quote")).value);
        // A call without a kind answers false.
        assertEquals(false, call(activity, MainActivityTest.WIDGET, "hasWidget", Map.of()).value);
    }

    @Test
    public void tappingAWidgetOrAListRowOpensTheApp() {
        View overview = place(KINDS[0]);
        // Both the quote widget's root and the overview's root are clicked. Each click is expected
        // to start MainActivity, recorded on the application's shadow.
        for (View tapped : new View[]{placed("quote"), overview}) {
            tapped.performClick();
            Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        }
        // Saves one "row" item so the overview list has a first entry to click.
        update(null, "data", "{\"items\":[{\"type\":\"row\",\"title\":\"Call\"}]}");
        // The factory is empty until onDataSetChanged loads the saved items, as a launcher calls
        // it before asking for views.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(RalvozaOverviewWidgetService.class).onGetViewFactory(new Intent());
        factory.onDataSetChanged();
        // The launcher's list adapter shows each row, marked as a collection child, in the list.
        RemoteViews callRow = factory.getViewAt(0);
        // With this flag, apply() treats the row's click as one for a list item. The click is then
        // handled through the list's pending-intent template rather than as a standalone click.
        callRow.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        ListView list = overview.findViewById(R.id.ralvoza_widget_list);
        list.setAdapter(new ArrayAdapter<String>(activity, 0, new String[]{"Call"}) {
            // Every position gets the same applied row; the list only ever holds this one.
            @Override public View getView(int position, View convertView, ViewGroup parent) { return callRow.apply(activity, parent); }
        });
        // Without measure and layout the ListView creates no children, and getChildAt(0) would be
        // null.
        list.measure(500, 500);
        list.layout(0, 0, 500, 500);
        // The item click combines the row's fill-in intent with the list's template, which is
        // expected to open MainActivity.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    private View row(RemoteViewsService.RemoteViewsFactory factory, int position) {
        // Applying into a throwaway FrameLayout turns the RemoteViews into a real view whose
        // children can be looked up by id.
        return factory.getViewAt(position).apply(activity, new FrameLayout(activity));
    }

    private static int background(View view) {
        // This is the drawable resource the background was inflated from, which the tests compare
        // with R.drawable ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void overviewListShowsDividerCheckAndRowItems() {
        // Six items are saved: a divider, a check named " Read ", a check with a blank name, a row
        // with mark 0, a row with mark 7, and an item of unknown type. Only four appear below, so
        // the blank-named check and the unknown type are dropped. That leaves divider 0, "Read" 1,
        // "Call" 2 and "Walk" 3.
        update(null, "data", "{\"items\":[{\"type\":\"divider\"},{\"type\":\"check\",\"name\":\" Read \",\"color\":1,\"tag\":true},"
                + "{\"type\":\"check\",\"name\":\" \"},{\"type\":\"row\",\"title\":\"Call\",\"time\":\"9:00\",\"mark\":0},"
                + "{\"type\":\"row\",\"title\":\"Walk\",\"mark\":7},{\"type\":\"other\",\"title\":\"x\"}]}");
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(RalvozaOverviewWidgetService.class).onGetViewFactory(new Intent());
        factory.onDataSetChanged();
        assertEquals(4, factory.getCount());
        assertEquals(R.layout.widget_todo_divider, factory.getViewAt(0).getLayoutId());
        View check = row(factory, 1);
        // The name is shown trimmed: " Read " becomes "Read".
        assertEquals("Read", text(check, R.id.widget_todo_check_label));
        assertEquals(R.drawable.check_box_checked, background(check.findViewById(R.id.widget_todo_check_box)));
        assertEquals(View.VISIBLE, check.findViewById(R.id.widget_todo_check_tag).getVisibility());
        View call = row(factory, 2);
        assertEquals("Call", text(call, R.id.widget_todo_item_title));
        assertEquals("9:00", text(call, R.id.widget_todo_item_due));
        // Mark 0 picks the high flag, the first one.
        assertEquals(R.drawable.todo_flag_high, background(call.findViewById(R.id.widget_todo_item_flag)));
        // A mark past the last flag takes the last one.
        assertEquals(R.drawable.todo_flag_low, background(row(factory, 3).findViewById(R.id.widget_todo_item_flag)));
        // Asking past the last item gives null rather than throwing.
        assertNull(factory.getViewAt(4));
    }

    @Test
    public void todoListShowsTheSavedItems() {
        // The plain string "skip" is not an object and is dropped. The blank title stays as an
        // untitled row, so two rows are shown. The remaining count would be total 5 minus done 7,
        // which is -2.
        update("todo", "todo_items", "{\"items\":[{\"title\":\"Buy milk\",\"done\":true},{\"title\":\" \"},\"skip\"],\"total\":5,\"done\":7}");
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(RalvozaTodoWidgetService.class).onGetViewFactory(new Intent());
        factory.onDataSetChanged();
        assertEquals(2, factory.getCount());
        View milk = row(factory, 0);
        assertEquals("Buy milk", text(milk, R.id.widget_todo_check_label));
        assertEquals(R.drawable.check_box_checked, background(milk.findViewById(R.id.widget_todo_check_box)));
        View untitled = row(factory, 1);
        assertEquals("未命名待办", text(untitled, R.id.widget_todo_check_label));
        assertEquals(R.drawable.check_box_unchecked, background(untitled.findViewById(R.id.widget_todo_check_box)));
        // Remaining count is floored at zero.
        assertEquals("0 项", text(placed("todo"), R.id.widget_todo_number));
    }

    @Test
    public void todoCountFallsBackToTheSavedNumberAndUnit() {
        update("todo", "todo_items", "not json", "todo_number", "3", "todo_unit", "件");
        assertEquals("3 件", text(placed("todo"), R.id.widget_todo_number));
    }

    private static String day(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, offset);
        // The date is taken in the default time zone as yyyy-MM-dd. The countdown test below swaps
        // that zone to move midnight across a clock change.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
    }

    @Test
    public void countdownCountsDaysFromTheTarget() {
        View widget = placed("countdown");
        // Each case is the target, the expected number and the expected unit. A future day counts
        // forward, today shows only the word for today with its unit hidden, and a past day shows
        // the distance as a positive number. An impossible month falls back to the saved number 9
        // and unit 周.
        String[][] cases = {{day(2), "2", "天后"}, {day(0), "今天", ""}, {day(-3), "3", "天前"}, {"2026-13-01", "9", "周"}};
        for (String[] c : cases) {
            // The saved number and unit ride along with each target, so the fallback case has
            // something to show.
            update("countdown", "countdown_target", c[0], "countdown_number", "9", "countdown_unit", "周");
            assertEquals(c[0], c[1], text(widget, R.id.widget_countdown_number));
            assertEquals(c[0], c[2], text(widget, R.id.widget_countdown_unit));
            assertEquals(c[2].isEmpty() ? View.GONE : View.VISIBLE, widget.findViewById(R.id.widget_countdown_unit).getVisibility());
        }
        // Clocks go forward an hour tomorrow, so the gap to the day after is an hour short of two days.
        TimeZone zone = TimeZone.getDefault();
        // The clock-change dates are taken from UTC calendars. They are used only as month and day
        // values in the rule below.
        Calendar start = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Calendar end = (Calendar) start.clone();
        start.add(Calendar.DAY_OF_MONTH, 1);
        end.add(Calendar.DAY_OF_MONTH, -10);
        // The zone has no raw offset, and its daylight time starts at 2:00 tomorrow and ends on
        // the date ten days back. Today is therefore standard time and the day after tomorrow is
        // daylight time. From today's midnight to that day's midnight is 47 hours, and dividing 47
        // by 24 hours would give 1 where the test expects 2.
        TimeZone.setDefault(new SimpleTimeZone(0, "Spring", start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), 0, 7200000,
                end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH), 0, 7200000));
        try {
            update("countdown", "countdown_target", day(2));
            assertEquals("2", text(widget, R.id.widget_countdown_number));
        } finally {
            // The default zone is restored even when the assertion fails, so later tests see the
            // usual clock.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void calendarHighlightsTodayAndBlanksCellsPastTheDays() {
        View widget = placed("calendar");
        // Cells are numbered from 1 and take the days list in order: cell 1 is "", cell 2 is "1"
        // and cell 3 is "2". "today" 2 is a 0-based index into days, so cell 3 is the one
        // highlighted.
        update("calendar", "calendar_data", "{\"month\":\"June\",\"days\":[\"\",\"1\",\"2\"],\"today\":2}");
        assertEquals("June", text(widget, R.id.calendar_month));
        TextView today = widget.findViewById(R.id.calendar_day_3);
        assertEquals("2", today.getText().toString());
        assertEquals(R.drawable.calendar_today_bg, background(today));
        assertEquals(-1, today.getCurrentTextColor());
        TextView other = widget.findViewById(R.id.calendar_day_2);
        // The other cells get no background drawable at all and a different text color.
        assertNull(other.getBackground());
        assertEquals(-9735550, other.getCurrentTextColor());
        // Cell 42 lies past the three saved days, so it is blanked.
        assertEquals("", text(widget, R.id.calendar_day_42));
    }

    @Test
    public void checkinRowsShowNamesAndHideBlankOnes() {
        View checkin = placed("checkin");
        update("checkin", "checkin_data", "{\"names\":[\"Run\",\" \"]}");
        // The empty-state view hides once any name is present. Row 2 is hidden for its blank name,
        // and row 3 because the list has no third entry.
        assertEquals(View.GONE, checkin.findViewById(R.id.widget_checkin_empty).getVisibility());
        assertEquals("Run", text(checkin, R.id.widget_checkin_name_1));
        assertEquals(View.GONE, checkin.findViewById(R.id.widget_checkin_row_2).getVisibility());
        assertEquals(View.GONE, checkin.findViewById(R.id.widget_checkin_row_3).getVisibility());

        View stat = placed("checkinStat");
        update("checkinStat", "checkinStat_data", "{\"undone\":\"2\",\"names\":[\" \",\"Swim\"]}");
        assertEquals("2", text(stat, R.id.widget_checkin_stat_undone));
        // An undone count of 2 shows the missed card.
        assertEquals(View.VISIBLE, stat.findViewById(R.id.widget_checkin_stat_missed_card).getVisibility());
        // Row 1 is hidden for its blank name while row 2 still shows "Swim". Rows keep their
        // positions and are not moved up to close the gap.
        assertEquals(View.GONE, stat.findViewById(R.id.widget_checkin_stat_row_1).getVisibility());
        assertEquals("Swim", text(stat, R.id.widget_checkin_stat_label_2));
        assertEquals(View.GONE, stat.findViewById(R.id.widget_checkin_stat_row_3).getVisibility());
    }

    @Test
    public void weeklyMarksDoneDaysAndLabels() {
        View widget = placed("weekly");
        // "done" is read one character per day: "01" marks only day1 as done. Days past the
        // string's end, such as day6, draw as empty. A blank label is shown as "".
        update("weekly", "weekly_data", "{\"done\":\"01\",\"labels\":[\"Mo\",\" \",\"We\"]}");
        TextView monday = widget.findViewById(R.id.ralvoza_weeklyWidget_day0);
        TextView tuesday = widget.findViewById(R.id.ralvoza_weeklyWidget_day1);
        assertEquals(R.drawable.ralvoza_weekly_day_bg_empty, background(monday));
        assertEquals(-6643282, monday.getCurrentTextColor());
        assertEquals(R.drawable.ralvoza_weekly_day_bg_done, background(tuesday));
        assertEquals(-1, tuesday.getCurrentTextColor());
        assertEquals(R.drawable.ralvoza_weekly_day_bg_empty, background(widget.findViewById(R.id.ralvoza_weeklyWidget_day6)));
        assertEquals("Mo", text(widget, R.id.ralvoza_weeklyWidget_label0));
        assertEquals("", text(widget, R.id.ralvoza_weeklyWidget_label1));
        assertEquals("We", text(widget, R.id.ralvoza_weeklyWidget_label2));
        // No summary was saved, so the summary view shows its placeholder.
        assertEquals("还没有打卡目标", text(widget, R.id.ralvoza_weeklyWidget_summary));
    }

    @Test
    public void themeLineProgressIsCappedAtTheTargetAndHiddenWithoutOne() {
        View widget = placed("themeLine");
        ProgressBar bar = widget.findViewById(R.id.ralvoza_themeLineWidget_progressBar);
        // 45 days against a target of 30: the bar's maximum is the target, and its progress is
        // capped at 30 instead of 45.
        update("themeLine", "themeLine_data", "{\"name\":\"Trip\",\"days\":45,\"target\":30}");
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(30, bar.getMax());
        assertEquals(30, bar.getProgress());
        assertEquals("在「主题线」里开一条旅程", text(widget, R.id.ralvoza_themeLineWidget_days));
        // A target that is not a number hides the progress bar.
        update("themeLine", "themeLine_data", "{\"name\":\"Trip\",\"target\":\"none\"}");
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void malformedOrBlankJsonKeepsThePlaceholders() {
        // Malformed JSON, an empty "text" and a blank value all leave the quote placeholder in
        // place.
        for (String json : new String[]{"{oops", "{\"text\":\"\"}", " "}) {
            update("quote", "quote_data", json);
            assertEquals(json, "打开 App 拿今天的句子", text(placed("quote"), R.id.ralvoza_quoteWidget_quote));
        }
        // A JSON array where an object is expected leaves the overview header on its fallback.
        update(null, "data", "[1]");
        assertEquals("今日总览", text(place(KINDS[0]), R.id.ralvoza_widget_header));
    }
}
