/*
 * Resets a forgotten password. The user row matching both the entered username and phone number is
 * looked up and given a new random four-digit password, stored as the value SysCommon.hashPwd
 * derives from the username and those digits. The plain digits are then shown on screen with a
 * slide-in animation. A failed match or a database error only shows a message.
 */
package com.chen.org.trip;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.chen.bean.User;
import com.common.SysCommon;

import database.db.DatabaseHelper;

import java.security.SecureRandom;
import java.sql.SQLException;

public class FindPwdActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private EditText findUname;
    private EditText findPhone;
    private Button findBt;
    private TextView newPwd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);

        toolbar= super.findViewById(R.id.findpwd_toolbar);
        toolbar.setTitle("密码找回");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setNavigationOnClickListener(new NavClickListenerImpl());

        findUname= super.findViewById(R.id.findpwd_uname);
        findPhone= super.findViewById(R.id.findpwd_phone);

        findBt= super.findViewById(R.id.findpwdBt);
        findBt.setOnClickListener(new OnClickListenerImpl());

        newPwd= super.findViewById(R.id.newRandomPwd);


    }

    public class NavClickListenerImpl implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            FindPwdActivity.this.finish();
        }
    }

    /**
     * Builds four characters, each chars.charAt(nextInt(10)) drawn from SecureRandom, so each is a
     * digit 0-9 and there are 10,000 possible codes; a draw of 7 picks '7'.
     */
    public char[] randomCode(){
        char[] rands=new char[4];
        String chars="0123456789";
        SecureRandom random=new SecureRandom();
        for(int i=0;i<4;i++){
            int rand=random.nextInt(10);
            rands[i]=chars.charAt(rand);
        }
        return rands;
    }

    public class OnClickListenerImpl implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // There is no emptiness check: the trimmed inputs, blank or not, go straight into the
            // query.
            String uname=findUname.getText().toString().trim();
            String tel=findPhone.getText().toString().trim();
            DatabaseHelper helper=DatabaseHelper.getHelper(FindPwdActivity.this);
            User uObj=new User();
            try {
                // The username and phone number must both match the same row; queryForFirst gives
                // null when none does.
                uObj=helper.getUserDao().queryBuilder().where().eq("uname",uname).and().eq("phoneNum",tel).queryForFirst();
                if(uObj!=null&&uObj.getId()!=null){
                    char[] randPwd=randomCode();
                    // The stored value is derived from the username and the new digits the same
                    // way the password-change screen compares its old password. The code shown
                    // here therefore works there as the old password.
                    uObj.setPwd(SysCommon.hashPwd(uname,new String(randPwd)));
                    helper.getUserDao().update(uObj);
                    Toast.makeText(FindPwdActivity.this,"密码生成成功！",Toast.LENGTH_LONG).show();

                    newPwd.setText(new String(randPwd));
                    // Starts the text 2000 pixels below its place and slides it up over 1200 ms,
                    // easing in and out.
                    TranslateAnimation tAnim=new TranslateAnimation(0,0,2000,0);
                    tAnim.setDuration(1200);
                    tAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                    newPwd.startAnimation(tAnim);
                }else {
                    Toast.makeText(FindPwdActivity.this,"用户名或手机号码错误！",Toast.LENGTH_LONG).show();
                }
            } catch (SQLException e) {
                e.printStackTrace();
                Toast.makeText(FindPwdActivity.this,"数据库查询出错！",Toast.LENGTH_LONG).show();
            }
        }
    }
}
