/*
 * Draws an animated colour plasma: every paint builds a fresh pixel array and replaces the
 * inherited image with an RGB image made from it. computePlasma samples one point in each 5-by-5
 * cell and derives a value from a sine pattern chosen by mode. It turns that value plus a
 * time-based offset into a hue and fills a 3-by-3 block with it; the other pixels stay 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PlasmaEffect
    extends OffscreenCanvas
{
    /**
     * 0, 1 and 2 select the ring, grid and mixed patterns, and any other value uses the default
     * sum of two waves.
     */
    private int mode;

    public PlasmaEffect(int width, int height, int mode)
    {
        super(width, height);
        this.mode = mode;

    }

    protected final void paint(Graphics g)
    {
        // The image field is replaced each frame rather than drawn on through graphics, so
        // getImage returns the newly built image.
        image = Image.createRGBImage(computePlasma(), width, height, false);
    }


    private int[] computePlasma()
    {
        int[] plasma = new int[width * height];
        int value = 0;

        // timeShift grows by one every 10 ms and wraps at 360, so the hues cycle every 3.6 s.
        int hue, timeShift = (int)(System.currentTimeMillis() / 10L % 360L);

        for (int x = 0; x < width; x += 5)
            for (int y = 0; y < height; y += 5)
            {
                switch(mode)
                {
                    case (0):
                    {
                        final double dx = x - width / 2.0;
                        final double dy = y - height / 2.0;

                        // The sine of the distance from the centre gives rings, and value ranges
                        // over 0..256.
                        value = (int)(128.0 + (128.0 * Math.sin(Math.sqrt(dx * dx + dy * dy) / 8.0)));

                        break;
                    }

                    case (1):
                    {
                        value = (int)((128.0 + (128.0 * Math.sin(x / 8.0))
                            + 128.0 + (128.0 * Math.sin(y / 8.0))) / 2.0);

                        break;
                    }

                    case (2):
                    {
                        value = (int)((   128.0 + (128.0 * Math.sin(x / 16.0))
                                    + 128.0 + (128.0 * Math.sin(y / 8.0))
                                    + 128.0 + (128.0 * Math.sin((x + y) / 16.0))
                                    + 128.0 + (128.0 * Math.sin(Math.sqrt(x * x + y * y) / 8.0)))
                                / 4.0);

                        break;
                    }

                    default:
                    {
                        value = (int)(64.0 * (1 + Math.sin(x * 0.02463994238109641600d))
                            + 64.0 * (1 + Math.sin(y * 0.02463994238109641600d)));
                        break;
                    }

                }

                int index00 , index10, index20;
                int index01, index11, index21;
                int index02, index12, index22;

                // Blocks starting in the last rows reach past the array. The writes run in order,
                // so rows inside the array are filled before the first out-of-range write throws
                // and the catch moves on. Blocks at the right edge wrap into the start of the next
                // row instead of throwing.
                try
                {
                    index00 = (y + 0) * width + (x + 0);
                    index01 = (y + 0) * width + (x + 1);
                    index02 = (y + 0) * width + (x + 2);

                    index10 = (y + 1) * width + (x + 0);
                    index11 = (y + 1) * width + (x + 1);
                    index12 = (y + 1) * width + (x + 2);

                    index20 = (y + 2) * width + (x + 0);
                    index21 = (y + 2) * width + (x + 1);
                    index22 = (y + 2) * width + (x + 2);

                    // value is at most 256 and timeShift at most 359, so the sum is reduced modulo
                    // 360; value 200 with timeShift 300 gives hue 140.
                    hue =   (value + timeShift) % 360;
                    int newColor = 0xFF000000 | HsbColor.hsvToRgb(hue, 1.0f, 1.0f);

                    plasma[index00] = newColor;
                    plasma[index01] = newColor;
                    plasma[index02] = newColor;
                    plasma[index10] = newColor;
                    plasma[index11] = newColor;
                    plasma[index12] = newColor;
                    plasma[index20] = newColor;
                    plasma[index21] = newColor;
                    plasma[index22] = newColor;
                }
                catch (Exception e) { }
            }

        return plasma;
    }


}
