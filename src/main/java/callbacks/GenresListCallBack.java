package callbacks;

import android.view.View;

import com.renbetor.videoincommingcall.remote.asynctask.GetGenresListTask;
import com.renbetor.videoincommingcall.remote.helper.ApiDataHelper;
import com.renbetor.videoincommingcall.remote.model.GenreListData;
import com.renbetor.videoincommingcall.ui.activities.GenresActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives GetGenresListTask's reply for GenresActivity: shows the progress dialog while loading,
 * then fills the grid (cached in ApiDataHelper) or shows the empty view.
 */
public class GenresListCallBack implements GetGenresListTask.CallBack {

    public final GenresActivity activity;

    public GenresListCallBack(GenresActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.mProgressDialog = ListLoading.showDialog(activity, () -> {
            if (activity.mGetGenresTask != null) {
                activity.mGetGenresTask.cancelAsync();
            }
        });
    }

    @Override
    public void onComplete(String response) {
        stopLoading();
        List<GenreListData> genres = parse(response);
        if (genres == null || genres.isEmpty()) {
            activity.mGenres_rv.setVisibility(View.GONE);
            activity.mNoConnection_iv.setVisibility(View.VISIBLE);
            return;
        }
        ApiDataHelper.getInstance().setGenresList(genres);
        activity.mGenresData.clear();
        activity.mGenresData.addAll(genres);
        activity.mAdapter.setDataList(activity.mGenresData);
        activity.mNoConnection_iv.setVisibility(View.GONE);
        activity.mGenres_rv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCancel() {
        stopLoading();
    }

    /**
     * Every attempt failed: the dialog and spinner stop and the empty view shows, as for an empty
     * reply.
     */
    @Override
    public void onError() {
        onComplete(null);
    }

    public void stopLoading() {
        ListLoading.dismiss(activity.mProgressDialog);
        activity.setRefreshing(false);
    }

    /**
     * Reads {"success":1,"data":[{"id","name","color"}]}; null when the reply is missing, not a
     * success or not readable.
     */
    public static List<GenreListData> parse(String response) {
        try {
            JSONArray data = ListLoading.data(response);
            if (data == null) {
                return null;
            }
            List<GenreListData> genres = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);
                GenreListData genre = new GenreListData(obj.getString("id"), obj.getString("name"));
                genre.setGenreColor(obj.getString("color"));
                genres.add(genre);
            }
            return genres;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
