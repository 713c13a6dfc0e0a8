/*
 * Shows favorite stations in a RecyclerView, one row per StationModel with name, genre and region
 * subtitle, country, image and a heart icon. Favorite state is read from and written to the
 * AppApplication instance rather than kept here. Tapping the heart toggles it and rebinds that
 * row, while tapping the rest of the row passes only the position to mListener. Nothing here
 * filters or diffs; setDataList swaps the contents and redraws every row.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.remote.model.StationModel;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class FavoriteStationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public SearchedItemClickedListener mListener;
    public SearchedItemChildClickedListener mChildListener;
    public ArrayList allItems;

    /**
     * Rows on screen. The constructor keeps the caller's list itself; setDataList later replaces
     * it with a copy.
     */
    public List<Object> stationList;

    public FavoriteStationAdapter(Context context, List<Object> stationList) {
        this.stationList = stationList;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Non-station entries and null entries get no binding.
        if (!(stationList.get(position) instanceof StationModel)) {
            return;
        }

        StationModel stationModel = (StationModel) stationList.get(position);

        final FavoriteStationViewHolder myViewHolder = (FavoriteStationViewHolder) holder;

        if (stationModel == null) {
            return;
        }

        myViewHolder.nameView.setText(stationModel.getStationName());

        // The subtitle joins only genre and region, since country has its own view. The
        // LinkedHashSet keeps their order and drops a repeat: genre Pop and region Ontario give
        // Pop, Ontario, while Pop for both gives Pop; nothing set gives an empty string.
        final AbstractCollection<String> result = new LinkedHashSet<>();
        if (!TextUtils.isEmpty(stationModel.getStationGenre()))
            result.add(stationModel.getStationGenre());

        if (!TextUtils.isEmpty(stationModel.getStationRegion()))
            result.add(stationModel.getStationRegion());

        String stationDesc;
        if (result.isEmpty()) stationDesc = "";
        else {
            stationDesc = result.toString(); //returns a [a, b, c] // gets the string rep of this set
            stationDesc = stationDesc.substring(1, stationDesc.length() - 1); //remove the square brackets
        }

        myViewHolder.subtitleView.setText(stationDesc);
        myViewHolder.countryView.setText(stationModel.getStationCountryName());

        // With no image URL the bundled radio icon is set directly. Otherwise Glide crops to the
        // view, rounds the corners with a 12 pixel radius, and falls back to the same icon while
        // loading and on failure.
        if (TextUtils.isEmpty(stationModel.getStationImage())) {
            myViewHolder.iconView.setImageResource(R.drawable.radio_main_icon);

        } else {
            Glide.with(context)
                    .load(stationModel.getStationImage())
                    .dontAnimate()
                    .transform(new CenterCrop(), new RoundedCorners(12))
                    .apply(new RequestOptions().error(R.drawable.radio_main_icon).placeholder(R.drawable.radio_main_icon))
                    .into(myViewHolder.iconView);
        }

        // Read again on each bind, so a row rebound by notifyItemChanged shows the toggled heart.
        boolean isStationInFavorite = AppApplication.getInstance().isStationInFavorite(stationModel);
        if (isStationInFavorite) {
            myViewHolder.favoriteButton.setImageResource(R.drawable.ic_heart_filled_24dp);
        } else {
            myViewHolder.favoriteButton.setImageResource(R.drawable.ic_heart_outline_grey600_24dp);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses the same layout.
        return new FavoriteStationViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_recommended_list_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return stationList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // All positions share one view type, so recycled holders fit any row.
        return 11102;
    }

    public void setSearchedItemClickListener(SearchedItemClickedListener clickListener) {
        this.mListener = clickListener;
    }

    public void setSearchedItemChildClickListener(SearchedItemChildClickedListener childClickListener) {
        this.mChildListener = childClickListener;
    }

    /**
     * Copies listOfItems into new lists so later changes to the caller's list do not reach the
     * adapter, then redraws without item animations.
     */
    public void setDataList(List<Object> listOfItems) {
        this.stationList = new ArrayList<>();
        allItems = new ArrayList<>();
        stationList.addAll(listOfItems);
        allItems.addAll(listOfItems);
        notifyDataSetChanged();
    }


    public interface SearchedItemClickedListener {

        void onSearchedItemClicked(View view, int position);

    }

    public interface SearchedItemChildClickedListener {

        void onSearchedItemChildClicked(View view, int position);

    }

    /**
     * The heart button and the whole row share one click listener, told apart by view id in
     * onClick.
     */
    public final class FavoriteStationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView nameView;
        public final TextView subtitleView;
        public final TextView countryView;
        public final ImageView iconView;
        public final ImageView favoriteButton;

        public FavoriteStationViewHolder(View view) {
            super(view);

            final RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
            nameView = (TextView) view.findViewById(R.id.id_genre_name_tv);
            subtitleView = (TextView) view.findViewById(R.id.id_country_station_count_tv);
            countryView = (TextView) view.findViewById(R.id.id_custom_layout_station_country);
            iconView = (ImageView) view.findViewById(R.id.id_genre_icon_iv);
            favoriteButton = (ImageView) view.findViewById(R.id.favorite_ib);

            // setting onclick listener
            favoriteButton.setOnClickListener(this);

            view.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            int position = getAdapterPosition();
            int id = v.getId();
            // NO_POSITION means the rows await layout after setDataList, so there is no item yet.
            if (position == RecyclerView.NO_POSITION)
                return;
            switch (id) {
                case R.id.favorite_ib:
                    // Unfavoriting leaves the entry in stationList; only the heart changes after
                    // the rebind, because nothing here but setDataList alters the list.
                    if (stationList.get(position) instanceof StationModel) {
                        StationModel upcoming = (StationModel) stationList.get(position);

                        boolean isStationInFavorite = AppApplication.getInstance().isStationInFavorite(upcoming);
                        if (isStationInFavorite) {
                            AppApplication.getInstance().removeStationFromFavorite(upcoming);
                        } else {
                            AppApplication.getInstance().addToFavorite(upcoming);
                        }

                        notifyItemChanged(position);
                    }
                    break;
                default:

                    // This listener receives just the position, with no type check on the entry
                    // behind it.
                    if (mListener != null) {
                        mListener.onSearchedItemClicked(v, getAdapterPosition());
                    }
                    break;
            }
        }
    }

}
