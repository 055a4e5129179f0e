/*
 * Draws a user's trips on a map as arcs between start and arrival cities, and shares a snapshot of
 * that map as an image. onCreate sets up the map, reads the user id from the "user" preferences
 * and draws this year's trips. Menu items and pop-up windows then call addPlace with a
 * this-year-or-history flag and a trip-mode index from 0 to 4. addPlace loads tripRecords through
 * queryYear or queryHistory, clears the map and adds labels, markers and an arc for each record,
 * bending repeated routes apart. Sharing takes two steps: a snapshot callback writes trip/map.png,
 * then share sends that file and closes the activity.
 */
package com.chen.org.trip;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.ArcOptions;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.chen.bean.TripRecord;
import com.chen.org.popwindow.MapCurveQueryPopWindow;
import com.chen.org.popwindow.SharePopWindow;
import com.common.SysCommon;
import com.common.SysDefine;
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

/**
 * 地图显示
 */
public class MapActivity extends AppCompatActivity {
    /**
     * SDCARD
     */
    private static final String SDCARD_ROOT = Environment
            .getExternalStorageDirectory().getAbsolutePath();

    private MapView mMapView = null;
    /**
     * Map controller taken from mMapView in onCreate; addPlace clears it and adds every overlay to
     * it.
     */
    private BaiduMap mBaiduMap;
    private Toolbar toolbar;
    /**
     * Filter pop-up created by the all_map menu item and dismissed by itemsOnClick, so it is only
     * set once that item has been chosen.
     */
    private MapCurveQueryPopWindow popWindow;
    private TabLayout map_tab;

    private DatabaseHelper helper;
    /**
     * Holds the result of the latest queryYear or queryHistory call. Each query replaces the list
     * object rather than filling it, and addPlace reads it right after the query.
     */
    private List<TripRecord> tripRecords;

    /**
     * Chooses between queryYear (true) and queryHistory (false) whenever a listener calls
     * addPlace; the all_map and year_map menu items switch it.
     */
    private boolean isThisYear;
    private SharePopWindow sharePopWindow;
    private static final int THUMB_SIZE = 150;
    /**
     * Created and registered with the app id in onCreate; share sends its request through it.
     */
    private IWXAPI wxApi;
    /**
     * 截图
     */
    private Bitmap mapBitmap;
    /**
     * 用户缓存
     */
    private SharedPreferences userCache;
    private SharedPreferences.Editor edit;
    /**
     * Stays null when the "user" preferences hold no uid, and the uid filters in the queries are
     * then built with a null value.
     */
    private String uid;

    /**
     * Used by queryYear, which resets it to the current time on every call before reading the
     * year; onCreate must create it before the first addPlace.
     */
    private Calendar cal;
    private int year;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 使用地图sdk前需先初始化ＳＤＫ
         */
        SDKInitializer.initialize(getApplicationContext());
        // The API is registered here, before any share call can use it.
        wxApi = WXAPIFactory.createWXAPI(this, SysDefine.weiXin_APP_ID);
        wxApi.registerApp(SysDefine.weiXin_APP_ID);
        setContentView(R.layout.activity_map);
        mMapView = findViewById(R.id.mapview);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        // Database helper that every query method uses to reach the trip record DAO.
        helper = DatabaseHelper.getHelper(this);
        tripRecords = new ArrayList<>();

