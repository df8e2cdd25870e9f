/*
 * Moves the image into place as strips that arrive one after another, each travelling from just
 * outside the current clip area to its resting spot during its own equal share of the duration.
 * start sets that share, and drawFrame reads the clip to find where strips start from.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StaggeredSliceTransition extends Transition {
    private int  sliceCount;
    private long sliceDuration;

    public StaggeredSliceTransition(int slices, int progressCurve, int direction) {
        this.sliceCount = 4;
        this.sliceDuration = 0L;

        setDirection(direction);
        setPlayMode(Transition.ONCE);
        initPlayMode(0);
        sliceCount = slices;
    }

    public final void start(long duration) {
        super.start(duration);
        sliceDuration = duration / sliceCount;
    }

    protected final void drawFrame(final Graphics g, Image image, final long delta) {
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();

        int height = image.getHeight();
        int width = image.getWidth();

        int direction = getDirection();
        // Directions 2 and 5 cut horizontal strips that travel sideways; 1 and 6 cut vertical
        // strips that travel up or down.
        final int step = (direction == 2 || direction == 5) ?
                    height / sliceCount :
                    width / sliceCount;
        int maxOffset = 0;

        switch (direction) {
            case 1 : {
                maxOffset = cy - height;
                break;
            }
            case 6 : {
                maxOffset = cy + ch;
                break;
            }
            case 5 : {
                maxOffset = cx + cw;
                break;
            }
            case 2 : {
                maxOffset = cx - width;
                break;
            }
        }

        // Each slice moves only during its own share of the duration
        for (int i = 0; i < sliceCount; ++i) {
            // Delta counts down from the duration, so the last strip moves first: with 4 strips
            // over 1200 ms, strip 3 travels while delta falls from 1200 to 900 and strip 0 settles
            // at 0. A strip whose window is still ahead is not drawn; one whose window has passed
            // sits at offset 0.
            if (delta <= (i + 1) * sliceDuration) {
                int offset = delta >= i * sliceDuration ?
                    (int)(maxOffset * (delta - i * sliceDuration) / sliceDuration) :
                    0;

                if (direction != 2 && direction != 5) {
                    g.setClip(step * i, offset, step, height);
                    g.drawImage(image, 0, offset, Graphics.TOP|Graphics.LEFT);
                } else {
                    g.setClip(offset, step * i, width, step);
                    g.drawImage(image, offset, 0, Graphics.TOP|Graphics.LEFT);
                }
            }
        }
    }
}
