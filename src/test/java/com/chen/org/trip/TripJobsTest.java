/*
 * Drives the main screen and the add, list and edit trip screens end to end under Robolectric.
 * Each test seeds users and trips in the database, logs in, then clicks, types and pulls through
 * the UI and checks screen text, toasts and stored rows. City lookups answer asynchronously, so
 * tests that save trips start the geocoder first, then either poll with settle or retry with
 * clickUntil. Lists change only after a pull to refresh or a delete, so each test stores new
 * trips, pulls, and waits for the rows before asserting.
 */
package com.chen.org.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.chen.bean.TripRecord;
import com.chen.bean.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Main screen, trip lists, add trip, edit trip. */
public class TripJobsTest extends AppTestBase {

    /**
     * LISTS, PULLS and MODES are indexed by tab position 0 to 4, so the same index names the same
     * tab's list, refresh layout and title.
     */
    private static final int[] LISTS = {R.id.recycler_all, R.id.recycler_trip, R.id.recycler_home,
            R.id.recycler_tour, R.id.recycler_orther};
    private static final int[] PULLS = {R.id.all_swipe_refresh, R.id.trip_swipe_refresh, R.id.home_swipe_refresh,
            R.id.tour_swipe_refresh, R.id.orther_swipe_refresh};
    private static final String[] MODES = {"全部", "出差", "探亲", "旅游", "其他"};

    /**
     * Every trip goes from 北京 to 上海 with money 100, distance 1067.0 and duration 1.00, whatever
     * the times. The arrival keeps the start's first 11 characters (date plus space), so
     * "2026-03-10 07:00" arrives at "2026-03-10 23:00".
     */
    private static TripRecord trip(User u, String mode, String tools, String serial, String start) throws Exception {
        return storeTrip(u.getId(), mode, tools, serial, "北京", start, "上海", start.substring(0, 11) + "23:00",
                "100", "1067.0", "1.00");
    }

    /**
     * The idle after the click lets the pager switch and the page build before its list is looked
     * up.
     */
    private static ViewGroup openTab(MainActivity main, int tab) {
        ((ViewGroup) main.findViewById(R.id.manTabLayout)).getChildAt(tab).performClick();
        idle();
        return main.findViewById(LISTS[tab]);
    }

