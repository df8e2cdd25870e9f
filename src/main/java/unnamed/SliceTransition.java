/*
 * Cuts the image into parallel strips that all change size together; VERTICAL gives horizontal
 * strips, any other orientation vertical ones.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Splits the image into equal strips that shrink together. VERTICAL orientation gives horizontal
 * strips; any other orientation gives vertical strips.
 */
public final class SliceTransition extends Transition {
    private int sliceCount;

    public SliceTransition(int slices, int duration, int orientation) {
        sliceCount = slices;
        setOrientation(orientation);
        setPlayMode(Transition.ONCE);
        initOrientation(0);
        initPlayMode(0);
    }
    
    protected final void drawFrame(Graphics g, Image image, long delta) {
        int percent = progressPercent(delta);

        int orientation = getOrientation();
        int size = (orientation != Transition.VERTICAL) ?
            image.getWidth() :
            image.getHeight();

        final int step = size / sliceCount;
        // The remainder pixels go one each to the first strips: 100 pixels in 3 strips gives sizes
        // 34, 33 and 33, starting at 0, 34 and 67.
        final int spacingRequired = size - step * sliceCount;

        int ptr = 0;
        for (int i = 0; i < sliceCount; ++i) {
            int width = step + ((i < spacingRequired) ? 1 : 0);
            // As a ONCE transition the percent falls from 100 to 0, so each strip's shown size
            // grows from 0 to its full size, anchored at the strip's start.
            width *= (100 - percent);
            width /= 100;

            if (orientation == Transition.VERTICAL)
                g.setClip(0, ptr, image.getWidth(), width);
            else
                g.setClip(ptr, 0, width, image.getHeight());

            g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
            ptr += step + ((i < spacingRequired) ? 1 : 0);
        }
    }
}
