/*
 * Animates curves that radiate from the screen centre. Each paint call copies the inherited image
 * to the screen and advances a colour cycle. It then draws into the inherited graphics field and
 * darkens it with translucent black, so earlier frames fade into trails. Finally it may change one
 * drawing parameter at random and sleeps 25 ms. waveHeights carries state between frames: slot 0
 * takes a random sine kick and each later slot eases toward the slot before it, so a bend travels
 * outward along every curve over later frames.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class CurveScreen extends OffscreenCanvas
{

    /**
     * Curves are spread evenly around the full circle. The count starts at 15 and only ever grows,
     * by 4 at a time.
     */
    private int curveCount;
    /**
     * Points per curve, kept within 5..40 by the random changes; each curve draws pointCount - 1
     * segments.
     */
    private int pointCount;
    /**
     * Starts at 60 and moves in steps of 15, so it stays within 15..90.
     */
    private int fadeLevel;
    /**
     * 0 draws lines, 1 filled arcs and 2 filled rectangles.
     */
    private int drawMode;
    /**
     * Divides the kick added to waveHeights[0], so one kick is at most 1/waveDivisor radians; its
     * range is 1..9.
     */
    private int waveDivisor;
    /**
     * Either 1 or 1/n for n in 1..8; radius is divided by it.
     */
    private float scale;
    /**
     * Set once the channel passes 253 in its phase, turning it from rising to falling.
     */
    private boolean redReversing;
    private boolean greenReversing;
    private boolean blueReversing;
    private float prevX;
    private float prevY;
    private float nextX;
    private float nextY;
    /**
     * Random heading whose sine drives waveHeights[0].
     */
    private float angle;
    /**
     * Angle in radians between neighbouring curves, 2π / curveCount.
     */
    private float angleStep;
    /**
     * Segment length in pixels, recomputed each frame.
     */
    private float radius;
    /**
     * Cycling colour used for segments unless colorMode replaces it; channels stay within 0..255.
     */
    private int red;
    private int green;
    private int blue;
    /**
     * Colour-cycle step 1..7: red, green, blue, red+green, red+blue, green+blue, all three, then
     * back to 1.
     */
    private int phase;
    private int shapeMode;
    /**
     * Modes 2..14 colour each segment by its index; other values keep the cycling colour.
     */
    private int colorMode;
    /**
     * Bend angle per point index. It has 40 slots, matching pointCount's upper clamp, so
     * waveHeights[point] stays in range.
     */
    private float waveHeights[];

    public CurveScreen(int width, int height)
    {
        super(width, height);
        curveCount = 15;
        pointCount = 20;
        fadeLevel = 60;
        drawMode = 0;
        waveDivisor = 9;
        scale = 1.0F;
        waveHeights = new float[40];
        // random is not declared in this class; this generator serves every random choice in
        // paint.
        random = new Random();
        red = blue = green = 0;
        colorMode = random.nextInt(14);
        shapeMode = random.nextInt(6) + 1;
        phase = 1;
    }

    protected final void paint(Graphics graphics)
    {
        graphics.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
        // Each phase fades one or more colour channels up to full and back down
        switch(phase)
        {
        // The channel rises by 1 per frame to 254. From then on each frame adds 1 and subtracts 2,
        // so it falls by 1: 254, 252, 251. Once it drops below 14 it snaps to 0 and the next phase
        // starts, about 490 frames later.
        case 1:
            red++;
            if(red > 253)
            {
                redReversing = true;
            }
            if(redReversing)
            {
                red -= 2;
            }
            if(red < 14 && redReversing)
            {
                red = 0;
                redReversing = false;
                phase++;
            }
            break;

        case 2:
            green++;
            if(green > 253)
            {
                greenReversing = true;
            }
            if(greenReversing)
            {
                green -= 2;
            }
            if(green < 14 && greenReversing)
            {
                green = 0;
                greenReversing = false;
                phase++;
            }
            break;

        case 3:
            blue++;
            if(blue > 253)
            {
                blueReversing = true;
            }
            if(blueReversing)
            {
                blue -= 2;
            }
            if(blue < 14 && blueReversing)
            {
                blue = 0;
                blueReversing = false;
                phase++;
            }
            break;

        // Red and green rise together from 0. Only red is tested, and while falling both take
        // green - 2, so they stay equal.
        case 4:
            red++;
            green++;
            if(red > 253)
            {
                redReversing = true;
            }
            if(redReversing)
            {
                red = green -= 2;
            }
            if(red < 14 && redReversing)
            {
                green = 0;
                red = 0;
                redReversing = false;
                phase++;
            }
            break;

        case 5:
            red++;
            blue++;
            if(red > 253)
            {
                redReversing = true;
            }
            if(redReversing)
            {
                red = blue -= 2;
            }
            if(red < 14 && redReversing)
            {
                blue = 0;
                red = 0;
                redReversing = false;
                phase++;
            }
            break;

        case 6:
            green++;
            blue++;
            if(green > 253)
            {
                greenReversing = true;
            }
            if(greenReversing)
            {
                green = blue -= 2;
            }
            if(green < 14 && greenReversing)
            {
                blue = 0;
                green = 0;
                greenReversing = false;
                phase++;
            }
            break;

        case 7:
            // Blue is post-incremented, so red and green take its old value and lag by one while
            // rising. Once falling, all three become equal.
            int j = blue++;
            red = j;
            green = j;
            if(green > 253)
            {
                greenReversing = true;
            }
            if(greenReversing)
            {
                int k = blue -= 2;
                red = k;
                green = k;
            }
            if(green < 14 && greenReversing)
            {
                red = green = blue = 0;
                greenReversing = false;
                phase = 1;
            }
            break;
        }
        Graphics graphics1 = this.graphics;
        // For example, a 240x320 screen with scale 1 and 20 points gives 12 pixels; scale 1/4
        // gives 48.
        radius = (width <= height ? width : height) / scale / pointCount;
        // The heading is a random angle in radians in [0, 2π); about one frame in 25 (chance below
        // 2 out of 50) it is drawn from four full turns instead.
        angle = (float)((Math.abs(random.nextFloat() * 360F) * Math.PI) / 180D);
        float chance = Math.abs(random.nextFloat()) * 50F;
        angleStep = (float)(2 * Math.PI / curveCount);
        if(chance < 2.0F)
        {
            angle = (float)((Math.abs(random.nextFloat() * 1440F) * Math.PI) / 180D);
        }
        // Accumulates with no decay; angle π/2 with divisor 9 adds about 0.111.
        waveHeights[0] += (float)(Math.sin(angle) / waveDivisor);
        for(int i = 1; i < pointCount; i++)
        {
            // Each slot moves 10% of the way toward its predecessor, and it already sees that
            // frame's new value. For example, slot 0 at 0.111 and slot 1 at 0 gives 0.0111.
            waveHeights[i] += (float)((waveHeights[i - 1] - waveHeights[i]) * 0.1D);
        }

        for(int curve = 0; curve < curveCount; curve++)
        {
            // Every curve starts at the screen centre.
            prevX = (float)(0.5D * width);
            prevY = (float)(0.5D * height);
            // curveAngle stays fixed for the whole curve while pointAngle follows the wave height
            // at each point, so the two differ along the curve.
            float curveAngle = curve * angleStep + waveHeights[1];
            // Point 0 is the centre, so waveHeights[0] steers the curves only through slot 1.
            for(int point = 1; point < pointCount; point++)
            {
                float pointAngle = curve * angleStep + waveHeights[point];
                graphics1.setColor(red, green, blue);
                if(shapeMode == 1)
                {
                    // Here x follows the fixed curve angle and y the point angle. The prevX change
                    // only shifts this segment's start, because prevX is replaced by nextX after
                    // drawing.
                    nextX = (float)(prevX + Math.cos(curveAngle) * radius);
                    nextY = (float)(prevY + Math.sin(pointAngle) * radius);
                    prevX += (float)(Math.cos(pointAngle) * radius);
                } else
                if(shapeMode == 2)
                {
                    nextX = (float)(prevX + Math.sin(pointAngle) * radius);
                    nextY = (float)(prevY + Math.cos(pointAngle) * radius);
                } else
                if(shapeMode == 3)
                {
                    // The tangent of curveAngle makes x steps very long as the angle nears ±π/2.
                    nextX = (float)(prevX + Math.tan(curveAngle) * radius);
                    nextY = (float)(prevY + Math.cos(pointAngle) * radius);
                    prevY -= (float)(Math.sin(pointAngle) * radius);
                } else
                if(shapeMode == 4)
                {
                    nextX = (float)(prevX + Math.tan(curveAngle) * radius);
                    nextY = (float)(prevY + Math.cos(pointAngle) * radius);
                    prevX = prevY - (float)(radius * Math.sin(pointAngle));
                } else
                if(shapeMode == 5)
                {
                    nextX = (float)(prevX + Math.tan(curveAngle) * radius);
                    nextY = (float)(prevY + Math.cos(pointAngle) * radius);
                    prevX = prevX * nextY * angleStep + waveHeights[point] - (float)(radius * Math.sin(pointAngle));
                } else
                if(shapeMode == 6)
                {
                    // The step is computed twice, and only the second next point survives; the
                    // segment starts where prev has moved by two pointAngle steps.
                    nextX = (float)(prevX + Math.cos(curveAngle) * radius);
                    nextY = (float)(prevY + Math.sin(curveAngle) * radius);
                    prevX += (float)(Math.sin(pointAngle) * radius);
                    prevY += (float)(Math.cos(pointAngle) * radius);
                    nextX = (float)(prevX + Math.cos(curveAngle) * radius);
                    nextY = (float)(prevY + Math.sin(curveAngle) * radius);
                    prevX += (float)(Math.sin(pointAngle) * radius);
                    prevY += (float)(Math.cos(pointAngle) * radius);
                }
                if(colorMode == 2)
                {
                    // Each gradient uses 255 - point*255/pointCount with integer division. With 20
                    // points this gives 243 at point 1 and 13 at point 19.
                    graphics1.setColor(255, 255 - (point * 255) / pointCount, 0);
                } else
                if(colorMode == 3)
                {
                    graphics1.setColor(red, 255 - (point * 255) / pointCount, 255);
                } else
                if(colorMode == 4)
                {
                    graphics1.setColor(255 - (point * 255) / pointCount, 255, 0);
                } else
                if(colorMode == 5)
                {
                    graphics1.setColor(255 - (point * 255) / pointCount, 255 - (point * 255) / pointCount, 255);
                } else
                if(colorMode == 6)
                {
                    graphics1.setColor(255 - (point * 255) / pointCount, 255, 255);
                } else
                if(colorMode == 7)
                {
                    graphics1.setColor(0, 255, 255 - (point * 255) / pointCount);
                } else
                if(colorMode == 8)
                {
                    graphics1.setColor(255, green, 255 - (point * 255) / pointCount);
                } else
                if(colorMode == 9)
                {
                    graphics1.setColor(255, 255 - (point * 255) / pointCount, 255 - (point * 255) / pointCount);
                } else
                if(colorMode == 10)
                {
                    graphics1.setColor(red, 255 - (point * 255) / pointCount, 0);
                } else
                if(colorMode == 11)
                {
                    graphics1.setColor(255, 255 - (point * 255) / pointCount, 255);
                } else
                if(colorMode == 12)
                {
                    graphics1.setColor(255 - (point * 255) / pointCount, 0, 255);
                } else
                if(colorMode == 13)
                {
                    graphics1.setColor(255 - (point * 255) / pointCount, (point * 255) / pointCount, 0);
                } else
                if(colorMode == 14)
                {
                    graphics1.setColor(blue, 255, 255 - (point * 255) / pointCount);
                }
                if(drawMode == 0)
                {
                    // In modes 1 and 2 the next point is the top-left corner, and the previous
                    // point's coordinates are passed as width and height.
                    graphics1.drawLine((int)prevX, (int)prevY, (int)nextX, (int)nextY);
                } else
                if(drawMode == 1)
                {
                    graphics1.fillArc((int)nextX, (int)nextY, (int)prevX, (int)prevY, 0, 360);
                } else
                if(drawMode == 2)
                {
                    graphics1.fillRect((int)nextX, (int)nextY, (int)prevX, (int)prevY);
                }
                // Chains segments end to end, discarding any change to prev made by the shape
                // formula.
                prevX = nextX;
                prevY = nextY;
            }

        }

        if(fadeLevel >= 3)
        {
            // With fadeLevel in 15..90, the cover is black at alpha 10..85 out of 255, so a higher
            // fadeLevel leaves longer trails.
            GraphicsUtil.fillScreen(graphics1, 100 - fadeLevel);
        } else
        {
            GraphicsUtil.clearScreen(graphics1);
        }
        // Occasionally change one of the drawing parameters at random
        switch(random.nextInt(26))
        {
        case 3:
            colorMode = random.nextInt(14);
            break;

        case 4:
            // Starting from 60 in steps of 15, this tops out at 90.
            if(fadeLevel < 84)
            {
                fadeLevel += 15;
            }
            break;

        case 5:
            shapeMode = random.nextInt(6) + 1;
            break;

        case 6:
            drawMode = random.nextInt(3);
            break;

        case 7:
            curveCount += 4;
            break;

        case 8:
            pointCount += 5;
            if(pointCount >= 40)
            {
                pointCount = 40;
            }
            break;

        case 9:
            pointCount -= 5;
            if(pointCount < 5)
            {
                pointCount = 5;
            }
            break;

        case 10:
            // Dividing radius by 1/n lengthens segments n times.
            scale = 1.0F / (random.nextInt(8) + 1);
            break;

        case 11:
            waveDivisor = random.nextInt(9) + 1;
            break;

        case 14:
            // Starting from 60 in steps of 15, this bottoms out at 15.
            if(fadeLevel > 16)
            {
                fadeLevel -= 15;
            }
            break;
        }
        try
        {
            // An interrupt just ends the pause early.
            Thread.sleep(25L);
        }
        catch(InterruptedException e) { }
    }
}
