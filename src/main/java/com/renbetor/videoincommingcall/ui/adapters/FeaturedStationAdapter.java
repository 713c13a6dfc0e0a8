/*
 * Shows a list of featured stations in a RecyclerView that can be narrowed by a text query, with
 * each row change animated. setDataList fills allItems as the full set and mStationDataList as the
 * displayed set; searchFor filters allItems and hands the result to animateTo, which edits the
 * displayed set one item at a time with matching notify calls. Rows show name, a genre and region
 * subtitle, country, image and a heart whose state lives in AppApplication. Tapping the heart
 * toggles that state, and tapping the rest of the row reports the station and its position to
 * mListener.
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

public class FeaturedStationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public SearchedItemClickedListener mListener;
    public SearchedItemChildClickedListener mChildListener;
    /**
     * Full unfiltered set written only by setDataList; searchFor iterates it, so setDataList must
     * come before any search.
     */
    public ArrayList allItems;

    /**
     * Displayed entries. Until setDataList replaces it with a copy, this is the list the caller
     * passed in, and the edit methods below change that list directly.
     */
    public List<Object> mStationDataList;

    public FeaturedStationAdapter(Context context, List<Object> stationDataList) {
        mStationDataList = stationDataList;
        this.context = context;
    }

    /**
     * Paired insert and notify at one index so RecyclerView animates exactly one new row; position
     * may equal the size to append.
     */
    public void addItem(int position, Object model) {
        mStationDataList.add(position, model);
        notifyItemInserted(position);
    }


    /**
     * Turns the displayed list into models through removals, insertions, then moves. Example:
     * shown [A, B], target [B, C, A]: nothing is removed; C is inserted at 1, giving [A, C, B];
     * the move pass, walking from the end, moves A from 0 to 2, giving [C, B, A], then C from 0 to
     * 1, giving [B, C, A]. contains and indexOf compare with equals.
     */
    public void animateTo(List<Object> models) {
        // Remove items that are not in the new list
        for (int i = mStationDataList.size() - 1; i >= 0; i--) {
            // Going from the end keeps indices not yet visited valid as removeItem shifts entries
            // down.
            final Object model = mStationDataList.get(i);
            if (!models.contains(model)) {
                removeItem(i);
            }
        }

        // Add missing items
        for (int i = 0, count = models.size(); i < count; i++) {
            final Object model = models.get(i);
            // Every earlier target item is already present when index i is reached, so the insert
            // index stays within the list size; wrong order left behind is handled by the move
            // pass.
            if (!mStationDataList.contains(model)) {
                addItem(i, model);
            }
        }
        // Move items to toPosition
        for (int toPosition = models.size() - 1; toPosition >= 0; toPosition--) {
            final Object model = models.get(toPosition);
            // Only the first equal entry is found, so a repeated entry moves just its first copy.
            final int fromPosition = mStationDataList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * Remove then insert at toPosition is the same shift RecyclerView assumes for a move: 2 to 0
     * in [A, B, C] gives [C, A, B].
     */
    public void moveItem(int fromPosition, int toPosition) {
        final Object model = mStationDataList.remove(fromPosition);
        mStationDataList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    public Object removeItem(int position) {
        final Object model = mStationDataList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // An exception anywhere in binding is printed and ends the bind early; fields already set
        // keep their new values.
        try {
            if (!(mStationDataList.get(position) instanceof StationModel)) {
                return;
            }

            StationModel model = (StationModel) mStationDataList.get(position);

            final FeaturedStationViewHolder myViewHolder = (FeaturedStationViewHolder) holder;

            if (model == null) {
                return;
            }

            myViewHolder.nameView.setText(model.getStationName());

            String stationDesc = buildSubtitle(model);
            myViewHolder.subtitleView.setText(stationDesc);
            myViewHolder.countryView.setText(model.getStationCountryName());

            try {

                // Without an image URL the bundled radio icon is shown without Glide. Otherwise
                // Glide applies a center crop and 12 pixel rounded corners, with that icon as
                // placeholder and error image.
                if (TextUtils.isEmpty(model.getStationImage())) {
                    myViewHolder.iconView.setImageResource(R.drawable.radio_main_icon);

                } else {
                    Glide.with(context)
                            .load(model.getStationImage())
                            .dontAnimate()
                            .transform(new CenterCrop(), new RoundedCorners(12))
                            .apply(new RequestOptions().error(R.drawable.radio_main_icon).placeholder(R.drawable.radio_main_icon))
                            .into(myViewHolder.iconView);
                }

                // The heart reflects the app-wide favorites at bind time, which is how the click
                // handler's notifyItemChanged makes a toggle visible.
                boolean isStationInFavorite = AppApplication.getInstance().isStationInFavorite(model);
                if (isStationInFavorite) {
                    myViewHolder.favoriteButton.setImageResource(R.drawable.ic_heart_filled_24dp);
                } else {
                    myViewHolder.favoriteButton.setImageResource(R.drawable.ic_heart_outline_grey600_24dp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Joins only genre and region, so country, shown in its own view, is not searched by
     * searchFor. Empty values are skipped and a repeat is dropped: genre Jazz with an empty region
     * gives Jazz; both empty give an empty string.
     */
    public final String buildSubtitle(StationModel model) {
        final String names[] = {model.getStationGenre(), model.getStationRegion() };
        final AbstractCollection<String> result = new LinkedHashSet<>();

        for (String item : names) {
            if (!TextUtils.isEmpty(item))
                result.add(item);
        }

        if (result.isEmpty()) return "";

        String description = result.toString(); //returns a [a, b, c] // gets the string rep of this set
        description = description.substring(1, description.length() - 1); //remove the square brackets

        return description;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not consulted; all rows share this layout.
        return new FeaturedStationViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_recommended_list_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return mStationDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns one view type, so all holders are interchangeable in recycling.
        return 11102;
    }

    public void setSearchedItemClickListener(SearchedItemClickedListener clickListener) {
        this.mListener = clickListener;
    }

    public void setSearchedItemChildClickListener(SearchedItemChildClickedListener childClickListener) {
        this.mChildListener = childClickListener;
    }

    /**
     * Both lists become new copies of listOfItems, keeping the caller's list untouched by later
     * filtering; the whole list then redraws without item animations.
     */
    public void setDataList(List<Object> listOfItems) {
        this.mStationDataList = new ArrayList<>();
        allItems = new ArrayList<>();
        mStationDataList.addAll(listOfItems);
        allItems.addAll(listOfItems);
        notifyDataSetChanged();
    }

    public interface SearchedItemClickedListener {

        void onSearchedItemClicked(View view, StationModel data, int position);

    }

    public interface SearchedItemChildClickedListener {

        void onSearchedItemChildClicked(View view, int position);

    }

    /**
     * One listener handles clicks on the heart button and on the row itself, dispatching by view
     * id.
     */
    public final class FeaturedStationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView nameView;
        public final TextView subtitleView;
        public final TextView countryView;
        public final ImageView iconView;
        public final ImageView favoriteButton;

        public FeaturedStationViewHolder(View view) {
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
        public final void onClick(final View v) {
            // NO_POSITION can come back, for example once this row's item has been removed, and
            // the click is then ignored.
            final int position = getAdapterPosition();
            final int id = v.getId();

            if (position == RecyclerView.NO_POSITION)
                return;

            switch (id) {
                case R.id.favorite_ib:
                    // Flips the station's membership in the app-wide favorites and rebinds only
                    // this row so the heart icon follows.
                    if (mStationDataList.get(position) instanceof StationModel) {
                        StationModel upcoming = (StationModel) mStationDataList.get(position);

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

                    // Only StationModel rows inside the list are reported, with the station and
                    // its adapter position.
                    if (mStationDataList.size() > position) {

                        if (!(mStationDataList.get(getAdapterPosition()) instanceof StationModel)) {
                            return;
                        }

                        StationModel listItem = (StationModel) mStationDataList.get(getAdapterPosition());

                        if (mListener != null) {
                            mListener.onSearchedItemClicked(v, listItem, getAdapterPosition());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Narrows allItems to StationModel entries whose name or genre and region subtitle contains
     * the trimmed, lower-cased query, then animates the displayed list to that result. A null,
     * empty or all-space query brings back every entry, non-station ones included. Example: query
     * Blues matches a station with genre Delta Blues but not one whose only Blues text is in its
     * country.
     */
    public void searchFor(String query) {
        ArrayList<Object> tempList = new ArrayList<>();
        if (!TextUtils.isEmpty(query)) {
            query = query.trim().toLowerCase();
            int textLength = query.length();
            if (textLength == 0) {
                tempList.addAll(allItems);
            } else {
                for (int i = 0; i < allItems.size(); i++) {

                    if (allItems.get(i) instanceof StationModel) {
                        final StationModel station = (StationModel) allItems.get(i);

                        String stationName = station.getStationName();
                        // A null or empty name is treated as empty so the lower-casing below never
                        // sees null.
                        if (TextUtils.isEmpty(stationName))
                            stationName = "";


                        String stationDescription = buildSubtitle(station);

                        if (stationName.toLowerCase().contains(query.trim().toLowerCase()) || stationDescription.toLowerCase().contains(query.trim().toLowerCase())) {
                            tempList.add(station);
                        }
                    }
                }
            }
        } else {
            tempList.addAll(allItems);
        }
        animateTo(tempList);
    }
}
