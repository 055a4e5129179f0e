/*
 * Lists the signed-in user's trip records, newest start time first, in a RecyclerView backed by
 * AdapterTrip. The user id comes from the "user" SharedPreferences, and the first load runs on the
 * main thread during onCreateView. Pull-to-refresh reloads through RefreshTask off the main
 * thread. A tap opens EditRecordActivity with the record id. A long press asks for confirmation,
 * then deletes from the database and from the adapter.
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
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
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

public class AllFragment extends Fragment {

    private RecyclerView allRecyclerView;
    private AdapterTrip adapter;
    private DatabaseHelper helper;
    private String uid;
    private TripRecord tripRecord;
    private SharedPreferences.Editor edit;
    private List<TripRecord> tripRecords;
    private SwipeRefreshLayout refreshLayoutWidget;
    private SharedPreferences userCache;
    /**
     * pos and tripRecord hold the row picked by the last long press until the dialog's confirm
     * button uses them.
     */
    private int pos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_all, container, false);
        //设置RecyclerView
        allRecyclerView = rootView.findViewById(R.id.recycler_all);
        //为了增加性能，设置recyclerview的大小不会改变
        allRecyclerView.setHasFixedSize(true);
        //下拉刷新控件
        refreshLayoutWidget = rootView.findViewById(R.id.all_swipe_refresh);
        // The refresh spinner cycles through these colors.
        refreshLayoutWidget.setColorSchemeResources(R.color.blue, R.color.aqua, R.color.brown, R.color.yellow);
        refreshLayoutWidget.setOnRefreshListener( new OnRefreshListenerImpl());
        // Places the spinner's end position 24dp down, converted to pixels by the screen density:
        // at density 2.0 that is 48 px.
        refreshLayoutWidget.setProgressViewOffset(true, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        //使用线性的layout管理器
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        allRecyclerView.setLayoutManager(layoutManager);
        // Starts non-null so the adapter has a list even when no uid is stored or the query fails.
        tripRecords = new ArrayList<>();
        helper = DatabaseHelper.getHelper(getContext());
        //拿到SharedPreferences对象
        userCache = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        // Records load only when a uid is stored. Otherwise the list stays empty until a refresh.
        if(userCache != null) {
            if (userCache.getString("uid",null) != null) {
                uid = userCache.getString("uid",null);
                // Must run before the adapter is built, because queryAllRecord replaces
                // tripRecords and the adapter keeps whichever list it receives.
                queryAllRecord();
            }
        }
        // From here on, tripRecords and the adapter share one list. RefreshTask updates it in place
        // for that reason.
        adapter = new AdapterTrip(tripRecords, getContext());
        allRecyclerView.setAdapter(adapter);
        allRecyclerView.setHasFixedSize(true);
        allRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setOnItemClickListener(new AdapterTrip.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, TripRecord data) {
                Intent edit = new Intent();
                // The edit screen receives only the record id under "id".
                edit.putExtra("id",data.getId());
                edit.setClass(getActivity(), EditRecordActivity.class);
                getActivity().startActivity(edit);
            }

            @Override
            public void onItemLongClick(View view,int position, TripRecord data) {
                pos = position;
                tripRecord = data;
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle("提示");
                alert.setMessage("确定要删除该条记录吗？");
                // Confirm ("确定") is on the negative button and cancel on the positive. Cancel has
                // no listener, so it only closes the dialog.
                alert.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        delRecord(tripRecord,pos);
                    }
                });
                alert.setPositiveButton("取消",null);
                alert.create().show();
            }
        });
        // Raw pixels, not dp.
        int spacingInPixels = 15;
        allRecyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        return rootView;
    }

    //删除一条记录，删除成功后刷新该item
    public  void delRecord( TripRecord data,int position) {
        try{
            // The adapter row is removed only after the database delete returns. On SQLException
            // the list is left unchanged and a toast reports the error.
            helper.getTripRecordDao().delete(data);
            adapter.removeData(position);
        }catch(SQLException e){
            e.printStackTrace();
            Toast.makeText(getActivity(),"删除数据出错！",Toast.LENGTH_LONG).show();
        }
    }

    public class OnClickListenerImpl implements View.OnClickListener{
        @Override
        public void onClick(View v){
            Toast.makeText(getActivity(), "delete", Toast.LENGTH_LONG).show();
        }
    }

    public class RefreshTask extends AsyncTask<String, String, List<TripRecord>>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        protected List<TripRecord> doInBackground(String... params) {
            List<TripRecord> trips = null;
            try {
                // Runs off the main thread. On SQLException null is returned, and the shown data
                // stays as it was.
                trips = helper.getTripRecordDao().queryBuilder().orderBy("startTime",false).where().eq("uid",uid).query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return trips;
        }

        @Override
        protected void onPostExecute(List<TripRecord> tripRecordLists) {
            // Copies into the existing list instead of assigning, because the adapter holds that
            // list's reference.
            if (tripRecordLists != null){
                tripRecords.clear();
                for(int i=0; i<tripRecordLists.size(); i++){
                    tripRecords.add(tripRecordLists.get(i));
                }
                adapter.notifyDataSetChanged();
            }
            // Runs on success and failure, so the spinner always stops.
            refreshLayoutWidget.setRefreshing(false);
        }
    }

    /**
     * 下拉刷新控件的下拉刷新事件
     */
    public class OnRefreshListenerImpl implements SwipeRefreshLayout.OnRefreshListener {
        public  void onRefresh(){
            // A new task on each refresh, since an AsyncTask instance can execute only once.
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
            // Every item, including the first, gets space pixels above it.
            outRect.top = space;
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = space;
            }
        }
    }

    public void queryAllRecord(){
        try {
            tripRecords.clear();
            // Replaces the list object, so the adapter only sees this result if it is built
            // afterwards. On SQLException, tripRecords stays the empty cleared list.
            tripRecords = helper.getTripRecordDao().queryBuilder().orderBy("startTime",false).where().eq("uid",uid).query();
            if (tripRecords != null){
                // An empty result shows a toast saying no trip records have been added yet.
                if ( 1 > tripRecords.size() ){
                    Toast.makeText(getActivity(),"还没有添加任何行程记录！",Toast.LENGTH_LONG).show();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(),"查询数据库出错！",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }


}
