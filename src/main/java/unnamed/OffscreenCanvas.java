package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements a canvas that paints offscreen to an image.
 * To use, subclass <i>OffscreenCanvas</i>, call OffscreenCanvas' constructor
 * and override the method paint(Graphics g). Your paint canvas must draw
 * /only/ on the specified graphics object. To render to screen, call
 * <i>getImage()</i> to get your painted image and draw it to screen.
 * @see  Graphics
 */
public abstract class OffscreenCanvas
{
    /**
     * Package-private so that subclasses paint into and replace these fields directly.
     */
    Image image;
    Graphics graphics;
    int width, height;
    /**
     * Left null here; subclasses that need randomness must create it.
     */
    Random random;

    public OffscreenCanvas(int width, int height)
    {
        this.width = width;
        this.height = height;

        image = Image.createImage(width, height);
        graphics = image.getGraphics();
    }

    protected abstract void paint(Graphics g);

    /**
     * Each call renders a new frame before returning, so this is not a cheap getter.
     */
    public final Image getImage()
    {
        paint(graphics);
        return image;
    }

    /**
     * Does nothing if the size is unchanged; otherwise the old content is discarded and a black
     * image is made.
     */
    public final void resize(int width, int height)
    {
        if (this.width == width && this.height == height)
            return;

        this.width = width;
        this.height = height;

        image = Image.createImage(width, height);
        graphics = image.getGraphics();
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, width, height);

        return;
    }
}