        toolbar = super.findViewById(R.id.map_toolbar);
        toolbar.setTitle("行程轨迹");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);

        toolbar.setNavigationOnClickListener(new NavClickListenerImpl());
        toolbar.setOnMenuItemClickListener(new OnMenuItemClickListenerImpl());
        /**
         * 显示本年轨迹
         */
        isThisYear = true;

        // Starts at zoom level 5 with points of interest hidden, so only the drawn overlays carry
        // labels.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(5.0f);
        mBaiduMap.setMapStatus(msu);
        mBaiduMap.showMapPoi(false);
        cal = Calendar.getInstance();
        /**
         * 获取用户Id
         */
        userCache = getSharedPreferences("user", MODE_PRIVATE);
        // uid is read before the first addPlace below, because every query filters on it except
        // the default branch of queryHistory.
        if (userCache != null && userCache.getString("uid", null) != null) {
            uid = userCache.getString("uid", null);
        }
        // First draw shows this year's trips of all modes (type 0); cal and uid must already be
        // set at this point.
        addPlace(isThisYear, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_map, menu);
        return true;
    }

    /**
     * 分享
     */
    public void share(boolean isSession) {
        // Same path the snapshot callback writes to. When the file is absent nothing is sent and
        // the activity stays open.
        String path = Environment.getExternalStorageDirectory().getPath() +
                File.separator + "trip" + File.separator + "map.png";

        File file = new File(path);
        if (file.exists()) {
            WXImageObject imgObj = new WXImageObject();
            imgObj.setImagePath(path);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            msg.title = "来自我的行程";
            msg.description = "来自我的行程...";
            // The full image is decoded only to build a 150 by 150 thumbnail, and it is recycled
            // once the scaled copy exists; the full-size image itself is sent by path.
            Bitmap bmp = BitmapFactory.decodeFile(path);
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            bmp.recycle();
            msg.thumbData = SysCommon.bmpToByteArray(thumbBmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds gives each request its own transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;

            // true sends to a single chat and false posts to the timeline; shareOnClick passes
            // true for weixinChat and false for weixinFriends.
            if (isSession) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }

            wxApi.sendReq(req);
            // The activity closes right after the request is handed over.
            finish();
        }
    }

    /**
     * 添加地点
     */
    public void addPlace(boolean isThisYear, int type) {
        /**
         * 查询行程
         */
        if (isThisYear) {
            queryYear(type);
        } else {
            queryHistory(type);
        }
        /**
         * 若多条路径，避免出发城市，到达城市相同但方向不同，出现路径重合现象
         */
        mBaiduMap.clear();
        // The map is cleared even when the query returns nothing, so an empty result leaves a
        // blank map. Otherwise each record adds two labels, two markers and one arc.
        if (tripRecords != null && tripRecords.size() > 0) {
            // tempCity holds the "start+arrival" key of every record except the last, so its
            // length is size minus one; a single record gives an empty array and no overlap check
            // runs.
            String[] tempCity = new String[tripRecords.size() - 1];
            List<String> cityName = new ArrayList<>();
            // Example with records A→B, B→A, A→B: record 1 finds AB in slot 0 as its reverse key,
            // so direction is set. Record 2 finds AB and BA, so both flag and direction are set
            // and their random offsets partly cancel.
            for (int i = 0; i < tripRecords.size(); i++) {
                TripRecord tripRecord = tripRecords.get(i);
                String temp = tripRecord.getStartCity() + tripRecord.getArrivalCity();
                String temp2 = tripRecord.getArrivalCity() + tripRecord.getStartCity();
                // flag marks the same route taken earlier in the same direction, and direction
                // marks it taken earlier in reverse; both start false for each record.
                boolean flag = false;
                boolean direction = false;
                // k1 and k2 are the latitude and longitude offsets added to the arc's middle
                // point; they restart at zero for each record.
                double k1 = 0, k2 = 0;
                cityName.add(tripRecord.getStartCity());
                cityName.add(tripRecord.getArrivalCity());
                // Record i writes the previous record's key into slot i-1 before the scan below, so
                // the scan sees the keys of the records before it only.
                if (i > 0) {
                    tempCity[i - 1] = tripRecords.get(i - 1).getStartCity() + tripRecords.get(i - 1).getArrivalCity();
                }
                if (tempCity.length > 0) {
                    for (int j = 0; j < tempCity.length; j++) {
                        if (temp.equals(tempCity[j])) {
                            flag = true;
                        }
                        if (temp2.equals(tempCity[j])) {
                            direction = true;
                        }
                    }
                }
                /**
                 * 若以前走过的路程，计算曲线中点
                 */
                double templat = Double.parseDouble(tripRecord.getStartlat()) + Double.parseDouble(tripRecord.getArrivelat());
                // The middle point is the plain average of the two ends, e.g. start (30, 120) and
                // end (40, 116) give (35, 118). parseDouble throws NumberFormatException on a
                // non-numeric coordinate, and that exception propagates out of addPlace.
                double templng = Double.parseDouble(tripRecord.getStartlng()) + Double.parseDouble(tripRecord.getArrivelng());
                LatLng pointBegin = new LatLng(Double.parseDouble(tripRecord.getStartlat()), Double.parseDouble(tripRecord.getStartlng()));
                LatLng pointEnd = new LatLng(Double.parseDouble(tripRecord.getArrivelat()), Double.parseDouble(tripRecord.getArrivelng()));
                LatLng pointMid = new LatLng(templat / 2, templng / 2);
                /**
                 * 行程时走过的路程
                 */
                if (flag) {
                    // For a tripDistance over 500 (parsed as a number), a same-direction repeat
                    // moves the middle point by -1.6 to -0.6 in latitude and by +0.6 to +1.6 in
                    // longitude. Shorter trips move by 0.1 to 0.6 each way, and Math.random makes
                    // every redraw differ.
                    if (Double.parseDouble(tripRecord.getTripDistance()) > 500) {
                        k1 = k1 - Math.random() - 0.6;
                        k2 = k2 + Math.random() + 0.6;
                    } else {
                        k1 = k1 - Math.random() * 0.5 - 0.1;
                        k2 = k2 + Math.random() * 0.5 + 0.1;
                    }
                    pointMid = new LatLng(templat / 2 + k1, templng / 2 + k2);
                }
                if (direction) {
                    // A reverse repeat moves the middle point the opposite way from a
                    // same-direction repeat, with the same magnitudes, so the two arcs bend apart.
                    if (Double.parseDouble(tripRecord.getTripDistance()) > 500) {
                        k1 = k1 + Math.random() + 0.6;
                        k2 = k2 - Math.random() - 0.6;
                    } else {
                        k1 = k1 + Math.random() * 0.5 + 0.1;
                        k2 = k2 - Math.random() * 0.5 - 0.1;
                    }
                    pointMid = new LatLng(templat / 2 + k1, templng / 2 + k2);
                }
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_gcoding);
                MarkerOptions optionBegin = new MarkerOptions().position(pointBegin).icon(bitmap).period(1);
                MarkerOptions optionEnd = new MarkerOptions().position(pointEnd).icon(bitmap).period(1);
                MarkerOptions optionMid = new MarkerOptions().position(pointMid).icon(bitmap).period(1);
                optionBegin.animateType(MarkerOptions.MarkerAnimateType.grow);
                optionEnd.animateType(MarkerOptions.MarkerAnimateType.grow);

                // Arcs are green by default and blue when tripMode equals "出差" exactly; a record
                // with a null tripMode throws NullPointerException here.
                String color = "#228B22";
                if (tripRecord.getTripMode().equals("出差")) {
                    color = "#2DADF4";
                }
                // The arc runs through the start, the middle point (shifted or not) and the
                // arrival point.
                ArcOptions mArcOptions = new ArcOptions()
                        .color(Color.parseColor(color))
                        .points(pointBegin, pointMid, pointEnd)
                        .width(4);
                OverlayOptions textOption = new TextOptions()
                        .fontSize(30)
                        .fontColor(0xFF333333)
                        .text(tripRecord.getStartCity())
                        .rotate(0)
                        .position(pointBegin);
                mBaiduMap.addOverlay(textOption);
                textOption = new TextOptions()
                        .fontSize(30)
                        .fontColor(0xFF333333)
                        .text(tripRecord.getArrivalCity())
                        .rotate(0)
                        .position(pointEnd);
                mBaiduMap.addOverlay(textOption);
                mBaiduMap.addOverlay(optionBegin);
                mBaiduMap.addOverlay(mArcOptions);
                mBaiduMap.addOverlay(optionEnd);

            }
        }
    }


    /**
     * 查询所有
     */
    public void queryAll() {
        // Replaces tripRecords with every stored record, with no uid or date filter; on
        // SQLException the list stays as it was cleared.
        try {
            tripRecords.clear();
            tripRecords = helper.getTripRecordDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询
     */
    public void queryHistory(int tripType) {
        // tripType 0 returns all of the user's records, 1 to 4 also match one tripMode, and any
        // other value falls back to queryForAll across every user.
        try {
            // Because the list is cleared first, an SQLException leaves it empty and addPlace then
            // draws nothing.
            tripRecords.clear();
            switch (tripType) {
                case 0:
                    tripRecords = helper.getTripRecordDao().queryBuilder()
                            .where()
                            .eq("uid", uid)
                            .query();
                    break;
                case 1:
                    tripRecords = helper.getTripRecordDao().queryBuilder()
                            .where()
                            .eq("uid", uid)
                            .and()
                            .eq("tripMode", "出差")
                            .query();
                    break;
                case 2:
                    tripRecords = helper.getTripRecordDao().queryBuilder()
                            .where()
                            .eq("uid", uid)
                            .and()
                            .eq("tripMode", "探亲")
                            .query();
                    break;
                case 3:
                    tripRecords = helper.getTripRecordDao().queryBuilder()
                            .where()
                            .eq("uid", uid)
                            .and()
                            .eq("tripMode", "旅游")
                            .query();
                    break;
                case 4:
                    tripRecords = helper.getTripRecordDao().queryBuilder()
                            .where()
                            .eq("uid", uid)
                            .and()
                            .eq("tripMode", "其他")
                            .query();
                    break;
                default:
                    /**
                     * 缺省全部
                     */
                    tripRecords = helper.getTripRecordDao().queryForAll();
                    break;
            }


        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Filters by uid and startTime on or after January 1 of the current year, e.g. "2000-01-01
     * 00:00" style string; the comparison is textual, so stored startTime must use the same
     * zero-padded "yyyy-MM-dd HH:mm" layout for ordering to hold.
     */
    public void queryYear(int tripType) {
        Date myDate = new Date();
        // cal is reset to now on each call, so a screen left open across the turn of the year uses
        // the new year on its next query.
        cal.setTime(myDate);
        year = cal.get(Calendar.YEAR);
        String yearStart = year + "-01-01 00:00";
        try {
            tripRecords.clear();
            // Uses the same type-to-tripMode mapping as queryHistory, but every branch, default
            // included, keeps both the uid filter and the start-of-year filter.
            switch (tripType) {
                case 0:
                    tripRecords = helper.getTripRecordDao().queryBuilder()
                            .where()
                            .eq("uid", uid)
                            .and()
                            .ge("startTime", yearStart)
                            .query();
                    break;
                case 1:
                    tripRecords = helper.getTripRecordDao().queryBuilder()
                            .where()
                            .eq("uid", uid)
                            .and()
                            .eq("tripMode", "出差")
                            .and()
                            .ge("startTime", yearStart)
                            .query();
                    break;
                case 2:
                    tripRecords = helper.getTripRecordDao().queryBuilder()
                            .where()
                            .eq("uid", uid)
                            .and()
                            .eq("tripMode", "探亲")
                            .and()
                            .ge("startTime", yearStart)
                            .query();
                    break;
                case 3:
                    tripRecords = helper.getTripRecordDao().queryBuilder()
                            .where()
                            .eq("uid", uid)
                            .and()
                            .eq("tripMode", "旅游")
                            .and()
                            .ge("startTime", yearStart)
                            .query();
                    break;
                case 4:
                    tripRecords = helper.getTripRecordDao().queryBuilder()
                            .where()
                            .eq("uid", uid)
                            .and()
                            .eq("tripMode", "其他")
                            .and()
                            .ge("startTime", yearStart)
                            .query();
                    break;
                default:
                    tripRecords = helper.getTripRecordDao().queryBuilder()
                            .where()
                            .eq("uid", uid)
                            .and()
                            .ge("startTime", yearStart)
                            .query();
                    break;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存屏幕的监听器
     */
    public class SnapshotReadyCallbackImpl implements BaiduMap.SnapshotReadyCallback {
        /**
         * Chosen by shareOnClick and passed to share once the snapshot is on disk.
         */
        private boolean isSession;

        public SnapshotReadyCallbackImpl(boolean isSession) {
            this.isSession = isSession;
        }

        /**
         * 写入截图后分享
         */
        @Override
        public void onSnapshotReady(Bitmap bitmap) {
            // The snapshot is also kept in mapBitmap; a null bitmap skips both saving and sharing.
            mapBitmap = bitmap;
            if (mapBitmap != null) {
                try {
                    String sdCardPath = Environment.getExternalStorageDirectory().getPath();
                    String filePath = sdCardPath + File.separator + "trip" + File.separator + "map.png";
                    File file = new File(filePath);
                    // mkdirs creates the trip folder when it is absent, so saving does not rely on
                    // MyApplication having made it.
                    file.getParentFile().mkdirs();
                    // try-with-resources closes the stream before share reads the file back; PNG
                    // compression ignores the quality value 100.
                    try (FileOutputStream os = new FileOutputStream(file)) {
                        mapBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                        os.flush();
                    }
                    // Runs only after the write succeeds. Any exception from writing or from share
                    // lands in the catch and shows the toast.
                    share(isSession);
                } catch (Exception e) {
                    Toast.makeText(MapActivity.this, "截图保存失败！", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * 查询点击事件监听器
     */
    public class itemsOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each button redraws with the current isThisYear and a type index from 0 to 4,
            // matching the indexes that queryYear and queryHistory map to tripMode values.
            switch (v.getId()) {
                case R.id.query_all_bt:
                    /**
                     * 点击查询全部的按钮
                     */
                    addPlace(isThisYear, 0);
                    break;
                case R.id.query_trip_bt:
                    /**
                     * 点击查询出差的按钮
                     */
                    addPlace(isThisYear, 1);
                    break;
                case R.id.query_home_bt:
                    /**
                     * 点击查询探亲按钮
                     */
                    addPlace(isThisYear, 2);
                    break;
                case R.id.query_tour_bt:
                    /**
                     * 点击查询旅游按钮
                     */
                    addPlace(isThisYear, 3);
                    break;
                case R.id.query_other_bt:
                    /**
                     * 点击查询其他按钮
                     */
                    addPlace(isThisYear, 4);
                    break;
            }
            // The pop-up is dismissed after every click, including ids not listed above.
            popWindow.dismiss();
        }
    }

    public class shareOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // weixinChat passes true, which share turns into the single-chat scene.
            switch (v.getId()) {
                case R.id.weixinFriends:
                    // snapshot() delivers the image through the callback later, which writes
                    // map.png and then shares it.
                    mMapView.getMap().snapshot(new SnapshotReadyCallbackImpl(false));
                    break;
                case R.id.weixinChat:
                    mMapView.getMap().snapshot(new SnapshotReadyCallbackImpl(true));
                    break;
                default:
                    break;
            }
            // The pop-up closes right away; the snapshot callback runs later and does the sharing
            // itself.
            sharePopWindow.dismiss();
        }
    }

    public class ShareAsy extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    /**
     * Menu点击事件
     */

    public class OnMenuItemClickListenerImpl implements Toolbar.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // share_map and all_map open a pop-up anchored at the bottom of the map view, while
            // year_map redraws at once.
            switch (item.getItemId()) {
                case R.id.share_map:
                    sharePopWindow = new SharePopWindow(MapActivity.this,
                            new shareOnClick());
                    sharePopWindow.showAtLocation((View) findViewById(R.id.mapview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.all_map:
                    // isThisYear is set before the pop-up shows, so every filter button in it
                    // queries all years; the map keeps its previous drawing until one is tapped.
                    isThisYear = false;
                    popWindow = new MapCurveQueryPopWindow(MapActivity.this,
                            new itemsOnClick());
                    popWindow.showAtLocation((View) findViewById(R.id.mapview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.year_map:
                    // Returning to this-year mode always redraws with type 0 (all modes), whatever
                    // filter was used last.
                    isThisYear = true;
                    addPlace(isThisYear, 0);
                    break;
            }
            // Returns false, so the click is reported as not consumed.
            return false;
        }
    }

    /**
     * 退出键点击事件
     */
    public class NavClickListenerImpl implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时必须调用mMapView. onResume ()
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时必须调用mMapView. onPause ()
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView. onSaveInstanceState (outState)
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时必须调用mMapView.onDestroy()
        mMapView.onDestroy();
    }
}
