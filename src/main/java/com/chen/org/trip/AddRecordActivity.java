/*
 * Collects a trip from a form (two cities, two picked times, cost, serial, mode and vehicle) and
 * stores it as a TripRecord through the app's database helper. Each city edit fires an
 * asynchronous geocoding request whose reply fills that city's coordinates and sets its flag. The
 * add button saves only when both flags hold and the arrival time is not before the departure.
 * Date fields open a DatePickerWindow, and isStartTime tells the shared itemsOnClick which field
 * receives the chosen text.
 */
package com.chen.org.trip;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.chen.bean.TripRecord;
import com.common.HttpConn;
import com.common.SysCommon;
import com.loopj.android.http.AsyncHttpResponseHandler;

import database.db.DatabaseHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddRecordActivity extends AppCompatActivity {
    private TextView startDateTxt, arrivalDateTxt;
    private Button addRecordBt;
    private EditText startCityTxt, arrivalCityTxt, tripMoneyTxt, tripSerialTxt;
    private Calendar cal;
    /**
     * Snapshot of the current time taken in initDate; month holds Calendar's zero-based value.
     */
    private int year, month, day, hour, minute;
    private SharedPreferences userCache;
    private String uid;
    /**
     * Set by whichever date field was tapped last; itemsOnClick reads it to decide where the
     * picked time goes.
     */
    private boolean isStartTime;
    private Toolbar toolbar;
    private Spinner tripMode, trafficTools;
    private List<String> tripModeList = new ArrayList<String>();
    private List<String> trafficList = new ArrayList<String>();
    private ArrayAdapter<String> trafficAdapter, tripModeAdapter;
    private String tripDuration;
    private String startLat, startLng, arriveLat, arriveLng;
    /**
     * True only after a geocode reply for the field's current text has parsed; cleared on every
     * edit, and both must be true for a record to be saved.
     */
    private boolean startCityFlag, arriveCityFlag;
    /**
     * The picker opened most recently; each tap on a date field replaces it, and itemsOnClick
     * reads and dismisses this one.
     */
    private DatePickerWindow popWindow;
    private SharedPreferences.Editor edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_record);
        toolbar = super.findViewById(R.id.addrecord_toolbar);
        toolbar.setTitle("添加行程");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setNavigationOnClickListener(new NavClickListenerImpl());
        startCityTxt = super.findViewById(R.id.startCityTxt);
        startDateTxt = super.findViewById(R.id.startDateTxt);
        arrivalCityTxt = super.findViewById(R.id.arrivalCityTxt);
        arrivalDateTxt = super.findViewById(R.id.arrivalDateTxt);
        // The boolean chooses which coordinate pair and flag the watcher writes: true for
        // departure, false for arrival.
        startCityTxt.addTextChangedListener(new TextChangedListenerImpl(startCityTxt, true));
        arrivalCityTxt.addTextChangedListener(new TextChangedListenerImpl(arrivalCityTxt, false));
        startDateTxt.setOnClickListener(new OnClickListenerImpl());
        arrivalDateTxt.setOnClickListener(new OnClickListenerImpl());
        isStartTime = true;
        tripMoneyTxt = super.findViewById(R.id.moneyTxt);
        tripSerialTxt = super.findViewById(R.id.tripSerialTxt);
        tripMode = super.findViewById(R.id.tripMode);
        // The selected spinner text itself, not its index, goes into the record, so these labels
        // are what the database receives.
        tripModeList.add("出差");
        tripModeList.add("探亲");
        tripModeList.add("旅游");
        tripModeList.add("其他");
        tripModeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, tripModeList);
        tripModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tripMode.setAdapter(tripModeAdapter);

        trafficTools = super.findViewById(R.id.trafficTools);
        trafficList.add("飞机");
        trafficList.add("火车");
        trafficList.add("汽车");
        trafficList.add("轮船");
        trafficList.add("其他");
        trafficAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, trafficList);
        trafficAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        trafficTools.setAdapter(trafficAdapter);

        addRecordBt = super.findViewById(R.id.addRecord);
        addRecordBt.setOnClickListener(new OnClickListenerImpl());
        // Must run after the text views are looked up above, because it writes their initial
        // contents.
        initDate();
        userCache = getSharedPreferences("user", Context.MODE_PRIVATE);
        MyApplication.getInstance().addActivity(this);
        // If no uid is cached, uid stays null and any record saved from this screen carries a null
        // uid.
        if (userCache != null && userCache.getString("uid", null) != null) {
            uid = userCache.getString("uid", null);
        }
    }

    //初始化时间
    private void initDate() {

        cal = Calendar.getInstance();
        Date myDate = new Date();
        cal.setTime(myDate);
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        hour = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);
        String mon, day_in_month, hour_in_day, min;
        // Calendar months run 0 to 11, so one is added; every part is padded to two digits so the
        // text matches the "yyyy-MM-dd HH:mm" pattern parsed on save, e.g. month index 2 and
        // minute 7 become "03" and "07".
        mon = (month + 1) < 10 ? "0" + String.valueOf(month + 1) : String.valueOf(month + 1);
        day_in_month = day < 10 ? "0" + String.valueOf(day) : String.valueOf(day);
        hour_in_day = hour < 10 ? "0" + String.valueOf(hour) : String.valueOf(hour);
        min = minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute);
        // Both fields start at the same moment, which passes the order check on save and gives a
        // duration of 0.00 hours.
        startDateTxt.setText(year + "-" + mon + "-" + day_in_month + " " + hour_in_day + ":" + min);
        arrivalDateTxt.setText(year + "-" + mon + "-" + day_in_month + " " + hour_in_day + ":" + min);
        tripMoneyTxt.setText("0");
        tripSerialTxt.setText("0000");
    }

    //导航监听事件
    public class NavClickListenerImpl implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            AddRecordActivity.this.finish();
        }
    }

    //交通工具选择对话框
    public void createTrafficToolsDialog() {
        // Eight choices, more than the five in the traffic spinner; picking one only shows it in a
        // toast and stores nothing.
        final String[] items = new String[]{"飞机", "火车", "汽车", "轮船", "的士", "地铁", "公交", "其他"};

        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("提示");
        alert.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Toast.makeText(AddRecordActivity.this, items[which], Toast.LENGTH_SHORT).show();
            }
        });
        alert.create().show();
    }

    //点击事件
    public class OnClickListenerImpl implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.startDateTxt:
                    isStartTime = true;
                    // A new window each time opens at the current time, not at the time already
                    // shown in the field.
                    popWindow = new DatePickerWindow(AddRecordActivity.this, new itemsOnClick());
                    // Anchored to the root layout so the picker appears at the bottom, centred
                    // horizontally.
                    popWindow.showAtLocation((View) AddRecordActivity.this.findViewById(R.id.layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                    break;
                case R.id.arrivalDateTxt:
                    isStartTime = false;
                    popWindow = new DatePickerWindow(AddRecordActivity.this, new itemsOnClick());
                    popWindow.showAtLocation((View) AddRecordActivity.this.findViewById(R.id.layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.addRecord:
                    SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    long between = 0;
                    double hour, dd;
                    String arrivalTime, startTime;
                    startTime = startDateTxt.getText().toString();
                    arrivalTime = arrivalDateTxt.getText().toString();
                    // A new random id for every tap, so pressing the button twice stores two
                    // separate records.
                    String id = UUID.randomUUID().toString();
                    TripRecord trip = new TripRecord();
                    trip.setId(id);
                    trip.setUid(uid);
                    trip.setStartCity(startCityTxt.getText().toString());
                    trip.setStartTime(startTime);
                    trip.setArrivalCity(arrivalCityTxt.getText().toString());
                    trip.setArrivalTime(arrivalTime);
                    trip.setTripSerial(tripSerialTxt.getText().toString());
                    trip.setTripMoney(tripMoneyTxt.getText().toString());
                    trip.setTrafficTools(trafficTools.getSelectedItem().toString());
                    trip.setTripMode(tripMode.getSelectedItem().toString());
                    try {
                        Date begin = dfs.parse(startTime);
                        Date end = dfs.parse(arrivalTime);
                        // An arrival earlier than departure stops the save; equal times pass and
                        // give 0.00 hours.
                        if (end.getTime() < begin.getTime()) {
                            Toast.makeText(AddRecordActivity.this, "日期错误！", Toast.LENGTH_LONG).show();
                            break;
                        }
                        between = (end.getTime() - begin.getTime());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Milliseconds to hours: 9,000,000 ms / 3,600,000 = 2.5, stored as "2.50".
                    hour = (double) between / (1000 * 60 * 60);
                    //四舍五入保留两位小数点
                    trip.setTripDuration(String.format("%.2f", hour));
                    if (startCityFlag && arriveCityFlag) {
                        // The value from SysCommon is divided by 1000 and rounded; Math.round
                        // yields a whole number but dd is a double, so 1,234,600 gives 1234.6,
                        // then 1235, stored as "1235.0".
                        dd = Math.round(SysCommon.getCityDistance(Double.parseDouble(startLat), Double.parseDouble(startLng), Double.parseDouble(arriveLat), Double.parseDouble(arriveLng)) / 1000);
                        trip.setStartlat(startLat);
                        trip.setStartlng(startLng);
                        trip.setArrivelat(arriveLat);
                        trip.setArrivelng(arriveLng);
                        trip.setTripDistance(String.valueOf(dd));
                    } else if (!startCityFlag) {
                        Toast.makeText(AddRecordActivity.this, "出发城市地址解析失败！", Toast.LENGTH_LONG).show();
                        break;
                    } else if (!arriveCityFlag) {
                        Toast.makeText(AddRecordActivity.this, "终点城市地址解析失败！", Toast.LENGTH_LONG).show();
                        break;
                    }
                    // Reached only when both cities resolved and the times are in order; the
                    // activity stays open after saving.
                    DatabaseHelper helper = DatabaseHelper.getHelper(AddRecordActivity.this);
                    try {
                        helper.getTripRecordDao().create(trip);
                        Toast.makeText(AddRecordActivity.this, "数据添加成功！", Toast.LENGTH_LONG).show();
                    } catch (SQLException e) {
                        e.printStackTrace();
                        Toast.makeText(AddRecordActivity.this, "数据添加失败！", Toast.LENGTH_LONG).show();
                    }
                    break;
            }

        }
    }

    /**
     * DatePickerWindow 按钮监听
     */
    public class itemsOnClick implements View.OnClickListener {

        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    break;

                // Only the confirm button copies the picker's text, into the field chosen by
                // isStartTime; every click, this one included, then dismisses the window.
                case R.id.setdate_bt:
                    if (isStartTime) {
                        startDateTxt.setText(popWindow.myDateTime);
                    } else {
                        arrivalDateTxt.setText(popWindow.myDateTime);
                    }
                    break;
            }
            popWindow.dismiss();
        }

    }

    /**
     * 地址内容变化事件
     * 地理编码获得经纬度
     */
    public class TextChangedListenerImpl implements TextWatcher {
        /**
         * The field being geocoded; its current text is compared against each reply so stale
         * replies can be discarded.
         */
        private EditText editText;
        private String rt;
        private boolean flag;

        /**
         * flag true routes results to the departure coordinates and startCityFlag, false to the
         * arrival ones.
         */
        public TextChangedListenerImpl(EditText editText, boolean flag) {
            this.editText = editText;
            this.flag = flag;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            //使用百度地图
            String address;
            try {
                // UTF-8 support is required of every Java platform, so the raw-text fallback is
                // not expected to run.
                address = URLEncoder.encode(s.toString(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                address = s.toString();
            }
            // The text changed, so its earlier coordinates no longer hold until this lookup succeeds.
            if (flag) {
                startCityFlag = false;
            } else {
                arriveCityFlag = false;
            }
            // Captured now so the reply can be matched against the field's text when it arrives.
            final String text = s.toString();
            // The same encoded text fills both the address and the city parameters; a request goes
            // out on every edit, including one that empties the field.
            String url = "http://api.map.baidu.com/geocoder?address=" + address + "&output=json&key=YOUR_BAIDU_MAP_KEY&city=" + address;
            // Replies are asynchronous and may arrive out of order; one for text that has since
            // changed is dropped.
            HttpConn.get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    if (!text.equals(editText.getText().toString())) {
                        return;
                    }
                    // Decodes the body with the platform default charset before parsing it as
                    // JSON.
                    String str = new String(bytes);
                    try {
                        //解析json数据
                        JSONObject json = new JSONObject(str);
                        // Reads result.location; a missing key throws JSONException, which is
                        // caught, so the flag stays false and saving reports the city as
                        // unresolved.
                        JSONObject location = json.getJSONObject("result").getJSONObject("location");
                        if (flag) {
                            startLng = location.getString("lng");
                            startLat = location.getString("lat");
                            startCityFlag = true;
                        } else {
                            arriveLng = location.getString("lng");
                            arriveLat = location.getString("lat");
                            arriveCityFlag = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A failed request leaves the flag false as cleared above, so the add button will
                // report this city as unresolved.
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });


        }
    }
}
