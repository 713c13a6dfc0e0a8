/*
 * Lists countries in a RecyclerView with a flag image, a name and a radio-station count, and
 * filters them by name. It holds two lists: mDataList is the full set and mTaskList is the one on
 * screen. Row count, binding and clicks all read mTaskList. The filter searches mDataList and
 * publishResults swaps mTaskList, while setDataList replaces both lists with fresh copies. A row
 * tap passes the tapped CountryListData to the ItemClickedListener set through setClickListener.
 */
package com.renbetor.videoincommingcall.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.remote.helper.ImageHelper;
import com.renbetor.videoincommingcall.remote.model.CountryListData;

import java.util.ArrayList;
import java.util.List;

public class CountriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * The only view type returned; onCreateViewHolder ignores viewType and always builds a
     * CountryViewHolder.
     */
    private static final int NORMAL_VIEW_TYPE = 11102;
    public List<CountryListData> mDataList;
    public List<CountryListData> mTaskList;
    public ItemClickedListener mClickListener;

    public CountriesAdapter(Context context, List<CountryListData> countriesList) {
        mDataList = countriesList;
        // After construction both fields refer to one list object, until setDataList or a filter
        // result replaces mTaskList.
        mTaskList = mDataList;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // Rows come from mTaskList, the filtered list. A null entry leaves the holder's
            // earlier contents, and any exception is printed while the row stays as it was.
            CountryListData data = mTaskList.get(position);
            CountryViewHolder viewHolder = (CountryViewHolder) holder;
            if (data != null) {
                // A null or empty flag address gets the default drawable at once. Otherwise
                // ImageHelper loads the address and is passed the same default drawable.
                if (TextUtils.isEmpty(data.getCountryFlagImage())) {
                    viewHolder.flagImage.setImageResource(R.drawable.ic_flag_default);
                } else {
                    ImageHelper.getInstance().displayImage(data.getCountryFlagImage(), R.drawable.ic_flag_default, viewHolder.flagImage);
                }
                viewHolder.nameText.setText(data.getCountryName());
                // A count of 12, for example, shows "Radio Station : 12".
                viewHolder.stationCountText.setText("Radio Station : " + data.getCountryStationCount());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDataList(List<CountryListData> mListData) {
        // Both lists become new copies of the input, so later changes to the caller's list do not
        // reach the adapter, and any active filter is dropped.
        mDataList = new ArrayList<>();
        mTaskList = new ArrayList<>();
        mDataList.addAll(mListData);
        mTaskList.addAll(mListData);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // The result goes to a local list; only publishResults, on the main thread,
                // replaces the displayed list.
                List<CountryListData> shown;
                if (charString.isEmpty()) {
                    // An empty query returns the full list object itself, not a copy.
                    shown = mDataList;
                } else {
                    ArrayList<CountryListData> filteredList = new ArrayList<>();
                    CountryListData data = null;
                    // Filter from the full list so a shortened query finds earlier matches again
                    for (int i = 0; i < mDataList.size(); i++) {
                        data = mDataList.get(i);
                        // Matching is a case-insensitive substring test; "ind" matches both
                        // "India" and "Indonesia".
                        if (data.getCountryName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(data);
                        }
                    }
                    shown = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = shown;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                mTaskList = (ArrayList<CountryListData>) filterResults.values;
                // Redraws every row, because no per-item difference is computed.
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return mTaskList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return NORMAL_VIEW_TYPE;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Rows are inflated with attachToRoot false so that RecyclerView attaches them itself.
        return new CountryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_country_list_item, viewGroup, false));
    }

    public void setClickListener(ItemClickedListener clickListener) {
        this.mClickListener = clickListener;
    }

    public interface ItemClickedListener {
        void onItemClicked(Object itemAt);
    }

    /**
     * Inner class for view holder
     */
    public final class CountryViewHolder extends RecyclerView.ViewHolder {
        public final ImageView flagImage;
        public final TextView nameText;
        public final TextView stationCountText;

        public CountryViewHolder(View itemView) {
            super(itemView);
            flagImage = (ImageView) itemView.findViewById(R.id.id_country_flag_iv);
            nameText = (TextView) itemView.findViewById(R.id.id_country_name_tv);
            stationCountText = (TextView) itemView.findViewById(R.id.id_country_station_count_tv);

            // The listener is set once per holder, when the holder is created; each tap looks up
            // the holder's current position, so recycled holders report the row they show now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION means the holder has no adapter position, for example during
                    // removal. The item comes from mTaskList, so the position matches the filtered
                    // rows on screen.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION && mClickListener != null) {
                        mClickListener.onItemClicked(mTaskList.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

}
