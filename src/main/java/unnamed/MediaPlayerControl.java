/*
 * Drives the device's multimedia player service through its media control and keeps one TrackInfo
 * for the current track. The constructor looks up the service and registers this object as a
 * listener. Events 1 to 6 then hand over the current Media, and refreshTrackInfo copies its
 * metadata, duration and album art. Playback commands pass straight to the control, and their
 * ControlExceptions are swallowed, so callers get no error signal from them.
 */
package unnamed;

import com.sonyericsson.multimedia.ControlEvent;
import com.sonyericsson.multimedia.ControlException;
import com.sonyericsson.multimedia.Media;
import com.sonyericsson.multimedia.MetaData;
import com.sonyericsson.multimedia.MultimediaService;
import com.sonyericsson.multimedia.MultimediaServiceManager;
import com.sonyericsson.multimedia.control.MediaControl;
import com.sonyericsson.multimedia.control.MediaControlListener;

import javax.microedition.lcdui.Image;

public final class MediaPlayerControl
    implements MediaControlListener, PlayerControls
{
    private MultimediaService service;
    private MediaControl control;
    private Media media;
    private TrackInfo trackInfo;

    public MediaPlayerControl()
    {
        // Looks up the player service by name and then its control. Registering the listener here
        // is what lets later events set media.
        service = MultimediaServiceManager.getMultimediaService("MediaPlayer");
        control = (MediaControl) service.getControl("MediaControl");
        control.addMediaControlListener(this);
    }


// ====================================  EVENT HANDLER  ====================================
    public final void mediaControlUpdate(int event, ControlEvent e)
    {
        try
        {
            switch(event)
            {
                // Codes 1 through 6 all carry a Media as event data and share one path, and other
                // codes are ignored. Throwable is caught so a failed cast or metadata read never
                // leaves the listener.
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    media = (Media) e.getData();
                    refreshTrackInfo();
                    break;
            }
        }
        catch (Throwable e1) { }
    }

// ====================================  HELPERS  ====================================
    private static String readMetaField(MetaData meta, String key)
    {
        // Passes each character of the metadata value through CharTranslator.translate and joins
        // the results, so album, artist and title all get the same character mapping.
        String raw = meta.getValue(key);
        StringBuffer clean = new StringBuffer();
        for(int i = 0; i < raw.length(); ++i)
            clean.append(CharTranslator.translate(raw.charAt(i)));
        return clean.toString();
    }

// ====================================  IMPLEMENTATION  =================================
    public final void play()
    {
        try { control.play(); } catch (ControlException e) { }
    }

    public final void pause()
    {
        try { control.pause(); } catch (ControlException e) { }
    }

    public final void next()
    {
        try { control.next(); } catch (ControlException e) { }
    }

    public final void previous()
    {
        try { control.prev(); } catch (ControlException e) { }
    }

    public final void fastForward()
    {
        try { control.fastForward(); } catch (ControlException e) { }
    }

    public final void rewind()
    {
        try { control.rewind(); } catch (ControlException e) { }
    }

    public final void skip(int d)
    {
        try { control.skip(d); } catch (ControlException e) { }
    }

    /**
     * Only stops playback; the listener added in the constructor stays registered.
     */
    public final void shutdown()
    {
        try { control.stop(); } catch (ControlException e) { }
    }

    public final void refreshTrackInfo()
    {
        byte[] albumArt;
        MetaData meta;

        try
        {
            // Until an event has set media, this dereference throws and the catch below turns the
            // call into a no-op.
            meta = media.getMetaData();
            if(meta == null)
                return;

            // A matching title is taken to mean the same track, so nothing is re-read and changes
            // to other fields are not picked up while the title stays the same.
            if(trackInfo != null && trackInfo.getTitle().equals(readMetaField(meta, "TITLE")))
                return;

            // One TrackInfo is reused across tracks, so a caller holding the reference from
            // getTrackInfo sees its fields change in place.
            if(trackInfo == null)
                trackInfo = new TrackInfo();

            trackInfo.setAlbum(readMetaField(meta, "ALBUM"));
            trackInfo.setArtist(readMetaField(meta, "ARTIST"));
            trackInfo.setTitle(readMetaField(meta, "TITLE"));
            trackInfo.setDuration(media.getDuration());

            // Missing art clears the previous image. If decoding the bytes throws, the catch
            // leaves the earlier image in place while the text fields and duration have already
            // been updated.
            if((albumArt = meta.getAlbumArt()) == null)
            {
                trackInfo.setAlbumArt(null);
                return;
            }

            trackInfo.setAlbumArt(Image.createImage(albumArt, 0, albumArt.length));
        }
        catch (Exception e) { }

        return;
    }

    public final TrackInfo getTrackInfo()
    {
        return trackInfo;
    }

    public final long getPosition()
    {
        return media.getMediaTime();
    }

    public final void togglePlayPause()
    {
        // Any state other than 1 starts playback, and if reading the state itself throws, the
        // fallback is also play().
        try
        {
            // state 1: currently playing
            if(control.getState() == 1)
            {
                pause();
                return;
            }
            play();
            return;
        }
        catch (ControlException ce)
        {
            play();
        }
    }
}
