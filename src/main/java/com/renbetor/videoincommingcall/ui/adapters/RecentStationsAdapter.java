/*
 * Shows a list of stations held as plain objects, binding only StationModel entries with a name, a
 * genre and region label, a country, a heart icon and an image. A tap on the heart toggles the
 * station's favorite state in the application singleton and rebinds that row. A tap elsewhere on
 * the row sends the view, position and station to the optional listener. The constructor keeps the
 * caller's list as given, while setDataList switches to a fresh copy. Any exception thrown while
 * binding a row is caught and printed, so one bad entry does not stop the list from showing.
 */
package com.renbetor.videoincommingcall.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.remote.model.StationModel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * This Adapter is used to populate a stations list.
 *
 */
public class RecentStationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //callback object to notify when an item is clicked.
    @Nullable
    public ItemClickedListener mListener;

    //list of stations data.
    public List<Object> mStationDataList;
    /**
     * Used as the Glide context for image loads.
     */
    public Context context;

    /**
     * Method setter for data list. It's used to populate the list.
     * @param stationDataList list of station data.
     */
    public void setDataList(List<Object> stationDataList) {
        // A new list is made on each call, so after the first call the list given to the
        // constructor is no longer referenced.
        mStationDataList = new ArrayList<>();
        mStationDataList.addAll(stationDataList);
        notifyDataSetChanged();
    }

    /**
     * ctor.
     *
     * @param context          the associated context.
     * @param stationDataList list of station items.
     */
    public RecentStationsAdapter(Context context, List<Object> stationDataList) {
        // The caller's list is kept by reference, so changes to it appear on the next bind without
        // a copy being made. A null list makes getItemCount throw.
        this.mStationDataList = stationDataList;
        this.context=context;

    }

    /**
     * Provide a reference to the type of views that you are using (custom ViewHolder)
     */
    public final class RecentStationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView nameText;
        public final TextView genreText;
        public final TextView countryText;
        public final ImageView iconImage;
        public final ImageView favoriteButton;

        public RecentStationViewHolder(View itemView) {
            super(itemView);
            RelativeLayout mParent_cl=  itemView.findViewById(R.id.parent);
            nameText = itemView.findViewById(R.id.station_name_tv);
            genreText = itemView.findViewById(R.id.station_genre_tv);
            countryText = itemView.findViewById(R.id.station_region_tv);
            iconImage = itemView.findViewById(R.id.station_icon_iv);
            favoriteButton = itemView.findViewById(R.id.favorite_ib);
            itemView.setOnClickListener(this);
            // The heart and the whole row share one handler, which tells them apart by the clicked
            // view's id.
            favoriteButton.setOnClickListener(this);


        }

        @Override
        public final void onClick(View view) {
            //get station model associated with item.
            int index = this.getAdapterPosition();
            // NO_POSITION, which occurs while rows await layout after a data change, and an index
            // past the list's end both drop the tap.
            if (index != RecyclerView.NO_POSITION && mStationDataList.size() > index) {
                if (view.getId() == R.id.favorite_ib) {
                    //toggle favorite state.
                    if (mStationDataList.get(index) instanceof StationModel) {
                        StationModel stationModel = (StationModel) mStationDataList.get(index);
                        if (AppApplication.getInstance().isStationInFavorite(stationModel)) {
                            AppApplication.getInstance().removeStationFromFavorite(stationModel);
                        } else {
                            AppApplication.getInstance().addToFavorite(stationModel);
                        }
                        // Rebinding redraws the heart from the updated favorite state.
                        notifyItemChanged(index);

                    }


                } else {
                    if (mStationDataList.get(index) instanceof StationModel) {
                        StationModel stationModel = (StationModel) mStationDataList.get(index);
                        //notify listener.
                        if (mListener != null) {
                            // getAdapterPosition is read again here; within this call it equals
                            // index.
                            mListener.onItemClicked(view, this.getAdapterPosition(), stationModel);
                        }

                    }
                }
            }
        }
    }


    /**
     * @see androidx.recyclerview.widget.RecyclerView.Adapter#getItemCount()
     */
    @Override
    public int getItemCount() {
        return mStationDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 11102;
    }

    /**
     * @see androidx.recyclerview.widget.RecyclerView.Adapter#onCreateViewHolder(ViewGroup, int)
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_recent_stations, parent, false);
        return new RecentStationViewHolder(itemView);

    }

    /**
     * @see RecyclerView.Adapter#onBindViewHolder(RecyclerView.ViewHolder, int)
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            // Rows whose entry is not a StationModel return early and are left exactly as they
            // were.
            if (!(getItemViewType(position) == 11102 && mStationDataList.get(position) instanceof StationModel)) {
                return;
            }
            //get station model.
            StationModel model = (StationModel) mStationDataList.get(position);
            RecentStationViewHolder viewHolder = (RecentStationViewHolder) holder;
            if (model == null) {
                return;
            }
            viewHolder.nameText.setText(model.getStationName());
            // Genre and region go into one text view, and the country goes into its own view.
            viewHolder.genreText.setText(buildGenreRegionLabel(model));
            viewHolder.countryText.setText(model.getStationCountryName());
            if (AppApplication.getInstance().isStationInFavorite(model)) {
                viewHolder.favoriteButton.setImageResource(R.drawable.ic_heart_filled_24dp);
            } else {
                viewHolder.favoriteButton.setImageResource(R.drawable.ic_heart_outline_grey600_24dp);
            }
            // The model stored on the heart is not read back by onClick, which looks the station
            // up by position.
            viewHolder.favoriteButton.setTag(model);
            // An empty or null image URL skips Glide and shows the default icon directly.
            // Otherwise the image is center-cropped and given 12-pixel corners, with the same icon
            // shown while loading and on error.
            if (TextUtils.isEmpty(model.getStationImage())) {
                viewHolder.iconImage.setImageResource(R.drawable.radio_main_icon);

            } else {

                Glide.with(context).load(model.getStationImage())
                        .dontAnimate()
                        .transform(new CenterCrop(), new RoundedCorners(12))
                        .apply(new RequestOptions()
                                .error(R.drawable.radio_main_icon)
                                .placeholder(R.drawable.radio_main_icon))
                        .into(viewHolder.iconImage);
            }
        } catch (Exception ex) {
            // A row that fails partway keeps whatever was set before the exception.
            ex.printStackTrace();
        }
    }

    /**
     * Joins the non-empty genre and region of a station with ", ".
     */
    public final String buildGenreRegionLabel(StationModel model) {
        // An insertion-ordered set keeps genre before region and drops a region equal to the
        // genre. For example, genre "Pop" and region "Pop" give just "Pop".
        Set<String> details = new LinkedHashSet<>();
        if (!TextUtils.isEmpty(model.getStationGenre())) {
            details.add(model.getStationGenre());
        }
        if (!TextUtils.isEmpty(model.getStationRegion())) {
            details.add(model.getStationRegion());
        }
        // If both genre and region are empty or null, the label is an empty string.
        if (details.isEmpty()) {
            return "";
        }
        String joined = details.toString();
        // The set's toString gives "[Jazz, Paris]", and stripping the first and last characters
        // leaves "Jazz, Paris".
        return joined.substring(1, joined.length() - 1);
    }

    /**
     * Method setter for attaching callback for station item clicked.
     *
     * @param clickListener callback object.
     */
    public void setItemClickListener(ItemClickedListener clickListener) {
        // Passing null removes the listener, after which row taps do nothing and heart taps still
        // toggle favorites.
        this.mListener = clickListener;
    }

    /**
     * Callback interface.
     */
    public interface ItemClickedListener {
        /**
         * Called when a station is clicked.
         * @param view       view reference.
         * @param adapterPosition position of item in list.
         * @param stationModel        object represents data associated with item.
         */
        void onItemClicked(View view, int adapterPosition,StationModel stationModel);
    }
}
