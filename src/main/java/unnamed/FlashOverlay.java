/*
 * Loads a Flash animation from the resource path /res/<number>.swf and renders it into the
 * inherited offscreen image over the whole width by height area each paint. If loading throws,
 * flashImage stays null and paint draws nothing.
 */
package unnamed;

import com.sonyericsson.capuchin.FlashImage;

import javax.microedition.lcdui.Graphics;

public final class FlashOverlay
    extends OffscreenCanvas
{
    private FlashImage flashImage = null;

    public FlashOverlay(int width, int height, int resource)
    {
        super(width, height);

        try
        {
            flashImage = FlashImage.createImage( getClass().getResourceAsStream("/res/" + String.valueOf(resource) + ".swf"), null);
        }
        catch (Exception e) { }
    }

    protected final void paint(Graphics g)
    {
        if (flashImage != null)
            flashImage.render(g, 0, 0, width, height);
    }
}
