package Main;

import java.util.TimerTask;

final class TimerTask2 extends TimerTask {

    private SplashCanvas owner;

    public TimerTask2(SplashCanvas owner) {
        this.owner = owner;

    }

    /**
     * Each tick only asks the splash canvas to repaint.
     */
    public final void run() {
       owner.requestRepaint();     
        
    }
}
