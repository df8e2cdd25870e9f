/*
 * Slides the whole image into place from one edge, choosing the edge by direction and the distance
 * by the progress percent.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SlideTransition extends Transition {
    public SlideTransition(int direction, int duration) {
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

        // As a ONCE transition percent falls from 100 to 0, so direction 2 moves x from minus the
        // width to 0 (in from the left), 5 from the width to 0, 1 brings the image up from below
        // and 6 down from above.
        switch (getDirection()) {
            case 2 : {
                x = cw * (100 - percent) / 100;
                x -= image.getWidth();
                break;
            }
            case 5 : {
                x = cw * (100 - percent) / 100;
                x = image.getWidth() - x;
                break;
            }
            case 1 : {
                y = ch * (100 - percent) / 100;
                y = image.getHeight() - y;
                break;
            }
            case 6 : {
                y = ch * (100 - percent) / 100;
                y -= image.getHeight();
                break;
            }
        }

        g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
