/*
 * Checks, one at a time, the rules that the game's parts rest on: JSON reading of the ad answer,
 * AdsStorage's last-write-wins values, image scaling, panel wrapping and taps, the rate-me count,
 * the splash tap rule, pause during the ready boost, the floor scroll, crash detection, the
 * user-agent header and the speed steps. Most cases run on the shared emulated MIDlet through
 * Game, and some set private fields by reflection to reach a state that a normal run only reaches
 * by chance.
 */
package Main;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

import unnamed.AdLoader;
import unnamed.AdsStorage;
import unnamed.Controls;
import unnamed.JsonObject;
import unnamed.JsonException;

/** The rules that the jobs rest on, and the slips that were mended. */
public class RulesTest {

    @Test
    public void adAnswerIsReadAsJson() throws Exception {
        // Leading blanks are skipped, and members whose value is null are dropped rather than
        // stored.
        JsonObject ad = new JsonObject(" {\"isAdFound\":\"true\", \"url\":\"http://a.example/c?x=1\","
                + " \"n\":3, \"list\":[1,\"t\\\"x\",true], \"none\":null}");
        assertEquals("true", ad.getString("isAdFound"));
        assertEquals("http://a.example/c?x=1", ad.getString("url"));
        // Numbers come back as the text of their Long, and a nested array as JSON text with its
        // quote escaped again.
        assertEquals("3", ad.getString("n"));
        assertEquals("[1,\"t\\\"x\",true]", ad.getString("list"));
        assertThrows(JsonException.class, () -> ad.getString("image"));
        // A null value was never stored, so it reads as a missing key.
        assertThrows(JsonException.class, () -> ad.getString("none"));
        // A missing ':' after a key, a bare word that is neither a literal nor a number, and an
        // unterminated string each raise JsonException.
        assertThrows(JsonException.class, () -> new JsonObject("{\"url\" \"x\"}"));
        assertThrows(JsonException.class, () -> new JsonObject("{\"url\":tru}"));
        assertThrows(JsonException.class, () -> new JsonObject("{\"url\":\"x"));
    }

    @Test
    public void adsStorageReadsWhatWasWrittenLast() throws Exception {
        Game.start();
        assertEquals("", AdsStorage.readValue("rulesKey"));
        AdsStorage.writeValue("rulesKey", "1");
        // A second key written between the writes shows that keys do not overwrite one another,
        // while a rewrite of the same key replaces its old value.
        AdsStorage.writeValue("rulesKeyOther", "9");
        assertEquals("1", AdsStorage.readValue("rulesKey"));
        AdsStorage.writeValue("rulesKey", "22");
        assertEquals("22", AdsStorage.readValue("rulesKey"));
        assertEquals("9", AdsStorage.readValue("rulesKeyOther"));
    }

    @Test
    public void scaleImageKeepsSizeAndAlpha() throws Exception {
        Game.start();
        // One opaque red pixel and one fully transparent green pixel, scaled to twice the width
        // and height.
        Image source = Image.createRGBImage(new int[] { 0xFFFF0000, 0x0000FF00 }, 2, 1, true);
        Image scaled = SplashCanvas.scaleImage(source, 4, 2);
        assertEquals(4, scaled.getWidth());
        assertEquals(2, scaled.getHeight());
        int[] row = new int[4];
        // Only row 1 of the scaled image is read.
        scaled.getRGB(row, 0, 4, 0, 1, 4, 1);
        assertEquals(0xFFFF0000, row[0]);
        assertEquals(0, row[3] >>> 24);
        // Pixel 1 lies between the two source pixels: its alpha is blended while its colour stays
        // red, so the transparent pixel's green does not show.
        int alpha = row[1] >>> 24;
        assertTrue(alpha > 0 && alpha < 255);
        assertEquals(0xFF0000, row[1] & 0xFFFFFF);
    }