    private static List<View> rows(ViewGroup list) {
        // The list's first child holds the row views; each row is one trip card.
        ViewGroup rows = (ViewGroup) list.getChildAt(0);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.add(rows.getChildAt(i));
        }
        return out;
    }

    private static List<String> dates(ViewGroup list) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) {
            // start_date reads like "2026-05-01  周五", so the first 10 characters keep only the
            // date.
            out.add(text(row, R.id.start_date).substring(0, 10));
        }
        return out;
    }

    /**
     * Idling after the press lets the button's handler and any list reload run; in these tests the
     * negative button is the one that carries out the action.
     */
    private static void dialogButton(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
        idle();
    }

    /** Opens the date window from a field and confirms the picked time. */
    private static void pick(AddRecordActivity add, int field, int y, int m, int d, int h, int min) {
        click(add, field);
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = window.getContentView();
        ((DatePicker) content.findViewById(R.id.datePicker)).updateDate(y, m, d);
        TimePicker time = content.findViewById(R.id.timePicker);
        time.setHour(h);
        time.setMinute(min);
        content.findViewById(R.id.setdate_bt).performClick();
        idle();
        // Confirming must close the window, or the next pick would read a stale popup.
        assertFalse(window.isShowing());
    }

    /** Clicks until the toast says so (the geocoder replies have no other sign), and no more. */
    private static void clickUntil(Activity activity, int id, String want) throws InterruptedException {
        waitFor(() -> {
            // Clicks only while the wanted toast is absent, so a save that has just succeeded is
            // never sent again.
            if (!want.equals(toast())) {
                click(activity, id);
            }
            return want.equals(toast());
        });
    }

    /** Lets the geocoder replies that have no sign on screen come in. */
    private static void settle() throws InterruptedException {
        // 25 rounds of a 20 ms sleep and an idle give about half a second for posted lookup
        // replies to run.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    @Test
    public void mainScreenOpensScreensTabsAndLogsOut() throws Exception {
        storeUser("chen", "secret123", "13812345678");
        MainActivity main = login("chen", "secret123");
        clickMenu(main, "添加");
        next(main, AddRecordActivity.class);
        clickMenu(main, "分析");
        next(main, ShareActivity.class);
        ViewPager pager = main.findViewById(R.id.mainViewPager);
        // Running from the last tab down means each click moves the pager off its current page,
        // starting from page 0.
        for (int tab = 4; tab >= 0; tab--) {
            assertEquals(MODES[tab], ((TextView) ((ViewGroup) main.findViewById(R.id.manTabLayout)).getChildAt(tab)).getText());
            assertTrue(openTab(main, tab).isShown());
            assertEquals(tab, pager.getCurrentItem());
            for (int other = 0; other < 5; other++) {
                View list = main.findViewById(LISTS[other]);
                // Each other list is either not yet built (null) or hidden.
                assertTrue(other == tab || list == null || !list.isShown());
            }
        }
        click(main, R.id.trip_map);
        next(main, MapActivity.class);
        click(main, R.id.my_trip_info);
        next(main, MyInfoActivity.class);
        // The back key is consumed and opens a confirm dialog instead of finishing at once.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(main.isFinishing());
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void addTripStoresDurationAndDistance() throws Exception {
        startGeocoder();
        User user = storeUser("chen", "secret123", "13812345678");
        MainActivity main = login("chen", "secret123");
        clickMenu(main, "添加");
        AddRecordActivity add = next(main, AddRecordActivity.class);
        type(add, R.id.startCityTxt, "北京");
        type(add, R.id.arrivalCityTxt, "上海");
        pick(add, R.id.startDateTxt, 2026, 4, 1, 8, 0);
        pick(add, R.id.arrivalDateTxt, 2026, 4, 1, 9, 30);
        assertEquals("2026-05-01 08:00", text(add.getWindow().getDecorView(), R.id.startDateTxt));
        assertEquals("2026-05-01 09:30", text(add.getWindow().getDecorView(), R.id.arrivalDateTxt));
        // The save is retried until lookups for both cities have answered.
        clickUntil(add, R.id.addRecord, "数据添加成功！");
        assertEquals(1, db().getTripRecordDao().countOf());
        TripRecord trip = db().getTripRecordDao().queryBuilder().where().eq("uid", user.getId()).queryForFirst();
        // 08:00 to 09:30 is 1.5 hours, stored with two decimals as "1.50".
        assertEquals("1.50", trip.getTripDuration());
        assertEquals("1067.0", trip.getTripDistance());
        assertEquals("北京", trip.getStartCity());
        assertEquals("2026-05-01 09:30", trip.getArrivalTime());
    }

    @Test
    public void addTripRefusesBackwardDatesAndUnknownCities() throws Exception {
        startGeocoder();
        // Each case is start city, arrival city, start time, arrival time, expected toast; the
        // first arrives one minute before it leaves.
        String[][] cases = {
                {"北京", "上海", "2026-05-01 10:00", "2026-05-01 09:59", "日期错误！"},
                {"火星", "上海", "2026-05-01 08:00", "2026-05-01 09:00", "出发城市地址解析失败！"},
                {"北京", "火星", "2026-05-01 08:00", "2026-05-01 09:00", "终点城市地址解析失败！"},
        };
        for (String[] c : cases) {
            // A fresh activity per case keeps one case's lookups from reaching the next.
            AddRecordActivity add = Robolectric.buildActivity(AddRecordActivity.class).setup().get();
            type(add, R.id.startCityTxt, c[0]);
            type(add, R.id.arrivalCityTxt, c[1]);
            ((TextView) add.findViewById(R.id.startDateTxt)).setText(c[2]);
            ((TextView) add.findViewById(R.id.arrivalDateTxt)).setText(c[3]);
            // Waiting lets the lookups answer, so the toast reflects the cities and not a pending
            // reply.
            settle();
            click(add, R.id.addRecord);
            assertEquals(c[4], toast());
        }
        // A city that was found, then changed to one that is not.
        AddRecordActivity add = Robolectric.buildActivity(AddRecordActivity.class).setup().get();
        type(add, R.id.startCityTxt, "北京");
        type(add, R.id.arrivalCityTxt, "上海");
        settle();
        // The arrival city is changed after 上海 was found; the toast shows the earlier result is
        // not reused.
        type(add, R.id.arrivalCityTxt, "火星");
        settle();
        click(add, R.id.addRecord);
        assertEquals("终点城市地址解析失败！", toast());
        // None of the refused attempts stored a trip.
        assertEquals(0, db().getTripRecordDao().countOf());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void tripListShowsCardsReloadsAndDeletes() throws Exception {
        User user = storeUser("chen", "secret123", "13812345678");
        User other = storeUser("wang", "secret456", "13912345678");
        storeTrip(user.getId(), "出差", "飞机", "CA1234", "北京", "2026-05-01 08:00", "上海", "2026-05-01 10:10",
                "1200", "1067.0", "2.17");
        TripRecord older = trip(user, "探亲", "火车", "G102", "2026-03-10 07:00");
        // This trip belongs to another user and must not appear in chen's lists.
        trip(other, "出差", "飞机", "MU5101", "2026-07-01 07:00");
        MainActivity main = login("chen", "secret123");
        ViewGroup list = openTab(main, 0);
        // Rows are newest first, and the other user's July trip is absent.
        assertEquals(List.of("2026-05-01", "2026-03-10"), dates(list));
        View card = rows(list).get(0);
        assertEquals("2026-05-01  周五", text(card, R.id.start_date));
        assertEquals("08:00", text(card, R.id.start_time));
        assertEquals("北京", text(card, R.id.start_city));
        assertEquals("上海", text(card, R.id.arrival_city));
        assertEquals("2026-05-01 10:10", text(card, R.id.arrival_time));
        assertEquals("中国国际航空 CA1234", text(card, R.id.trip_num));
        assertEquals(R.drawable.airplane,
                shadowOf(((ImageView) card.findViewById(R.id.trip_way)).getDrawable()).getCreatedFromResId());
        assertEquals("1067.0公里", text(card, R.id.trip_distance));
        assertEquals("----2.17 小时----", text(card, R.id.duration));
        assertEquals("1200￥", text(card, R.id.money));

        // Stored after the list was shown, so it appears only after the pull.
        trip(user, "旅游", "汽车", "A001", "2026-06-02 09:00");
        pullDown(main.findViewById(R.id.all_swipe_refresh));
        // The reload is asynchronous, so the test waits for the third row.
        waitFor(() -> rows(list).size() == 3);
        assertEquals(List.of("2026-06-02", "2026-05-01", "2026-03-10"), dates(list));

        // Long-pressing the oldest row opens the delete dialog.
        rows(list).get(2).performLongClick();
        idle();
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertNull(db().getTripRecordDao().queryForId(older.getId()));
        // Three rows remain: chen's two newer trips and the other user's one.
        assertEquals(3, db().getTripRecordDao().countOf());
        // The list drops the row at once, without a pull.
        assertEquals(List.of("2026-06-02", "2026-05-01"), dates(list));
    }

    @Test
    public void eachTabListsReloadsAndDeletesOnlyItsPurpose() throws Exception {
        User user = storeUser("chen", "secret123", "13812345678");
        User other = storeUser("wang", "secret456", "13912345678");
        // Index 0 belongs to the all tab and is never used; images holds the icon each tool's card
        // should show.
        String[] tools = {null, "飞机", "火车", "汽车", "轮船"};
        int[] images = {0, R.drawable.airplane, R.drawable.train, R.drawable.car, R.drawable.ship};
        for (int tab = 1; tab < 5; tab++) {
            // chen's trips fall on day 01 and the other user's on day 02 of month tab, e.g. tab 3
            // gives "2026-03-01 08:00" and "2026-03-02 08:00".
            trip(user, MODES[tab], tools[tab], "CA100" + tab, "2026-0" + tab + "-01 08:00");
            trip(other, MODES[tab], tools[tab], "CA200" + tab, "2026-0" + tab + "-02 08:00");
        }
        MainActivity main = login("chen", "secret123");
        ViewGroup all = openTab(main, 0);
        assertEquals(List.of("2026-04-01", "2026-03-01", "2026-02-01", "2026-01-01"), dates(all));
        for (int tab = 1; tab < 5; tab++) {
            ViewGroup list = openTab(main, tab);
            View row = rows(list).get(0);
            assertEquals(List.of("2026-0" + tab + "-01"), dates(list));
            // Only the plane trip gets an airline name before its serial; other tools show the
            // serial alone.
            assertEquals(tab == 1 ? "中国国际航空 CA1001" : "CA100" + tab, text(row, R.id.trip_num));
            assertEquals(images[tab], shadowOf(((ImageView) row.findViewById(R.id.trip_way)).getDrawable())
                    .getCreatedFromResId());
            // Adds a newer trip in month tab + 4 (tab 1 gives May), hidden until that tab is
            // pulled.
            trip(user, MODES[tab], tools[tab], "CA300" + tab, "2026-0" + (tab + 4) + "-01 08:00");
        }
        for (int tab = 4; tab > 0; tab--) {
            ViewGroup list = openTab(main, tab);
            // Each tab pulls its own refresh layout from PULLS.
            pullDown(main.findViewById(PULLS[tab]));
            waitFor(() -> rows(list).size() == 2);
            String added = "2026-0" + (tab + 4) + "-01";
            assertEquals(List.of(added, "2026-0" + tab + "-01"), dates(list));
            // Deletes the older original, leaving only the trip added above.
            rows(list).get(1).performLongClick();
            dialogButton(DialogInterface.BUTTON_NEGATIVE);
            assertEquals(List.of(added), dates(list));
        }
        openTab(main, 0);
        pullDown(main.findViewById(R.id.all_swipe_refresh));
        // The all tab keeps its old rows until the pull lands, so the wait is on the newest date,
        // from tab 4.
        waitFor(() -> dates(all).get(0).equals("2026-08-01"));
        // Only the four added trips remain, since every original was deleted.
        assertEquals(List.of("2026-08-01", "2026-07-01", "2026-06-01", "2026-05-01"), dates(all));
    }

    @Test
    public void pullWhenTheQueryFailsSaysSo() throws Exception {
        storeUser("chen", "secret123", "13812345678");
        MainActivity main = login("chen", "secret123");
        // Opening tab 2 builds its page, so its refresh layout exists to pull.
        openTab(main, 2);
        // Dropping the table makes the reload query throw, which must surface as the error toast.
        db().getWritableDatabase().execSQL("DROP TABLE trip_record");
        pullDown(main.findViewById(R.id.home_swipe_refresh));
        waitFor(() -> "查询数据库出错！".equals(toast()));
    }

    @Test
    public void tappingCardEditsTrip() throws Exception {
        startGeocoder();
        User user = storeUser("chen", "secret123", "13812345678");
        TripRecord trip = storeTrip(user.getId(), "旅游", "火车", "CA1234", "北京", "2026-05-01 08:00", "上海",
                "2026-05-01 10:10", "1200", "1067.0", "2.17");
        MainActivity main = login("chen", "secret123");
        ViewGroup list = openTab(main, 0);
        rows(list).get(0).performClick();
        idle();
        EditRecordActivity edit = next(main, EditRecordActivity.class);
        // The tapped card passes the trip's id to the edit screen as the "id" extra.
        assertEquals(trip.getId(), edit.getIntent().getStringExtra("id"));
        View form = edit.getWindow().getDecorView();
        assertEquals("北京", text(form, R.id.edit_startCityTxt));
        assertEquals("上海", text(form, R.id.edit_arrivalCityTxt));
        assertEquals("2026-05-01 08:00", text(form, R.id.edit_startDateTxt));
        assertEquals("2026-05-01 10:10", text(form, R.id.edit_arrivalDateTxt));
        assertEquals("1200", text(form, R.id.edit_moneyTxt));
        assertEquals("CA1234", text(form, R.id.edit_tripSerialTxt));

        type(edit, R.id.edit_moneyTxt, "800");
        type(edit, R.id.edit_tripSerialTxt, "MU5101");
        ((TextView) edit.findViewById(R.id.edit_arrivalDateTxt)).setText("2026-05-01 11:00");
        // A new arrival city needs a new lookup before the save can succeed.
        type(edit, R.id.edit_arrivalCityTxt, "广州");
        settle();
        clickUntil(edit, R.id.editRecord, "数据修改成功！");
        // A successful save finishes the edit screen.
        assertTrue(edit.isFinishing());
        TripRecord saved = db().getTripRecordDao().queryForId(trip.getId());
        assertEquals("800", saved.getTripMoney());
        assertEquals("MU5101", saved.getTripSerial());
        // 08:00 to 11:00 is 3 hours, stored as "3.00".
        assertEquals("3.00", saved.getTripDuration());
        assertEquals("广州", saved.getArrivalCity());
        assertEquals("1889.0", saved.getTripDistance());
        // Mode and tools are kept, though the other fields changed.
        assertEquals("旅游", saved.getTripMode());
        assertEquals("火车", saved.getTrafficTools());

        // The main list shows the edit only after a pull.
        pullDown(main.findViewById(R.id.all_swipe_refresh));
        waitFor(() -> text(rows(list).get(0), R.id.money).equals("800￥"));
        assertEquals("MU5101", text(rows(list).get(0), R.id.trip_num));
        assertEquals("广州", text(rows(list).get(0), R.id.arrival_city));
        // The edit updated the stored trip instead of adding a second one.
        assertEquals(1, rows(list).size());
    }
}
