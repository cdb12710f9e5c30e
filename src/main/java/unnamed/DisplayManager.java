package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Shows a screen over the current one, and puts the one that was showing back on dismiss.
 */
public final class DisplayManager {
    private final Display display;
    private Displayable previous;

    public DisplayManager(MIDlet midlet) {
        display = Display.getDisplay(midlet);
    }

    public final void show(Displayable screen) {
        // Only one screen is remembered. A second show before dismiss loses the screen that was
        // under the first.
        previous = display.getCurrent();
        display.setCurrent(screen);
    }

    public final void dismiss() {
        // previous stays null until show has been called.
        display.setCurrent(previous);
    }
}
