/*
 * Edits one stored trip record: the record whose id arrives in the intent extra "id" is loaded
 * through DatabaseHelper, its fields fill the form, and the save button writes the changed values
 * back with update. Tapping a date field opens a DatePickerWindow whose set button copies its
 * chosen text into whichever field isStartTime names. Each city field has a watcher that geocodes
 * the typed text over HTTP and stores latitude and longitude strings plus a ready flag. Save
 * refuses to write until both flags are true, then derives the duration in hours and the rounded
 * distance.
 */
package com.chen.org.trip;

import android.os.Bundle;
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

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EditRecordActivity extends AppCompatActivity {

    private TextView startDateTxt;
    private TextView arrivalDateTxt;
    private EditText tripMoneyTxt;
    private EditText tripSerialTxt;
    private EditText startCityTxt;
    private EditText arrivalCityTxt;
    private Spinner tripMode;
    private String tripDuration;


    private ArrayAdapter<String> tripModeAdapter;

    /**
     * Entries must equal the text stored in records exactly, since initData selects the spinner
     * position by indexOf on the stored string.
     */
    private List<String> tripModeList = new ArrayList<>();



    private Spinner trafficTools;
    private ArrayAdapter<String> trafficAdapter;

    private List<String> trafficList = new ArrayList<>();

    /**
     * Coordinates are kept as the strings the geocoder returned and are parsed to double only at
     * save time.
     */
    private String startLng;
    private String startLat;
    private String arriveLng;
    private String arriveLat;
    /**
     * Each flag is true only while its coordinates belong to the current text of its city field:
     * the watcher clears it on every edit and sets it again when a matching response parses.
     */
    private boolean arriveCityFlag;
    private boolean startCityFlag;

    private Toolbar toolbar;

    private Calendar cal;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;

    private Button editRecordBt;

    private DatePickerWindow pickerWindow;

    /**
     * Shared between the two click listeners: it is set when a date field is tapped and read when
     * the picker's set button is pressed, to choose which field receives the text.
     */
    private boolean isStartTime;

    private TripRecord trip;
    private DatabaseHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_record);

        toolbar = super.findViewById(R.id.editrecord_toolbar);
        toolbar.setTitle("修改行程");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setNavigationOnClickListener(new NavClickListenerImpl());

        // Listeners are attached in initWidget before initData fills the fields, so filling the
        // city fields fires the watchers and starts geocoding the stored cities. Saving before
        // those responses arrive fails with the parse-failure message.
        helper = DatabaseHelper.getHelper(EditRecordActivity.this);
        initWidget();
        isStartTime = true;

        String id = getIntent().getStringExtra("id");
        trip = new TripRecord();

        //通过id获取数据库表中行程对象
        try {
            // Loads the record the form edits; the save path calls update on this same object, so
            // it keeps the loaded id.
            trip = helper.getTripRecordDao().queryBuilder()
                    .where().eq("id", id)
                    .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        initData();

    }

    public void initWidget() {
        startCityTxt = super.findViewById(R.id.edit_startCityTxt);
        startDateTxt = super.findViewById(R.id.edit_startDateTxt);
        arrivalCityTxt = super.findViewById(R.id.edit_arrivalCityTxt);
        arrivalDateTxt = super.findViewById(R.id.edit_arrivalDateTxt);
        // The boolean tells each watcher which coordinate pair and flag it owns: true for the
        // start city, false for the arrival city.
        startCityTxt.addTextChangedListener(new TextChangedListenerImpl(startCityTxt, true));
        arrivalCityTxt.addTextChangedListener(new TextChangedListenerImpl(arrivalCityTxt, false));

        // One listener class serves both date fields and the save button, telling them apart by
        // view id.
        startDateTxt.setOnClickListener(new OnClickListenerImpl());
        arrivalDateTxt.setOnClickListener(new OnClickListenerImpl());

        tripMoneyTxt = super.findViewById(R.id.edit_moneyTxt);
        tripSerialTxt = super.findViewById(R.id.edit_tripSerialTxt);

        tripMode = super.findViewById(R.id.edit_tripMode);
        tripModeList.add("出差");
        tripModeList.add("探亲");
        tripModeList.add("旅游");
        tripModeList.add("其他");

        tripModeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, tripModeList);
        tripModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tripMode.setAdapter(tripModeAdapter);

        trafficTools = super.findViewById(R.id.edit_trafficTools);
        trafficList.add("飞机");
        trafficList.add("火车");
        trafficList.add("汽车");
        trafficList.add("轮船");
        trafficList.add("其他");
        trafficAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, trafficList);
        trafficAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        trafficTools.setAdapter(trafficAdapter);

        editRecordBt = super.findViewById(R.id.editRecord);
        editRecordBt.setOnClickListener(new OnClickListenerImpl());
    }

    private void initData() {
        // 初始化时间
        cal = Calendar.getInstance();
        Date myDate = new Date();
        cal.setTime(myDate);
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        hour = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);

        // 设置数据回显
        startDateTxt.setText(trip.getStartTime());
        arrivalDateTxt.setText(trip.getArrivalTime());
        tripMoneyTxt.setText(trip.getTripMoney());
        tripSerialTxt.setText(trip.getTripSerial());
        arrivalCityTxt.setText(trip.getArrivalCity());
        startCityTxt.setText(trip.getStartCity());
        // indexOf returns -1 when the stored text is not one of the list entries, so stored values
        // must match these strings exactly.
        tripMode.setSelection(tripModeList.indexOf(trip.getTripMode()));
        trafficTools.setSelection(trafficList.indexOf(trip.getTrafficTools()));
    }


    public class itemsOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only the picker's set button copies its myDateTime text; any other button in the
            // window just dismisses it and leaves both fields unchanged.
            switch (v.getId()) {
                case R.id.setdate_bt:
                    if (isStartTime) {
                        startDateTxt.setText(pickerWindow.myDateTime);
                    } else {
                        arrivalDateTxt.setText(pickerWindow.myDateTime);
                    }
                    break;
                default:
                    break;

            }
            pickerWindow.dismiss();
        }
    }

    public class OnClickListenerImpl implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.edit_startDateTxt:
                    // isStartTime is set before the window is built, so the later set click lands
                    // in the start field.
                    isStartTime = true;
                    // A fresh picker is created on each tap and kept in pickerWindow, which
                    // itemsOnClick reads and then dismisses.
                    pickerWindow = new DatePickerWindow(EditRecordActivity.this, new itemsOnClick());
                    pickerWindow.showAtLocation((View) findViewById(R.id.edit_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.edit_arrivalDateTxt:
                    isStartTime=false;
                    pickerWindow=new DatePickerWindow(EditRecordActivity.this,new itemsOnClick());
                    pickerWindow.showAtLocation((View) findViewById(R.id.edit_layout),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
                    break;
                case R.id.editRecord:
                    SimpleDateFormat dfs=new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    double between=0;
                    String startTime=EditRecordActivity.this.startDateTxt.getText().toString();
                    String arrivalTime=EditRecordActivity.this.arrivalDateTxt.getText().toString();

                    // All form values are copied into trip before any check. A failed date or city
                    // check below leaves them on the in-memory object but writes nothing.
                    trip.setStartCity(startCityTxt.getText().toString());
                    trip.setStartTime(startTime);

                    trip.setArrivalCity(arrivalCityTxt.getText().toString());
                    trip.setArrivalTime(arrivalTime);
                    trip.setTripSerial(tripSerialTxt.getText().toString());
                    trip.setTripMoney(tripMoneyTxt.getText().toString());
                    trip.setTrafficTools(trafficTools.getSelectedItem().toString());
                    trip.setTripMode(tripMode.getSelectedItem().toString());

                    try{
                        Date begin=dfs.parse(startTime);
                        Date end=dfs.parse(arrivalTime);

                        // Arrival before departure shows an error, and break leaves the switch,
                        // skipping the save. Equal times are allowed and give a zero duration.
                        if(end.getTime()<begin.getTime()){
                            Toast.makeText(EditRecordActivity.this,"日期错误！",Toast.LENGTH_LONG).show();
                            break;
                        }
                        between=(end.getTime()-begin.getTime());
                    }catch (Exception e){
                        // Text that does not parse as yyyy-MM-dd HH:mm lands here, leaving between
                        // at 0, so the duration is saved as 0.00.
                        e.printStackTrace();
                    }

                    // Converts milliseconds to hours with two decimals: 08:00 to 10:30 gives
                    // 9,000,000 ms, and 9,000,000 / 3,600,000 = 2.5, stored as "2.50".
                    double hour=between/(1000*60*60);
                    trip.setTripDuration(String.format("%.2f",hour));

                    if (startCityFlag && arriveCityFlag){
                        // The argument order is start latitude, start longitude, arrival latitude,
                        // arrival longitude, each parsed from the geocoder's strings.
                        double distance=SysCommon.getCityDistance(Double.parseDouble(startLat),Double.parseDouble(startLng),Double.parseDouble(arriveLat),Double.parseDouble(arriveLng));
                        // The distance is divided by 1000 and rounded to a whole number held in a
                        // double, so 123456.0 becomes 123.456, rounds to 123, and is stored as
                        // "123.0".
                        double dd=Math.round(distance/1000);

                        trip.setStartlat(startLat);
                        trip.setStartlng(startLng);
                        trip.setArrivelat(arriveLat);
                        trip.setArrivelng(arriveLng);
                        trip.setTripDistance(String.valueOf(dd));

                    }else {
                        // Only one message is shown: when both lookups failed, the start city is
                        // the one reported. The break again skips the save.
                        if (!startCityFlag) {
                            Toast.makeText(EditRecordActivity.this,"出发城市地址解析失败！",Toast.LENGTH_LONG).show();
                        }else if (!arriveCityFlag) {
                            Toast.makeText(EditRecordActivity.this,"终点城市地址解析失败！",Toast.LENGTH_LONG).show();
                        }
                        break;
                    }

                    try{
                        // update writes by the record's id, the one loaded in onCreate.
                        helper.getTripRecordDao().update(trip);
                        Toast.makeText(EditRecordActivity.this,"数据修改成功！",Toast.LENGTH_LONG).show();
                        EditRecordActivity.this.finish();
                    }catch (SQLException e){
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public class TextChangedListenerImpl implements TextWatcher {
        private EditText editText;
        private boolean flag;
        private String rt;

        public TextChangedListenerImpl(EditText editText, boolean flag) {
            this.editText = editText;
            this.flag = flag;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // 文字改变后，旧的经纬度在本次解析成功前无效
            if (flag){
                startCityFlag=false;
            }else {
                arriveCityFlag=false;
            }
            // The text is captured so the response handler can tell whether the field has changed
            // since this request was sent.
            final String text=s.toString();
            // The same typed text is passed both as the address and as the city; every edit, even
            // one that leaves the field empty, sends a request.
            String url = "http://api.map.baidu.com/geocoder?address=" + s.toString() + "&output=json" +
                    "&key=" + "YOUR_BAIDU_MAP_KEY" +
                    "&city=" + s.toString();

            /**
             * 获取经纬度
             */
            HttpConn.get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // 丢弃已改动文字的迟到结果
                    if (!text.equals(editText.getText().toString())){
                        return;
                    }
                    // Expects a JSON body with result.location holding lng and lat. A missing key
                    // throws JSONException, which is only printed, so the flag stays false.
                    String str=new String(bytes);
                    JSONObject location;
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        JSONObject result=jsonObject.getJSONObject("result");

                        location=result.getJSONObject("location");
                        // This flag is the watcher's own start/arrival marker from the
                        // constructor, not one of the activity's ready flags.
                        if (flag){
                            startLng=location.getString("lng");
                            startLat=location.getString("lat");
                            startCityFlag=true;
                        }else {
                            arriveLng=location.getString("lng");
                            arriveLat=location.getString("lat");
                            arriveCityFlag=true;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A failed request changes nothing, so the flag cleared at the edit stays false
                // and save reports that city as unresolved.
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });
            
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
    }


    public class NavClickListenerImpl implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The back arrow closes the screen without saving edits.
            EditRecordActivity.this.finish();
        }
    }

}
