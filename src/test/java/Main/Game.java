package Main;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;

/**
 * Starts Main.Midlet once per test run in MicroEmulator's headless host, with the ad-server
 * stand-in of stubs/ as its HTTP proxy, and drives its screens as a user does. The host's
 * platformRequest and notifyDestroyed are recorded here instead of carried out.
 */
final class Game {
    /**
     * A synchronized list, because the host's threads add requests while tests read them.
     */
    static final List<String> requests = new Vector<String>();
    /**
     * volatile because the host's thread sets it and the test thread reads it.
     */
    static volatile boolean destroyed;
    static Displayable firstScreen;
    static Midlet midlet;

    /**
     * Starts once per JVM and caches the midlet. All tests share the midlet and its static state,
     * so each test sets what it relies on.
     */
    static synchronized Midlet start() throws Exception {
        if (midlet != null) {
            return midlet;
        }
        int port;
        // Port 0 lets the system choose a free port. The socket is closed again so the ad server
        // can bind that port.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The launcher runs a single source file directly. The server's output goes to
        // target/ad-server.log.
        Process server = new ProcessBuilder(java, "-Djava.awt.headless=true", "stubs/AdServer.java", "" + port)
                .redirectErrorStream(true).redirectOutput(new File("target/ad-server.log")).start();
        // Kills the ad server when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Polls until the ad server accepts connections, for at most 30 s.
        waitFor(() -> {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return true;
            } catch (Exception e) {
                return false;
            }
        });
        // Set before the host starts, so every HTTP connection from the midlet goes to the local
        // ad server, whatever host its URLs name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
        // The 240x400 screen is the size that the pixel coordinates in the tests assume.
        Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "400",
                "--propertiesjad", "race.jad", "Main.Midlet" });
        MicroEmulator host = MIDletBridge.getMicroEmulator();
        // Wraps the host. URL requests are recorded, exit only raises a flag so the JVM and the
        // shared midlet survive, and the context is never destroyed. All other calls pass through.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(Game.class.getClassLoader(),
                new Class[] { MicroEmulator.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "platformRequest":
                        requests.add((String) args[0]);
                        // false tells the midlet it need not exit before the request is served.
                        return false;
                    case "notifyDestroyed":
                        destroyed = true;
                        return null;
                    case "destroyMIDletContext":
                        return null;
                    default:
                        return method.invoke(host, args);
                    }
                }));
        midlet = Midlet.instance;
        // Keeps the first screen because later tests replace the current screen.
        waitFor(() -> current() != null);
        firstScreen = current();
        return midlet;
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms and fails after 30 s.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Runs the action on the host's event thread, between its paints and key events. */
    static void run(Runnable action) throws InterruptedException {
        // Counts down in finally so an action that throws still ends the wait.
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(() -> {
            try {
                action.run();
            } finally {
                done.countDown();
            }
        });
        assertTrue("timed out", done.await(30, TimeUnit.SECONDS));
    }

    /**
     * Each key is sent in its own event-thread call, so the host can paint between keys.
     */
    static void key(Canvas canvas, int... codes) throws InterruptedException {
        for (int code : codes) {
            run(() -> {
                // Any other canvas is taken to be a MenuCanvas.
                if (canvas instanceof GameScreen) {
                    ((GameScreen) canvas).keyPressed(code);
                } else if (canvas instanceof SplashCanvas) {
                    ((SplashCanvas) canvas).keyPressed(code);
                } else {
                    ((MenuCanvas) canvas).keyPressed(code);
                }
            });
        }
    }

    /** Paints the canvas into an offscreen image, as the host does, and returns it. */
    static Image paint(Canvas canvas) throws InterruptedException {
        // Same size as the host screen, so coordinates match the real paints.
        Image image = Image.createImage(240, 400);
        run(() -> {
            if (canvas instanceof GameScreen) {
                ((GameScreen) canvas).paint(image.getGraphics());
            } else if (canvas instanceof SplashCanvas) {
                ((SplashCanvas) canvas).paint(image.getGraphics());
            } else {
                ((MenuCanvas) canvas).paint(image.getGraphics());
            }
        });
        return image;
    }

    static int pixel(Image image, int x, int y) {
        int[] argb = new int[1];
        image.getRGB(argb, 0, 1, x, y, 1, 1);
        // Drops alpha so tests compare plain 0xRRGGBB values.
        return argb[0] & 0xFFFFFF;
    }

    /** A new splash screen, shown and painted until it waits on its last frame for the user. */
    static SplashCanvas splashAtLastFrame() throws Exception {
        SplashCanvas splash = new SplashCanvas(start());
        splash.setActive(false);
        Display.getDisplay(midlet).setCurrent(splash);
        waitFor(() -> current() == splash);
        // Within 30 paints the splash is expected to reach its last frame and wait there.
        for (int i = 0; i < 30; i++) {
            paint(splash);
        }
        assertTrue(current() == splash);
        return splash;
    }

    static MenuCanvas menu() throws Exception {
        start();
        midlet.StartMenuScreen();
        // Resets the static menu state that earlier tests left behind. Items are 1 to 5, with 0
        // and 6 the top and bottom banners, so 1 is Start.
        MenuCanvas.mode = MenuCanvas.MODE_MENU;
        MenuCanvas.selectedItem = 1;
        waitFor(() -> current() == midlet.menuCanvas);
        return midlet.menuCanvas;
    }

    /** A full-screen ad, when one shows, is closed with select. */
    static void passAd() throws InterruptedException {
        GameScreen game = midlet.gameCanvas;
        if (current() == game && GameScreen.currentState == GameScreen.startState) {
            // In these tests -5 is select, -1 to -4 are up, down, left and right, and -6 and -7
            // are the left and right soft keys.
            key(game, -5);
        }
    }

    /** Start from the menu: car selection, past the full-screen ad where one shows. */
    static GameScreen carSelection() throws Exception {
        key(menu(), -5);
        waitFor(() -> current() == midlet.gameCanvas);
        passAd();
        waitFor(() -> GameScreen.currentState == GameScreen.levelState);
        return midlet.gameCanvas;
    }

    /** Plays the given mode (1 one-way, 2 two-way, 3 time trial) once the ready boost is over. */
    static GameScreen play(int mode) throws Exception {
        // A count of 3 keeps the rate-me Alert from interrupting the game.
        rateMeCount(3);
        GameScreen game = carSelection();
        // The left soft key opens mode selection, each right moves one mode along, and select
        // starts the chosen mode.
        key(game, -6);
        for (int i = 1; i < mode; i++) {
            key(game, -4);
        }
        key(game, -5);
        waitFor(() -> GameScreen.isMoving);
        return game;
    }

    /** The launch count that Midlet.checkRateMe keeps; 3 is what it stores once the user rated. */
    static void rateMeCount(int count) throws Exception {
        start();
        try {
            // Deleting fails when the store does not exist yet, so the error is ignored.
            RecordStore.deleteRecordStore("RameMyAppRace");
        } catch (Exception e) {
        }
        RecordStore store = RecordStore.openRecordStore("RameMyAppRace", true);
        // The count is stored as a single byte in the only record.
        store.addRecord(new byte[] { (byte) count }, 0, 1);
        store.closeRecordStore();
    }

    /** Waits for the game to end and passes the full-screen ad that may show first. */
    static void gameOver(GameScreen game) throws InterruptedException {
        // The game either reaches game over at once or first shows a full-screen ad in startState.
        waitFor(() -> GameScreen.currentState == GameScreen.gameOverState
                || GameScreen.currentState == GameScreen.startState);
        passAd();
        waitFor(() -> GameScreen.currentState == GameScreen.gameOverState);
    }
}
