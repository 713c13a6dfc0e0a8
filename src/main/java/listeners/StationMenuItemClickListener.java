package listeners;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.remote.model.StationModel;
import com.renbetor.videoincommingcall.utils.EventBusMessageType;

import org.greenrobot.eventbus.EventBus;

/**
 * Click listener of a station's popup menu (stations_drop_down_menu, favorite_drop_down_menu).
 * Item 0 toggles the station's favourite: AppApplication adds or removes it, shows the toast and
 * posts the favourite event (the favourites list reloads); the station lists redraw their hearts
 * on the event posted here.
 */
public class StationMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    public final StationModel model;

    public StationMenuItemClickListener(StationModel model) {
        this.model = model;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() != R.id.menu_station_favorite) {
            return false;
        }
        AppApplication app = AppApplication.getInstance();
        if (app.isStationInFavorite(model)) {
            app.removeStationFromFavorite(model);
        } else {
            app.addToFavorite(model);
        }
        EventBus.getDefault().post(new EventBusMessageType(EventBusMessageType.EVENT_TYPE_IS_PLAYING));
        return true;
    }
}
