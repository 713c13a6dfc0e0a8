/*
 * Shows a list of search results in a RecyclerView, binding only the entries that are StationModel
 * objects and skipping any other type. Each row shows the name, a genre/region subtitle, the
 * country, the image and a favorite heart. A tap on the row goes to an optional listener with the
 * model and position. A tap on the heart adds or removes the station in the application's
 * favorites and re-binds that row so the icon updates. setDataList copies the given list and
 * redraws every row.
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

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SearchStationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public List<Object> mStationDataList;
	public ArrayList allStations;
	public Context context;
	public SearchedItemClickedListener mListener;
	public SearchedItemChildClickedListener mChildListener;

	public SearchStationAdapter(Context context, List<Object> dataList) {
		this.mStationDataList = dataList;
		this.context = context;
	}

	public void setSearchedItemClickListener(SearchedItemClickedListener listener) {
		this.mListener = listener;
	}

	public void setSearchedItemChildClickListener(SearchedItemChildClickedListener listener) {
		this.mChildListener = listener;
	}

	public interface SearchedItemClickedListener {
		void onSearchedItemClicked(View itemView, StationModel model, int position);
	}

	public interface SearchedItemChildClickedListener {
		void onSearchedItemChildClicked(View childView, int position);
	}

	@Override
	public int getItemViewType(int position) {
		// Every position reports the same view type, so onCreateViewHolder and onBindViewHolder
		// always take their 11102 branch.
		return 11102;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Both branches inflate the same layout, so the view type does not change which holder is
		// built.
		if(viewType==11102){
			return new StationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recommended_list_item, parent, false));
		}
		return new StationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recommended_list_item, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int holderType = getItemViewType(position);
		if(holderType==11102) {
			Object itemObj = mStationDataList.get(position);

			// Entries of any other type are skipped, so the list can hold mixed objects without a
			// cast failure.
			if (itemObj instanceof StationModel) {
				StationModel item = (StationModel) itemObj;

				StationViewHolder li_holder = (StationViewHolder) holder;
				if (item != null) {
					li_holder.nameView.setText(item.getStationName());

					// A LinkedHashSet keeps genre before region and drops a region equal to the
					// genre, so genre "Jazz" with region "Jazz" gives one entry.
					Set<String> stationInfo = new LinkedHashSet<>();
					if (!TextUtils.isEmpty(item.getStationGenre())) {
						stationInfo.add(item.getStationGenre());
					}
					if (!TextUtils.isEmpty(item.getStationRegion())) {
						stationInfo.add(item.getStationRegion());
					}

					// joined set without the surrounding brackets
					String strStationInfo;
					// With neither genre nor region set, the subtitle is empty rather than the
					// set's "[]" text.
					if (stationInfo.isEmpty()) {
						strStationInfo = "";
					} else {
						strStationInfo = stationInfo.toString();
						// For genre "Jazz" and region "Paris", toString gives "[Jazz, Paris]", and
						// trimming the first and last character leaves "Jazz, Paris".
						strStationInfo = strStationInfo.substring(1, strStationInfo.length() - 1);
					}
					li_holder.subtitleView.setText(strStationInfo);

					li_holder.countryView.setText(item.getStationCountryName());

					// The heart is read from the application-wide favorites at bind time, which is
					// why the click handler calls notifyItemChanged after toggling.
					if (AppApplication.getInstance().isStationInFavorite(item)) {
						li_holder.favoriteButton.setImageResource(R.drawable.ic_heart_filled_24dp);
					} else {
						li_holder.favoriteButton.setImageResource(R.drawable.ic_heart_outline_grey600_24dp);
					}

					// The image is center-cropped and then given corners of radius 12, with no
					// transition; radio_main_icon shows while loading and when the load fails.
					Glide.with(context)
							.load(item.getStationImage())
							.dontAnimate()
							.transform(new CenterCrop(), new RoundedCorners(12))
							.apply(new RequestOptions()
									.error(R.drawable.radio_main_icon)
									.placeholder(R.drawable.radio_main_icon))
							.into(li_holder.iconView);
				}
			}
		}

	}

	@Override
	public int getItemCount() {
		return mStationDataList.size();
	}

	/**
	 * Builds new lists from the argument, so later changes to the caller's list do not reach the
	 * rows until this is called again; allStations gets the same entries.
	 */
	public void setDataList(List<Object> dataList) {
		this.mStationDataList = new ArrayList<>();
		this.allStations = new ArrayList<>();
		this.mStationDataList.addAll(dataList);
		this.allStations.addAll(dataList);
		notifyDataSetChanged();
	}

	/**
	 * One listener serves both the whole row and the heart button, and onClick tells them apart by
	 * view id.
	 */
	public final class StationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public final TextView nameView;
		public final TextView subtitleView;
		public final TextView countryView;
		public final ImageView iconView;
		public final ImageView favoriteButton;

		public StationViewHolder(View itemView) {
			super(itemView);
			RelativeLayout parent = itemView.findViewById(R.id.parent);
			nameView = itemView.findViewById(R.id.id_genre_name_tv);
			subtitleView = itemView.findViewById(R.id.id_country_station_count_tv);
			countryView = itemView.findViewById(R.id.id_custom_layout_station_country);
			iconView = itemView.findViewById(R.id.id_genre_icon_iv);
			favoriteButton = itemView.findViewById(R.id.favorite_ib);

			favoriteButton.setOnClickListener(this);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			int position = getAdapterPosition();
			int viewId = view.getId();
			// NO_POSITION comes back while the holder is being removed or the data has changed
			// without a new layout, and indexing with it would fail.
			if (position == RecyclerView.NO_POSITION) {
				return;
			}
			// Toggles favorite state and re-binds only this row so the heart icon redraws.
			if (viewId == R.id.favorite_ib) {
				if (mStationDataList.get(position) instanceof StationModel) {
					StationModel model = (StationModel) mStationDataList.get(position);
					if (AppApplication.getInstance().isStationInFavorite(model)) {
						AppApplication.getInstance().removeStationFromFavorite(model);
					} else {
						AppApplication.getInstance().addToFavorite(model);
					}
					notifyItemChanged(position);
				}
			} else {
				// The size check guards the get below, which reads the adapter position again.
				if (mStationDataList.size() > position) {
					if (mStationDataList.get(getAdapterPosition()) instanceof StationModel) {
						StationModel model = (StationModel) mStationDataList.get(getAdapterPosition());
						if (mListener != null) {
							mListener.onSearchedItemClicked(view, model, getAdapterPosition());
						}
					}
				}
			}
		}
	}
}
