/*
 * Lists the user's trip records whose tripMode is family visit ("探亲"), newest start time first,
 * using AdapterTrip. The first query runs on the main thread during onCreateView, whether or not a
 * uid was found in the "user" SharedPreferences. Pull-to-refresh repeats that query in RefreshTask
 * and refills the same list the adapter holds. A tap opens EditRecordActivity with the record id.
 * A long press confirms and then deletes the record.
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

public class HomeFragment extends Fragment {
    private RecyclerView homeRecyclerView;
    private AdapterTrip adapter;
    private DatabaseHelper helper;
    private List<TripRecord> tripRecords;
    private String uid;
    /**
     * pos and tripRecord carry the long-pressed row into the dialog's confirm handler.
     */
    private int pos;
    private TripRecord tripRecord;
    private SwipeRefreshLayout refreshLayoutWidget;

    private SharedPreferences.Editor edit;
    private SharedPreferences userCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        homeRecyclerView = rootView.findViewById(R.id.recycler_home);
        homeRecyclerView.setHasFixedSize(true);
        //使用线性的layout管理器
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        homeRecyclerView.setLayoutManager(layoutManager);
        //下拉刷新控件
        refreshLayoutWidget = rootView.findViewById(R.id.home_swipe_refresh);
        refreshLayoutWidget.setColorSchemeResources(R.color.blue, R.color.aqua, R.color.brown, R.color.yellow);
        refreshLayoutWidget.setOnRefreshListener( new OnRefreshListenerImpl());

        tripRecords = new ArrayList<>();
        helper = DatabaseHelper.getHelper(getContext());
        //拿到SharedPreferences对象
        userCache = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        if(userCache != null) {
            if (userCache.getString("uid",null) != null) {
                uid = userCache.getString("uid",null);
            }
        }
        // Same filter as RefreshTask. On failure tripRecords stays the empty list created above.
        try {
            tripRecords = helper.getTripRecordDao().queryBuilder().orderBy("startTime",false).where().eq("uid",uid).and().eq("tripMode","探亲").query();
        } catch (SQLException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(),"查询数据库出错！",Toast.LENGTH_LONG).show();
        }
        // The adapter keeps this list object, which RefreshTask later fills in place.
        adapter = new AdapterTrip(tripRecords,getContext());
        adapter.setOnItemClickListener(new AdapterTrip.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, TripRecord trip) {
                Intent edit = new Intent();
                edit.putExtra("id",trip.getId());
                edit.setClass(getActivity(), EditRecordActivity.class);
                getActivity().startActivity(edit);
            }

            @Override
            public void onItemLongClick(View view,int position, TripRecord trip) {
                pos = position;
                tripRecord = trip;
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle("提示");
                alert.setMessage("确定要删除该条记录吗？");
                // Confirm is wired to the negative button. The positive "取消" button only
                // dismisses.
                alert.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        delRecord(tripRecord,pos);
                    }
                });
                alert.setPositiveButton("取消",null);
                alert.create().show();

            }

        });
        homeRecyclerView.setAdapter(adapter);
        int spacingInPixels = 15;
        homeRecyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        return rootView;
    }


    public  void delRecord( final TripRecord data, int position) {
        try{
            // The adapter row is removed only if the database delete succeeds.
            helper.getTripRecordDao().delete(data);
            adapter.removeData(position);
        }catch(SQLException e){
            e.printStackTrace();
            Toast.makeText(getActivity(),"删除数据出错！",Toast.LENGTH_LONG).show();
        }

    }

    public class RefreshTask extends AsyncTask<String, String, List<TripRecord>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected List<TripRecord> doInBackground(String... params) {
            // If the query fails, this empty default is returned, so the refresh clears the
            // displayed list after the error toast.
            List<TripRecord> trips = new ArrayList<TripRecord>();
            try {
                trips = helper.getTripRecordDao().queryBuilder().orderBy("startTime",false).where().eq("uid",uid).and().eq("tripMode","探亲").query();
            } catch (SQLException e) {
                e.printStackTrace();
                // This runs on the background thread, so the error text goes to onProgressUpdate.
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
            // An empty result clears the list. A null list would throw here, but doInBackground
            // never returns null.
            tripRecords.clear();
            for(int i=0; i<tripRecordLists.size(); i++){

                tripRecords.add(tripRecordLists.get(i));
            }
            adapter.notifyDataSetChanged();
            // Stops the spinner started by the pull gesture.
            refreshLayoutWidget.setRefreshing(false);
        }
    }


    /**
     * 下拉刷新控件的下拉刷新事件
     */
    public class OnRefreshListenerImpl implements SwipeRefreshLayout.OnRefreshListener {
        public  void onRefresh(){
            // A fresh task each time, because an AsyncTask runs only once.
            new RefreshTask().execute();

        }
    }


    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Adds space pixels (15 here) above every item, the first included.
            outRect.top = space;
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = space;
            }
        }
    }
}
