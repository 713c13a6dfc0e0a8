package callbacks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.KeyEvent;

import com.renbetor.videoincommingcall.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the country, genre and language list callbacks share: the wait dialog, whose back key
 * cancels the load, and the data array of a reply.
 */
public final class ListLoading {

    public static ProgressDialog showDialog(Activity activity, final Runnable cancelLoad) {
        ProgressDialog dialog = new ProgressDialog(activity, R.style.MyAlertDialogStyle);
        dialog.setMessage(activity.getString(R.string.please_wait));
        // Back cancels the task the activity holds; the dialog still closes itself.
        dialog.setOnKeyListener((d, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                cancelLoad.run();
            }
            return false;
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    public static void dismiss(ProgressDialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The "data" of {"success":1,"data":[…]}; null when the reply is missing or not a success.
     */
    public static JSONArray data(String response) throws JSONException {
        if (response == null || response.length() == 0) {
            return null;
        }
        JSONObject responseObj = new JSONObject(response);
        return responseObj.getInt("success") == 1 ? responseObj.optJSONArray("data") : null;
    }
}
