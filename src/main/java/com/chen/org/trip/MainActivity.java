/*
 * Main screen after login: a toolbar with a title and options menu, a tab strip bound to a
 * ViewPager of five fragment pages, and a bottom radio group used as launch buttons for the map
 * and personal-info screens. Toolbar menu items open the share and add-record screens. The Back
 * key is intercepted to show a dialog that finishes just this screen, finishes it after calling
 * MyApplication's exit, or is simply dismissed. Like LoginActivity, it registers itself with
 * MyApplication in onCreate.
 */
package com.chen.org.trip;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.chen.org.adapter.MyFragmentPagerAdapter;
import com.chen.org.fragment.AllFragment;
import com.chen.org.fragment.HomeFragment;
import com.chen.org.fragment.OrtherFragment;
import com.chen.org.fragment.TourFragment;
import com.chen.org.fragment.TripFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TabLayout mainTabLayout;
    private ViewPager mainViewPager;
    private MyFragmentPagerAdapter adapter;

    private RadioButton trip_map;
    private RadioButton my_info;
    private RadioGroup bottom_tab_menu;
    /**
     * Fetched during field initialization, before onCreate runs; onCreate does not read this field
     * and calls getSupportFragmentManager again for the adapter.
     */
    private FragmentManager fragmentManager = getSupportFragmentManager();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = super.findViewById(R.id.main_toolbar);
        toolbar.setTitle("行程记录");
        // The toolbar becomes the action bar, so onCreateOptionsMenu inflates menu_main into it.
        setSupportActionBar(toolbar);
        toolbar.setOnMenuItemClickListener(new OnMenuItemClickListenerImpl());

        mainTabLayout = super.findViewById(R.id.manTabLayout);
        // Fixed mode with fill gravity spreads every tab evenly across the width instead of
        // letting the strip scroll.
        mainTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mainTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mainViewPager = super.findViewById(R.id.mainViewPager);
        // List order is page order: index 0 is AllFragment and index 4 is OrtherFragment, and the
        // tab strip follows the same order.
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new AllFragment());
        fragments.add(new TripFragment());
        fragments.add(new HomeFragment());
        fragments.add(new TourFragment());
        fragments.add(new OrtherFragment());
        //適配器
        adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),fragments);
        mainViewPager.setAdapter(adapter);
        // Builds one tab per adapter page and keeps tab selection and swiping in step; tab labels
        // come from the adapter's page titles.
        mainTabLayout.setupWithViewPager(mainViewPager);

        bottom_tab_menu = super.findViewById(R.id.bottom_tab_menu);
        trip_map = super.findViewById(R.id.trip_map);
        my_info = super.findViewById(R.id.my_trip_info);
        bottom_tab_menu.setOnCheckedChangeListener(new OnCheckedChangeListenerImpl());
        // Registration with the shared MyApplication instance whose exit the quit button below
        // calls.
        MyApplication.getInstance().addActivity(this);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return super.onMenuOpened(featureId, menu);
    }
    //右侧菜单选项
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }
    //Toolbar右侧菜单点击事件
    public class OnMenuItemClickListenerImpl implements Toolbar.OnMenuItemClickListener{
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Items other than share and add do nothing; every item returns false, reporting the
            // click as not consumed.
            switch (item.getItemId()){
                case R.id.action_share:
                    Intent share = new Intent();
                    share.setClass(MainActivity.this,ShareActivity.class);
                    startActivity(share);
                    break;
                case R.id.action_add:
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this,AddRecordActivity.class);
                    startActivity(intent);
                    break;
            }

            return false;
        }
    }
    //底部菜单点击事件
    public class OnCheckedChangeListenerImpl implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
            switch (checkId) {
                case R.id.trip_map:
                    // Clearing the checked state lets a later tap on the same button check it
                    // again and fire this listener anew; a radio button that stays checked does
                    // not react to a second tap.
                    trip_map.setChecked(false);
                    Intent map = new Intent();
                    map.setClass(MainActivity.this,MapActivity.class);
                    startActivity(map);
                    break;
                case R.id.my_trip_info:
                    Intent info = new Intent();
                    my_info.setChecked(false);
                    info.setClass(MainActivity.this,MyInfoActivity.class);
                    startActivity(info);
                    break;
                default:
                    break;
            }
        }
    }
    //退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back is taken over; every other key goes to the default handling at the end.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("提示");
            alert.setMessage("确定要退出系统吗？");
            alert.setNegativeButton("注销", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Finishing only this activity returns to whatever lies beneath it in the back
                    // stack, which after a login is the LoginActivity that started it.
                    Toast.makeText(MainActivity.this, "已注销", Toast.LENGTH_LONG).show();
                    MainActivity.this.finish();
                }
            });
            //设置退出按钮执行的动作
            alert.setNeutralButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // exit on the shared MyApplication instance runs first, and then this activity
                    // is finished as well.
                    MyApplication.getInstance().exit();
                    MainActivity.this.finish();
                }
            });
            //设置取消按钮执行的动作
            alert.setPositiveButton("取消", null);
            alert.create().show();
            // 已处理返回键，避免默认行为直接关闭页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
