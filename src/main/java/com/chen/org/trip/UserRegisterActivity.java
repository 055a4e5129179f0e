/*
 * Screen that collects a user name, password and phone number, checks each with a regular
 * expression and length bounds, and stores a new user through the database helper. onCreate wires
 * the toolbar back arrow and the register button to two inner listeners. The register listener
 * reads trimmed text, shows a toast for each failing field, then looks up an existing user with
 * the same name. A record with a random UUID id and a password hashed from name and password is
 * created only when no such user exists and no field failed, and then the activity closes.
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
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserRegisterActivity extends AppCompatActivity {

	private Toolbar toolbar;
	private EditText uname;
	private EditText pwd;
	private EditText phone;
	private Button registerBt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_user_register);

		toolbar = super.findViewById(R.id.register_toolbar);
		toolbar.setTitle("\u7528\u6237\u6ce8\u518c");

		setSupportActionBar(toolbar);

		toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
		toolbar.setNavigationOnClickListener(new NavClickListenerImpl());

		uname = super.findViewById(R.id.uname);
		pwd = super.findViewById(R.id.pwd);
		phone = super.findViewById(R.id.phone);
		registerBt = super.findViewById(R.id.registerBt);

		registerBt.setOnClickListener(new OnClickListenerImpl());
	}

	public class OnClickListenerImpl implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Values are trimmed, so " abc " and "abc" are treated alike, and the trimmed name is
			// what gets checked and stored.
			String name = uname.getText().toString().trim();
			String upwd = pwd.getText().toString().trim();
			String tel = phone.getText().toString().trim();

			// isError gathers failures from all three field groups, so each failing field shows
			// its own toast in one tap instead of stopping at the first.
			boolean isError = false;

			if(name.length()<1){
				Toast.makeText(UserRegisterActivity.this, "\u8bf7\u586b\u5199\u7528\u6237\u540d\uff01", Toast.LENGTH_LONG).show();
				isError = true;
			}else if(!isValidUname(name)){
				Toast.makeText(UserRegisterActivity.this, "\u8bf7\u586b\u5199\u6b63\u786e\u7684\u7528\u6237\u540d\u683c\u5f0f\uff01", Toast.LENGTH_LONG).show();
				isError = true;
			}else if(name.length()<4 || name.length()>10){
				Toast.makeText(UserRegisterActivity.this, "\u8bf7\u586b\u51994~10\u4f4d\u7528\u6237\u540d\u957f\u5ea6\uff01", Toast.LENGTH_LONG).show();
				isError = true;
			}

			if(upwd.length()<1){
				Toast.makeText(UserRegisterActivity.this, "\u8bf7\u586b\u5199\u5bc6\u7801\uff01", Toast.LENGTH_LONG).show();
				isError = true;
			}else if(!isValidPwd(upwd)){
				Toast.makeText(UserRegisterActivity.this, "\u8bf7\u586b\u5199\u6b63\u786e\u7684\u5bc6\u7801\u683c\u5f0f\uff01", Toast.LENGTH_LONG).show();
				isError = true;
			}else if(upwd.length()<8 || upwd.length()>16){
				Toast.makeText(UserRegisterActivity.this, "\u8bf7\u586b\u51998~16\u4f4d\u5bc6\u7801\u957f\u5ea6\uff01", Toast.LENGTH_LONG).show();
				isError = true;
			}

			if(tel.length()<1){
				Toast.makeText(UserRegisterActivity.this, "\u8bf7\u586b\u5199\u624b\u673a\u53f7\u7801\uff01", Toast.LENGTH_LONG).show();
				isError = true;
			}else if(!isValidPhone(tel)){
				Toast.makeText(UserRegisterActivity.this, "\u8bf7\u586b\u5199\u6b63\u786e\u7684\u624b\u673a\u683c\u5f0f", Toast.LENGTH_LONG).show();
				isError = true;
			}

			User u = new User();
			DatabaseHelper dbhelper = DatabaseHelper.getHelper(UserRegisterActivity.this);
			try {
				// The lookup by exact uname runs whatever the validation outcome, and only the
				// first matching row is read.
				User checkUser = dbhelper.getUserDao().queryBuilder().where().eq("uname", name).queryForFirst();
				// A match counts as taken only when it carries a non-null id.
				if(checkUser != null && checkUser.getId() != null){
					Toast.makeText(UserRegisterActivity.this, "\u8be5\u7528\u6237\u7528\u5df2\u7ecf\u88ab\u6ce8\u518c\uff01", Toast.LENGTH_LONG).show();
				}else{
					if(!isError){
						User obj = new User();
						obj.setId(UUID.randomUUID().toString());
						obj.setUname(name);
						// The stored value depends on both the name and the password, so the same
						// password under two names gives two different stored values.
						obj.setPwd(SysCommon.hashPwd(name, upwd));
						obj.setPhoneNum(tel);

						dbhelper.getUserDao().create(obj);
						Toast.makeText(UserRegisterActivity.this, "\u6ce8\u518c\u6210\u529f\uff01", Toast.LENGTH_LONG).show();
						// A SQLException from the query or create skips this toast and finish,
						// leaving the screen open with no message.
						UserRegisterActivity.this.finish();
					}
				}
			}catch (SQLException e){
			}
		}
	}

	public class NavClickListenerImpl implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The back arrow closes the screen without saving anything.
			UserRegisterActivity.this.finish();
		}
	}

	/**
	 * Checks a mobile number: a leading 1, then 3, 4, 5 or 8, then nine digits.
	 * @param phone
	 * @return
	 */
	public boolean isValidPhone(String phone) {
		// The pattern is compiled on each call and matches() needs the whole string to fit, so
		// exactly 11 digits: 13812345678 passes, 12812345678 fails.
		String phoneReg = "^[1][3458][0-9]{9}$";
		Pattern pattern = Pattern.compile(phoneReg);
		Matcher matcher = pattern.matcher(phone);
		return matcher.matches();
	}

	public boolean isValidUname(String uname) {
		// First character a letter, then one or more letters, digits, underscores or hyphens, so
		// at least two characters: "a_b-1" passes, "1abc" fails.
		String nameReg = "^[a-zA-Z][a-zA-Z0-9_-]+$";
		Pattern pattern = Pattern.compile(nameReg);
		Matcher matcher = pattern.matcher(uname);
		return matcher.matches();
	}

	public boolean isValidPwd(String pwd) {
		// One or more letters, digits, underscores or hyphens; spaces and other symbols fail the
		// whole match.
		String pwdReg = "^([a-zA-Z0-9_-])+$";
		Pattern pattern = Pattern.compile(pwdReg);
		Matcher matcher = pattern.matcher(pwd);
		return matcher.matches();
	}
}
