/*
 * Declares the playback commands and track queries shared by MediaPlayerControl, which drives the
 * device player, and NullMediaControl, whose methods do nothing.
 */
package unnamed;

public interface PlayerControls
{
    public abstract void play();
    public abstract void pause();
    public abstract void next();
    public abstract void previous();
    public abstract void fastForward();
    public abstract void rewind();
    public abstract void skip(int d);
    public abstract void refreshTrackInfo();
    public abstract TrackInfo getTrackInfo();
    public abstract long getPosition();
    public abstract void togglePlayPause();
    public abstract void shutdown();
}
