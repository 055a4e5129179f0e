/*
 * Opens the trip.db SQLite database at schema version 1 through ORMLite, creates the user and
 * trip_record tables when the file is first made, and hands out one cached DAO per table.
 * getHelper keeps a single helper bound to the application context and builds a new one only when
 * a different application context arrives. Each DAO is created on its first request and reused
 * afterwards.
 */
package database.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.chen.bean.TripRecord;
import com.chen.bean.User;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 数据库帮助类，每个应用进程只创建一个
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DB_NAME = "trip.db";
    private static DatabaseHelper instance;
    private final Context context;
    private Dao<User, String> userDao;
    private Dao<TripRecord, String> tripRecordDao;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    public static synchronized DatabaseHelper getHelper(Context context) {
        // Keeping the application context rather than the caller's means the helper never holds an
        // activity.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new DatabaseHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, User.class);
            // Runs only when the database is new; a failure is rethrown unchecked because this
            // override cannot throw SQLException.
            TableUtils.createTable(connectionSource, TripRecord.class);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    public Dao<User, String> getUserDao() throws SQLException {
        // Created on first call and returned unchanged by every later call on this helper; the
        // trip DAO below works the same way.
        if (userDao == null) {
            userDao = getDao(User.class);
        }
        return userDao;
    }

    public Dao<TripRecord, String> getTripRecordDao() throws SQLException {
        if (tripRecordDao == null) {
            tripRecordDao = getDao(TripRecord.class);
        }
        return tripRecordDao;
    }
}
