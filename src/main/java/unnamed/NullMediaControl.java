/*
 * Implements PlayerControls with no side effects: every command is empty and getPosition returns
 * 10. Each getTrackInfo call builds a new TrackInfo with fixed unknown artist, album and title and
 * a duration of 100.
 */
package unnamed;

public final class NullMediaControl
    implements PlayerControls
{
    public final void play() { }
    public final void pause() { }
    public final void next() { }
    public final void previous() { }
    public final void fastForward() { }
    public final void rewind() { }
    public final void skip(int d) { }
    public final void refreshTrackInfo() { }
    public final long getPosition() { return 10; }
    public final void togglePlayPause() { }
    public final void shutdown() { }

    public final TrackInfo getTrackInfo()
    {
        TrackInfo t = new TrackInfo();
        t.setArtist("Unknown artist");
        t.setAlbum("Unknown album");
        t.setTitle("Unknown title");
        t.setDuration(100);
        return t;
    }
}
