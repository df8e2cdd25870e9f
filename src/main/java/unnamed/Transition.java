/*
 * Base for time-driven image transitions: start records the start time and length, and each draw
 * call turns the elapsed time into a delta that the subclass's drawFrame renders. The setters
 * accept only known values, so the stored orientation, play mode and direction stay within them. A
 * transition that is not running, including a finished one, just draws the whole image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Transition {
    public static final int VERTICAL = 0x2;
    public static final int HORIZONTAL = 0x1;
    public static final int ONCE = 0x1;
    public static final int LOOPED = 0x2;
    private int orientation;
    private int playMode;
    private int direction;
    private boolean paused;
    private boolean running;
    private boolean finished;
    private long duration;
    private long startTime;

    public Transition() {
        this.playMode = 0;
        this.orientation = 0;
        this.direction = 2;
        this.paused = false;
        this.running = false;
        this.finished = false;
        this.duration = 0L;
        this.startTime = 0L;
    }

    public void start(long duration) {
        this.duration = duration;
        startTime = System.currentTimeMillis();
        finished = false;
        running = true;
    }

    public final void setOrientation(int orientation) {
        // Other values are silently ignored, and the previous orientation stays.
        if (orientation == Transition.VERTICAL ||
                orientation == Transition.HORIZONTAL ||
                orientation == 0)
        {
            this.orientation = orientation;
        }
    }

    public final void setPlayMode(int playMode) {
        if (playMode == Transition.ONCE ||
                playMode == Transition.LOOPED ||
                playMode == 0)
        {
            this.playMode = playMode;
        }
    }

    public final void setDirection(int direction) {
        if (direction == 1 ||
                direction == 5 ||
                direction == 6 ||
                direction == 2)
        {
            this.direction = direction;
        }
    }

    protected final void initPlayMode(int playmode) {
        if (playMode != 0)
            return;
    }

    protected final void initOrientation(int orientation) {
        if (this.orientation != 0)
            return;
    }

    public final int getOrientation() {
        return orientation;
    }
    
    public final int getDirection() {
        return direction;
    }
    
    public final void draw(Graphics g, Image image) {
        if (!running) {
            g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
            return;
        }

        long currentTime = System.currentTimeMillis();
        long delta = currentTime - startTime;

        // The frame past the end is drawn at exactly the duration and also ends the run, so the
        // next draw shows the plain image.
        if (delta > duration) {
            delta = duration;
            finished = true;
            running = false;
        }

        // ONCE reverses time so drawFrame sees delta fall from the duration to 0 and ends on the
        // resting image; other modes see it rise.
        if (playMode == Transition.ONCE)
            delta = duration - delta;

        drawFrame(g, image, delta);
    }

    protected final int progressPercent(long delta) {
        // Maps delta to 0..100; a 1400 ms run at 350 ms gives 25. A zero duration raises
        // ArithmeticException here.
        return  (int)(100 * delta / duration);
    }

    protected abstract void drawFrame(Graphics g, Image image, long delta);

    public final boolean isFinished() {
        return finished;
    }
}
