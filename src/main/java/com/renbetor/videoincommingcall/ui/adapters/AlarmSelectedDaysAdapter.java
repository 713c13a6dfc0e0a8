/*
 * Shows day entries in a RecyclerView, one text row per AlarmSelectedDaysModel holding its day
 * name. The constructor stores the given list by reference, so the row count and contents follow
 * that list. The adapter redraws only when it is notified of a change.
 */
package com.renbetor.videoincommingcall.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.remote.model.AlarmSelectedDaysModel;

import java.util.List;

public class AlarmSelectedDaysAdapter extends RecyclerView.Adapter<AlarmSelectedDaysAdapter.DataViewHolder> {

    public final List<AlarmSelectedDaysModel> days;

    /**
     * AlarmSelectedDaysAdapter constructor
     *
     * @param daysArray Selected days array
     * @param context   not used
     */
    public AlarmSelectedDaysAdapter(List<AlarmSelectedDaysModel> daysArray, Context context) {
        this.days = daysArray;
    }


    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false so that RecyclerView attaches the row itself, while the layout
        // params still come from the parent.
        return new DataViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_alarm_selected_day_item,
                        viewGroup, false));
    }

    @Override
    public void onBindViewHolder(DataViewHolder _viewHolder, int i) {
        // The position indexes days directly, with no filtering or offset.
        _viewHolder.mDayName.setText(days.get(i).getDayName());
    }

    @Override
    public int getItemCount() {
        return days.size();
    }


    /**
     * Inner class for view holder
     */
    public class DataViewHolder extends RecyclerView.ViewHolder {

        public TextView mDayName;

        /**
         * ViewHolder Constructor
         *
         * @param itemView inflated view from onCreateViewHolder method
         */
        public DataViewHolder(View itemView) {
            super(itemView);
            mDayName = itemView.findViewById(R.id.id_day_tv);
        }
    }


}
