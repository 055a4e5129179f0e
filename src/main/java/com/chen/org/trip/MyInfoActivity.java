/*
 * Shows an about screen: a toolbar whose back arrow closes the activity, and a text view with the
 * app's version name taken from the package manager.
 */
package com.chen.org.trip;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

/**
 * 关于行程
 */
public class MyInfoActivity extends AppCompatActivity {
    /**
     * toolbar
     */
    private Toolbar toolbar;
    /**
     * 当前版本号
     */
    private TextView currentViersion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        toolbar = super.findViewById(R.id.myinfo_toolbar);
        toolbar.setTitle("关于行程");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        // The listener only calls finish(), so back returns to whichever activity started this
        // one.
        toolbar.setNavigationOnClickListener(new NavClickListenerImpl());
        currentViersion = super.findViewById(R.id.currentViersion);
        // init runs after currentViersion has been found, because it writes into that view.
        init();
    }

    /**
     * 设置当前版本号
     */
    public void init() {
        //包名
        String pkName = this.getPackageName();
        // Shown when the package lookup throws NameNotFoundException; otherwise the installed
        // versionName replaces it.
        String versionName = "1.0";
        try {
            versionName = this.getPackageManager()
                    .getPackageInfo(pkName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // For versionName X the text reads "版本号：version X".
        currentViersion.setText("版本号："+"version "+ versionName);
    }

    /**
     * Navigation点击返回监听器
     */
    public class NavClickListenerImpl implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }
}
