package lib.system.audio;

import android.media.MediaPlayer;

import lib.system.entry.UtilWithConext;

/**
 * One sound from a raw resource, played on its own MediaPlayer.
 */
public class AudioMusicClip
{
    private MediaPlayer _player = null;

    public AudioMusicClip(int rawId)
    {
        // create returns null when the clip cannot be prepared; such a clip stays silent.
        _player = MediaPlayer.create(UtilWithConext.staticContext(), rawId);
    }

    /**
     * Starts the clip from the beginning at volume/maxVolume.
     */
    public void play(int volume, int maxVolume, boolean loop)
    {
        if (_player != null)
        {
            float v = (float) volume / maxVolume;
            if (_player.isPlaying())
            {
                _player.pause();
            }
            _player.seekTo(0);
            _player.setLooping(loop);
            _player.setVolume(v, v);
            _player.start();
        }
    }

    public void stop()
    {
        if (_player != null && _player.isPlaying())
        {
            _player.pause();
            _player.seekTo(0);
        }
    }

    public void destroy()
    {
        if (_player != null)
        {
            _player.release();
            _player = null;
        }
    }
}
