/*
 * Drives the languages screen through one run of GetLanguagesListTask. onStart opens a wait dialog
 * whose back key cancels the activity's task, and the completion, cancel and error paths all close
 * that dialog and the refresh spinner first. The reply is parsed into LanguageListData objects. A
 * null, failed or empty result hides the list and shows the no-connection image; otherwise the
 * activity's list is replaced and handed to its adapter. Unlike the other list screens, nothing is
 * cached.
 */
package callbacks;

import android.view.View;

import com.renbetor.videoincommingcall.remote.asynctask.GetLanguagesListTask;
import com.renbetor.videoincommingcall.remote.model.LanguageListData;
import com.renbetor.videoincommingcall.ui.activities.LanguagesActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives GetLanguagesListTask's reply for LanguagesActivity: shows the progress dialog while
 * loading, then fills the list or leaves the empty view showing.
 */
public class LanguagesListCallback implements GetLanguagesListTask.CallBack {

    public final LanguagesActivity activity;

    public LanguagesListCallback(LanguagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // The dialog is stored on the activity for stopLoading to dismiss. The task field is read
        // only when back is pressed.
        activity.mProgressDialog = ListLoading.showDialog(activity, () -> {
            if (activity.mGetLanguagesTask != null) {
                activity.mGetLanguagesTask.cancelAsync();
            }
        });
    }

    @Override
    public void onComplete(String response) {
        // This runs before parsing, so the dialog closes even when the reply is unusable.
        stopLoading();
        List<LanguageListData> languages = parse(response);
        if (languages == null || languages.isEmpty()) {
            activity.mLanguages_rv.setVisibility(View.GONE);
            activity.mNoConnection_iv.setVisibility(View.VISIBLE);
            return;
        }
        // The activity's list is cleared and refilled rather than replaced, so the adapter
        // receives the same list object on every load.
        activity.mLanguagesData.clear();
        activity.mLanguagesData.addAll(languages);
        activity.mAdapter.setDataList(activity.mLanguagesData);
        activity.mNoConnection_iv.setVisibility(View.GONE);
        activity.mLanguages_rv.setVisibility(View.VISIBLE);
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
     * Reads {"success":1,"data":[{"id","lang_name","lang_code","color","cc"}]}; null when the reply
     * is missing, not a success or not readable.
     */
    public static List<LanguageListData> parse(String response) {
        try {
            JSONArray data = ListLoading.data(response);
            // Missing replies and replies whose success is not 1 both return null here; onComplete
            // treats that like an empty list.
            if (data == null) {
                return null;
            }
            List<LanguageListData> languages = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);
                LanguageListData language = new LanguageListData();
                // getString throws for a missing key, so one entry without "cc" makes the whole
                // parse return null.
                language.setId(obj.getString("id"));
                language.setLanguageName(obj.getString("lang_name"));
                language.setLanguageCode(obj.getString("lang_code"));
                language.setLanguageColor(obj.getString("color"));
                language.setCountryCode(obj.getString("cc"));
                languages.add(language);
            }
            return languages;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
