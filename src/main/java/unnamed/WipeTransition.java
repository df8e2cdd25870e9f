/*
 * Reveals the image by growing its visible clip from one edge, sized by the progress percent and
 * anchored by the direction.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WipeTransition extends Transition {
    public WipeTransition(int direction, int millis) {
        setDirection(direction);
        setPlayMode(Transition.ONCE);
        initPlayMode(0);
    }

    protected final void drawFrame(Graphics g, Image image, long delta) {
        int percent = progressPercent(delta);

        int x = 0;
        int y = 0;
        int cw = image.getWidth();
        int ch = image.getHeight();

        // As a ONCE transition percent falls from 100 to 0, so the clip grows from nothing:
        // direction 2 from the left edge, 5 from the right, 1 from the bottom and 6 from the top;
        // at 40 percent a 200-wide image shows 120 pixels.
        switch (getDirection()) {
            case 2 : {
                cw *= 100 - percent;
                cw /= 100;
                break;
            }
            case 5 : {
                cw *= 100 - percent;
                cw /= 100;
                x = image.getWidth() - cw;
                break;
            }
            case 1 : {
                ch *= 100 - percent;
                ch /= 100;
                y = image.getHeight() - ch;
                break;
            }
            case 6 : {
                ch *= 100 - percent;
                ch /= 100;
                break;
            }
        }

        g.setClip(x, y, cw, ch);
        g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
}
