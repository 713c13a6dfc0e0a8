package player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

/**
 * The one player of the device's own songs (music library), shared by the screens that show or
 * pause it.
 */
public class MusicPlayer {

    public static MediaPlayer mediaPlayer;
    public static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
    }

    public static boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public static void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Plays the song at uri from its start in place of what played before.
     */
    public static void play(Context ctx, Uri uri) throws IOException {
        init(ctx);
        mediaPlayer.reset();
        mediaPlayer.setDataSource(context, uri);
        mediaPlayer.prepare();
        mediaPlayer.start();
    }
}
