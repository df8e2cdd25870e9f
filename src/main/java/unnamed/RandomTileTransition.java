/*
 * Reveals an image as a grid of tiles that appear in a random order, each growing from its cell
 * centre to full size. The constructor fixes each tile's random rank, and start turns the duration
 * into a per-rank delay and a growth length that drawFrame reads. As a LOOPED transition it
 * receives elapsed time counting up from zero.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RandomTileTransition extends Transition {
    private int     rows;
    private int     columns;
    private int[]   order;
    private long    stepDuration;
    private long    fadeDuration;

    public RandomTileTransition(int columns, int rows, int duration) {
        this.rows = 4;
        this.columns = 8;
        this.order = null;
        this.stepDuration = 0L;
        this.fadeDuration = 0L;

        setPlayMode(Transition.LOOPED);
        initPlayMode(0);

        this.columns = columns;
        this.rows = rows;

        Random random = new Random();

        order = new int[columns * rows];

        // Fill shuffle array with -1 values
        for (int i = 0; i < order.length; ++i)
            order[i] = -1;

        // Put each index into a random free slot
        for (int i = 0; i < order.length; ++i) {
            // Probes from a random slot to the next free one, wrapping at the end, so every rank
            // from 0 to n-1 lands in exactly one slot.
            int pos = random.nextInt(order.length);
            while (order[pos] != -1)
                pos = (pos + 1) % order.length;
            order[pos] = i;
        }
    }

    public final void start(long duration) {
        super.start(duration);
        fadeDuration = duration / 8;
        // With a 1600 ms duration and 32 tiles, growth lasts 200 ms and each rank waits 1400/32 =
        // 43 ms more, so rank 10 starts at 430 ms and is full by 630 ms.
        stepDuration = (duration - fadeDuration) / (columns * rows);
    }

    protected final void drawFrame(Graphics g, Image image, long delta) {
        int width = image.getWidth();
        int height = image.getHeight();
        int tileWidth = width / columns;
        int tileHeight = height / rows;

        for (int x = 0; x < columns; ++x) {
            for (int y = 0; y < rows; ++y) {
                // Tiles are numbered column by column, matching the indices shuffled into order.
                int tile = x * rows + y;

                long offset = delta - order[tile] * stepDuration;
                if (offset < 0)
                    continue;

                int currentTileWidth = tileWidth;
                int currentTileHeight = tileHeight;

                // Reached only with offset at least zero, so a zero fadeDuration (durations under
                // 8 ms) fails this test and is never divided by.
                if (offset - fadeDuration < 0) {
                    int percent = (int)(offset * 100 / fadeDuration);
                    currentTileWidth *= percent;
                    currentTileWidth /= 100;

                    currentTileHeight *= percent;
                    currentTileHeight /= 100;
                }

                // Centres the shrunken clip in its cell: at 50 percent a 40-pixel tile is 20 wide
                // and inset by 10.
                g.setClip(x * tileWidth + (tileWidth - currentTileWidth) / 2,
                        y * tileHeight + (tileHeight - currentTileHeight) / 2,
                        currentTileWidth,
                        currentTileHeight);
                g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