    @Test
    public void modePanelWrapsBothWays() throws Exception {
        GameScreen game = Game.carSelection();
        // The left soft key opens the mode panel; left from mode 1 wraps to 3, and right from 3
        // wraps to 1.
        Game.key(game, -6, -3);
        assertEquals(3, game.gameModePanel.selected);
        Game.key(game, -4);
        assertEquals(1, game.gameModePanel.selected);
        // At 240x400 the panel is 200 px wide from x 20, and its third box starts at x 170.
        Game.run(() -> game.pointerReleased(172, 200));
        assertEquals(3, game.gameModePanel.selected);
    }

    /** Keys on the game over panel: option 1 replays, option 2 goes to the menu. */
    private static void gameOverKeys(int... codes) throws Exception {
        // Each call starts from a fresh car selection, forces the game over state, and must end on
        // the menu.
        GameScreen game = Game.carSelection();
        GameScreen.currentState = GameScreen.gameOverState;
        Game.key(game, codes);
        Game.key(game, -5);
        Game.waitFor(() -> Game.current() == Game.midlet.menuCanvas);
    }

    @Test
    public void scorePanelRightStopsAtMenuLeftWrapsToIt() throws Exception {
        // Right twice stops on option 2, the menu, and left from option 1 wraps to it.
        gameOverKeys(-4, -4);
        gameOverKeys(-3);
        GameScreen game = Game.carSelection();
        GameScreen.currentState = GameScreen.gameOverState;
        // At 240x400 the second box spans x 140 to 180 and y 240 to 280.
        Game.run(() -> game.pointerReleased(145, 250));
        Game.waitFor(() -> Game.current() == Game.midlet.menuCanvas);
    }

    @Test
    public void rateMePromptsOnlyAtTheSecondCount() throws Exception {
        Midlet midlet = Game.start();
        MenuCanvas menu = Game.menu();
        // With count 0 the first check does not prompt but moves the count on, so the second check
        // prompts.
        Game.rateMeCount(0);
        Game.run(midlet::checkRateMe);
        // An alert that never appears cannot be awaited, so the test gives it 200 ms before
        // checking the screen.
        Thread.sleep(200);
        assertSame(menu, Game.current());
        Game.run(midlet::checkRateMe);
        Game.waitFor(() -> Game.current() instanceof Alert);
        // Later dismisses the alert back to the menu; count 2, like 0, does not prompt.
        Game.run(() -> midlet.commandAction(Midlet.RATEME_LATER, Game.current()));
        Game.waitFor(() -> Game.current() == menu);
        Game.rateMeCount(2);
        Game.run(midlet::checkRateMe);
        Thread.sleep(200);
        assertSame(menu, Game.current());
    }

    @Test
    public void splashLeavesOnTwoTapsWithinOneTick() throws Exception {
        Midlet midlet = Game.start();
        SplashCanvas splash = Game.splashAtLastFrame();
        // Both taps run in one event-thread call with no paint between them, so they fall within
        // one tick of the splash.
        Game.run(() -> {
            splash.pointerPressed(120, 200);
            splash.pointerPressed(120, 200);
        });
        Game.paint(splash);
        Game.waitFor(() -> Game.current() == midlet.menuCanvas);
    }

    @Test
    public void tapOnTopBandStopsTheCarUnderThePausePanel() throws Exception {
        GameScreen game = Game.play(1);
        // A tap on the top band during play pauses, stops the car and hands the primary banner URL
        // to the host.
        Game.run(() -> game.pointerPressed(120, 10));
        assertTrue(GameScreen.paused);
        assertFalse(GameScreen.isMoving);
        assertEquals(MenuCanvas.primaryUrl, Game.requests.get(Game.requests.size() - 1));
    }

    @Test
    public void pauseDuringReadyHoldsUntilResume() throws Exception {
        Game.rateMeCount(3);
        GameScreen game = Game.carSelection();
        // Left soft opens the modes, select starts mode 1 in its boost, and up pauses at once
        // during that boost.
        Game.key(game, -6, -5, -1);
        assertTrue(GameScreen.boosting);
        Game.waitFor(() -> !GameScreen.boosting);
        // After the boost has ended, the pause must still hold when checked 200 ms later.
        Thread.sleep(200);
        assertTrue(GameScreen.paused);
        assertFalse(GameScreen.isMoving);
        Game.key(game, -5);
        assertTrue(GameScreen.isMoving);
    }

