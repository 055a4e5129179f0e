/*
 * Shows a yearly or all-time summary of the user's trip records and shares a picture of it through
 * the WeChat SDK. onCreate connects the views and toolbar and reads the uid from the "user"
 * preferences. It then calls initData, initChart and initPieChart in that order, because both
 * chart builders read the totals that initData writes into fields. The toolbar menu flips
 * isThisyear and reruns the same three steps, or opens a SharePopWindow whose buttons go to
 * shareOnClick. Sharing first saves the screenBitmap layout as trip.png under external storage
 * with screenshot(), then share() reads that same file back and sends it.
 */
package com.chen.org.trip;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chen.bean.TripRecord;
import com.chen.org.popwindow.SharePopWindow;
import com.common.SysCommon;
import com.common.SysDefine;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import database.db.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ShareActivity extends AppCompatActivity{
    private Toolbar toolbar;
    private LinearLayout screenBitmap;
    private TextView tripComment;
    private TextView share_trip_distance;
    private TextView share_trip_money;
    private TextView share_trip_duration;

    private TextView share_flight_number;
    private TextView share_train_number;
    private TextView share_car_number;

    private TextView share_trip_number;
    private TextView share_home_number;
    private TextView share_tour_number;

    private IWXAPI wxApi;
    /**
     * Edge length in pixels of the square thumbnail that share() makes from the saved screenshot
     * before putting its bytes into msg.thumbData.
     */
    private static final int THUMB_SIZE = 150;
    private SharedPreferences.Editor edit;
    private SharedPreferences userCache;
    private SharePopWindow sharePopWindow;
    private DatabaseHelper helper;
    private List<TripRecord> tripRecords;
    /**
     * Picks the query in initData: true keeps only records whose startTime is on or after January
     * 1 of the current year, false keeps every record of the uid. It is set to true in onCreate
     * and changed only by the toolbar menu.
     */
    private boolean isThisyear;

    private int year;
    private Calendar cal; //获取时间

    /**
     * initData resets every counter and sum below to zero before it loads records, so switching
     * between the yearly and history views never adds onto the earlier totals.
     */
    private int totalNum;
    private int flightNumber;
    private int trainNumber;
    private int carNumber;
    private int tripNumber;
    private int homeNumber;
    private int tourNumber;
    /**
     * Counts records whose trip mode is none of the three named modes; it is used only in the
     * comparison that picks the text of tripComment.
     */
    private int ortherNumber;
    /**
     * These totals cover all loaded records whatever their mode; yearTripDistance minus the three
     * per-mode distances gives the fourth bar in initChart.
     */
    private float yearTripDistance;
    private float yearTripMoney;
    private float yearTripDuration;
    /**
     * Per-mode sums of distance and money; the distances feed the bar chart and the money values
     * feed the three pie slices.
     */
    private float tripDistance;
    private float homeDistance;
    private float tourDistance;
    private float tripMoney;
    private float homeMoney;
    private float tourMoney;

    /**
     * Stays null when the preferences hold no uid, and initData queries with whatever value it
     * has.
     */
    private String uid;

    //图表
    private BarChart barChart;
    private PieChart pieChart;
    private Typeface mTf;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id is registered once here, before any sendReq call in share().
        wxApi = WXAPIFactory.createWXAPI(this, SysDefine.weiXin_APP_ID);
        wxApi.registerApp(SysDefine.weiXin_APP_ID);
        setContentView(R.layout.activity_share);
        tripComment = super.findViewById(R.id.tripComment);
        TextPaint tp = tripComment.getPaint();
        tp.setFakeBoldText(true);
        share_trip_distance = super.findViewById(R.id.share_trip_distance);
        share_trip_money = super.findViewById(R.id.share_trip_money);
        share_trip_duration = super.findViewById(R.id.share_trip_duration);
        share_flight_number = super.findViewById(R.id.share_flight_number);
        share_train_number = super.findViewById(R.id.share_train_number);
        share_car_number = super.findViewById(R.id.share_car_number);
        share_trip_number = super.findViewById(R.id.share_trip_number);
        share_home_number = super.findViewById(R.id.share_home_number);
        share_tour_number = super.findViewById(R.id.share_tour_number);
        toolbar = super.findViewById(R.id.share_toolbar);
        toolbar.setTitle("行程分析");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setNavigationOnClickListener(new NavClickListenerImpl());
        toolbar.setOnMenuItemClickListener(new OnMenuItemClickListenerImpl());
        screenBitmap = super.findViewById(R.id.screenBitmap);
        // getDrawingCache in screenshot() depends on the drawing cache being enabled on this
        // layout.
        screenBitmap.setDrawingCacheEnabled(true);
        barChart = super.findViewById(R.id.barChart);
        pieChart = super.findViewById(R.id.pieChart);
        helper = DatabaseHelper.getHelper(this);
        tripRecords = new ArrayList<>();
        // The screen opens on the current-year view; the menu can switch it to all records later.
        isThisyear = true;
        cal = Calendar.getInstance();//获取时间
        userCache = getSharedPreferences("user", MODE_PRIVATE);
        // uid is read only when a value is stored, so it keeps its default null otherwise.
        if (userCache != null && userCache.getString("uid", null) != null) {
            uid = userCache.getString("uid", null);
        }
        // initData must run first, because initChart and initPieChart build their entries from the
        // fields it fills.
        initData();
        initChart(); //初始化柱状图
        initPieChart();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }
    private boolean screenshot(){
        // Measuring with UNSPECIFIED in both directions lets the layout take its full content size
        // rather than the screen size, and layout places it at 0,0 with that size before the cache
        // is drawn.
        screenBitmap.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
        screenBitmap.layout(0,0, screenBitmap.getMeasuredWidth(), screenBitmap.getMeasuredHeight());
        screenBitmap.buildDrawingCache();
        // The drawing cache is available only because setDrawingCacheEnabled(true) was called in
        // onCreate; without a bitmap or a written file false is returned, so nothing is shared.
        Bitmap bitmap = screenBitmap.getDrawingCache();
        if (bitmap != null) {
            try {
                String sdCardPath = Environment.getExternalStorageDirectory().getPath();
                // The path is the same one share() reads, so each new screenshot overwrites the
                // previous trip.png.
                String filePath = sdCardPath + File.separator + "trip" + File.separator  + "trip.png";
                File file = new File(filePath);
                // Creates the "trip" folder on the first save; when it already exists the call
                // changes nothing.
                file.getParentFile().mkdirs();
                // try-with-resources closes the stream even when compress or flush throws.
                try (FileOutputStream os = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                    os.flush();
                }
                return true;
            } catch (Exception e) {
            }
        }
        Toast.makeText(ShareActivity.this, "截图保存失败！", Toast.LENGTH_LONG).show();
        return false;
    }
    /**
     * isSession chooses the target: true sends to a chat session, false posts to the timeline.
     */
    public void share(boolean isSession){
        String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "trip" + File.separator + "trip.png";
        File file = new File(path);
        // When no screenshot file exists nothing is sent and the activity stays open.
        if (file.exists()) {
            WXImageObject imgObj = new WXImageObject();
            imgObj.setImagePath(path);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            msg.title = "来自我的行程";
            Bitmap bmp = BitmapFactory.decodeFile(path);
            // Both sides are scaled to THUMB_SIZE, so the thumbnail is always 150 by 150 pixels
            // whatever the shape of the screenshot.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            // The full-size bitmap is freed once the thumbnail exists, since only the file path
            // and the thumbnail go into the message.
            bmp.recycle();
            msg.thumbData = SysCommon.bmpToByteArray(thumbBmp, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds gives each request its own transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            if (isSession) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneTimeline; //分享到朋友圈
            }
            wxApi.sendReq(req);
            // The activity closes right after the request is handed to the SDK.
            finish();
        }

    }

    /**
     * The toolbar back arrow only closes this screen.
     */
    public class NavClickListenerImpl implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class shareOnClick implements android.view.View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Both share targets take a fresh screenshot and wait 500 ms on the UI thread before
            // sharing, unless it could not be saved; they differ only in the scene passed to share().
            switch (v.getId()) {
                case R.id.weixinFriends:
                    if (!screenshot()) {//获取截图
                        break;
                    }
                    try {
                        Thread.sleep(500);
                        share(false);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.weixinChat:
                    if (!screenshot()) {//获取截图
                        break;
                    }
                    try {
                        Thread.sleep(500);
                        share(true);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // The popup is dismissed after either button, and also after a failed screenshot,
            // because the break still reaches this line.
            sharePopWindow.dismiss();
        }
    }

    public class OnMenuItemClickListenerImpl implements Toolbar.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                // Both analysis items set the flag and then rebuild data, bars and pie in the same
                // order that onCreate uses.
                case R.id.yearAnalyze:
                    isThisyear = true;
                    initData();
                    initChart();
                    initPieChart();
                    break;
                case R.id.historyAnalyze:
                    isThisyear = false;
                    initData();
                    initChart();
                    initPieChart();
                    break;
                case R.id.action_screen:
                    // A new popup is made on every click, and this field holds it so that
                    // shareOnClick can dismiss it later.
                    sharePopWindow = new SharePopWindow(ShareActivity.this, new shareOnClick());
                    sharePopWindow.showAtLocation((View) ShareActivity.super.findViewById(R.id.screenBitmap),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
            }
            // Returning false reports the item as not consumed, after it has been handled here.
            return false;
        }
    }

    /**
     * Loads the user's trip records, adds up totals per traffic tool and per trip mode, and writes
     * the results into the summary TextViews.
     */
    public void initData(){
        totalNum = 0;
        flightNumber = 0;
        trainNumber = 0;
        carNumber = 0;
        tripNumber = 0;
        homeNumber = 0;
        tourNumber = 0;
        ortherNumber = 0;
        yearTripDistance = 0;
        yearTripMoney = 0;
        yearTripDuration = 0;
        tripDistance = 0;
        homeDistance = 0;
        tourDistance = 0;
        tripMoney = 0;
        homeMoney = 0;
        tourMoney = 0;
        try {
            if (isThisyear) {
                Date myDate = new Date();
                cal.setTime(myDate);
                // The year is read from a new Date on every call, so the yearly view follows the
                // current clock.
                year = cal.get(Calendar.YEAR);
                // startTime is compared as text against year + "-01-01 00:00", so the filter
                // depends on stored times using the same year-first format.
                String yearStart = year + "-01-01 00:00";
                tripRecords = helper.getTripRecordDao().queryBuilder().where().eq("uid", uid).and().ge("startTime", yearStart).query();
            } else {
                tripRecords = helper.getTripRecordDao().queryBuilder().where().eq("uid", uid).query();
            }

            // With no records the loop adds nothing, so the TextViews and charts show zero.
            if (tripRecords != null) {
                for (int i = 0; i < tripRecords.size(); i++) {
                    TripRecord tripRecord = tripRecords.get(i);
                    // Distance, money and duration are stored as strings and parsed to float
                    // before they are summed.
                    yearTripDistance += Float.parseFloat(tripRecord.getTripDistance());
                    yearTripMoney += Float.parseFloat(tripRecord.getTripMoney());
                    yearTripDuration += Float.parseFloat(tripRecord.getTripDuration());
                    // A traffic tool other than plane, train or car adds to none of the three tool
                    // counters, but the record's distance, money and duration still count in the
                    // yearly totals.
                    if (tripRecord.getTrafficTools().equals("飞机")) {
                        flightNumber++;
                    } else if (tripRecord.getTrafficTools().equals("火车")) {
                        trainNumber++;
                    } else if (tripRecord.getTrafficTools().equals("汽车")) {
                        carNumber++;
                    }

                    // Each record falls into exactly one mode branch; only business trips, family
                    // visits and tours add money and distance to the per-mode sums.
                    if (tripRecord.getTripMode().equals("出差")) {
                        tripNumber++;
                        tripMoney += Float.parseFloat(tripRecord.getTripMoney());
                        tripDistance += Float.parseFloat(tripRecord.getTripDistance());
                    } else if (tripRecord.getTripMode().equals("探亲")) {
                        homeNumber++;
                        homeMoney += Float.parseFloat(tripRecord.getTripMoney());
                        homeDistance += Float.parseFloat(tripRecord.getTripDistance());
                    } else if (tripRecord.getTripMode().equals("旅游")) {
                        tourNumber++;
                        tourMoney += Float.parseFloat(tripRecord.getTripMoney());
                        tourDistance += Float.parseFloat(tripRecord.getTripDistance());
                    } else {
                        ortherNumber++;
                    }
                }

                // The busy-travel advice appears only when business trips outnumber all other
                // records; for example, 5 business trips against 2 family visits, 1 tour and 1
                // other gives 5 > 4, while 4 against 4 gives the rest advice.
                if (tripNumber > homeNumber + tourNumber + ortherNumber) {
                    tripComment.setText("出差业务较多，注意调整时间安排旅游休息!");
                } else {
                    tripComment.setText("注意合理安排休息时间，注意身体健康!");
                }
                share_trip_distance.setText(String.valueOf(yearTripDistance) + "Km");
                share_trip_money.setText(String.valueOf(yearTripMoney) + "￥");
                // Duration is rounded to two decimals, so 3.456 shows as "3.46H", while distance
                // and money use the default float text, so 12.5 shows as "12.5Km".
                share_trip_duration.setText(String.format("%.2f", yearTripDuration) + "H");
                share_flight_number.setText(String.valueOf(flightNumber));
                share_train_number.setText(String.valueOf(trainNumber));
                share_car_number.setText(String.valueOf(carNumber));
                share_trip_number.setText(String.valueOf(tripNumber));
                share_home_number.setText(String.valueOf(homeNumber));
                share_tour_number.setText(String.valueOf(tourNumber));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Configures the bar chart and fills it with four distance bars from the fields set by
     * initData; it is called again on every view switch.
     */
    public void initChart(){

        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(true);
        barChart.setDescription("");
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);

        // The typeface is loaded from the app's assets on every call and is shared by both axes
        // and the value labels.
        mTf = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(mTf);
        xAxis.setDrawGridLines(false);
        xAxis.setSpaceBetweenLabels(4);

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setTypeface(mTf);
        leftAxis.setDrawTopYLabelEntry(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setAxisMinValue(0f);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setTypeface(mTf);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setSpaceTop(15f);
        rightAxis.setAxisMinValue(0f);
        rightAxis.setDrawTopYLabelEntry(false);

        Legend l = barChart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(5f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);
        l.setYEntrySpace(0f);
        l.setYOffset(8f);
        String[] trips =new String[] { "出差","探亲","旅游","其他" };
        // The fourth bar is whatever the three named modes do not account for; for example, a
        // total of 500 with 200, 100 and 150 leaves 50.
        float orther  = yearTripDistance - tripDistance - homeDistance - tourDistance;
        float[] distance = new float[] {
                tripDistance, homeDistance,
                tourDistance, orther
        };
        ArrayList<String> xVals = new ArrayList<String>();
        // Labels are taken by the index of distance, so trips must have at least as many names as
        // there are bars.
        for (int i = 0; i < distance.length; i++) {
            xVals.add(trips[i]);
        }
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        for (int i = 0; i < distance.length; i++) {
            // Each BarEntry's x index matches the label at the same position in xVals.
            yVals1.add(new BarEntry(distance[i], i));
        }
        BarDataSet set1;
        set1 = new BarDataSet(yVals1, "本年度出行里程（Km）");
        set1.setBarSpacePercent(35f);

        int[] colors = new int[4];
        for(int c:ColorTemplate.VORDIPLOM_COLORS) colors[0] = c;
        for(int c:ColorTemplate.JOYFUL_COLORS) colors[1] = c;
        for(int c:ColorTemplate.COLORFUL_COLORS) colors[2] = c;
        for(int c:ColorTemplate.LIBERTY_COLORS) colors[3] = c;

        set1.setColors(colors);

        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set1);

        // One data set is combined with the four labels; setData replaces any earlier data, so a
        // view switch does not stack new bars on the old ones.
        BarData data = new BarData(xVals, dataSets);
        data.setValueTextSize(10f);
        data.setValueTypeface(mTf);

        barChart.setData(data);
        // The bars grow upward over 800 ms every time the chart is rebuilt.
        barChart.animateY(800);
    }

    /**
     * Builds a pie of money spent per trip mode with three slices; spending on records in other
     * modes has no slice.
     */
    public void initPieChart() {
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColorTransparent(true);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        pieChart.setHoleRadius(48f);
        pieChart.setTransparentCircleRadius(41f);

        pieChart.setDrawCenterText(true);

        pieChart.setCenterText("年度开销(￥)");
        pieChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        pieChart.setRotationEnabled(true);

        pieChart.setDescription("");

        // Slices show raw money values rather than percentages of the total.
        pieChart.setUsePercentValues(false);

        pieChart.animateY(800, Easing.EasingOption.EaseInOutQuad);
        // The grow and spin animations replay on every rebuild, so each menu switch spins the pie
        // again over two seconds.
        pieChart.spin(2000, 0, 360, Easing.EasingOption.EaseInOutQuad);

        Legend l = pieChart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(10f);
        l.setYOffset(10f);

        String[] trips = new String[] { "出差","探亲","旅游"};
        float[] money = new float[] {
                tripMoney, homeMoney,
                tourMoney
        };
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        // 为y轴添加数据
        for (int i = 0; i < money.length; i++) {
            // Each Entry's index ties the money value to the label at the same position in xVals.
            yVals1.add(new Entry(money[i], i));
        }
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < trips.length; i++) {
            xVals.add(trips[i]);
        }
        PieDataSet dataSet = new PieDataSet(yVals1, "本年度开销");
        dataSet.setSliceSpace(1f);
        dataSet.setSelectionShift(5f);
        // Colors from several templates are joined into one list, and slices take colors from it
        // in order, so three slices use only the first three.
        ArrayList<Integer> colors = new ArrayList<Integer>();
        for (int c: ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);
        for (int c: ColorTemplate.JOYFUL_COLORS)
            colors.add(c);
        for (int c: ColorTemplate.COLORFUL_COLORS)
            colors.add(c);
        for (int c: ColorTemplate.LIBERTY_COLORS)
            colors.add(c);
        for (int c: ColorTemplate.PASTEL_COLORS)
            colors.add(c);
        colors.add(ColorTemplate.getHoloBlue());
        dataSet.setColors(colors);
        // The three mode names and the single data set form the pie data that replaces any earlier
        // data.
        PieData data = new PieData(xVals, dataSet);
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        pieChart.setData(data);
    }
}
