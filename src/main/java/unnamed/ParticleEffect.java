/*
 * Animates a field of particles moving through depth, drawn into the inherited offscreen image.
 * Each paint measures the time since the last frame and fades or clears the buffer. It then
 * advances each particle's depth by speed, respawns those that leave the depth range, projects
 * each one with a perspective divide and draws it in the current mode. Afterwards queued speed
 * changes are applied, and one random roll may change count, spread, speed or mode. The
 * particleIndex field is a shared cursor: resetParticle and drawParticle act on whichever particle
 * it points to.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class ParticleEffect
    extends OffscreenCanvas
{
    /**
     * World coordinates per particle, set by resetParticle to [-2w, 2w) and [-2h, 2h). Only the
     * first particleCount entries are used, so lowering the count leaves the arrays at full
     * length.
     */
    private int xs[];
    private int ys[];
    /**
     * Depth per particle, spawned in [0, 1900). Larger values are farther away, and depth + 200 is
     * the projection's divisor.
     */
    private int depths[];
    /**
     * Passed to GraphicsUtil.fillScreen as 100 - spread each frame. It starts at 60, rises by 15
     * only below 84 and falls by 15 only above 16, so it stays within 15..90, e.g. 60, 75, 90 or
     * 60, 45, 30, 15.
     */
    private int spread;
    private int particleIndex;      // index of the particle currently being updated or drawn
    /**
     * Style for drawParticle: 1 to 4 select a style and any other value uses the default grey
     * points. A negative value given to the constructor also sets animated.
     */
    private int mode;
    /**
     * Number of active particles, 300 at start. Random events remove 10 when it is above 11 and
     * add 100 when it is below 1000, so from 300 it moves in tens between 10 and 1090.
     */
    private int particleCount;
    /**
     * Depth units per second; positive values bring particles closer, others push them away. It
     * has no bounds, and each queued change is 100 or 400.
     */
    private int speed;
    /**
     * Size of a queued speed change, used up in a single frame by whichever of accelerating or
     * decelerating is set.
     */
    private int steps;
    /**
     * Time of the previous frame in ms. The gap to it includes the previous frame's sleep, so
     * motion follows real time.
     */
    private long lastTime;
    private long elapsed;
    private boolean accelerating;
    private boolean decelerating;
    /**
     * True only when the constructor's mode was negative; only then can random events change the
     * mode or the particle count.
     */
    private boolean animated;

    public ParticleEffect(int width, int height, int mode)
    {
        super(width, height);

        this.mode = mode;
        animated = (mode < 0);
        particleCount = 300;
        speed = 200;
        spread = 60;

        random = new Random();
        // createParticles needs random, so the generator is created first. graphics is already set
        // by the superclass constructor, so the clear inside works.
        createParticles(particleCount);

        // Starting the clock here makes the first frame's elapsed time the time since
        // construction.
        lastTime = System.currentTimeMillis();
    }

    protected final void paint(Graphics g)
    {
        g.drawImage(image, 0, 0, Graphics.LEFT | Graphics.TOP);

        elapsed = System.currentTimeMillis() - lastTime;
        lastTime = System.currentTimeMillis();

        // A spread of 3 or more fades the previous frame via fillScreen(100 - spread), e.g. 60
        // passes 40. Below 3 the buffer is cleared.
        if (spread >= 3)
            GraphicsUtil.fillScreen(graphics, 100 - spread);
        else
            GraphicsUtil.clearScreen(graphics);

        // The loop starts at 1, so entry 0 is created but never moved or drawn here.
        particleIndex = 1;
        while (particleIndex < particleCount)
        {
            // Compute changes in particle depth
            depths[particleIndex] -= (speed * elapsed) / 1000L;

            if (speed > 0)
            {
                // Respawning at -200 or nearer keeps depth + 200 above zero before drawParticle
                // divides by it.
                if (depths[particleIndex] <= -200)
                    resetParticle();
                // Brightness falls linearly with depth: -200 gives 255, 850 gives 255 - 127 = 128,
                // and 1900 gives 0. drawParticle clamps anything outside 0..255.
                drawParticle(255 - 255 * (depths[particleIndex] + 200) / 2100);
            }
            else
            {
                // With speed zero or negative, particles recede and respawn beyond 2000, and depth
                // % 2100 keeps the brightness formula in range for those depths.
                if (depths[particleIndex] > 2000)
                    resetParticle();

                drawParticle(255 - 255 * (depths[particleIndex] % 2100) / 2100);
            }

            particleIndex++;
        }
        // The whole queued step is applied in one frame, so speed jumps by 100 or 400 at once
        // instead of ramping across frames.
        if (accelerating)
        {
            while (steps != 0)
            {
                speed += 1;
                steps -= 1;
            }
            accelerating = false;
        }
        if (decelerating)
        {
            while (steps != 0)
            {
                speed -= 1;
                steps -= 1;
            }
            decelerating = false;
        }
        // Each of the nine listed outcomes has a 1 in 50 chance per frame, and the other 41 values
        // change nothing.
        switch (random.nextInt(50))
        {
            // Removing only lowers the loop bound; the arrays and the dropped particles' data are
            // kept.
            case (3):
            {
                // remove particles
                if (animated && particleCount > 11)
                    particleCount -= 10;
                break;
            }
            case (4):
            {
                // change spread
                if (spread < 84)
                    spread += 15;
                break;
            }
            case (5):
            {
                accelerating = true;
                steps = 100;
                break;
            }
            case (6):
            {
                // change mode
                if (animated)
                    mode = random.nextInt(4) + 1;
                break;
            }
            case (8):
            {
                decelerating = true;
                steps = 100;
                break;
            }
            // Adding rebuilds all three arrays at the new size through createParticles, which
            // re-randomises every particle and clears the buffer, so the scene restarts instead of
            // growing.
            case (13):
            {
                // add particles
                if (animated && particleCount < 1000)
                    createParticles(particleCount += 100);
                break;
            }
            case (14):
            {
                // change spread
                if (spread > 16)
                    spread -= 15;
                break;
            }
            case (15):
            {
                accelerating = true;
                steps = 400;
                break;
            }
            case (18):
            {
                decelerating = true;
                steps = 400;
                break;
            }
        }

        try
        {
            // Frames sleep 10 ms while speed is strictly between -25 and 25 and 40 ms otherwise.
            // Movement uses elapsed time, so this changes the frame rate, not the speed.
            if (speed < 25 && speed > -25)
                Thread.sleep(10);
            else
                Thread.sleep(40);
        }
        catch (InterruptedException ie)
        {
            ;
        }
    }


    /**
     * Respawns the particle at particleIndex. With width 100, x is nextInt(400) - 200, i.e.
     * -200..199; y uses height the same way, and depth is 0..1899.
     */
    private void resetParticle()
    {
        xs[particleIndex] = random.nextInt(width << 2) - (width << 1);
        ys[particleIndex] = random.nextInt(height << 2) - (height << 1);
        depths[particleIndex] = random.nextInt(1900);
    }


    /**
     * The argument shadows the field, and the caller updates the field itself with particleCount
     * += 100. This walks particleIndex over every slot, so it must not run inside the paint loop
     * that depends on that cursor; paint calls it only after the loop.
     */
    private void createParticles(int particleCount)
    {
        xs = new int[particleCount];
        ys = new int[particleCount];
        depths = new int[particleCount];
        particleIndex = 0;
        while (particleIndex < particleCount)
        {
            resetParticle();
            particleIndex++;
        }
        GraphicsUtil.clearScreen(graphics);
    }


    /**
     * Perspective projection around the centre. With width 100 and x = 100, depth 0 puts the point
     * at 50 + 100 = 150, off-screen, and depth 1800 puts it at 50 + 100*200/2000 = 60. y is
     * subtracted, so positive world y is drawn upward.
     */
    private void drawParticle(int brightness)
    {
        int x = width / 2  + (xs[particleIndex] * 200) / (depths[particleIndex] + 200);
        int y = height / 2 - (ys[particleIndex] * 200) / (depths[particleIndex] + 200);
        if (brightness > 255) brightness = 255;
        else if (brightness < 0) brightness = 0;
        switch (mode)
        {
            case (1):
            {
                // monochrome
                graphics.setColor(brightness, brightness, brightness);
                // The diameter is brightness divided by depth in integer division, with depth 0
                // treated as 1, so only very near particles get a size. For example, brightness
                // 250 gives 2 at depth 100 and 0 at depth 300.
                graphics.fillArc(x, y, brightness / (depths[particleIndex] == 0 ? 1 : depths[particleIndex]), brightness / (depths[particleIndex] == 0 ? 1 : depths[particleIndex]), 0, 360);
                break;
            }
            // Each particle gets a random tint each frame, built from brightness and its inverse
            // in different channels.
            case (2):
            {
                // multicolour
                switch (random.nextInt(6))
                {
                    case 0:
                    {
                        graphics.setColor(255 - brightness, brightness, brightness);
                        break;
                    }
                    case 1:
                    {
                        graphics.setColor(brightness, 255 - brightness, brightness);
                        break;
                    }
                    case 2:
                    {
                        graphics.setColor(brightness, brightness, 255 - brightness);
                        break;
                    }
                    case 3:
                    {
                        graphics.setColor(255 - brightness, 255 - brightness, brightness);
                        break;
                    }
                    case 4:
                    {
                        graphics.setColor(255 - brightness, brightness, 255 - brightness);
                        break;
                    }
                    case 5:
                    {
                        graphics.setColor(brightness, 255 - brightness, 255 - brightness);
                        break;
                    }
                    case 6:
                    {
                        graphics.setColor(255 - brightness, 255 - brightness, 255 - brightness);
                        break;
                    }
                }
                // Every particle is a single pixel except index 22, which is drawn as a rounded
                // rectangle sized depth / (255 - brightness) with corner arcs of 22. At brightness
                // 255 the division throws, and the catch skips that particle for the frame.
                if (particleIndex != 22)
                {
                    graphics.drawLine(x, y, x, y);
                }
                else
                {
                    try
                    {
                        graphics.fillRoundRect(x, y, depths[particleIndex] / (255 - brightness), depths[particleIndex] / (255 - brightness), particleIndex, particleIndex);
                    }
                    catch (Exception e) { }
                }
                break;
            }
            case (3):
            {
                // random
                switch (random.nextInt(6))
                {
                    case 0:
                    {
                        graphics.setColor(255 - brightness, brightness, brightness);
                        break;
                    }
                    case 1:
                    {
                        graphics.setColor(brightness, 255 - brightness, brightness);
                        break;
                    }
                    case 2:
                    {
                        graphics.setColor(brightness, brightness, 255 - brightness);
                        break;
                    }
                    case 3:
                    {
                        graphics.setColor(255 - brightness, 255 - brightness, brightness);
                        break;
                    }
                    case 4:
                    {
                        graphics.setColor(255 - brightness, brightness, 255 - brightness);
                        break;
                    }
                    case 5:
                    {
                        graphics.setColor(brightness, 255 - brightness, 255 - brightness);
                        break;
                    }
                    case 6:
                    {
                        graphics.setColor(255 - brightness, 255 - brightness, 255 - brightness);
                        break;
                    }
                }
                graphics.fillArc(x, y, brightness / (depths[particleIndex] == 0 ? 1 : depths[particleIndex]), brightness / (depths[particleIndex] == 0 ? 1 : depths[particleIndex]), 0, 360);
                break;
            }
            case (4):
            {
                // star
                switch (random.nextInt(6))
                {
                    case 0:
                    {
                        graphics.setColor(255 - brightness, brightness, brightness);
                        break;
                    }
                    case 1:
                    {
                        graphics.setColor(brightness, 255 - brightness, brightness);
                        break;
                    }
                    case 2:
                    {
                        graphics.setColor(brightness, brightness, 255 - brightness);
                        break;
                    }
                    case 3:
                    {
                        graphics.setColor(255 - brightness, 255 - brightness, brightness);
                        break;
                    }
                    case 4:
                    {
                        graphics.setColor(255 - brightness, brightness, 255 - brightness);
                        break;
                    }
                    case 5:
                    {
                        graphics.setColor(brightness, 255 - brightness, 255 - brightness);
                        break;
                    }
                    case 6:
                    {
                        graphics.setColor(255 - brightness, 255 - brightness, 255 - brightness);
                        break;
                    }
                }
                int x1 = 0;
                int y1 = 0;
                // Joins each particle to the one before it, forming a polyline through the list.
                // Particle 1's line starts at the origin (0, 0).
                if (particleIndex > 1)
                {
                    x1 = width / 2  + (xs[particleIndex - 1] * 200) / (depths[particleIndex - 1] + 200);
                    y1 = height / 2 - (ys[particleIndex - 1] * 200) / (depths[particleIndex - 1] + 200);
                }
                graphics.drawLine(x1, y1, x, y);
                break;
            }
            default:
            {
                // monochrome
                graphics.setColor(brightness, brightness, brightness);
                // Same shapes as mode 2, including the rectangle for particle 22, but in grey.
                if (particleIndex != 22)
                {
                    graphics.drawLine(x, y, x, y);
                }
                else
                {
                    try
                    {
                        graphics.fillRoundRect(x, y, depths[particleIndex] / (255 - brightness), depths[particleIndex] / (255 - brightness), particleIndex, particleIndex);
                    }
                    catch (Exception e) { }
                }
                break;
            }
        }

    }
}