    /** Private state of the game's parts, for the cases that set up what a run reaches by chance. */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void floorScrollWrapsWhenASpeedChangeLeftItOffTheStep() throws Exception {
        GameScreen game = Game.carSelection();
        Field scroll = field(GameScreen.class, "scrollY");
        // The scroll starts half of 1 << 20 below 0xD9 << 20; one moving frame at speedShift 4
        // must bring it back under that bound rather than leave it beyond it.
        scroll.setInt(game, (0xD9 << 20) - (1 << 19));
        GameScreen.speedShift = 4;
        GameScreen.isMoving = true;
        game.updateFrame();
        // isMoving is static, so it is cleared again before other tests run.
        GameScreen.isMoving = false;
        assertTrue(scroll.getInt(game) < 0xD9 << 20);
    }

    /** A car sprite of another car or colour, left at the origin, meets an obstacle there. */
    @Test
    public void onlyTheCarOnShowCrashes() throws Exception {
        GameScreen game = Game.play(1);
        Game.key(game, -1);
        Object controls = field(GameScreen.class, "controls").get(game);
        // The first sprite in Controls' car1Sprites, taken as a car sprite that is not the one on
        // show in this run.
        Sprite hidden = ((Sprite[]) field(Controls.class, "car1Sprites").get(controls))[0];
        Sprite obstacle = game.firstTrack.carSprites[0];
        Game.run(() -> {
            hidden.setPosition(0, 0);
            // A blank 55 by 55 sprite, which a new Sprite places at the origin, takes the first
            // obstacle's slot so that it overlaps the hidden car.
            game.firstTrack.carSprites[0] = new Sprite(Image.createImage(55, 55), 55, 55);
        });
        // The paint runs the crash check; the obstacle is put back before the static crashed flag
        // is read.
        Game.paint(game);
        game.firstTrack.carSprites[0] = obstacle;
        assertFalse(field(Controls.class, "crashed").getBoolean(null));
    }

    /** A user agent stored by an earlier run is sent again as the header of the GET requests. */
    @Test
    public void storedUserAgentIsSentAsHeader() throws Exception {
        Game.start();
        String stored = AdsStorage.readValue("deviceuseragent");
        AdsStorage.writeValue("deviceuseragent", "Phone/2.0 (X)");
        try {
            // fetchUserAgent is private and static and takes the loader as its argument, so it is
            // called by reflection with a null target.
            Method fetch = AdLoader.class.getDeclaredMethod("fetchUserAgent", AdLoader.class);
            fetch.setAccessible(true);
            fetch.invoke(null, new AdLoader(Game.midlet, "1", 240, 400, Game.midlet.menuCanvas, "other", "false"));
            assertEquals("Phone/2.0 (X)", field(AdLoader.class, "userAgentHeader").get(null));
            // The header keeps the stored text as it is, while userAgent is URL-encoded: '/'
            // becomes %2F, each space becomes %20, and the parentheses stay.
            assertEquals("Phone%2F2.0%20(X)", AdLoader.userAgent);
        } finally {
            // The stored value is put back so that later runs send their own user agent.
            AdsStorage.writeValue("deviceuseragent", stored);
        }
    }

    @Test
    public void holdingFivePassesThroughAllThreeSpeeds() throws Exception {
        GameScreen game = Game.play(1);
        // 5 is pressed and not released until after 30 paints; each paint samples the current
        // speed step.
        Game.key(game, Canvas.KEY_NUM5);
        Set<Integer> shifts = new HashSet<Integer>();
        for (int i = 0; i < 30; i++) {
            Game.paint(game);
            shifts.add(GameScreen.speedShift);
        }
        Game.run(() -> game.keyReleased(Canvas.KEY_NUM5));
        // The set of steps seen is the failure message, so a missing step shows which ones were
        // reached.
        assertTrue(shifts.toString(), shifts.contains(3) && shifts.contains(4) && shifts.contains(5));
    }
}
