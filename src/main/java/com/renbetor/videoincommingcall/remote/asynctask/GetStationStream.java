/*
 * Loads one station's details by station id and returns them as a StationModel. The constructor
 * starts the task. doInBackground POSTs the id as station_id to domain_1 and parses the reply into
 * the station field with parseStation. After any failure it makes one more attempt on domain_2.
 * onPostExecute delivers the station through onStreamResponse, and any failure or cancellation
 * goes to onCancel instead, since the listener has no error method.
 */
package com.renbetor.videoincommingcall.remote.asynctask;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.remote.helper.NetworkAPIHandler;
import com.renbetor.videoincommingcall.remote.model.StationModel;

import org.json.JSONObject;

public class GetStationStream extends AsyncTask<Void, Void, Void> {

	public static final int TYPE_PLAY_CONTENT = 2211;
	public static final int TYPE_PLAY_UPDATED_CONTENT = 2212;
	public static final int TYPE_PLAY_STATION_COMMENT = 2213;

	/**
	 * Filled by parseStation on the worker thread; null means no usable reply has been parsed.
	 */
	public StationModel station;
	public final String stationId;

	public final OnStationStreamListener listener;
	public NetworkAPIHandler networkHandler;

	public interface OnStationStreamListener {
		void onCancel();

		void onStart();

		void onStreamResponse(StationModel station, String stationID);
	}

	public static String getStationInfoUrl(boolean backup) {

		if (backup) {
			return AppApplication.getContextAppApplication().getResources()
					.getString(R.string.domain_2)
					+ AppApplication.getContextAppApplication().getResources()
					.getString(R.string.api_station_info);
		} else {
			return AppApplication.getContextAppApplication().getResources()
					.getString(R.string.domain_1)
					+ AppApplication.getContextAppApplication().getResources()
					.getString(R.string.api_station_info);
		}
	}

	public GetStationStream(String stationId, OnStationStreamListener listener) {
		this.stationId = stationId;
		this.listener = listener;

		// A null listener leaves the task unstarted and networkHandler null.
		if (listener == null)
			return;

		networkHandler = NetworkAPIHandler.getInstance();
		execute();
	}

	// The type argument is not used.
	public GetStationStream(String stationId, int type, OnStationStreamListener listener) {
		this.stationId = stationId;
		this.listener = listener;

		if (listener == null)
			return;

		networkHandler = NetworkAPIHandler.getInstance();
		execute();
	}

	/**
	 * Builds a station only when the reply's success field equals 1, reading seven string fields
	 * from its data object. A missing field or invalid JSON throws, which is caught and resets
	 * station to null, while a success value other than 1 leaves station as it was.
	 */
	public final void parseStation(String response) {
		try {

			JSONObject resultObj = new JSONObject(response);

			if (resultObj.getInt("success") == 1) {

				JSONObject dataObj = new JSONObject(response)
						.getJSONObject("data");

				station = new StationModel();

				station.setStationId(dataObj.getString("id"));
				station.setStationName(dataObj.getString("name"));
				station.setStationGenre(dataObj.getString("genre"));
				station.setStationRegion(dataObj.getString("region"));
				station.setStationCountryName(dataObj.getString("country_name"));
				station.setStationStreamLink(dataObj.getString("st_link"));
				station.setStationImage(dataObj.getString("image"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			station = null;
		}

	}

	/**
	 * An overload beside AsyncTask's cancel(boolean). It acts only while RUNNING, cancelling with
	 * interruption and telling the handler to cancel; exceptions are swallowed.
	 */
	public void cancel() {

		try {

			if (this.getStatus() == Status.RUNNING) {
				this.cancel(true);
				networkHandler.cancel();
			}

		} catch (Exception ex) {
		}

	}

	@Override
	public void onCancelled() {
		super.onCancelled();
		try {
			listener.onCancel();
		} catch (Exception e) {
		}
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		listener.onStart();
	}

	@Override
	public Void doInBackground(Void... params) {

		try {

			String URL = getStationInfoUrl(false);
			String data = null;
			try {
				JSONObject obj = new JSONObject();
				// If building the body fails, data stays null and is still posted.
				obj.put("station_id", stationId);
				data = obj.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			String response = networkHandler.post(URL, data);

			if (!TextUtils.isEmpty(response)) {
				parseStation(response);
			}

			// Turning a missing station into an exception sends control to the catch block, which
			// holds the backup attempt.
			if (station == null) {
				throw new Exception("Retry 1");
			}

			return null;

		} catch (final Exception e) {

			e.printStackTrace();

			// After cancellation no second attempt is made.
			if (isCancelled())
				return null;

			String response = null;
			try {
				String URL = getStationInfoUrl(true);

				String data = null;
				try {
					JSONObject obj = new JSONObject();
					obj.put("station_id", stationId);
					data = obj.toString();
				} catch (Exception e2) {
					e2.printStackTrace();
				}

				// Errors from the backup post are only printed, so the code below still runs with
				// response null.
				response = networkHandler.post(URL, data);
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			if (!TextUtils.isEmpty(response)) {
				parseStation(response);
			}

			if (station != null)
				return null;

			// The exception is caught at once and only prints a trace; the method then returns
			// with station null.
			try {
				throw new Exception("Retry 2");
			} catch (final Exception e2) {
				e2.printStackTrace();
			}

		}

		return null;
	}

	@Override
	public void onPostExecute(Void result) {

		super.onPostExecute(result);

		try {

			// Only a parsed station on a task that was not cancelled reaches onStreamResponse;
			// listener exceptions are swallowed.
			if (station != null && !isCancelled()) {
				listener.onStreamResponse(station, stationId);
			} else {
				listener.onCancel();
			}

		} catch (Exception ex) {
		}

	}

}
