/*
 * Presents the signed-in user's trip records whose tripMode is "出差" as a newest-first list that
 * supports pull-to-refresh, editing on tap and deletion on long-press. onCreateView takes the uid
 * from the "user" preferences, runs the initial query on the main thread and wraps the result in
 * an AdapterTrip. Tapping an item starts EditRecordActivity with its id, while a confirmed
 * long-press calls delRecord to remove the row from the database and then from the adapter. A
 * pull-down starts RefreshTask, which queries in the background and refills tripRecords in place
 * before notifying the adapter. The inner classes share the fragment's helper, uid, adapter and
 * tripRecords, all of which onCreateView must set first.
 */
package com.chen.org.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chen.bean.TripRecord;
import com.chen.org.adapter.AdapterTrip;
import com.chen.org.trip.EditRecordActivity;
import com.chen.org.trip.R;

import database.db.DatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TripFragment extends Fragment {

    private DatabaseHelper helper;
    /**
     * Set to an empty ArrayList before the first query, so the adapter always gets a list even if
     * that query throws; RefreshTask later refills this same field's list.
     */
    private List<TripRecord> tripRecords;
    private SharedPreferences userCache;
    private SwipeRefreshLayout refreshLayoutWidget;//下拉刷新


    public TripFragment() {
        // Required empty public constructor
    }

    //recycler
    private AdapterTrip adapter;
    private RecyclerView tripRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private SharedPreferences.Editor edit;
    /**
     * Null unless the "user" preferences contain a "uid" string; both queries filter on it as is.
     */
    private String uid;//用户ID

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_trip, container,
                false);
        //获取RecyclerView
        tripRecyclerView = rootView.findViewById(R.id.recycler_trip);
        // Tells RecyclerView its size doesn't depend on adapter contents, so changes avoid a full
        // relayout.
        tripRecyclerView.setHasFixedSize(true);
        //设置布局管理器
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        tripRecyclerView.setLayoutManager(layoutManager);
        tripRecords = new ArrayList<TripRecord>();

        //下拉刷新，初始化
        refreshLayoutWidget = rootView.findViewById(R.id.trip_swipe_refresh);
        refreshLayoutWidget.setColorSchemeResources(R.color.blue,R.color.aqua,R.color.brown,R.color.yellow);
        // Every pull-down gesture goes through this listener, which launches a new RefreshTask.
        refreshLayoutWidget.setOnRefreshListener(new OnRefreshListenerImpl());
        helper = DatabaseHelper.getHelper(getContext());
        userCache = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        // uid is assigned only when a stored value exists; otherwise it keeps its current value,
        // null on first creation.
        if (userCache != null && userCache.getString("uid", null) != null) {
            uid = userCache.getString("uid", null);
        }

        try {
            // Sorted by startTime descending, so the latest trip is first. RefreshTask must keep the
            // same filter and order, or a refresh would change what the list shows.
            tripRecords = helper.getTripRecordDao().queryBuilder().
                    orderBy("startTime", false).where().eq("uid", uid).and().eq("tripMode", "出差").query();
        } catch (SQLException e) {
            // A failed query leaves the empty list from above in place, so the adapter shows zero
            // rows and a long toast reports the error.
            e.printStackTrace();
            Toast.makeText(getActivity(),"查询数据库出错！",Toast.LENGTH_LONG).show();
        }

        adapter = new AdapterTrip(tripRecords, getContext());


        adapter.setOnItemClickListener(new AdapterTrip.OnRecyclerViewItemClickListener() {
            //item的单击事件
            @Override
            public void onItemClick(View view, TripRecord trip) {
                Intent edit = new Intent();
                // Only the id is passed to the edit screen, under the key "id", not the TripRecord
                // itself.
                edit.putExtra("id", trip.getId());
                edit.setClass(getActivity(), EditRecordActivity.class);
                getActivity().startActivity(edit);
            }

            @Override
            public void onItemLongClick(View view, int position, TripRecord trip) {
                // Stored in fields so the dialog's click handler, which runs later, can read them;
                // it acts on whatever the most recent long-press stored.
                pos = position;
                tripRecord = trip;
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle("提示");
                alert.setMessage("确定要删除该条记录吗？");
                // The negative button holds the confirm label and performs the delete, while the
                // positive button's null listener makes it only close the dialog.
                alert.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delRecord(tripRecord, pos);
                    }
                });
                alert.setPositiveButton("取消",null);
                alert.create().show();
            }
        });
        tripRecyclerView.setAdapter(adapter);
        //添加Item间距
        final int spacingInPixels = 15;
        tripRecyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));


        return rootView;
    }

    /**
     * Only delegates to Fragment's default behaviour; this class calls no registerForContextMenu,
     * so no entries are added here.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * Filled by onItemLongClick and read when the delete dialog is confirmed.
     */
    private int pos;
    private TripRecord tripRecord;
    /**
     * 从数据库删除记录，并从列表中移除
     */
    public void delRecord(TripRecord data, int position) {
        try {
            // Deleting from the database happens before the adapter update; if delete throws,
            // removeData never runs and the row remains visible.
            helper.getTripRecordDao().delete(data);
            adapter.removeData(position);
        } catch (SQLException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(),"删除数据出错！",Toast.LENGTH_LONG).show();
        }

    }


    //后台查询记录并刷新列表
    public class RefreshTask extends AsyncTask<String, String, List<TripRecord>> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<TripRecord> doInBackground(String... params) {
            // Empty by default, so a query failure returns zero trips instead of null.
            List<TripRecord> trips = new ArrayList<TripRecord>();
            try {
                trips = helper.getTripRecordDao().queryBuilder().orderBy("startTime", false).
                        where().eq("uid", uid).and().eq("tripMode", "出差").query();
            } catch (SQLException e) {
                e.printStackTrace();
                // doInBackground is off the main thread, so the error message is passed via
                // publishProgress to onProgressUpdate, which shows the toast on the main thread.
                publishProgress("查询数据库出错！");
            }

            return trips;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            //在主线程中提示错误
            Toast.makeText(getActivity(), values[0], Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onPostExecute(List<TripRecord> tripRecordLists) {
            // Mutates the list in place instead of reassigning the field, because the adapter was
            // constructed with this list object. After a query error tripRecordLists is empty, so
            // the displayed list is cleared.
            tripRecords.clear();
            for (int i = 0; i < tripRecordLists.size(); i++) {
                tripRecords.add(tripRecordLists.get(i));
            }
            adapter.notifyDataSetChanged();
            // Reached whether or not the query failed, since doInBackground always returns a list,
            // so the spinner always stops.
            refreshLayoutWidget.setRefreshing(false);
        }

    }

    //下拉刷新器类
    public class OnRefreshListenerImpl implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            // A new task on each refresh, as an AsyncTask instance can be executed only once.
            new RefreshTask().execute();

        }


    }

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Pixel height of the gap added above each item.
         */
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the top edge is set, and position 0 ends up with the same value as the others:
            // with 15, each row gets 15 px above it, the first row included.
            outRect.top = space;
            if (parent.getChildAdapterPosition(view) == 0)
                outRect.top = space;
        }
    }
}
