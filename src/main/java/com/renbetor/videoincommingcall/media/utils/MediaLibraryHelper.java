/*
 * Builds a browse tree of stations for a media browser: a root whose children are category
 * folders, each holding playable station items. retrieveData must run first; it fills
 * stationListById once per instance with favorites and recent categories read from DataSource and
 * an empty featured category. getChildren and isBrowsable answer from that map, using media ids of
 * the form root/categoryKey that getHierarchy splits. retrieveMedia fills the featured category
 * from a recommended-list response, swaps the new entry into the map and passes the rebuilt
 * children to a MediaCallback.
 */
package com.renbetor.videoincommingcall.media.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserCompat.MediaItem;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;

import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.database.DataSource;
import com.renbetor.videoincommingcall.media.models.MediaDataCompilerDM;
import com.renbetor.videoincommingcall.remote.asynctask.GetRecommendedListTask;
import com.renbetor.videoincommingcall.remote.model.StationModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaLibraryHelper {

    // Root is the top-level media category of hierarchy
    public static final String ID_MEDIA_ROOT = "__ROOT__";
    public static final String ID_MEDIA_EMPTY_ROOT = "_EMPTY_ROOT_";

    /**
     * Custom metadata key under which favorite items carry their stream link; recent and featured
     * items are built without it.
     */
    public static final String ID_MEDIA_STREAM = "__STREAM__";

    public final Context context;

    /**
     * Filled from a string-array resource in retrieveData; only its length is used, and only
     * indexes 0 to 2 produce a category.
     */
    public String[] rootBrowsableItems;
    /**
     * Maps a category key to its category data and keeps insertion order, so root children list as
     * retrieveData adds them: favorites, recent, featured. Null until retrieveData runs.
     */
    public LinkedHashMap<String, MediaDataCompilerDM> stationListById;

    public DataSource dataSource;

    /**
     * Set at the end of retrieveData so later calls return at once, keeping the map as built or as
     * updated by retrieveMedia.
     */
    public boolean dataLoaded = false;

    /**
     * Second path segment of the id most recently passed to retrieveMedia.
     */
    public String currentKey;

    public MediaLibraryHelper (Context context) {

        this.context = context;
    }

    /**
     * True only for an exact match of this one package name; a null argument gives false because
     * equals is called on the literal.
     */
    public static boolean isValidCarPackage(String callingPackage) {
        return "com.google.android.projection.gearhead".equals(callingPackage);
    }

    /**
     * Same exact-match rule as isValidCarPackage, for a different fixed package name.
     */
    public static boolean isValidWearCompanionPackage(String callingPackage) {
        return "com.google.android.wearable.app".equals(callingPackage);
    }

    /**
     * Drops everything from the first '|' on and splits the rest on '/'; for example
     * "__ROOT__/key_data_for_recent|x" gives {"__ROOT__", "key_data_for_recent"}. An id with no
     * '/' yields one element, so callers that read index 1 need at least one separator; a null id
     * throws.
     */
    public static String[] getHierarchy(String id) {

        // Anything after '|' is not part of the category path
        int idx = id.indexOf('|');
        if (idx >= 0) { id = id.substring(0, idx); }
        return id.split(String.valueOf('/'));
    }

    /**
     * Returns an empty list when there is no context or the id matches no known category;
     * otherwise one browsable folder per map entry for the root id, or one playable item per
     * stored metadata entry for a category id.
     */
    public List<MediaItem> getChildren(String mediaId) {

        ArrayList<MediaItem> list = new ArrayList<>();

        if (this.context == null)
            return list;

        // The root branch reads stationListById without a null check, so retrieveData must have
        // run first.
        if (ID_MEDIA_ROOT.equals(mediaId)) {

            for (MediaDataCompilerDM metadata : stationListById.values()) {

                MediaDescriptionCompat.Builder descriptionBuilder = new MediaDescriptionCompat.Builder();

                // Joins the root and the category key with '/', giving for example
                // "__ROOT__/key_data_for_favorites", which getHierarchy later splits to read the
                // key at index 1.
                String[] categories = new String[]{ID_MEDIA_ROOT, metadata.getCategoryKey()};

                StringBuilder media_id = new StringBuilder();
                for (int i = 0; i < categories.length; i++) {

                    String category = categories[i];

                    // A separator inside a key would change how getHierarchy splits the id, so
                    // such a key is rejected; a null key passes and is appended as "null".
                    if (category != null && (category.indexOf('/') >= 0 || category.indexOf('|') >= 0)) {

                        throw new IllegalArgumentException("Invalid category: " + category);
                    }

                    media_id.append(categories[i]);
                    // The separator goes only between parts, never after the last one.
                    if (i < categories.length - 1)
                        media_id.append('/');
                }

                MediaDescriptionCompat description = descriptionBuilder.setMediaId(media_id.toString()).setTitle(metadata.getCategoryName())
                        .setIconUri(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + AppApplication.getInstance().getApplicationContext().getResources().getResourcePackageName(metadata.getCategoryImageRes())
                                + '/' + AppApplication.getInstance().getApplicationContext().getResources().getResourceTypeName(metadata.getCategoryImageRes())
                                + '/' + AppApplication.getInstance().getApplicationContext().getResources().getResourceEntryName(metadata.getCategoryImageRes()))).build();
                list.add(new MediaItem(description, MediaItem.FLAG_BROWSABLE));
            }
        } else if (mediaId.startsWith(ID_MEDIA_ROOT)) {

            // Index 1 is the category key; an id such as "__ROOT__x" that starts with the root but
            // has no '/' would make this index out of range.
            String[] category = getHierarchy(mediaId);
            String categoryName = category[1];

            if (stationListById != null && stationListById.containsKey(categoryName)) {

                // Only the three known keys produce items; any other key in the map falls through
                // and the list stays empty.
                switch (categoryName) {

                    case "key_data_for_favorites":
                    case "key_data_for_recent":
                    case "key_data_for_featured": {

                        // Each stored entry already carries the id, titles, art uri and genre
                        // subtitle, so its description is reused and marked playable.
                        List<MediaMetadataCompat> tracks = stationListById.get(categoryName).getMetadataList();

                        for (MediaMetadataCompat track : tracks) {

                            MediaDescriptionCompat transformedTrack = track.getDescription();
                            list.add(new MediaItem(transformedTrack, MediaItem.FLAG_PLAYABLE));
                        }
                    }break;
                }

            }

        }

        return list;
    }

    /**
     * Reports whether a category is filled from the remote list rather than local data: false for
     * favorites and recent, true for featured, as set in retrieveData and retrieveMedia. Unknown
     * keys give false.
     */
    public boolean isBrowsable(String mediaId) {

        // Unlike getChildren there is no guard here, so the id must contain a '/' and retrieveData
        // must have run.
        String[] category = getHierarchy(mediaId);
        String categoryName = category[1];

        if (stationListById.containsKey(categoryName)) {

            switch (categoryName) {

                case "key_data_for_favorites":
                case "key_data_for_recent":
                case "key_data_for_featured": {

                    return stationListById.get(categoryName).isBrowseFromApi();
                }
            }

        }

        return false;
    }

    /**
     * Builds the category map once per instance: favorites and recent each from a single database
     * query, featured as an empty placeholder that retrieveMedia fills later.
     */
    public void retrieveData () {

        if (dataLoaded)
            return;

        // The array's length sets how many loop passes run; with fewer than three entries the
        // later categories are never added, and passes past index 2 do nothing.
        rootBrowsableItems = this.context.getResources().getStringArray(R.array.root_browsable_items_values);
        stationListById = new LinkedHashMap<>();
        dataSource = new DataSource(this.context);

        for (int i = 0; i < rootBrowsableItems.length; i++) {

            switch (i) {

                case 0: { // favorites

                    if (TextUtils.isEmpty("key_data_for_favorites")) {

                        continue;
                    }

                    // The database is opened just around this query and closed right after it.
                    this.dataSource.open();
                    List<StationModel> favList = this.dataSource.getFavoriteList();
                    this.dataSource.close();

                    MediaDataCompilerDM data = new MediaDataCompilerDM();
                    data.setCategoryName(this.context.getString(R.string.tab_favorites));
                    data.setBrowseFromApi(false);
                    data.setCategoryKey("key_data_for_favorites");
                    data.setCategoryImageRes(R.drawable.ic_favorite_grey);

                    ArrayList<MediaMetadataCompat> list = new ArrayList<>();

                    for (StationModel model : favList) {

                        // A null or empty station image becomes the empty string, so the art uri
                        // key always gets a non-null value.
                        String image = "";

                        if (!TextUtils.isEmpty(model.getStationImage())) {

                            image = model.getStationImage();
                        }

                        // Favorites are the only items that also store the stream link, under the
                        // custom ID_MEDIA_STREAM key.
                        list.add(new MediaMetadataCompat.Builder()
                                .putString(
                                        ID_MEDIA_STREAM,
                                        model.getStationStreamLink())
                                .putString(
                                        MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                                        model.getStationId())
                                .putString(
                                        MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE,
                                        model.getStationName())
                                .putString(
                                        MediaMetadataCompat.METADATA_KEY_TITLE,
                                        model.getStationName())
                                .putString(
                                        MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI,
                                        image)
                                .putString(
                                        MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE,
                                        model.getStationGenre())
                                .build());
                    }

                    // The fixed key keeps one entry per category, and as the first insert it makes
                    // favorites the first root child.
                    data.setMetadataList(list);
                    this.stationListById.put("key_data_for_favorites", data);
                } break;

                case 1: { // recent

                    if (TextUtils.isEmpty("key_data_for_recent")) {

                        continue;
                    }

                    this.dataSource.open();
                    List<StationModel> recentList = this.dataSource.getAllRecent();
                    this.dataSource.close();

                    MediaDataCompilerDM data = new MediaDataCompilerDM();
                    data.setCategoryName(this.context.getString(R.string.tab_recent));
                    data.setBrowseFromApi(false);
                    data.setCategoryKey("key_data_for_recent");
                    data.setCategoryImageRes(R.drawable.ic_history_grey600_36dp);

                    ArrayList<MediaMetadataCompat> list = new ArrayList<>();

                    for (StationModel model : recentList) {

                        String image = "";

                        if (!TextUtils.isEmpty(model.getStationImage())) {

                            image = model.getStationImage();
                        }

                        // Built like the favorites items but without the stream link key.
                        list.add(new MediaMetadataCompat.Builder()
                                .putString(
                                        MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                                        model.getStationId())
                                .putString(
                                        MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE,
                                        model.getStationName())
                                .putString(
                                        MediaMetadataCompat.METADATA_KEY_TITLE,
                                        model.getStationName())
                                .putString(
                                        MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI,
                                        image)
                                .putString(
                                        MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE,
                                        model.getStationGenre())
                                .build());
                    }

                    data.setMetadataList(list);
                    this.stationListById.put("key_data_for_recent", data);
                } break;

                case 2: { // featured

                    if (TextUtils.isEmpty("key_data_for_featured")) {

                        continue;
                    }

                    // Featured starts with an empty metadata list, so browsing it before
                    // retrieveMedia completes returns no children.
                    MediaDataCompilerDM data = new MediaDataCompilerDM();
                    data.setCategoryName(this.context.getString(R.string.tab_featured));
                    data.setBrowseFromApi(true);
                    data.setCategoryKey("key_data_for_featured");
                    data.setCategoryImageRes(R.drawable.ic_search);

                    data.setMetadataList(new ArrayList<MediaMetadataCompat>());
                    this.stationListById.put("key_data_for_featured", data);
                } break;

            }
        }

        dataLoaded = true;

    }

    /**
     * Only the featured key leads to work: a recommended-list task is created with a callback that
     * parses the response and reports children. For a null listener, an empty or unknown key, or
     * favorites or recent, the method returns and the listener is never called.
     */
    public void retrieveMedia (final String mediaId, final MediaCallback mediaListener) {

        if (mediaListener == null)
            return;

        String[] category = getHierarchy(mediaId);
        // Stored on the instance. The featured response below replaces the featured entry
        // whatever a later call sets here.
        currentKey = category[1];

        if (TextUtils.isEmpty(currentKey))
            return;

        // Requires retrieveData to have run; otherwise stationListById is null and this line
        // throws.
        if (!stationListById.containsKey(currentKey))
            return;

        switch (currentKey) {

            case "key_data_for_featured": {

                // Only onComplete is handled; start, cancel and error do nothing, so after an
                // error the listener is never called.
                GetRecommendedListTask recommendedListTask = new GetRecommendedListTask(new GetRecommendedListTask.CallBack() {

                    public void onStart() { }
                    public void onCancel() { }
                    public void onError() { }
                    public void onComplete(String response_string) {

                        final ArrayList<MediaMetadataCompat> list = new ArrayList<>();
                        List<StationModel> _dataList = new ArrayList<>();

                        // A null or empty response ends here without notifying the listener.
                        if (response_string == null || response_string.length() == 0)
                            return;

                        try {

                            JSONObject rootObject = new JSONObject(response_string);

                            // getInt and getString throw JSONException when the key is absent or
                            // cannot be converted, and the catch below handles it.
                            int success = rootObject.getInt("success");
                            String message = rootObject.getString("message");

                            // Only a success value of 1 with a data field that is a JSON array is
                            // processed; any other shape returns without notifying the listener.
                            if (success == 1
                                    &&  rootObject.has("data")
                                    && rootObject.get("data") instanceof JSONArray) {

                                JSONArray array = rootObject.getJSONArray("data");

                                // An empty array also leaves the current featured entry unchanged
                                // and the listener uncalled.
                                if (array.length() <= 0)
                                    return;

                                for (int i = 0, max = array.length(); i < max; i++) {

                                    JSONObject object = array.getJSONObject(i);

                                    StationModel model = new StationModel();

                                    // Each field is read with getString, so one station missing
                                    // any field aborts the whole batch through the JSONException
                                    // path before the map is touched.
                                    model.setStationId(object.getString("st_id"));
                                    model.setStationName(object.getString("name"));
                                    model.setStationImage(object.getString("image"));
                                    model.setStationGenre(object.getString("genre"));
                                    model.setStationRegion(object.getString("region"));
                                    model.setStationStreamLink(object.getString("st_link"));
                                    model.setStationCountryName(object.getString("country_name"));

                                    _dataList.add(model);
                                }

                                // Turns the parsed models into metadata with the same keys as
                                // recent items; a null or empty image becomes the empty string.
                                for (StationModel model : _dataList) {

                                    String image;

                                    if (TextUtils.isEmpty(model.getStationImage())) {

                                        image = "";
                                    } else {

                                        image = model.getStationImage();
                                    }

                                    list.add(new MediaMetadataCompat.Builder()
                                            .putString(
                                                    MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                                                    model.getStationId())
                                            .putString(
                                                    MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE,
                                                    model.getStationName())
                                            .putString(
                                                    MediaMetadataCompat.METADATA_KEY_TITLE,
                                                    model.getStationName())
                                            .putString(
                                                    MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI,
                                                    image)
                                            .putString(
                                                    MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE,
                                                    model.getStationGenre())
                                            .build());
                                }

                                // The new entry keeps the existing category name but takes the new
                                // list; the other fields get the same values retrieveData used.
                                MediaDataCompilerDM data = new MediaDataCompilerDM();
                                data.setCategoryName(stationListById.get("key_data_for_featured").getCategoryName());
                                data.setBrowseFromApi(true);
                                data.setCategoryKey("key_data_for_featured");
                                data.setCategoryImageRes(R.drawable.ic_search);
                                data.setMetadataList(list);

                                // Removing before putting moves the entry to the end of the
                                // LinkedHashMap; a plain put would replace the value but keep its
                                // old position.
                                stationListById.remove("key_data_for_featured");
                                stationListById.put("key_data_for_featured", data);

                                // mediaId is the captured argument that selected the featured
                                // branch, so getChildren reads the entry just stored and returns
                                // the new featured items.
                                List<MediaItem> itemList = getChildren(mediaId);
                                mediaListener.onComplete(itemList);
                            }

                        } catch (JSONException e) {

                            // Parse failures only print the trace; the map keeps its previous
                            // featured entry and the listener is not called.
                            e.printStackTrace();
                        }
                    }
                });

            } break;

        }

    }

    /**
     * Receives the children that getChildren builds once the featured data has been refreshed.
     */
    public interface MediaCallback {

        void onComplete(List<MediaItem> data);
    }
}
