/*
 * Binds a list of trip records to RecyclerView rows, one inflated layout per row showing date with
 * weekday, times, cities, price, distance, duration and a transport icon. The list passed to the
 * constructor is the one the adapter reads and edits, so callers that change it must call a notify
 * method. A tap is sent to the listener through the root view's tag. A long press is sent with the
 * row's current layout position. removeData deletes a row from the shared list and animates its
 * removal.
 */
package com.chen.org.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chen.bean.TripRecord;
import com.chen.org.trip.R;
import com.common.SysDefine;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AdapterTrip extends RecyclerView.Adapter<AdapterTrip.ViewHolder> implements View.OnClickListener{

    private List<TripRecord> tripRecords;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private Context context;
    //删除后调用刷新
    public void removeData(int position){
        tripRecords.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Sets the same field as setOnItemClickListener, so whichever setter runs last wins.
     */
    public void setOnItemClickLitener(OnRecyclerViewItemClickListener mOnItemClickLitener)
    {
        this.mOnItemClickListener = mOnItemClickLitener;
    }

    @Override
    public void onClick(View v) {
        // Each row's root view gets this adapter as its click listener in onCreateViewHolder, and
        // onBindViewHolder tags that view with its TripRecord, so the cast holds. Without a
        // listener the tap is ignored.
        if(mOnItemClickListener != null)
        {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (TripRecord) v.getTag());
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, TripRecord trip);
        void onItemLongClick(View view, int position, TripRecord trip);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tripMoney;
        private TextView tripMode;
        private TextView startCity;
        private TextView arrivalCity;
        private TextView startTime;
        private TextView arrivalTime;
        private ImageView trafficTools;
        private TextView tripSerial;
        private TextView tripDistance;
        private TextView tripDuration;
        private TextView start_date;
        private TextView money;
        private TextView id;

        public class OnClickListenerImpl implements  View.OnClickListener{
            @Override
            public void onClick(View v){
            }

        }
        /**
         * Looks each child view up once per holder, so binding does not repeat findViewById.
         * tripMoney, tripMode and id are never assigned here.
         */
        public ViewHolder(View view) {
            super(view);
            startCity = view.findViewById(R.id.start_city);
            money = view.findViewById(R.id.money);
            // Giving startCity a listener makes that TextView clickable, so taps on it are handled
            // by this empty listener rather than by the row.
            startCity.setOnClickListener(new OnClickListenerImpl());
            start_date = view.findViewById(R.id.start_date);
            startTime = view.findViewById(R.id.start_time);
            arrivalCity = view.findViewById(R.id.arrival_city);
            arrivalTime = view.findViewById(R.id.arrival_time);
            trafficTools = view.findViewById(R.id.trip_way);
            tripDistance = view.findViewById(R.id.trip_distance);
            tripDuration = view.findViewById(R.id.duration);
            tripSerial = view.findViewById(R.id.trip_num);
        }
    }


    @Override
    public AdapterTrip.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_view_trip, parent, false);
        ViewHolder vh = new ViewHolder(v);
        //将创建的View注册点击事件
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        String[] dayOfWeekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
        //定义日期格式化器。 yyyy 年， MM：月， dd ：天
        final SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        //定义星期格式化器
        final SimpleDateFormat w = new SimpleDateFormat("E");
        String beginTime = tripRecords.get(position).getStartTime();
        // startTime is expected as "yyyy-MM-dd HH:mm…". Characters 0–9 are the date here, and
        // characters 11–15 are the HH:mm shown below. A string shorter than 16 characters throws
        // StringIndexOutOfBoundsException.
        String beginDate = tripRecords.get(position).getStartTime().substring(0,10);
        try {
            Date d = sd.parse(beginDate);
            // "E" gives the short weekday name in the default locale. If parsing fails, beginDate
            // keeps only the date part.
            beginDate = beginDate+ "  " + w.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewHolder.start_date.setText(beginDate);
        viewHolder.money.setText(tripRecords.get(position).getTripMoney() + "￥");
        viewHolder.itemView.setTag(tripRecords.get(position));
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                // The position is read when the press happens, not when the row was bound, so
                // earlier removals are accounted for. Unlike onClick, there is no null check, so a
                // listener must be set before any long press.
                int pos = viewHolder.getLayoutPosition();
                mOnItemClickListener.onItemLongClick(viewHolder.itemView,pos, tripRecords.get(pos));
                // Returning false leaves the long-press event unconsumed.
                return false;
            }
        });

        // Uses the Context given to the constructor and loads the animation again on every bind.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide);
        viewHolder.itemView.setAnimation(animation);
        viewHolder.startCity.setText( tripRecords.get(position).getStartCity());
        viewHolder.startTime.setText(beginTime.substring(11,16));
        viewHolder.arrivalCity.setText(tripRecords.get(position).getArrivalCity());
        viewHolder.arrivalTime.setText(tripRecords.get(position).getArrivalTime());
        viewHolder.tripSerial.setText(tripRecords.get(position).getTripSerial());
        if(tripRecords.get(position).getTrafficTools().equals("飞机")){
            //航空公司代码
            String tag = tripRecords.get(position).getTripSerial().substring(0,2);
            String s = "";
            if (SysDefine.Airline.nameMap.get(tag) != null){
                s = SysDefine.Airline.nameMap.get(tag);
            }
            viewHolder.tripSerial.setText(s + " " + tripRecords.get(position).getTripSerial());
            viewHolder.trafficTools.setImageResource(R.drawable.airplane);
        }else if(tripRecords.get(position).getTrafficTools().equals("火车")){
            viewHolder.trafficTools.setImageResource(R.drawable.train);
        } else if (tripRecords.get(position).getTrafficTools().equals("汽车")){
            viewHolder.trafficTools.setImageResource(R.drawable.car);
        } else if(tripRecords.get(position).getTrafficTools().equals("轮船")){
            // A mode matching none of the four strings leaves trafficTools untouched, so a
            // recycled holder keeps its previous icon.
            viewHolder.trafficTools.setImageResource(R.drawable.ship);
        }
        viewHolder.tripDistance.setText((tripRecords.get(position).getTripDistance()) + "公里");
        String duration = tripRecords.get(position).getTripDuration();
        viewHolder.tripDuration.setText("----" + duration+ " 小时----");
    }

    @Override
    public int getItemCount() {
        return tripRecords.size();
    }

    /**
     * Keeps a reference to the caller's list, not a copy.
     */
    public AdapterTrip(List<TripRecord> tripRecords,Context context){
        this.tripRecords = tripRecords;
        this.context = context;
    }

}
