/*
 * Timer task that asks its splash canvas to repaint on each tick.
 */
package Main;

import java.util.TimerTask;

final class SplashRepaintTask extends TimerTask {

    private SplashCanvas owner;

    public SplashRepaintTask(SplashCanvas owner) {
        this.owner = owner;

    }

    public final void run() {
       owner.requestRepaint();     
        
    }
}
