/*
 * Drives a single-choice list of sort options, each row a name and a radio button. The chosen
 * index lives in mSelectedPosition. A tap on the radio button or the row body stores the row's
 * position, marks its model selected, reports the position to the listener, and redraws all rows
 * so only that row's radio is checked. The constructor's Context is not kept.
 */
package com.renbetor.videoincommingcall.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.media.models.SortingModel;

import java.util.ArrayList;
import java.util.List;

public class SortingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemClickedListener {

        void onItemClicked(int position);
    }

    public ItemClickedListener mClickListener;
    /**
     * Index into items of the checked row. It starts as the constructor's value and changes on
     * each tap.
     */
    public int mSelectedPosition;
    public List<SortingModel> items;

    public SortingListAdapter(Context context, int selectedPosition, List<SortingModel> items) {

        mSelectedPosition = selectedPosition;
        this.items = items;
    }

    public void setClickListener(ItemClickedListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * Copies the entries into a new list, so the adapter does not share the caller's list.
     */
    public void setDataList(List<SortingModel> dataList) {

        this.items = new ArrayList<>();
        this.items.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SortingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_selector_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        SortingModel model = items.get(position);
        SortingViewHolder itemViewHolder = (SortingViewHolder) holder;
        if (model != null) {
            itemViewHolder.nameView.setText(model.getSortOptionName());

            // The checked state comes from the stored index, not from the model's selected flag,
            // so the previously chosen row unchecks when it is re-bound.
            itemViewHolder.selectorButton.setChecked(position == mSelectedPosition);
            // The lambda keeps the position from bind time. notifyDataSetChanged re-binds every
            // row, so each listener is replaced with the current position.
            itemViewHolder.selectorButton.setOnClickListener(v -> {
                mSelectedPosition = position;
                model.setSelected(true);

                if (mClickListener != null) {
                    mClickListener.onItemClicked(mSelectedPosition);
                }
                notifyDataSetChanged();
            });

            // A tap anywhere on the row acts the same as a tap on the radio button.
            View.OnClickListener parentListener = v -> {
                mSelectedPosition = position;
                model.setSelected(true);

                if (mClickListener != null) {
                    mClickListener.onItemClicked(mSelectedPosition);
                }
                notifyDataSetChanged();
            };

            itemViewHolder.parentLayout.setOnClickListener(parentListener);
        }
    }

    public final class SortingViewHolder extends RecyclerView.ViewHolder {

        public final ConstraintLayout parentLayout;
        public final TextView nameView;
        public final RadioButton selectorButton;

        public SortingViewHolder(View itemView) {
            super(itemView);

            parentLayout = itemView.findViewById(R.id.clItemParent);
            nameView = itemView.findViewById(R.id.tvItemName);
            selectorButton = itemView.findViewById(R.id.rdItemSelector);
        }
    }
}
