/*
 * Provides static drawing helpers for the MIDP Graphics API. They darken the screen with
 * translucent black, paint vertical ARGB gradients, and draw a centred five-line text panel,
 * section headers, and a title bar built from cap and middle images. Sizes come from the current
 * clip's width and height, measured from the origin. Most helpers leave the colour and font they
 * set, while drawGradientRect restores the caller's colour. Three system fonts are created once at
 * class load and picked by a style byte.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import seps.Theme;
import seps.TitleBarImages;

public final class GraphicsUtil
{

    /**
     * fontFor maps styles 0, 1 and 2 to these three fonts.
     */
    private static final Font plainFont;
    private static final Font boldFont;
    private static final Font largeFont;

    public static void clearScreen(Graphics graphics)
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, graphics.getClipWidth(), graphics.getClipHeight());
    }

    public static void fillScreen(Graphics graphics, int alpha)
    {
        fillScreenWithAlpha(graphics, alpha, 0);
    }

    // Covers the clip area with black at the given alpha; the last argument is unused
    public static void fillScreenWithAlpha(Graphics graphics, int alpha, int unused)
    {
        // Allocates a fresh width*height buffer on every call; a 240x320 clip needs 76,800 ints.
        int width = graphics.getClipWidth();
        int height = graphics.getClipHeight();
        int pixels[] = new int[width * height];
        for(int p = 0; p < pixels.length; p++)
        {
            // Alpha goes in the top byte and RGB stays 0, so each pixel is black at alpha/255
            // opacity; an alpha of 40 covers about 16%.
            pixels[p] = alpha << 24;
        }

        // The true flag makes drawRGB blend pixels by their alpha.
        graphics.drawRGB(pixels, 0, width, 0, 0, width, height, true);
    }

    /**
     * Fills a vertical gradient from the first ARGB colour at the top to the second at the bottom,
     * in height / 3 bands, and at least eight.
     */
    public static void drawGradientRect(Graphics graphics, int topColor, int bottomColor, int x, int y, int width, int height)
    {
        // The unsigned shift keeps the alpha byte from sign-extending for colours of 0x80000000
        // and above.
        int topAlpha = topColor >>> 24;
        int topRed = topColor >> 16 & 0xff;
        int topGreen = topColor >> 8 & 0xff;
        int topBlue = topColor & 0xff;
        int bottomAlpha = bottomColor >>> 24;
        int bottomRed = bottomColor >> 16 & 0xff;
        int bottomGreen = bottomColor >> 8 & 0xff;
        int bottomBlue = bottomColor & 0xff;
        int oldColor = graphics.getColor();
        // For example, height 60 gives 20 bands of 3 rows; height 12 gives 4 bands, which is
        // raised to 8.
        int bands = height / 3;
        if(bands < 0)
        {
            bands = -bands;
        }
        if(bands < 8)
        {
            bands = 8;
        }
        boolean opaque = false;
        // Fully opaque ends can use fillRect; anything translucent goes through drawRGB.
        if(topAlpha == 255 && bottomAlpha == 255)
        {
            opaque = true;
        }
        // Integer division makes each band's bottom equal the next band's top, so the bands tile y
        // to y + height exactly; bands narrower than a row come out empty and are skipped.
        for(int band = bands - 1; band >= 0; band--)
        {
            int bandTop = (band * height) / bands + y;
            int bandBottom = ((band + 1) * height) / bands + y;
            if(bandTop != bandBottom)
            {
                if(opaque)
                {
                    // Band 0 gets the top colour and band bands - 1 the bottom colour; red from 0
                    // to 255 over 8 bands gives 3*255/7 = 109 in band 3.
                    graphics.setColor((band * (bottomRed - topRed)) / (bands - 1) + topRed, (band * (bottomGreen - topGreen)) / (bands - 1) + topGreen, (band * (bottomBlue - topBlue)) / (bands - 1) + topBlue);
                    graphics.fillRect(x, bandTop, width, bandBottom - bandTop);
                } else
                {
                    // Rows outside the clip are left out, so drawRGB never reaches past the image.
                    bandTop = Math.max(bandTop, graphics.getClipY());
                    bandBottom = Math.min(bandBottom, graphics.getClipY() + graphics.getClipHeight());
                    // The buffer has zero length when the band lies wholly outside the clip.
                    int pixels[] = new int[bandBottom > bandTop ? width * (bandBottom - bandTop) : 0];
                    for(int p = 0; p < pixels.length; p++)
                    {
                        pixels[p] = (((band * (bottomAlpha - topAlpha)) / (bands - 1) + topAlpha) << 24) | (((band * (bottomRed - topRed)) / (bands - 1) + topRed) << 16) | (((band * (bottomGreen - topGreen)) / (bands - 1) + topGreen) << 8) | ((band * (bottomBlue - topBlue)) / (bands - 1) + topBlue);
                    }

                    if(pixels.length > 0)
                        graphics.drawRGB(pixels, 0, width, x, bandTop, width, bandBottom - bandTop, true);
                }
            }
        }

        graphics.setColor(oldColor);
    }

    public static void drawCenteredLines(Graphics graphics, String lines[])
    {
        // Null draws nothing, not even the panel.
        if(lines == null)
        {
            return;
        }
        int lineHeight = plainFont.getHeight() + 2;
        int width = graphics.getClipWidth();
        int height = graphics.getClipHeight();
        graphics.setFont(plainFont);
        // Both ends share one colour, so the panel is a flat band at alpha 0xa0, five lines tall,
        // starting two lines above centre.
        drawGradientRect(graphics, 0xa0000000 | Theme.backgroundColor & 0xffffff, 0xa0000000 | Theme.backgroundColor & 0xffffff, 0, height / 2 - (lineHeight << 1), width, lineHeight * 5);
        for(int i = 0; i < lines.length; i++)
        {
            String line = lines[i];
            // Line i sits at centre + (i - 2) lines, so indexes 0..4 fill the panel. Each line is
            // drawn twice, one pixel apart, and index 2 swaps the two colours to stand out.
            if(i == 2)
            {
                graphics.setColor(Theme.textColor);
                graphics.drawString(line, width / 2, height / 2 + lineHeight * (i - 2), Graphics.HCENTER | Graphics.TOP);
                graphics.setColor(Theme.highlightColor);
                graphics.drawString(line, width / 2 - 1, height / 2 + lineHeight * (i - 2) - 1, Graphics.HCENTER | Graphics.TOP);
            } else
            {
                graphics.setColor(Theme.highlightColor);
                graphics.drawString(line, width / 2, height / 2 + lineHeight * (i - 2), Graphics.HCENTER | Graphics.TOP);
                graphics.setColor(Theme.textColor);
                graphics.drawString(line, width / 2 - 1, height / 2 + lineHeight * (i - 2) - 1, Graphics.HCENTER | Graphics.TOP);
            }
        }

    }

    public static int drawSectionHeader(Graphics graphics, String text, int y, int line)
    {
        // A rule is drawn one pixel above y, then bold text at x 23, or centred when line is 3;
        // the return value is the next row's y.
        int width = graphics.getClipWidth();
        graphics.setColor(Theme.lineColor);
        graphics.drawLine(3, y - 1, width - 3, y - 1);
        graphics.setColor(Theme.textColor);
        graphics.setFont(boldFont);
        int x;
        switch (line) {
            default:
                x = 23;
                break;
            case 3:
                x = width / 2;
                break;
        }

        graphics.drawString(text, x, y, line != 3 ? Graphics.TOP | Graphics.LEFT : Graphics.HCENTER | Graphics.TOP);
        return y + boldFont.getHeight() + 2;
    }

    public static void drawTitleBar(Graphics graphics, String text, TitleBarImages images, boolean showName)
    {
        int width = graphics.getClipWidth();
        graphics.setColor(Theme.textColor);
        graphics.setFont(fontFor((byte)2));
        // The left cap's width sets both insets. The middle image is stamped at every pixel column
        // between them, and the caps are drawn over its ends.
        int capWidth = images.leftImage.getWidth();
        for(int x = capWidth; x < width - capWidth; x++)
        {
            graphics.drawImage(images.middleImage, x, 0, Graphics.TOP | Graphics.LEFT);
        }

        graphics.drawImage(images.leftImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(images.rightImage, width, 0, Graphics.TOP | Graphics.RIGHT);
        graphics.drawString(text, capWidth, 2, Graphics.TOP | Graphics.LEFT);
        if(showName)
        {
            graphics.drawString("SEPlayerService", width - capWidth, 2, Graphics.TOP | Graphics.RIGHT);
        }
    }

    public static Font fontFor(byte style)
    {
        switch(style)
        {
        case 0:
            return plainFont;

        case 1:
            return boldFont;

        case 2:
            return largeFont;
        }
        // Any other style falls back to the bold font.
        return boldFont;
    }

    public static int getLineHeight(byte style)
    {
        return fontFor(style).getHeight();
    }

    static 
    {
        // Each font is fetched once, when the class loads.
        plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    }
}
