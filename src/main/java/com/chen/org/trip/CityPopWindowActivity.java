/*
 * Shows the city popup layout and nothing else; it reads no intent data and returns no result.
 */
package com.chen.org.trip;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class CityPopWindowActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_pop_window);
    }
}
