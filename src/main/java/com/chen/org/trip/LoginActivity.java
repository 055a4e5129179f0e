/*
 * Sign-in screen backed by the local database: typed or previously cached user name and password
 * are checked by loginCheck against the user table, and a match is written to the "user"
 * SharedPreferences before MainActivity opens. onCreate must set up helper and userCache before
 * the auto-login at its end, because loginCheck uses both. Text links open the registration,
 * password-edit and password-recovery screens through one shared click listener that switches on
 * view id. GeocodeTask sends an HTTP post off the UI thread and toasts the coordinates read from
 * the reply.
 */
package com.chen.org.trip;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.chen.bean.User;
import com.common.HttpConn;
import com.common.SysCommon;

import database.db.DatabaseHelper;

import java.sql.SQLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    private Button loginBt;
    private TextView registerTextview;
    private EditText uname;
    private EditText pwd;
    private DatabaseHelper helper;
    private TextView editPwdTxt;
    private TextView findPwdTxt;
    private SharedPreferences.Editor edit;
    private SharedPreferences userCache;
    /**
     * Credentials read back from the cache in onCreate for the automatic login.
     */
    private String myname;
    private String mypwd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginBt = super.findViewById(R.id.loginbt);
        loginBt.setOnClickListener(new OnClickListenerImpl());
        // Slides the login button up from 2000 pixels below its laid-out position into place over
        // 800 ms, easing in and out.
        TranslateAnimation tAnim = new TranslateAnimation(0, 0, 2000, 0);
        tAnim.setDuration(800);
        tAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        loginBt.startAnimation(tAnim);

        registerTextview = super.findViewById(R.id.registerTextView);
        registerTextview.setOnClickListener(new OnClickListenerImpl());

        uname = super.findViewById(R.id.loginUname);
        pwd = super.findViewById(R.id.loginPwd);
        //密碼編輯
        editPwdTxt = super.findViewById(R.id.editPwdTxt);
        editPwdTxt.setOnClickListener(new OnClickListenerImpl());
        //密碼找回
        findPwdTxt = super.findViewById(R.id.forgetPwdTxt);
        findPwdTxt.setOnClickListener(new OnClickListenerImpl());

        // Both must be ready before the auto-login below, which queries through helper and writes
        // to userCache.
        helper =  DatabaseHelper.getHelper(this);
        userCache=getSharedPreferences("user", Context.MODE_PRIVATE);
        MyApplication.getInstance().addActivity(this);

        // A cached user name means an earlier login succeeded, so the fields are filled and the
        // same check runs at once, taking a returning user straight to MainActivity; a cache
        // without a "uname" key leaves the form empty.
        if(userCache!=null&&(userCache.getString("uname",null))!=null){
            myname = userCache.getString("uname",null);
            uname.setText(myname.trim());
            mypwd = userCache.getString("pwd",null);
            pwd.setText(mypwd.trim());
            loginCheck(myname,mypwd);
        }
    }


    //點擊事件實現
    public class OnClickListenerImpl implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Each view gets its own listener instance, and all of them dispatch on the id of the
            // tapped view; ids not listed fall to default and do nothing.
            switch (v.getId()){
                case R.id.loginbt:
                    // Whitespace is trimmed before the check, so a successful login caches the
                    // trimmed name and password.
                    String name=uname.getText().toString().trim();
                    String upwd=pwd.getText().toString().trim();
                    loginCheck(name,upwd);
                    break;

                case R.id.forgetPwdTxt:
                    Intent forget = new Intent();
                    forget.setClass(LoginActivity.this,FindPwdActivity.class);
                    startActivity(forget);
                    break;
                case R.id.editPwdTxt:
                    Intent edit = new Intent();
                    edit.setClass(LoginActivity.this,EditPwdActivity.class);
                    startActivity(edit);
                    break;
                //跳轉用戶註冊
                case R.id.registerTextView:
                    Intent register = new Intent();
                    register.setClass(LoginActivity.this,UserRegisterActivity.class);
                    startActivity(register);
                    break;
                    default:
                        break;
            }
        }
    }



    /**
     * Finds the first user row whose uname equals name and whose pwd equals
     * SysCommon.hashPwd(name, pwd); queryForFirst yields null when nothing matches, so a null
     * result or a row without an id both count as a failed login and show the error toast.
     */
    public void loginCheck(String name, String pwd) {
        Intent intent = new Intent();
        intent.setClass(LoginActivity.this,MainActivity.class);
        User uobj = new User();
        try {
            uobj = helper.getUserDao().queryBuilder()
                    .where().eq("uname", name).and().eq("pwd", SysCommon.hashPwd(name, pwd)).queryForFirst();
            if(uobj!=null&&uobj.getId()!=null){

                // The plain name and password plus the row id are cached; commit writes
                // synchronously, so the values are stored before MainActivity is started.
                edit = userCache.edit();
                edit.putString("uname",name);
                edit.putString("pwd",pwd);
                edit.putString("uid",uobj.getId());
                edit.commit();

                // LoginActivity is not finished here, so it stays beneath MainActivity in the back
                // stack.
                startActivity(intent);
            }else {
                Toast.makeText(LoginActivity.this, "用户名或密码错误！", Toast.LENGTH_LONG).show();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Toast.makeText(LoginActivity.this, "数据库查询出错！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 非UI线程 实现http请求
     */
    public class GeocodeTask extends AsyncTask<String, String, String> {

        /**
         * 实现之前调用，执行在UI线程
         */
        @Override
        protected void onPreExecute() {

            Toast.makeText(LoginActivity.this, "正在获取地址经纬度", Toast.LENGTH_LONG).show();

        }

        @Override
        protected void onPostExecute(String s) {
            Toast.makeText(LoginActivity.this, s, Toast.LENGTH_LONG).show();

            // A null reply leaves this branch empty, so only the toast above appears.
            if (s == null) {

            } else {
                String lng;
                String lat;

                try {
                    // The reply must be a JSON object whose "result" array holds at least one
                    // object with "lng" and "lat" fields; a missing key or an empty array throws
                    // JSONException, which is only logged.
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray jsonArray = jsonObject.getJSONArray("result");

                    JSONObject resultJsonObject = jsonArray.getJSONObject(0);
                    lng = resultJsonObject.getString("lng");
                    lat = resultJsonObject.getString("lat");
                    Toast.makeText(LoginActivity.this, lng + lat, Toast.LENGTH_LONG).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        /**
         * 后台线程中执行的方法，不能更新UI
         *
         * @param params
         * @return
         */
        @Override
        protected String doInBackground(String... params) {

            // params[0] and params[1] go straight to HttpConn.httpPost, so execute needs at least
            // two arguments; with fewer, the array access throws on the worker thread.
            return new HttpConn().httpPost(params[0], params[1]);
        }
    }

}
