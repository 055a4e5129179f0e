/*
 * Presents a date picker and a 24-hour time picker in a full-width popup, keeping the chosen
 * moment in five int fields and mirroring it into the public myDateTime string as "yyyy-MM-dd
 * HH:mm". Both start at the current time, and each picker's listener updates its own fields, then
 * rebuilds the string through setDate with the other picker's last values. The caller's listener
 * is attached only to the confirm button and reads myDateTime there. A touch released above the
 * pop_layout area dismisses the window.
 */
package com.chen.org.trip;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePickerWindow extends PopupWindow {
    private View view;
    private Context mContext;
    /**
     * Read by the caller on confirm; both writers, the constructor and setDate, produce the same
     * padded format that AddRecordActivity parses.
     */
    public String myDateTime;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private Button setDateBt;
    private int year, month, day, hour, minute;

    /**
     * Views and listeners are set up before setContentView; the picked time is tracked whether or
     * not the window is ever shown.
     */
    public DatePickerWindow(Context mContext, android.view.View.OnClickListener itemsOnclick) {
        view = LayoutInflater.from(mContext).inflate(R.layout.popwindow_datepicker, null);
        datePicker = view.findViewById(R.id.datePicker);
        timePicker = view.findViewById(R.id.timePicker);
        setDateBt = view.findViewById(R.id.setdate_bt);
        timePicker.setIs24HourView(true);
        resizePicker(datePicker);
        resizePicker(timePicker);
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        // Same formatting as setDate applied to the current time, so myDateTime is already valid
        // if the user confirms without touching either picker.
        myDateTime = year + "-" + ((month + 1) < 10 ? "0" + String.valueOf(month + 1) : String.valueOf(month + 1))
                + "-" + (day < 10 ? "0" + String.valueOf(day) : String.valueOf(day)) + " " + (hour < 10 ? "0" + String.valueOf(hour) : String.valueOf(hour))
                + ":" + (minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute));
        setDateBt.setOnClickListener(itemsOnclick);
        // init sets the shown date and the listener together; the listener's parameters shadow the
        // fields, hence the qualified DatePickerWindow.this assignments.
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker arg0, int year, int month, int day) {
                DatePickerWindow.this.year = year;
                DatePickerWindow.this.month = month;
                DatePickerWindow.this.day = day;
                // Here hour and minute are the fields, so changing the date keeps the last chosen
                // time.
                setDate(year, month, day, hour, minute);
            }
        });
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

            @Override
            public void onTimeChanged(TimePicker arg0, int hour, int minute) {
                DatePickerWindow.this.hour = hour;
                DatePickerWindow.this.minute = minute;
                // Here year, month and day are the fields, while hour and minute are the
                // listener's new values.
                setDate(year, month, day, hour, minute);
            }
        });
        this.setOutsideTouchable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The top edge of the inner layout, in the root view's coordinates, is the
                // boundary for the tap-away test below.
                int height = view.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                // Only a release above that boundary dismisses; returning true consumes every
                // touch that reaches the root view.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        this.setContentView(view);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.PopupAnimation);
    }

    //重置DatePicker大小
    private void resizePicker(FrameLayout tp) {
        // Every NumberPicker found gets equal weight, so the spinners share the row width.
        List<NumberPicker> npList = findNumberPicker(tp);
        for (NumberPicker np : npList) {
            resizeNumberPicker(np);
        }
    }

    //遍历DatePicker找到所有NumberPicker
    private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
        List<NumberPicker> npList = new ArrayList<NumberPicker>();
        View child = null;
        // A null group yields an empty list, leaving that picker's layout unchanged.
        if (null != viewGroup) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                child = viewGroup.getChildAt(i);
                if (child instanceof NumberPicker) {
                    npList.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {
                    List<NumberPicker> result = findNumberPicker((ViewGroup) child);
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }
        return npList;
    }

    private void resizeNumberPicker(NumberPicker np) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels, 5 on each side; width stays wrap_content with weight 1, so
        // leftover space is split evenly among the spinners.
        params.setMargins(5, 0, 5, 0);
        params.weight = 1;
        np.setLayoutParams(params);
    }

    /**
     * Formats the values the same way as setDate but writes the text onto the confirm button
     * instead of into myDateTime.
     */
    private void showDate(int year, int month, int day, int hour, int minute) {

        String mon, day_in_month, hour_in_day, min;
        mon = (month + 1) < 10 ? "0" + String.valueOf(month + 1) : String.valueOf(month + 1);
        day_in_month = day < 10 ? "0" + String.valueOf(day) : String.valueOf(day);
        hour_in_day = hour < 10 ? "0" + String.valueOf(hour) : String.valueOf(hour);
        min = minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute);
        setDateBt.setText(year + "-" + mon + "-" + day_in_month + " " + hour_in_day + ":" + min);
    }

    /**
     * Public, so a caller can preset the string; it moves neither picker nor updates the int
     * fields, so the next picker change overwrites it.
     */
    public void setDate(int year, int month, int day, int hour, int minute) {
        String mon, day_in_month, hour_in_day, min;
        mon = (month + 1) < 10 ? "0" + String.valueOf(month + 1) : String.valueOf(month + 1);
        day_in_month = day < 10 ? "0" + String.valueOf(day) : String.valueOf(day);
        hour_in_day = hour < 10 ? "0" + String.valueOf(hour) : String.valueOf(hour);
        min = minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute);
        myDateTime = year + "-" + mon + "-" + day_in_month + " " + hour_in_day + ":" + min;
    }
}
