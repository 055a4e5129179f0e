/*
 * Tests the trip map and the trip analysis screens by rendering their views into bitmaps and
 * counting pixels of known colours, since the drawn arcs and charts expose no other readable
 * state. shape reduces an arc colour to the form of its bounding box, parts reduces chart areas to
 * ratios against the business colour, and figures joins the screen's texts into one line. share
 * taps the share action and a popup item, then reads the last sendReq line logged under the WXAPI
 * tag so assertSent can check scene, title, saved image path and thumbnail size. The last test
 * replaces the trip folder with a file to check that a failed save keeps the screens open.
 */
package com.chen.org.trip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import com.chen.bean.TripRecord;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Calendar;

/** Trip map and its share, trip analysis and its share. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapShareJobsTest extends AppTestBase {
    /**
     * Read once from the running clock, so seeded trips fall in the current year or a set number
     * of years before it.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Colours expected for business arcs, other arcs, labels and city markers; pixels are compared
     * for exact equality, so only fully painted pixels count.
     */
    private static final int BUSINESS = 0xFF2DADF4, OTHER = 0xFF228B22, TEXT = 0xFF333333, MARKER = 0xFFE53935;
    // The analysis' bar colours for 出差, 探亲, 旅游, 其他 and pie colours for 出差, 探亲, 旅游.
    private static final int[] BARS = {0xFF2A9D8F, 0xFF118AB2, 0xFFFB8500, 0xFFE56B6F};
    private static final int[] SLICES = {0xFFF4A261, 0xFFE9C46A, 0xFF8AB17D};

    /**
     * An empty name gives the trip folder itself.
     */
    private static File tripFile(String name) {
        return new File(Environment.getExternalStorageDirectory(), "trip/" + name);
    }

    /** A Beijing-Shanghai trip, {@code back} years before this one. */
    private static TripRecord trip(String uid, String mode, String tools, int back, String money, String km,
                                   String hours) throws Exception {
        int y = YEAR - back;
        return storeTrip(uid, mode, tools, "X1", "北京", y + "-03-01 08:00", "上海", y + "-03-01 12:00", money, km, hours);
    }

    private static void route(TripRecord t, String lat1, String lng1, String lat2, String lng2) throws Exception {
        t.setStartlat(lat1);
        t.setStartlng(lng1);
        t.setArrivelat(lat2);
        t.setArrivelng(lng2);
        // Updates the stored row so the screen reads the new route when it opens.
        db().getTripRecordDao().update(t);
    }

    private static Bitmap image(Activity a, int id) {
        View v = a.findViewById(id);
        // Draws the view at its laid-out size; a view with zero width or height would make
        // createBitmap throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private static int count(Bitmap b, int colour, int fromRow, int toRow) {
        int n = 0;
        for (int y = fromRow; y < toRow; y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                n += b.getPixel(x, y) == colour ? 1 : 0;
            }
        }
        return n;
    }

    /** "" when the colour is absent, else the shape of the box around it: "-" flat, "|" upright, "/" both. */
    private static String shape(Bitmap b, int colour) {
        int x0 = Integer.MAX_VALUE, y0 = Integer.MAX_VALUE, x1 = -1, y1 = -1;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (b.getPixel(x, y) == colour) {
                    x0 = Math.min(x0, x); y0 = Math.min(y0, y); x1 = Math.max(x1, x); y1 = Math.max(y1, y);
                }
            }
        }
        // A box more than four times wider than tall gives "-": 100×20 gives "-", 20×100 gives
        // "|", 60×40 gives "/"; when no pixel matched x1 stays -1, which is tested first.
        int w = x1 - x0 + 1, h = y1 - y0 + 1;
        return x1 < 0 ? "" : w > 4 * h ? "-" : h > 4 * w ? "|" : "/";
    }

    /** The business arcs' and the other arcs' shapes on the map. */
    private static String arcs(MapActivity map) {
        Bitmap b = image(map, R.id.mapview);
        // Joined by a comma, so "/," means business arcs drawn and no other arcs.
        return shape(b, BUSINESS) + "," + shape(b, OTHER);
    }

    /** Pixels of each colour in the chart, relative to the first (出差) one. */
    private static double[] parts(ShareActivity a, int chart, int[] colours) {
        Bitmap b = image(a, chart);
        double[] parts = new double[colours.length];
        for (int i = 0; i < colours.length; i++) {
            // Dividing by the business count makes the first entry 1; a chart without business
            // pixels would give NaN or infinite entries.
            parts[i] = (double) count(b, colours[i], 0, b.getHeight()) / count(b, colours[0], 0, b.getHeight());
        }
        return parts;
    }

    private static String figures(ShareActivity a) {
        View v = a.getWindow().getDecorView();
        StringBuilder s = new StringBuilder(text(v, R.id.tripComment));
        // The order of ids fixes the order of fields in the expected strings.
        for (int id : new int[] {R.id.share_trip_distance, R.id.share_trip_money, R.id.share_trip_duration,
                R.id.share_flight_number, R.id.share_train_number, R.id.share_car_number,
                R.id.share_trip_number, R.id.share_home_number, R.id.share_tour_number}) {
            s.append(' ').append(text(v, id));
        }
        return s.toString();
    }

    private static void pick(int id) {
        // Clicks inside the popup shown last, so the popup must already be open.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        idle();
    }

    /** Shares the screen through the share popup's image; the WeChat request logged, or null. */
    private static String share(Activity a, int image) {
        // Clearing the log first leaves only this share's request to find.
        ShadowLog.clear();
        clickMenu(a, "分享");
        pick(image);
        // Keeps the last sendReq message; null when the share never reached a request.
        return ShadowLog.getLogsForTag("WXAPI").stream().map(l -> l.msg).filter(m -> m.startsWith("sendReq"))
                .reduce((p, q) -> q).orElse(null);
    }

    private static void assertSent(String req, int scene, String file) {
        assertNotNull(req);
        String head = "sendReq scene=" + scene + " title=来自我的行程 imagePath=" + tripFile(file) + " thumbBytes=";
        // The request ends with the thumbnail byte count, which must parse and be positive.
        assertTrue(req, req.startsWith(head) && Integer.parseInt(req.substring(head.length())) > 0);
    }

    private static MapActivity openMap() {
        MainActivity main = login("chen", "secret123");
        click(main, R.id.trip_map);
        return next(main, MapActivity.class);
    }

    private static ShareActivity openAnalysis() {
        MainActivity main = login("chen", "secret123");
        clickMenu(main, "分析");
        return next(main, ShareActivity.class);
    }

    /** chen this year: business 1000 km 1000 ￥, tour 300 km 250 ￥, other 200 km 50 ￥; family last year; wang's. */
    private static void storeAnalysisTrips() throws Exception {
        // This year's sums: distance 600 + 300 + 100 + 300 + 200 = 1500, money 800 + 150 + 50 +
        // 250 + 50 = 1300, hours 2.5 + 5.25 + 1 + 1.5 + 0.5 = 10.75.
        String uid = storeUser("chen", "secret123", "13812345678").getId();
        trip(uid, "出差", "飞机", 0, "800", "600", "2.5");
        trip(uid, "出差", "火车", 0, "150", "300", "5.25");
        trip(uid, "出差", "汽车", 0, "50", "100", "1");
        trip(uid, "旅游", "汽车", 0, "250", "300", "1.5");
        trip(uid, "其他", "轮船", 0, "50", "200", "0.5");
        trip(uid, "探亲", "火车", 1, "500", "500", "4");
        // The second user's trip must never appear in the first user's figures.
        trip(storeUser("wang", "secret123", "13912345678").getId(), "探亲", "飞机", 0, "9000", "9000", "9");
    }

    @Test
    public void mapDrawsThisYearsTripsAndSharesSnapshotToChat() throws Exception {
        String uid = storeUser("chen", "secret123", "13812345678").getId();
        trip(uid, "出差", "飞机", 0, "800", "1000", "2");
        trip(uid, "探亲", "火车", 1, "300", "1000", "5");
        trip(storeUser("wang", "secret123", "13912345678").getId(), "旅游", "飞机", 0, "900", "1000", "2");
        MapActivity map = openMap();
        // Only this year's business trip is drawn; last year's family trip and the other user's
        // trip are left out.
        assertEquals("/,", arcs(map));
        Bitmap b = image(map, R.id.mapview);
        // The image is split in thirds; the top and bottom thirds each need marker and label
        // pixels.
        int third = b.getHeight() / 3;
        for (int row : new int[] {0, 2 * third}) { // Beijing's end at the top, Shanghai's at the bottom
            assertTrue(count(b, MARKER, row, row + third) > 100 && count(b, TEXT, row, row + third) > 20);
        }

        assertSent(share(map, R.id.weixinChat), 0, "map.png");
        // The saved snapshot shows the same business arc.
        assertEquals("/", shape(BitmapFactory.decodeFile(tripFile("map.png").getPath()), BUSINESS));
        assertTrue(map.isFinishing());
    }

    @Test
    public void mapBendsOnlyARouteDrawnBefore() throws Exception {
        String uid = storeUser("chen", "secret123", "13812345678").getId();
        String day = YEAR + "-03-01 ";
        // Both other trips run straight north along longitude 100, which alone would give "|"; the
        // second bends, widening the box to "/", while the business trip along latitude 30.5 stays
        // straight, "-", though it crosses them.
        for (int i = 0; i < 2; i++) { // the same route twice: the second bends away from the first
            route(storeTrip(uid, "其他", "汽车", "X1", "甲", day + "08:00", "乙", day + "09:00", "1", "1000", "1"),
                    "30", "100", "31", "100");
        }
        route(storeTrip(uid, "出差", "汽车", "X2", "丙", day + "10:00", "丁", day + "11:00", "1", "1000", "1"),
                "30.5", "100", "30.5", "101");
        assertEquals("-,/", arcs(openMap()));
    }

    @Test
    public void mapQueryButtonsRedrawAllYearsByPurposeAndThisYearGoesBack() throws Exception {
        String uid = storeUser("chen", "secret123", "13812345678").getId();
        trip(uid, "出差", "飞机", 0, "800", "1000", "2");
        route(trip(uid, "探亲", "火车", 1, "300", "1000", "5"), "30", "100", "30", "120");
        route(trip(uid, "旅游", "火车", 1, "300", "1000", "5"), "20", "110", "40", "110");
        route(trip(uid, "其他", "汽车", 2, "100", "1000", "9"), "20", "100", "40", "120");
        route(trip(storeUser("wang", "secret123", "13912345678").getId(), "探亲", "飞机", 0, "900", "1000", "2"),
                "20", "110", "40", "110");
        MapActivity map = openMap();
        assertEquals("/,", arcs(map));
        int[] buttons = {R.id.query_all_bt, R.id.query_trip_bt, R.id.query_home_bt, R.id.query_tour_bt, R.id.query_other_bt};
        // Expected per button: all years shows both colours; business only the business arc;
        // family the east-west route "-"; tour the north-south route "|"; other the diagonal "/";
        // the other user's family trip is never drawn.
        String[] drawn = {"/,/", "/,", ",-", ",|", ",/"};
        for (int i = 0; i < buttons.length; i++) {
            // The popup closes after each pick, so it is reopened every round.
            clickMenu(map, "全部");
            pick(buttons[i]);
            assertEquals(drawn[i], arcs(map));
        }
        clickMenu(map, "本年");
        assertEquals("/,", arcs(map));
    }

    @Test
    public void analysisSumsThisYearDrawsChartsAndSharesToChat() throws Exception {
        storeAnalysisTrips();
        ShareActivity share = openAnalysis();
        // After the totals come counts of flights 1, trains 1 and cars 2 (the boat trip is not
        // counted), then business 3, family 0 and tour 1 trips.
        assertEquals("出差业务较多，注意调整时间安排旅游休息! 1500.0Km 1300.0￥ 10.75H 1 1 2 3 0 1", figures(share));
        // Bars follow distance: family 0, tour 300/1000 = 0.3, other 200/1000 = 0.2; the pie
        // follows money: tour 250/1000 = 0.25; both within 0.03.
        assertArrayEquals(new double[] {1, 0, 0.3, 0.2}, parts(share, R.id.barChart, BARS), 0.03);
        assertArrayEquals(new double[] {1, 0, 0.25}, parts(share, R.id.pieChart, SLICES), 0.03);

        assertSent(share(share, R.id.weixinChat), 0, "trip.png");
        assertNotNull(BitmapFactory.decodeFile(tripFile("trip.png").getPath()));
        assertTrue(share.isFinishing());
    }

    @Test
    public void analysisHistoryAddsEarlierYearsAndThisYearGoesBack() throws Exception {
        storeAnalysisTrips();
        ShareActivity share = openAnalysis();
        String thisYear = figures(share);
        clickMenu(share, "历史");
        // 3 business trips against 3 others is not "more": the plain comment.
        assertEquals("注意合理安排休息时间，注意身体健康! 2000.0Km 1800.0￥ 14.75H 1 2 2 3 1 1", figures(share));
        // The family bar and slice are both 500/1000 = 0.5.
        assertArrayEquals(new double[] {1, 0.5, 0.3, 0.2}, parts(share, R.id.barChart, BARS), 0.03);
        assertArrayEquals(new double[] {1, 0.5, 0.25}, parts(share, R.id.pieChart, SLICES), 0.03);
        clickMenu(share, "本年");
        assertEquals(thisYear, figures(share));
        // Back on this year the family slice is gone again.
        assertEquals(0, parts(share, R.id.pieChart, SLICES)[1], 0);
    }

    @Test
    public void analysisOfAYearWithoutTripsShowsZeros() throws Exception {
        trip(storeUser("chen", "secret123", "13812345678").getId(), "出差", "飞机", 1, "800", "600", "2.5");
        ShareActivity share = openAnalysis();
        // No trips this year: every total is zero, hours print as 0.00, and the plain comment
        // shows.
        String zeros = "注意合理安排休息时间，注意身体健康! 0.0Km 0.0￥ 0.00H 0 0 0 0 0 0";
        assertEquals(zeros, figures(share));
        clickMenu(share, "历史");
        assertEquals("出差业务较多，注意调整时间安排旅游休息! 600.0Km 800.0￥ 2.50H 1 0 0 1 0 0", figures(share));
        clickMenu(share, "本年");
        assertEquals(zeros, figures(share));
    }

    @Test
    public void friendsCircleImageSharesEitherScreenToTimeline() throws Exception {
        storeAnalysisTrips();
        MapActivity map = openMap();
        // The friends item sends scene 1 where the chat item sends 0.
        assertSent(share(map, R.id.weixinFriends), 1, "map.png");
        assertTrue(map.isFinishing());
        ShareActivity share = openAnalysis();
        assertSent(share(share, R.id.weixinFriends), 1, "trip.png");
        assertTrue(share.isFinishing());
    }

    @Test
    public void sharingMakesAMissingTripFolderAndSaysWhenItCannotSave() throws Exception {
        storeAnalysisTrips();
        MapActivity map = openMap();
        ShareActivity share = openAnalysis();
        // Deleting succeeds only on an empty folder; a plain file in its place means no snapshot
        // can be written.
        assertTrue(tripFile("").delete());
        assertTrue(tripFile("").createNewFile()); // a file where the folder should be: nothing can be saved
        assertNull(share(map, R.id.weixinChat));
        assertEquals("截图保存失败！", toast());
        assertNull(share(share, R.id.weixinFriends));
        assertEquals("截图保存失败！", toast());
        // A failed save leaves both screens open.
        assertFalse(map.isFinishing() || share.isFinishing());

        // With the path free again, sharing recreates the folder and saves.
        assertTrue(tripFile("").delete());
        assertSent(share(map, R.id.weixinChat), 0, "map.png");
        // Removing the image and the folder again shows the analysis share recreates the folder
        // too.
        assertTrue(tripFile("map.png").delete() && tripFile("").delete());
        assertSent(share(share, R.id.weixinFriends), 1, "trip.png");
        assertTrue(map.isFinishing() && share.isFinishing());
    }
}
