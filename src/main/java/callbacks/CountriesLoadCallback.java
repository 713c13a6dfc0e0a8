/*
 * Drives the countries screen through one run of GetCountriesListTask. onStart opens a wait dialog
 * whose back key cancels the activity's task, and every other callback first closes that dialog
 * and the refresh spinner. The reply is parsed into CountryListData objects. A null, failed or
 * empty result hides the list and shows the no-connection image. Otherwise the list is cached,
 * copied into the activity and shown in the saved sort order.
 */
package callbacks;

import android.view.View;

import com.renbetor.videoincommingcall.remote.asynctask.GetCountriesListTask;
import com.renbetor.videoincommingcall.remote.helper.ApiDataHelper;
import com.renbetor.videoincommingcall.remote.helper.PreferenceHelper;
import com.renbetor.videoincommingcall.remote.model.CountryListData;
import com.renbetor.videoincommingcall.ui.activities.CountriesActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives GetCountriesListTask's reply for CountriesActivity: shows the progress dialog while
 * loading, then fills the list (cached in ApiDataHelper, in the saved sort order) or shows the
 * empty view.
 */
public class CountriesLoadCallback implements GetCountriesListTask.CallBack {

    public final CountriesActivity activity;

    public CountriesLoadCallback(CountriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // The dialog is kept on the activity so that stopLoading can dismiss it later. The task
        // field is read when back is pressed, not captured at this point.
        activity.mProgressDialog = ListLoading.showDialog(activity, () -> {
            if (activity.mGetCountriesTask != null) {
                activity.mGetCountriesTask.cancelAsync();
            }
        });
    }

    @Override
    public void onComplete(String response) {
        // This runs before parsing, so the dialog closes whatever the reply holds.
        stopLoading();
        List<CountryListData> countries = parse(response);
        if (countries == null || countries.isEmpty()) {
            activity.mCountries_rv.setVisibility(View.GONE);
            activity.mNoConnection_iv.setVisibility(View.VISIBLE);
            return;
        }
        // Only a non-empty list reaches the shared cache; an empty or unreadable reply leaves the
        // earlier cached list in place.
        ApiDataHelper.getInstance().setCountriesList(countries);
        activity.mCountriesData.clear();
        activity.mCountriesData.addAll(countries);
        // The sort type is read from preferences again on every load and then used to build the
        // adapter.
        activity.currentSortType = PreferenceHelper.getCountrySortPref(activity.getApplicationContext());
        activity.setCountriesDataAdapter(activity.currentSortType);
        activity.mNoConnection_iv.setVisibility(View.GONE);
        activity.mCountries_rv.setVisibility(View.VISIBLE);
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
     * Reads {"success":1,"data":[{"c_code","country_name","flag","st_count"}]}; null when the reply
     * is missing, not a success or not readable.
     */
    public static List<CountryListData> parse(String response) {
        try {
            // A reply such as {"success":0} gives null here, not an empty list; both lead to the
            // empty view.
            JSONArray data = ListLoading.data(response);
            if (data == null) {
                return null;
            }
            List<CountryListData> countries = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);
                CountryListData country = new CountryListData();
                // getString throws when a key is missing, so one incomplete entry makes the whole
                // parse return null rather than a shorter list.
                country.setCountryCode(obj.getString("c_code"));
                country.setCountryName(obj.getString("country_name"));
                country.setCountryFlagImage(obj.getString("flag"));
                country.setCountryStationCount(obj.getString("st_count"));
                countries.add(country);
            }
            return countries;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
