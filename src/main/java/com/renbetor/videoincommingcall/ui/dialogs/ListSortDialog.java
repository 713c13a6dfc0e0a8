/*
 * Bottom sheet where the user picks a sort order for a list. The sort type passed in as an
 * argument sets the title, the stored preference that preselects a row, and the option strings.
 * The adapter reports each tap into selectedPosition. Apply writes that index to the preference
 * for the type, passes it to the host activity's ItemClickListener and dismisses; close dismisses
 * without saving. The host must implement ItemClickListener, or attaching throws.
 */
package com.renbetor.videoincommingcall.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.media.models.SortingModel;
import com.renbetor.videoincommingcall.remote.helper.PreferenceHelper;
import com.renbetor.videoincommingcall.ui.adapters.SortingListAdapter;

import java.util.ArrayList;

public class ListSortDialog extends BottomSheetDialogFragment implements View.OnClickListener, SortingListAdapter.ItemClickedListener {

	public interface ItemClickListener {
		void onItemClick(int position);
	}

	public TextView titleView;
	public ImageView closeButton;
	public RecyclerView listView;
	public TextView applyButton;
	public SortingListAdapter sortAdapter;
	public int selectedPosition = 0;
	public ItemClickListener itemClickListener;
	public String sortType;
	public ArrayList sortingItems;

	/**
	 * Storing the type in the arguments bundle keeps it when the fragment is recreated.
	 * onViewCreated calls sortType.equals, so the dialog must be built through this method.
	 */
	public static ListSortDialog newInstance(String sortType) {
		ListSortDialog fragment = new ListSortDialog();
		Bundle b = new Bundle();
		b.putString("arg_sort", sortType);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// The host context becomes the receiver of the applied position and must implement the
		// interface.
		if (context instanceof ItemClickListener) {
			itemClickListener = (ItemClickListener) context;
		} else {
			throw new RuntimeException(context + " must implement ItemClickListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			sortType = getArguments().getString("arg_sort");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bottom_sheet_sorting_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		titleView = view.findViewById(R.id.tvTitle);
		closeButton = view.findViewById(R.id.ivClose);
		listView = view.findViewById(R.id.rvList);
		applyButton = view.findViewById(R.id.btnApply);

		closeButton.setOnClickListener(this);
		applyButton.setOnClickListener(this);

		listView.setLayoutManager(new LinearLayoutManager(getActivity()));

		sortingItems = new ArrayList();

		// Only "Country" uses the country title and preference. Every other value, including an
		// unknown one, uses the station title and the country-station preference.
		if (sortType.equals("Country")) {
			titleView.setText(getString(R.string.sort_country_dialog_title));
			selectedPosition = PreferenceHelper.getCountrySortPref(getActivity());
		} else if (sortType.equals("CountryStation")) {
			titleView.setText(getString(R.string.sort_station_dialog_title));
			selectedPosition = PreferenceHelper.getCountryStationSortPref(getActivity());
		} else if (sortType.equals("Recommended")) {
			titleView.setText(getString(R.string.sort_station_dialog_title));
			selectedPosition = PreferenceHelper.getCountryStationSortPref(getActivity());
		} else if (sortType.equals("Favorites")) {
			titleView.setText(getString(R.string.sort_station_dialog_title));
			selectedPosition = PreferenceHelper.getCountryStationSortPref(getActivity());
		} else if (sortType.equals("Recent")) {
			titleView.setText(getString(R.string.sort_station_dialog_title));
			selectedPosition = PreferenceHelper.getCountryStationSortPref(getActivity());
		} else {
			titleView.setText(getString(R.string.sort_station_dialog_title));
			selectedPosition = PreferenceHelper.getCountryStationSortPref(getActivity());
		}

		// The adapter starts with the empty list. setDataList below copies the filled entries into
		// the adapter's own list, so sortingItems and the adapter's items are separate lists.
		sortAdapter = new SortingListAdapter(getActivity(), selectedPosition, sortingItems);
		sortAdapter.setClickListener(this);
		listView.setAdapter(sortAdapter);

		String[] itemList = null;
		// "Country" loads the country options. Every other type, "Station" included, loads the
		// station options.
		if (sortType.equals("Country")) {
			itemList = getResources().getStringArray(R.array.sort_dialog_items_countries);
		} else if (sortType.equals("Station")) {
			itemList = getResources().getStringArray(R.array.sort_dialog_items_stations);
		} else {
			itemList = getResources().getStringArray(R.array.sort_dialog_items_stations);
		}

		for (String item : itemList) {
			sortingItems.add(new SortingModel(item, false));
		}

		sortAdapter.setDataList(sortingItems);

	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();

		// The write mirrors the read in onViewCreated: "Country" saves the country preference and
		// all other types save the country-station preference.
		if (viewId == R.id.btnApply) {
			if (sortType.equals("Country")) {
				PreferenceHelper.setCountrySortPref(getActivity(), selectedPosition);
			} else if (sortType.equals("CountryStation")) {
				PreferenceHelper.setCountryStationSortPref(getActivity(), selectedPosition);
			} else {
				PreferenceHelper.setCountryStationSortPref(getActivity(), selectedPosition);
			}

			itemClickListener.onItemClick(selectedPosition);

			// dismissAllowingStateLoss dismisses without throwing even if the host has already
			// saved its state.
			dismissAllowingStateLoss();
		}

		if (viewId == R.id.ivClose) {
			dismissAllowingStateLoss();
		}
	}

	@Override
	public void onItemClicked(int position) {
		// Only records the tap. Nothing is saved or reported until Apply is pressed.
		selectedPosition = position;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clears the reference to the host so the detached fragment no longer holds the activity.
		itemClickListener = null;
	}
}
