/*
 * Stand-in for the host's javax.microedition.lcdui.game.Sprite (MicroEmulator 2.0.4), whose
 * pixel-level collidesWith throws once a sprite shows a frame other than 0. Only the members the
 * game calls; it stands before MicroEmulator's jar on the class path. Position, size and
 * visibility stay the host's Layer.
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Layer {

    private final Image image;
    private final int columns;
    private final int frameCount;
    private int frame;

    /** Frames are cut from the image left to right, then top to bottom. */
    public Sprite(Image image, int frameWidth, int frameHeight) {
        super(0, 0, frameWidth, frameHeight, true);
        this.image = image;
        // Unlike MIDP's Sprite, which throws IllegalArgumentException when a frame size does not
        // divide the image evenly, this stub keeps only the whole frames that fit.
        columns = image.getWidth() / frameWidth;
        frameCount = columns * (image.getHeight() / frameHeight);
    }

    public void setFrame(int frame) {
        if (frame < 0 || frame >= frameCount) {
            throw new IndexOutOfBoundsException();
        }
        this.frame = frame;
    }

    public final int getFrame() {
        return frame;
    }

    public void nextFrame() {
        frame = (frame + 1) % frameCount;
    }

    private int frameX() {
        return frame % columns * getWidth();
    }

    private int frameY() {
        return frame / columns * getHeight();
    }

    public final void paint(Graphics g) {
        if (isVisible()) {
            g.drawRegion(image, frameX(), frameY(), getWidth(), getHeight(), 0, getX(), getY(),
                    Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * True when both sprites are visible and their rectangles overlap; with pixelLevel, some pixel
     * of the overlap must be opaque in both current frames.
     */
    public final boolean collidesWith(Sprite other, boolean pixelLevel) {
        if (!isVisible() || !other.isVisible()) {
            return false;
        }
        int left = Math.max(getX(), other.getX());
        int top = Math.max(getY(), other.getY());
        int width = Math.min(getX() + getWidth(), other.getX() + other.getWidth()) - left;
        int height = Math.min(getY() + getHeight(), other.getY() + other.getHeight()) - top;
        if (width <= 0 || height <= 0) {
            return false;
        }
        if (!pixelLevel) {
            return true;
        }
        int[] mine = framePixels(left, top, width, height);
        int[] theirs = other.framePixels(left, top, width, height);
        for (int i = 0; i < mine.length; i++) {
            if ((mine[i] >>> 24) != 0 && (theirs[i] >>> 24) != 0) {
                return true;
            }
        }
        return false;
    }

    /** The ARGB pixels of the current frame under a screen area that lies inside this sprite. */
    private int[] framePixels(int left, int top, int width, int height) {
        int[] pixels = new int[width * height];
        image.getRGB(pixels, 0, width, frameX() + left - getX(), frameY() + top - getY(), width, height);
        return pixels;
    }
}
