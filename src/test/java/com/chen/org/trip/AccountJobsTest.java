/*
 * Drives the account screens as a user would, through AppTestBase's type, click and next helpers,
 * then checks the database, the preferences file named user and the latest toast. find matches a
 * name with the hash of a password, so it tells whether a pair still logs in, while plain tells
 * whether a typed password was stored unhashed. Registration and password changes are checked both
 * for success and for refusals that must leave stored data alone. The last tests run a local HTTP
 * server to check the form POST and the login screen's geocode task end to end.
 */
package com.chen.org.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.chen.bean.User;
import com.common.HttpConn;
import com.common.SysCommon;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/** Launch, register, login, change password, find password, about, city window, HTTP post. */
public class AccountJobsTest extends AppTestBase {

    /**
     * The preferences where the login screen caches name, password and uid.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    private static User find(String name, String pwd) throws Exception {
        // Compares against the stored hash, so null means this name and password would no longer
        // log in.
        return db().getUserDao().queryBuilder().where().eq("uname", name).and().eq("pwd", SysCommon.hashPwd(name, pwd))
                .queryForFirst();
    }

    /** Whether a password is stored as it was typed. */
    private static boolean plain(String pwd) throws Exception {
        // True when some row holds exactly this text in pwd, that is the password was saved as
        // typed.
        return !db().getUserDao().queryForEq("pwd", pwd).isEmpty();
    }

    @Test
    public void launchShowsLoginAndMakesTripFolder() {
        LoginActivity login = launch();
        // Launching alone creates the trip folder under external storage, which the share tests
        // later save snapshots into.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "trip").isDirectory());
        assertNotNull(login.findViewById(R.id.loginbt));
        // With nothing cached the login screen stays and starts no other activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void launchWithCachedUserLogsStraightIn() throws Exception {
        storeUser("chen", "secret123", "13812345678");
        // Caching name and password as a successful login does makes the next launch go straight
        // on; next fails unless MainActivity was started.
        prefs().edit().putString("uname", "chen").putString("pwd", "secret123").commit();
        next(launch(), MainActivity.class);
    }

    @Test
    public void registerStoresUserAndCloses() throws Exception {
        LoginActivity login = launch();
        click(login, R.id.registerTextView);
        UserRegisterActivity register = next(login, UserRegisterActivity.class);
        type(register, R.id.uname, "chen_01");
        type(register, R.id.pwd, "abc12345");
        type(register, R.id.phone, "13812345678");
        click(register, R.id.registerBt);
        assertNotNull(find("chen_01", "abc12345"));
        // The row must hold the hash, not the typed text.
        assertFalse(plain("abc12345"));
        assertTrue(register.isFinishing());
    }

    @Test
    public void registerRefusesTakenNameAndBadFields() throws Exception {
        storeUser("chen_01", "abc12345", "13812345678");
        UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        // Each row is name, password, phone and the expected toast: a taken name, an empty name, a
        // name starting with a digit, a three-character name, a six-character password, a password
        // with a space and a rejected phone number.
        String[][] cases = {
                {"chen_01", "other123", "13912345678", "该用户用已经被注册！"},
                {"", "abc12345", "13812345678", "请填写用户名！"},
                {"1chen", "abc12345", "13812345678", "请填写正确的用户名格式！"},
                {"abc", "abc12345", "13812345678", "请填写4~10位用户名长度！"},
                {"wang", "abc123", "13812345678", "请填写8~16位密码长度！"},
                {"wang", "abc 12345", "13812345678", "请填写正确的密码格式！"},
                {"wang", "abc12345", "12812345678", "请填写正确的手机格式"},
        };
        // The same screen is retyped each round, so every case must fail on its own field; a case
        // that slipped through would add a row and break the count below.
        for (String[] c : cases) {
            type(register, R.id.uname, c[0]);
            type(register, R.id.pwd, c[1]);
            type(register, R.id.phone, c[2]);
            click(register, R.id.registerBt);
            assertEquals(c[3], toast());
        }
        // Only the user stored at the start exists.
        assertEquals(1, db().getUserDao().countOf());
        assertTrue(!register.isFinishing());
    }

    @Test
    public void loginStoresUserAndOpensMain() throws Exception {
        User user = storeUser("chen", "secret123", "13812345678");
        login("chen", "secret123");
        assertEquals("chen", prefs().getString("uname", null));
        // The login screen caches the typed password, not its hash.
        assertEquals("secret123", prefs().getString("pwd", null));
        assertEquals(user.getId(), prefs().getString("uid", null));
    }

