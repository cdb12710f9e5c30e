/*
 * Timer task for the game loop. Each tick advances the boost, updates the frame, then requests a
 * repaint, in that order.
 */
package Main;

import java.util.TimerTask;

final class RepaintTask extends TimerTask {

    private GameScreen canvas;

    /** Creates a new instance of RepaintTask */
    public RepaintTask(GameScreen canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        canvas.tickBoost();
        canvas.updateFrame();
        canvas.repaint();
    }
}
