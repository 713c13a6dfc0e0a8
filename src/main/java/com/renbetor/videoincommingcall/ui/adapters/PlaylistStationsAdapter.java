/*
 * Shows a list of stations held as plain objects, binding and reacting to clicks only for entries
 * that are StationModel. The station id to highlight is read from the application singleton at
 * construction and can be changed later with setSelectedStationId, which restyles every row. A tap
 * on a row's heart icon toggles that station's favorite state in the application singleton and
 * rebinds just that row, since binding reads the state back from there. A tap anywhere else on the
 * row hands the station and its position to the listener. addList replaces the whole content, and
 * every position uses one layout and one holder type.
 */
package com.renbetor.videoincommingcall.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.remote.model.StationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * This Adapter is used to create stations list.
 *
 */
public class PlaylistStationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //callback interface.
    public OnListItemClickListener onListItemClickListener;
    /**
     * Used for Glide image loads and for the drawables and colors read during binding.
     */
    public Context mContext;

    /**
     * Entries that are not StationModel are counted as rows but are never bound and ignore clicks.
     */
    public List<Object> mList ;

    //id of the currently selected station.
    public String stationId;

    /**
     * ctor.
     *
     */
    public PlaylistStationsAdapter(Context context, OnListItemClickListener onListItemClickListener) {
        // This list object is the only one the adapter ever uses; addList clears and refills it
        // rather than replacing it.
        this.mList = new ArrayList<>();
        this.onListItemClickListener = onListItemClickListener;
        this.mContext = context;
         // The row matching this station id is highlighted until setSelectedStationId changes it.
         // getCurrentModel() must return a model here, or the constructor throws.
         stationId = AppApplication.getInstance().getCurrentModel().getStationId();

    }

    /**
     * Copies the element references into the adapter's own list, so later changes to the caller's
     * list do not reach the adapter. Clearing first means the result holds only the new items, and
     * every row is rebound.
     */
    public void addList(List<Object> list) {
this.mList.clear();
this.mList.addAll(list);
notifyDataSetChanged();
    }
    
    public interface OnListItemClickListener {
        /**
         * called when a list item is clicked.
         * @param station the station represent the item clicked on.
         * @param index   index of the station item in list.
         */
        void onListItemClick(StationModel station, int index);
    }

    /**
     * Viewholder for list .
     */
    public class StationsListVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Root of the row, whose background shows whether this row is the selected station.
         */
        public RelativeLayout mParent_cl;
        public TextView mStationName_tv;
        public TextView mStationGenre_tv;
        public TextView mStationCountry_tv;
        public ImageView mStationImage_iv;
        public ImageView mStationFavourite_iv;


        public StationsListVH(View itemView) {
            super(itemView);
            mParent_cl =  itemView.findViewById(R.id.parent);
            mStationName_tv =  itemView.findViewById(R.id.station_name_tv);
            mStationGenre_tv =  itemView.findViewById(R.id.station_genre_tv);
            mStationCountry_tv =  itemView.findViewById(R.id.station_region_tv);
            mStationImage_iv =  itemView.findViewById(R.id.station_icon_iv);
            mStationFavourite_iv =  itemView.findViewById(R.id.favorite_ib);
            // The heart icon and the whole row share one handler, which tells them apart by the
            // clicked view's id.
            mStationFavourite_iv.setOnClickListener(this);
            itemView.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it matches the current list. It is
            // NO_POSITION while rows await layout after a data change, and then the tap is
            // ignored.
            int index = getAdapterPosition();
            if (index != RecyclerView.NO_POSITION && mList.size() > index) {
                // A heart tap only toggles the favorite; it never reaches the item listener.
                if (v.getId() == R.id.favorite_ib) {
                    if (mList.get(index) instanceof StationModel) {
                        StationModel stationModel = (StationModel) mList.get(index);
                        if (AppApplication.getInstance().isStationInFavorite(stationModel)) {
                            AppApplication.getInstance().removeStationFromFavorite(stationModel);
                        } else {
                            AppApplication.getInstance().addToFavorite(stationModel);
                        }
                        // Rebinding this row redraws the heart, because onBindViewHolder asks the
                        // application singleton for the favorite state again.
                        notifyItemChanged(index);

                    }

                } else {

                    if (mList.get(index) instanceof StationModel) {
                        StationModel stationModel = (StationModel) mList.get(index);
                        if (onListItemClickListener != null) {
                            // The index passed is the adapter position at the moment of the click.
                            onListItemClickListener.onListItemClick(stationModel, index);
                        }
                    }
                }
            }
        }
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // getItemViewType returns 11102 for every position, so only the position part of this test
        // can ever fail.
        if (position != RecyclerView.NO_POSITION && getItemViewType(position) == 11102) {
           if (mList.get(position) instanceof StationModel) {
                StationModel entry = (StationModel) mList.get(position);
               StationsListVH viewHolder = (StationsListVH) holder;

               if (entry != null) {

                   viewHolder.mStationName_tv.setText(entry.getStationName());
                   viewHolder.mStationGenre_tv.setText(entry.getStationGenre());
                   viewHolder.mStationCountry_tv.setText(entry.getStationCountryName());
                   // The image is center-cropped, then given 8-pixel rounded corners. The default
                   // radio icon shows while it loads and stays if the load fails.
                   Glide.with(mContext).load(entry.getStationImage())
                           .dontAnimate()
                           .transform(new CenterCrop(), new RoundedCorners(8))
                           .apply(new RequestOptions()
                                   .error(R.drawable.radio_main_icon)
                                   .placeholder(R.drawable.radio_main_icon))
                           .into(viewHolder.mStationImage_iv);

                   // The heart is set on every bind, so a recycled row never keeps another
                   // station's icon.
                   if (AppApplication.getInstance().isStationInFavorite(entry)) {
                       viewHolder.mStationFavourite_iv.setImageResource(R.drawable.ic_heart_filled_24dp);
                   } else {
                       viewHolder.mStationFavourite_iv.setImageResource(R.drawable.ic_heart_outline_grey600_24dp);
                   }

                   // The match ignores case: a row id "ab12" is highlighted when the selected id
                   // is "AB12". A null selected id matches no row.
                   if (entry.getStationId().equalsIgnoreCase(stationId)) {
                       // Both branches set the background and all three text colors, so a recycled
                       // row loses the highlight it had before.
                       viewHolder.mParent_cl.setBackground(mContext.getResources().getDrawable(R.drawable.select_item_background));
                       viewHolder.mStationName_tv.setTextColor(mContext.getResources().getColor(R.color.mainbg));
                       viewHolder.mStationGenre_tv.setTextColor(mContext.getResources().getColor(R.color.mainbg));
                       viewHolder.mStationCountry_tv.setTextColor(mContext.getResources().getColor(R.color.mainbg));
                   } else {
                       viewHolder.mParent_cl.setBackground(mContext.getResources().getDrawable(R.drawable.homewhitebg));
                       viewHolder.mStationName_tv.setTextColor(mContext.getResources().getColor(R.color.maintext));
                       viewHolder.mStationGenre_tv.setTextColor(mContext.getResources().getColor(R.color.subcolor));
                       viewHolder.mStationCountry_tv.setTextColor(mContext.getResources().getColor(R.color.subcolor));

                   }

                   // The position stored here is not read by onClick, which uses
                   // getAdapterPosition instead.
                   viewHolder.mParent_cl.setTag(position);


               }
           }
        }
    }


    /**
     * set the currently selected station.
     *
     * @param stationId id of the selected station.
     */
    public void setSelectedStationId(String stationId) {
        // The new id takes effect only for rows bound after this.
        this.stationId = stationId;

        // Every row is rebound, because both the previously selected row and the newly selected
        // one need restyling.
        notifyDataSetChanged();
    }

    /**
     * refresh the item at the given position.
     *
     *
     */
    public void addAdView(int position) {
        // Only rebinds the row at this position; no item is added to the list.
        notifyItemChanged(position);
    }

    /**
     * get the total number of items to display.
     *
     * @see RecyclerView.Adapter#getItemCount()
     */
    @Override
    public int getItemCount() {
        // The count includes entries that are not stations.
        return mList.size();
    }

    /**
     * This method is used to determine the view-type for specific item.
     * @see #onCreateViewHolder(ViewGroup, int)
     */
    @Override
    public int getItemViewType(int position) {
        // A single constant type means RecyclerView pools all rows together and onCreateViewHolder
        // always builds the same holder.
        return 11102;
    }

    /**
     * create view holder for specific view type.
     *
     * @see RecyclerView.Adapter#onCreateViewHolder(ViewGroup, int)
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //view reference for generic view holder.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_recent_stations, parent, false);
        // onBindViewHolder casts every holder to StationsListVH, which holds only because this is
        // the only holder created.
        return  new StationsListVH(itemView);

    }







}