    @Test
    public void loginWithWrongPasswordIsRefused() throws Exception {
        storeUser("chen", "secret123", "13812345678");
        LoginActivity login = launch();
        type(login, R.id.loginUname, "chen");
        type(login, R.id.loginPwd, "wrong1234");
        click(login, R.id.loginbt);
        assertEquals("用户名或密码错误！", toast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login caches no uid.
        assertNull(prefs().getString("uid", null));
    }

    @Test
    public void changePasswordThenOnlyNewOneLogsIn() throws Exception {
        storeUser("chen", "secret123", "13812345678");
        LoginActivity login = launch();
        click(login, R.id.editPwdTxt);
        EditPwdActivity edit = next(login, EditPwdActivity.class);
        type(edit, R.id.edit_pwd_uname, "chen");
        type(edit, R.id.edit_pwd_oldpwd, "secret123");
        type(edit, R.id.edit_pwd_newpwd, "newpass99");
        type(edit, R.id.edit_pwd_confirmpwd, "newpass99");
        click(edit, R.id.editpwdBt);
        assertEquals("密码修改成功！", toast());
        assertTrue(edit.isFinishing());
        // After the change the old password no longer matches any row.
        assertNull(find("chen", "secret123"));
        assertFalse(plain("newpass99"));
        login("chen", "newpass99");
    }

    @Test
    public void changePasswordChecksEmptyAndConfirm() throws Exception {
        storeUser("chen", "secret123", "13812345678");
        EditPwdActivity edit = Robolectric.buildActivity(EditPwdActivity.class).setup().get();
        type(edit, R.id.edit_pwd_uname, "chen");
        type(edit, R.id.edit_pwd_oldpwd, "secret123");
        type(edit, R.id.edit_pwd_newpwd, "newpass99");
        click(edit, R.id.editpwdBt);
        // An empty confirmation is reported first, then a mismatch; neither may touch the stored
        // hash, checked at the end.
        assertEquals("确认密码不可为空！", toast());
        type(edit, R.id.edit_pwd_confirmpwd, "newpass98");
        click(edit, R.id.editpwdBt);
        assertEquals("两次输入的密码不一致！", toast());
        assertNotNull(find("chen", "secret123"));
    }

    @Test
    public void findPasswordShowsNewOneThatLogsIn() throws Exception {
        storeUser("chen", "secret123", "13812345678");
        LoginActivity login = launch();
        click(login, R.id.forgetPwdTxt);
        FindPwdActivity findPwd = next(login, FindPwdActivity.class);
        type(findPwd, R.id.findpwd_uname, "chen");
        type(findPwd, R.id.findpwd_phone, "13812345678");
        click(findPwd, R.id.findpwdBt);
        String shown = text(findPwd.getWindow().getDecorView(), R.id.newRandomPwd);
        // The generated password must be exactly four digits; it is passed as the message so a
        // failure shows what was displayed.
        assertTrue(shown, shown.matches("\\d{4}"));
        // The new password is stored hashed as well.
        assertFalse(plain(shown));
        login("chen", shown);
    }

    @Test
    public void findPasswordWithWrongPhoneChangesNothing() throws Exception {
        storeUser("chen", "secret123", "13812345678");
        FindPwdActivity findPwd = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        type(findPwd, R.id.findpwd_uname, "chen");
        type(findPwd, R.id.findpwd_phone, "13900000000");
        click(findPwd, R.id.findpwdBt);
        assertEquals("用户名或手机号码错误！", toast());
        // A wrong phone number leaves the old password working.
        assertNotNull(find("chen", "secret123"));
    }

    @Test
    public void aboutShowsManifestVersion() throws Exception {
        storeUser("chen", "secret123", "13812345678");
        MainActivity main = login("chen", "secret123");
        click(main, R.id.my_trip_info);
        MyInfoActivity info = next(main, MyInfoActivity.class);
        // Expects the version name from the manifest, here 1.0, after the fixed prefix.
        assertEquals("版本号：version 1.0", text(info.getWindow().getDecorView(), R.id.currentViersion));
    }

    @Test
    public void postSendsFormAndReturnsBody() throws Exception {
        // Port 0 lets the system pick a free port, read back from the server when building the
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A one-slot array lets the handler lambda hand the request body back to the test thread.
        String[] received = new String[1];
        server.createContext("/geo", exchange -> {
            received[0] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = "{\"result\":[{\"lng\":\"116.4\",\"lat\":\"39.9\"}]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            LoginActivity login = launch();
            String url = "http://localhost:" + server.getAddress().getPort() + "/geo";
            // GeocodeTask is an inner class, so it is built from a launched login screen.
            LoginActivity.GeocodeTask task = login.new GeocodeTask();
            task.execute(url, "address=北京&output=json");
            // get blocks up to 10 s for the background result, which is the raw response body.
            assertEquals("{\"result\":[{\"lng\":\"116.4\",\"lat\":\"39.9\"}]}", task.get(10, TimeUnit.SECONDS));
            assertEquals("address=北京&output=json", received[0]);
            // Running the main looper lets the task's completion step show its toast.
            idle();
            // The toast joins the first result's lng and lat with nothing between: 116.4 followed
            // by 39.9.
            assertEquals("116.439.9", toast());
            // With the server stopped the connection fails, so httpPost returns null; finally
            // stops it again when an assertion fails earlier.
            server.stop(0);
            assertNull(new HttpConn().httpPost(url, "a=1"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void cityWindowOpens() {
        CityPopWindowActivity city = Robolectric.buildActivity(CityPopWindowActivity.class).setup().get();
        // Only checks that the window builds and has a content view.
        assertNotNull(city.getWindow().getDecorView().findViewById(android.R.id.content));
    }
}
