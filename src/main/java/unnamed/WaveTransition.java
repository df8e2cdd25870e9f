/*
 * Ripples the image by shifting strips through one sine cycle each, with successive strips
 * starting later so the bump travels across the image. start makes each bump last half the
 * duration and spreads strip starts over the other half; with no play mode set, delta counts up.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WaveTransition extends Transition {
    private int  waves;
    private int  amplitude;
    private long bumpDuration;
    private long waveOffset;

    public WaveTransition(int waves, int amplitude, int orientation) {
        this.waves = 0;
        this.amplitude = 0;
        this.bumpDuration = 0L;
        this.waveOffset = 0L;

        setOrientation(orientation);
        this.waves   = waves;
        this.amplitude = amplitude;
    }
    
    public final void start(long duration) {
        super.start(duration);

        bumpDuration = duration / 2;
        // With 1000 ms and 5 waves, each bump lasts 500 ms and strip 2 moves from 200 to 699 ms.
        waveOffset = (duration - bumpDuration) / waves;
    }
    
    protected final void drawFrame(Graphics g, Image image, long delta) {
        int height = image.getHeight();
        int width = image.getWidth();

        int size = (getOrientation() != Transition.VERTICAL) ?
            image.getWidth() :
            image.getHeight();

        final int step = size / waves;

        for (int i = 0; i < waves; ++i) {
            int realDelta = 0;

            long offset = i * waveOffset - delta;
            if (offset <= 0 && offset + bumpDuration > 0) {
                // Offset runs from 0 to just above minus bumpDuration, giving a phase of 0 to -99
                // percent; a quarter of the way in the sine reaches -1 and the strip is shifted by
                // minus the amplitude.
                realDelta = (int)(offset * 100 / bumpDuration);
                realDelta = (int)(amplitude * Math.sin(realDelta * 2 * Math.PI / 100));
            }

            // VERTICAL moves the rows sideways; otherwise the columns move vertically.
            if (getOrientation() == Transition.VERTICAL) {
                g.setClip(0 + realDelta, i * step, width, step);
                g.drawImage(image, 0 + realDelta, 0, Graphics.TOP | Graphics.LEFT);
            } else {
                g.setClip(i * step, 0 + realDelta, step, height);
                g.drawImage(image, 0, 0 + realDelta, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
