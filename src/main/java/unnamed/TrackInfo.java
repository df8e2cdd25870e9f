/*
 * Holds one track's album, artist, title, album-art image and duration as plain mutable fields
 * with getters and setters. Fields are null or zero until set. MediaPlayerControl fills and reuses
 * a single instance across tracks, while NullMediaControl builds a new one on each request.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class TrackInfo
{
// ====================================  STATE INFORMATION  ================================
    private String album, artist, title;
    private Image albumArt;
    private long duration;

// ====================================  INTERFACE  ========================================
    public final String getAlbum() { return album; }
    public final String getArtist() { return artist; }
    public final Image getAlbumArt() { return albumArt; }
    public final long getDuration() { return duration; }
    public final String getTitle() { return title; }


    public final void setAlbum(String album) { this.album = album; }
    public final void setArtist(String artist) { this.artist = artist; }
    public final void setAlbumArt(Image albumArt) { this.albumArt = albumArt; }
    public final void setDuration(long duration) { this.duration = duration; }
    public final void setTitle(String title) { this.title = title; }
}
