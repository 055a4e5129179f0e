/*
 * Shows the signed-in user's trip records whose tripMode is "其他" in a pull-to-refresh list, newest
 * first. onCreateView reads the uid from the "user" preferences, runs the first query on the main
 * thread and hands the result to an AdapterTrip. A tap opens EditRecordActivity, and a confirmed
 * long-press goes through delRecord, which deletes the database row and then the adapter row.
 * Pulling down starts a RefreshTask, which repeats the query off the main thread and refills the
 * shared tripRecords list in place before notifying the adapter. The inner classes read the
 * fragment's helper, uid, adapter and list, so they depend on onCreateView having set them first.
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

public class OrtherFragment extends Fragment {
    private DatabaseHelper helper;
    /**
     * Starts as an empty ArrayList in onCreateView, so the adapter still gets a list if the first
     * query throws; RefreshTask later refills whichever list this field holds.
     */
    private List<TripRecord> tripRecords;
    private SharedPreferences userCache;
    private SwipeRefreshLayout refreshLayoutWidget;//下拉刷新
    private SharedPreferences.Editor edit;

    public OrtherFragment() {
        // Required empty public constructor
    }

    private AdapterTrip adapter;
    private RecyclerView ortherRecyclerView;
    /**
     * Stays null when the "user" preferences have no "uid" entry; both queries use it as the uid
     * filter unchanged.
     */
    private String uid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_orther, container,
                false);
        //获取RecyclerView
        ortherRecyclerView = rootView.findViewById(R.id.recycler_orther);
        // Tells RecyclerView that adapter changes never resize the view itself, so inserts and
        // removals skip a full relayout.
        ortherRecyclerView.setHasFixedSize(true);
        //设置布局管理器
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        ortherRecyclerView.setLayoutManager(layoutManager);
        tripRecords = new ArrayList<TripRecord>();
        //下拉刷新，初始化
        refreshLayoutWidget = rootView.findViewById(R.id.orther_swipe_refresh);

        refreshLayoutWidget.setColorSchemeResources(R.color.blue,R.color.aqua,R.color.brown,R.color.yellow);
        // Every pull-down gesture calls onRefresh on this listener, which starts a new
        // RefreshTask.
        refreshLayoutWidget.setOnRefreshListener(new OnRefreshListenerImpl());
        //获取缓存
        helper = DatabaseHelper.getHelper(getContext());
        userCache = getActivity().getSharedPreferences("user",Context.MODE_PRIVATE);
        // uid is assigned only when the key exists; otherwise it keeps its current value, which is
        // null on a fresh fragment.
        if (userCache!=null&&userCache.getString("uid",null)!=null) {
            uid = userCache.getString("uid",null);
        }

        try {
            // Sorted by startTime descending, so the latest trip is on top. RefreshTask repeats this
            // exact filter, and the two must be kept in step.
            tripRecords = helper.getTripRecordDao().queryBuilder().
                    orderBy("startTime", false).where().eq("uid",uid).and().eq("tripMode","其他").query();
        } catch (SQLException e) {
            // tripRecords still holds the empty list from above here, so the screen shows zero
            // rows plus a long toast.
            e.printStackTrace();
            Toast.makeText(getActivity(),"查询数据库出错！",Toast.LENGTH_LONG).show();
        }

        adapter = new AdapterTrip(tripRecords, getContext());

        adapter.setOnItemClickListener(new AdapterTrip.OnRecyclerViewItemClickListener() {
            //item的单击事件

            @Override
            public void onItemClick(View view, TripRecord trip) {
                Intent edit = new Intent();
                // Only the record's id reaches the edit screen, under the key "id", not the record
                // object.
                edit.putExtra("id", trip.getId());
                edit.setClass(getActivity(), EditRecordActivity.class);
                getActivity().startActivity(edit);
            }

			@Override
			public void onItemLongClick(View view,int position, TripRecord trip) {
                // Kept in fields because the dialog's click handler runs later; it deletes
                // whichever item the most recent long-press stored.
                pos = position;
                tripRecord = trip;
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle("提示");
                alert.setMessage("确定要删除该条记录吗？");
                // The negative button carries the confirm label and triggers the delete; the
                // positive button has a null listener and only closes the dialog.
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
        ortherRecyclerView.setAdapter(adapter);
        //添加Item间距
        final int spacingInPixels = 15;
        ortherRecyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        return rootView;
    }

    /**
     * Written by onItemLongClick and read by the dialog's confirm handler.
     */
    private int pos;
    private TripRecord tripRecord;

    /**
     * 从数据库删除记录，并从列表中移除
     */
    public void delRecord(TripRecord data, int position) {
        try {
            // The database row is removed first; if delete throws, removeData is skipped and the
            // row stays on screen.
            helper.getTripRecordDao().delete(data);
            adapter.removeData(position);//删除数据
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
            // Defaults to an empty list, so a failed query hands onPostExecute zero rows rather
            // than null.
            List<TripRecord> trips = new ArrayList<TripRecord>();
            try {
                trips = helper.getTripRecordDao().queryBuilder().orderBy("startTime", false).
                        where().eq("uid",uid).and().eq("tripMode","其他").query();
            } catch (SQLException e) {
                e.printStackTrace();
                // doInBackground runs off the main thread, so the error toast is routed through
                // publishProgress to onProgressUpdate, which runs on the main thread.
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
            // Mutates the existing list rather than reassigning the field, since the adapter was
            // built with this list object. After a failed query tripRecordLists is empty, so the
            // visible list is cleared.
            tripRecords.clear();
            for (int i = 0; i < tripRecordLists.size(); i++) {
                tripRecords.add(tripRecordLists.get(i));
            }
            adapter.notifyDataSetChanged();
            // Reached on success and on error alike, because doInBackground always returns a list,
            // so the spinner always stops.
            refreshLayoutWidget.setRefreshing(false);
        }

    }

    //下拉刷新器类
    public class OnRefreshListenerImpl implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            // A new task per refresh, since an AsyncTask instance can run execute only once.
            new RefreshTask().execute();

        }


    }


    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Height in pixels added above each item.
         */
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the top edge is set, and position 0 gets the same value as every other row:
            // with 15, each row sits 15 px below the previous one and the first row 15 px below
            // the list's top.
            outRect.top = space;
            if (parent.getChildAdapterPosition(view) == 0)
                outRect.top = space;
        }


    }
}
