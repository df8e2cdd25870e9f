package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import seps.Theme;
import seps.TitleBarImages;

public final class GraphicsUtil
{

    private static final Font plainFont;
    private static final Font boldFont;
    private static final Font largeFont;

    public static void clearScreen(Graphics graphics)
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, graphics.getClipWidth(), graphics.getClipHeight());
    }

    public static void fillScreen(Graphics graphics, int i)
    {
        fillScreenWithAlpha(graphics, i, 0);
    }

    // Covers the clip area with black at the given alpha; the last argument is unused
    public static void fillScreenWithAlpha(Graphics graphics, int i, int j)
    {
        int k = graphics.getClipWidth();
        int l = graphics.getClipHeight();
        // Allocates a full clip-sized pixel buffer on every call.
        int af[] = new int[k * l];
        for(int i1 = 0; i1 < af.length; i1++)
        {
            af[i1] = i << 24;
        }

        graphics.drawRGB(af, 0, k, 0, 0, k, l, true);
    }

    /**
     * Fills a vertical gradient from the first ARGB colour at the bottom to the second at the top,
     * in at least eight bands of about a third of the height each.
     */
    public static void drawGradientRect(Graphics graphics, int i, int j, int k, int l, int i1, int j1)
    {
        int k1 = i >>> 24;
        int l1 = i >> 16 & 0xff;
        int i2 = i >> 8 & 0xff;
        int j2 = i & 0xff;
        int k2 = j >>> 24;
        int l2 = j >> 16 & 0xff;
        int i3 = j >> 8 & 0xff;
        int j3 = j & 0xff;
        int k3 = graphics.getColor();
        int l3 = j1 / 3;
        if(l3 < 0)
        {
            l3 = -l3;
        }
        if(l3 < 8)
        {
            l3 = 8;
        }
        boolean flag = false;
        // When both colours are fully opaque, plain fillRect is used; otherwise each band is drawn
        // as an ARGB pixel block so alpha blends.
        if(k1 == 255 && k2 == 255)
        {
            flag = true;
        }
        for(int i4 = l3 - 1; i4 >= 0; i4--)
        {
            int j4 = (i4 * j1) / l3 + l;
            int k4 = ((i4 + 1) * j1) / l3 + l;
            // Bands that round to zero height are skipped.
            if(j4 != k4)
            {
                if(flag)
                {
                    graphics.setColor((i4 * (l2 - l1)) / (l3 - 1) + l1, (i4 * (i3 - i2)) / (l3 - 1) + i2, (i4 * (j3 - j2)) / (l3 - 1) + j2);
                    graphics.fillRect(k, j4, i1, k4 - j4);
                } else
                {
                    // Rows outside the clip are left out, so drawRGB never reaches past the image.
                    j4 = Math.max(j4, graphics.getClipY());
                    k4 = Math.min(k4, graphics.getClipY() + graphics.getClipHeight());
                    int ai[] = new int[k4 > j4 ? i1 * (k4 - j4) : 0];
                    for(int l4 = 0; l4 < ai.length; l4++)
                    {
                        ai[l4] = (((i4 * (k2 - k1)) / (l3 - 1) + k1) << 24) | (((i4 * (l2 - l1)) / (l3 - 1) + l1) << 16) | (((i4 * (i3 - i2)) / (l3 - 1) + i2) << 8) | ((i4 * (j3 - j2)) / (l3 - 1) + j2);
                    }

                    if(ai.length > 0)
                        graphics.drawRGB(ai, 0, i1, k, j4, i1, k4 - j4, true);
                }
            }
        }

        graphics.setColor(k3);
    }

    public static void drawCenteredLines(Graphics graphics, String as[])
    {
        if(as == null)
        {
            return;
        }
        int i = plainFont.getHeight() + 2;
        int j = graphics.getClipWidth();
        int k = graphics.getClipHeight();
        graphics.setFont(plainFont);
        // Draws a translucent backdrop five lines tall, starting two lines above the middle.
        drawGradientRect(graphics, 0xa0000000 | Theme.backgroundColor & 0xffffff, 0xa0000000 | Theme.backgroundColor & 0xffffff, 0, k / 2 - (i << 1), j, i * 5);
        for(int l = 0; l < as.length; l++)
        {
            String s = as[l];
            // The third line is drawn with the two shades swapped so it stands out; lines sit one
            // line height apart, centred on it.
            if(l == 2)
            {
                graphics.setColor(Theme.textColor);
                graphics.drawString(s, j / 2, k / 2 + i * (l - 2), 17);
                graphics.setColor(Theme.highlightColor);
                graphics.drawString(s, j / 2 - 1, k / 2 + i * (l - 2) - 1, 17);
            } else
            {
                graphics.setColor(Theme.highlightColor);
                graphics.drawString(s, j / 2, k / 2 + i * (l - 2), 17);
                graphics.setColor(Theme.textColor);
                graphics.drawString(s, j / 2 - 1, k / 2 + i * (l - 2) - 1, 17);
            }
        }

    }

    public static int drawSectionHeader(Graphics graphics, String s, int i, int j)
    {
        int k = graphics.getClipWidth();
        graphics.setColor(Theme.lineColor);
        graphics.drawLine(3, i - 1, k - 3, i - 1);
        graphics.setColor(Theme.textColor);
        graphics.setFont(boldFont);
        int l;
        switch (j) {
            default:
                l = 23;
                break;
            case 3:
                l = k / 2;
                break;
        }

        graphics.drawString(s, l, i, j != 3 ? 20 : 17);
        return i + boldFont.getHeight() + 2;
    }

    public static void drawTitleBar(Graphics graphics, String s, TitleBarImages titlebarimages, boolean flag)
    {
        int i = graphics.getClipWidth();
        graphics.setColor(Theme.textColor);
        graphics.setFont(fontFor((byte)2));
        int j = titlebarimages.leftImage.getWidth();
        // Tiles the middle image one pixel at a time between the left and right caps, assuming
        // both caps share the left image's width.
        for(int k = j; k < i - j; k++)
        {
            graphics.drawImage(titlebarimages.middleImage, k, 0, 20);
        }

        graphics.drawImage(titlebarimages.leftImage, 0, 0, 20);
        graphics.drawImage(titlebarimages.rightImage, i, 0, 24);
        graphics.drawString(s, j, 2, 20);
        if(flag)
        {
            graphics.drawString("SEPlayerService", i - j, 2, 24);
        }
    }

    public static Font fontFor(byte byte0)
    {
        switch(byte0)
        {
        case 0:
            return plainFont;

        case 1:
            return boldFont;

        case 2:
            return largeFont;
        }
        // Any unknown style falls back to the bold font.
        return boldFont;
    }

    public static int getLineHeight(byte byte0)
    {
        return fontFor(byte0).getHeight();
    }

    static 
    {
        plainFont = Font.getFont(0, 0, 8);
        boldFont = Font.getFont(0, 1, 8);
        largeFont = Font.getFont(0, 1, 0);
    }
}
