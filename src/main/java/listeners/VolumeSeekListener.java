package listeners;

import android.media.AudioManager;
import android.widget.SeekBar;

import com.renbetor.videoincommingcall.ui.activities.NewPlayerActivity;

/**
 * The player's volume bar: its progress is the music stream's volume level, and the speaker icon
 * follows each change.
 */
public final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final NewPlayerActivity activity;

    public VolumeSeekListener(NewPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        activity.lastVolume = progress;
        activity.resetVolumeButtonImage();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
