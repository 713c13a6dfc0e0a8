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
import com.renbetor.videoincommingcall.remote.model.LanguageListData;

import java.util.ArrayList;
import java.util.List;

/**
 * This Adapter is used to populate the Languages List.
 *
 */
public class LanguagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    //callback object to notify when an item is clicked.
    @Nullable
    public LanguageClickListener mListener;

    //list of Language list data currently shown.
    public List<LanguageListData> mTaskList;
    //full list of Language list data.
    public List<LanguageListData> mLanguageDataList;

    /**
     * Method setter for data list. It's used to populate the list.
     * @param languageSection list of language data .
     */
    public void setDataList(List<LanguageListData> languageSection) {
        // The adapter copies the given list into two new lists, so later changes to the caller's
        // list do not alter what is shown. Filtering replaces only mTaskList and always reads from
        // the full list.
        mLanguageDataList = new ArrayList<>();
        mTaskList = new ArrayList<>();
        mLanguageDataList.addAll(languageSection);
        mTaskList.addAll(languageSection);
        notifyDataSetChanged();
    }

    /**
     * ctor.
     *
     * @param context          the associated context.
     * @param languageDataList list of language items.
     */
    public LanguagesAdapter(Context context, List<LanguageListData> languageDataList) {
        // Both fields point to the caller's own list object. Until setDataList or a filter runs,
        // the shown list and the full list are one instance.
        this.mLanguageDataList = languageDataList;
        mTaskList = languageDataList;

    }

    /**
     * Provide a reference to the type of views that you are using (custom ViewHolder)
     */
     public final class LanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
         public final TextView subtitleText;
         public final TextView nameText;
         public final TextView initialText;
         public final LinearLayout colorContainer;


        public LanguageViewHolder(View itemView) {
            super(itemView);
            subtitleText = itemView.findViewById(R.id.language_name_tv_sub);
            nameText = itemView.findViewById(R.id.language_name_tv);
            initialText = itemView.findViewById(R.id.firstnamelatter);
            colorContainer = itemView.findViewById(R.id.itemgener);

            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            if (mListener != null && this.getAdapterPosition() != RecyclerView.NO_POSITION) {
                // The position is read at click time, so the language passed is the one at that
                // position in the currently shown list, which may be a filtered list. A tap while
                // the rows await layout after a data change has no position and is dropped.
                mListener.onLanguageClicked(v, this.getAdapterPosition(),mTaskList.get(this.getAdapterPosition()));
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
                // An empty query shows every language. Any other query keeps the languages whose
                // name contains it, ignoring case. For example, "en" matches "English" and
                // "French".
                String charString = charSequence.toString();
                // The result goes to a local list; only publishResults, on the main thread,
                // replaces the shown list.
                List<LanguageListData> shown;
                if (charString.isEmpty()) {
                    // Clearing the query puts back the full list instance itself, not a copy.
                    shown = mLanguageDataList;
                } else {
                    String query = charString.toLowerCase();
                    ArrayList<LanguageListData> filteredList = new ArrayList<>();
                    // Matches keep the order they have in the full list.
                    for (int i = 0; i < mLanguageDataList.size(); i++) {
                        LanguageListData data = mLanguageDataList.get(i);
                        if (data.getLanguageName().toLowerCase().contains(query)) {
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
                mTaskList = (ArrayList<LanguageListData>) results.values;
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
        // Every row uses the same constant type, so each holder is a LanguageViewHolder and the
        // cast in onBindViewHolder holds.
        return 11102;
    }

    /**
     * @see androidx.recyclerview.widget.RecyclerView.Adapter#onCreateViewHolder(ViewGroup, int)
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //view reference for generic view holder.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_language_list_item, parent, false);
        return new LanguageViewHolder(itemView);

    }

    /**
     * @see RecyclerView.Adapter#onBindViewHolder(RecyclerView.ViewHolder, int)
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // An empty name (substring(0,1) throws) or a color Color.parseColor rejects ends up here.
        // The error is printed, and what the row could not show stays cleared (no initial, the
        // layout's own color).
        try {
            //task list item reference.
            LanguageListData task = mTaskList.get(position);
            //content view item type.
            LanguageViewHolder viewHolder = (LanguageViewHolder) holder;
            if (task != null) {
                viewHolder.nameText.setText(task.getLanguageName());
                // Cleared first, so a name or color that throws below leaves no earlier item's
                // initial or color on a recycled row.
                viewHolder.initialText.setText("");
                viewHolder.colorContainer.setBackgroundTintList(null);
                // For the name "English" the subtitle reads "Listen your favorite English
                // Languages".
                viewHolder.subtitleText.setText("Listen your favorite "+task.getLanguageName()+" Languages");
                viewHolder.initialText.setText(task.getLanguageName().substring(0,1));
                // String.valueOf turns a null color into the text "null", which Color.parseColor
                // rejects with an exception caught below.
                viewHolder.colorContainer.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(String.valueOf(task.getLanguageColor()))));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Method setter for attaching callback for language item clicked.
     *
     * @param clickListener callback object.
     */
    public void setLanguageClickListener(LanguageClickListener clickListener) {
        // This sets the language click listener and replaces any earlier one. Passing null makes
        // clicks do nothing.
        this.mListener = clickListener;
    }


    /**
     * Callback interface.
     */
    public interface LanguageClickListener {
        /**
         * Called when a language is clicked.
         * @param view       view reference.
         * @param adapterPosition position of item in list.
         * @param language object represents data associated with item.
         */
        void onLanguageClicked(View view, int adapterPosition,LanguageListData language);
    }
}
