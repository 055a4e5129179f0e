/*
 * Lets a user change their password. The four fields are trimmed and checked, then the shared
 * DatabaseHelper looks up the user row that matches the username and the value SysCommon.hashPwd
 * derives from the username and old password. That row's password is replaced with the value
 * derived from the username and new password. On success a message is shown and the screen closes;
 * when no row matches, it stays open for another try.
 */
package com.chen.org.trip;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.chen.bean.User;
import com.common.SysCommon;

import database.db.DatabaseHelper;

import java.sql.SQLException;

public class EditPwdActivity extends AppCompatActivity {
    private Toolbar toolbar;

    private EditText uname;
    private EditText oldpwd;
    private EditText newpwd;
    private EditText confirmpwd;

    private Button editpwdBt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_pwd);
        toolbar= super.findViewById(R.id.editpwd_toolbar);
        toolbar.setTitle("密码修改");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        // The back arrow only closes the screen, so nothing typed is saved.
        toolbar.setNavigationOnClickListener(new NavClickListenerImpl());


        uname= super.findViewById(R.id.edit_pwd_uname);
        oldpwd= super.findViewById(R.id.edit_pwd_oldpwd);
        newpwd= super.findViewById(R.id.edit_pwd_newpwd);
        confirmpwd= super.findViewById(R.id.edit_pwd_confirmpwd);

        editpwdBt= super.findViewById(R.id.editpwdBt);
        editpwdBt.setOnClickListener(new OnClickListenerImpl());
    }

    public class NavClickListenerImpl implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            EditPwdActivity.this.finish();
        }
    }


    public class OnClickListenerImpl implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Trimming applies to the passwords too, so " abc " is checked and stored as "abc".
            String unameTxt=uname.getText().toString().trim();
            String oldPwdTxt=oldpwd.getText().toString().trim();
            String newPwdTxt=newpwd.getText().toString().trim();
            String confirmpwdTxt=confirmpwd.getText().toString().trim();

            // flag collects the result of every check instead of returning early, so each empty
            // field shows its own toast and several may appear in turn.
            boolean flag=true;

            if(unameTxt.length()<1||unameTxt.equals("")) {
                Toast.makeText(EditPwdActivity.this, "用户名不可为空！", Toast.LENGTH_LONG).show();
                flag=false;
            }
            if(oldPwdTxt.length()<1||oldPwdTxt.equals("")) {
                Toast.makeText(EditPwdActivity.this, "原始密码不可为空！", Toast.LENGTH_LONG).show();
                flag=false;
            }
            if(newPwdTxt.length()<1||newPwdTxt.equals("")) {
                Toast.makeText(EditPwdActivity.this, "新密码不可为空！", Toast.LENGTH_LONG).show();
                flag=false;
            }
            if(confirmpwdTxt.length()<1||confirmpwdTxt.equals("")) {
                Toast.makeText(EditPwdActivity.this, "确认密码不可为空！", Toast.LENGTH_LONG).show();
                flag=false;
            }
            // The match check runs only when all four fields are non-empty, so a blank confirm
            // field gives only its empty-field message.
            if(flag&&!newPwdTxt.equals(confirmpwdTxt)) {
                Toast.makeText(EditPwdActivity.this, "两次输入的密码不一致！", Toast.LENGTH_LONG).show();
                flag=false;
            }

            if(flag){
                DatabaseHelper helper=DatabaseHelper.getHelper(EditPwdActivity.this);
                User uobj=new User();

                try {
                    // The stored password is compared against the value hashPwd gives for the
                    // username plus the old password, not against the plain text. queryForFirst
                    // yields null when no row matches both conditions.
                    uobj=helper.getUserDao().queryBuilder().where().eq("uname",unameTxt).and().eq("pwd",SysCommon.hashPwd(unameTxt,oldPwdTxt)).queryForFirst();
                    if(uobj!=null&&uobj.getId()!=null){
                        // The new value is derived the same way as the comparison above, so a
                        // later change that enters this new password as the old one matches the
                        // row.
                        uobj.setPwd(SysCommon.hashPwd(unameTxt,newPwdTxt));
                        helper.getUserDao().update(uobj);
                        Toast.makeText(EditPwdActivity.this,"密码修改成功！",Toast.LENGTH_LONG).show();
                        EditPwdActivity.this.finish();
                    }else {
                        Toast.makeText(EditPwdActivity.this,"用户名或原始密码错误！",Toast.LENGTH_LONG).show();
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
