package com.renbetor.videoincommingcall.ui.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.remote.model.GenreListData;

import java.util.ArrayList;
import java.util.List;

/**
 * This Adapter is used to populate the Genres List.
 *
 */
public class GenresAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    //callback object to notify when an item is clicked.
    @Nullable
    public GenreClickListener mListener;

    //list of genre list data currently shown.
    public List<GenreListData> mTaskList;
    //full list of genre list data.
    public List<GenreListData> mGenreDataList;

    /**
     * Method setter for data list. It's used to populate the list.
     * @param genreSection list of genre data .
     */
    public void setDataList(List<GenreListData> genreSection) {
        // The adapter copies the given list into two new lists, so later changes to the caller's
        // list do not alter what is shown. Filtering replaces only mTaskList and always reads from
        // the full list.
        mGenreDataList = new ArrayList<>();
        mTaskList = new ArrayList<>();
        mGenreDataList.addAll(genreSection);
        mTaskList.addAll(genreSection);
        notifyDataSetChanged();
    }

    /**
     * ctor.
     *
     * @param context          the associated context.
     * @param genreDataList list of genre items.
     */
    public GenresAdapter(Context context, List<GenreListData> genreDataList) {
        // Both fields point to the caller's own list object. Until setDataList or a filter runs,
        // the shown list and the full list are one instance.
        this.mGenreDataList = genreDataList;
        mTaskList = genreDataList;

    }

    /**
     * Provide a reference to the type of views that you are using (custom ViewHolder)
     */
     public final class GenreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
         public final TextView nameText;
         public final TextView initialText;
         public final LinearLayout colorContainer;


        public GenreViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.id_genre_name_tv);
            initialText = itemView.findViewById(R.id.firstnamelatter);
            colorContainer = itemView.findViewById(R.id.itemgener);

            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            if (mListener != null && this.getAdapterPosition() != RecyclerView.NO_POSITION) {
                // The position is read at click time, so the item passed is the one at that
                // position in the currently shown list, which may be a filtered list. A tap while
                // the rows await layout after a data change has no position and is dropped.
                mListener.onGenreClicked(v, this.getAdapterPosition(),mTaskList.get(this.getAdapterPosition()));
            }
        }
    }


    /**
     * filter for tasks list.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public final FilterResults performFiltering(CharSequence charSequence) {
                // An empty query shows every genre. Any other query keeps the genres whose name
                // contains it, ignoring case. For example, "ro" matches "Rock" and "Retro".
                String charString = charSequence.toString();
                // The result goes to a local list; only publishResults, on the main thread,
                // replaces the shown list.
                List<GenreListData> shown;
                if (charString.isEmpty()) {
                    // Clearing the query puts back the full list instance itself, not a copy.
                    shown = mGenreDataList;
                } else {
                    String query = charString.toLowerCase();
                    ArrayList<GenreListData> filteredList = new ArrayList<>();
                    // Matches keep the order they have in the full list.
                    for (int i = 0; i < mGenreDataList.size(); i++) {
                        GenreListData data = mGenreDataList.get(i);
                        if (data.getName().toLowerCase().contains(query)) {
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
            public final void publishResults(CharSequence constraint, FilterResults results) {
                // Filter delivers results on the main thread. This sets the list the adapter reads
                // from, then redraws every row.
                mTaskList = (ArrayList<GenreListData>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * @see androidx.recyclerview.widget.RecyclerView.Adapter#getItemCount()
     */
    @Override
    public int getItemCount() {
        return mTaskList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same constant type, so each holder is a GenreViewHolder and the cast
        // in onBindViewHolder holds.
        return 11102;
    }

    /**
     * @see androidx.recyclerview.widget.RecyclerView.Adapter#onCreateViewHolder(ViewGroup, int)
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //view reference for generic view holder.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_genre_list_item, parent, false);
        return new GenreViewHolder(itemView);

    }

    /**
     * @see RecyclerView.Adapter#onBindViewHolder(RecyclerView.ViewHolder, int)
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // An empty name (substring(0,1) throws) or a color string Color.parseColor rejects ends up
        // here. The error is printed, and what the row could not show stays cleared (no initial,
        // the layout's own color).
        try {
            //task list item reference.
            GenreListData task = mTaskList.get(position);
            //content view item type.
            GenreViewHolder viewHolder = (GenreViewHolder) holder;
            // A null entry is skipped, so a recycled row keeps the previous item's text.
            if (task != null) {
                viewHolder.nameText.setText(task.getName());
                // Cleared first, so a name or color that throws below leaves no earlier item's
                // initial or color on a recycled row.
                viewHolder.initialText.setText("");
                viewHolder.colorContainer.setBackgroundTintList(null);
                // The initial is the name's first character, for example "Jazz" gives "J".
                viewHolder.initialText.setText(task.getName().substring(0,1));
                // The color must be in a form Color.parseColor accepts, such as "#RRGGBB" or
                // "#AARRGGBB".
                viewHolder.colorContainer.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(task.getGenreColor())));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Method setter for attaching callback for genre item clicked.
     *
     * @param clickListener callback object.
     */
    public void setGenreClickListener(GenreClickListener clickListener) {
        // This replaces any earlier listener. Passing null makes clicks do nothing.
        this.mListener = clickListener;
    }


    /**
     * Callback interface.
     */
    public interface GenreClickListener {
        /**
         * Called when a genre is clicked.
         * @param view       view reference.
         * @param adapterPosition position of item in list.
         * @param genre    object represents data associated with item.
         */
        void onGenreClicked(View view, int adapterPosition,GenreListData genre);
    }
}
