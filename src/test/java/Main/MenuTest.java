/*
 * Drives the shared emulated MIDlet's splash and menu through Game, checking key and tap
 * navigation, the help, about and sound items, exit, the banner ads and the orientation warning.
 * Each menu test begins with Game.menu, which puts the mode back to the menu and the selection on
 * item 1, because MenuCanvas keeps that state in statics that carry over between tests.
 */
package Main;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;

/** The splash and the menu with its five items and two banners. */
public class MenuTest {

    @Test
    public void splashWaitsForSelectThenShowsMenu() throws Exception {
        Midlet midlet = Game.start();
        assertTrue(Game.firstScreen instanceof SplashCanvas);
        // Game.splashAtLastFrame builds a new splash held on its last frame, so this test does not
        // depend on where the MIDlet's own splash got to.
        SplashCanvas splash = Game.splashAtLastFrame();
        Game.key(splash, -5);
        Game.paint(splash);
        Game.waitFor(() -> Game.current() == midlet.menuCanvas);
    }

    @Test
    public void upAndDownWrapOverItemsAndBanners() throws Exception {
        MenuCanvas menu = Game.menu();
        // Seven positions wrap: from Start at 1, down runs through items 2 to 5 and the bottom
        // banner at 6, then the top banner at 0 and back to 1.
        int[] downs = { 2, 3, 4, 5, 6, 0, 1 };
        for (int expected : downs) {
            Game.key(menu, -2);
            assertEquals(expected, MenuCanvas.selectedItem);
        }
        Game.key(menu, -1);
        assertEquals(0, MenuCanvas.selectedItem);
        // Up from the top banner at 0 wraps to the bottom banner at 6.
        Game.key(menu, -1);
        assertEquals(6, MenuCanvas.selectedItem);
    }

    /** Select on an item; a ready full-screen ad shows first and its close leads to the item. */
    private static void choose(MenuCanvas menu, int item, int mode) throws Exception {
        for (int i = 1; i < item; i++) {
            Game.key(menu, -2);
        }
        Game.key(menu, -5);
        // Either the item's mode is reached at once or the game screen shows a full-screen ad
        // first; passAd closes that ad and the menu then returns in the item's mode.
        Game.waitFor(() -> MenuCanvas.mode == mode || Game.current() == Game.midlet.gameCanvas);
        Game.passAd();
        Game.waitFor(() -> Game.current() == menu && MenuCanvas.mode == mode);
    }

    /** Whether white text stands between the banners. */
    private static boolean whiteText(Image screen) {
        // Only the band from y 60 to 339 is scanned, so the banners' own pixels never count; any
        // pure white pixel there counts as text.
        for (int y = 60; y < 340; y++) {
            for (int x = 0; x < 240; x++) {
                if (Game.pixel(screen, x, y) == 0xFFFFFF) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void helpShowsTextAndRightSoftKeyReturns() throws Exception {
        MenuCanvas menu = Game.menu();
        // Item 2 opens MODE_ADS, the mode whose text this test reads as the help.
        choose(menu, 2, MenuCanvas.MODE_ADS);
        assertTrue(whiteText(Game.paint(menu)));
        Game.key(menu, -7);
        assertEquals(MenuCanvas.MODE_MENU, MenuCanvas.mode);
        assertFalse(whiteText(Game.paint(menu)));
    }

    @Test
    public void aboutHandsPrivacyPolicyToHostAndBackReturns() throws Exception {
        MenuCanvas menu = Game.menu();
        choose(menu, 3, MenuCanvas.MODE_ABOUT);
        // Select on the about screen hands the policy URL to platformRequest, which Game records
        // and refuses.
        Game.key(menu, -5);
        assertEquals("http://www.pixelforge.example/privacy-policy.html", Game.requests.get(Game.requests.size() - 1));
        String topAd = MenuCanvas.secondaryUrl;
        // A tap at y 10 falls on the top banner, which in this mode sends the secondary URL to the
        // host.
        Game.run(() -> menu.pointerReleased(120, 10));
        assertEquals(topAd, Game.requests.get(Game.requests.size() - 1));
        Game.key(menu, -7);
        assertEquals(MenuCanvas.MODE_MENU, MenuCanvas.mode);
    }

    /** At 240x400 the top banner ends at y 50, Start begins at 58 and Exit ends at 337. */
    @Test
    public void tapsBesideTheItemsChooseNothing() throws Exception {
        MenuCanvas menu = Game.menu();
        Game.run(() -> {
            menu.pointerPressed(120, 54);
            menu.pointerPressed(120, 345);
        });
        // Both taps leave the selection on Start and Midlet.ScreenNo at 1.
        assertEquals(1, MenuCanvas.selectedItem);
        assertEquals(1, Midlet.ScreenNo);
    }

    @Test
    public void soundTogglesVolumeAndSoundOn() throws Exception {
        MenuCanvas menu = Game.menu();
        assertEquals(1, menu.soundOn);
        // Item 4 stays in menu mode, so choose returns once its select has turned sound off; a
        // second select on the same item turns it back on.
        choose(menu, 4, MenuCanvas.MODE_MENU);
        assertEquals(0, menu.soundOn);
        Game.key(menu, -5);
        assertEquals(1, menu.soundOn);
    }

    @Test
    public void exitLeavesTheProgram() throws Exception {
        MenuCanvas menu = Game.menu();
        // The context taken before Exit is registered again after it, so later tests in the run
        // still reach the shared MIDlet.
        MIDletContext context = MIDletBridge.getMIDletContext(Game.midlet);
        // Item 5 is Exit; setting it directly skips the four down keys.
        MenuCanvas.selectedItem = 5;
        Game.key(menu, -5);
        MIDletBridge.registerMIDletContext(context);
        assertTrue(Game.destroyed);
    }

    @Test
    public void bannersShowStandInAdOrBundledBanner() throws Exception {
        MenuCanvas menu = Game.menu();
        // A primary URL containing /Click?ad= shows that the ad server started by Game has
        // answered.
        Game.waitFor(() -> MenuCanvas.primaryUrl.contains("/Click?ad="));
        String adUrl = MenuCanvas.primaryUrl;
        assertNotSame(menu.defaultAdImage, MenuCanvas.topAdImage);
        // The top banner, which ends at y 50, shows the served image's colour at its centre.
        assertEquals(0xE040A0, Game.pixel(Game.paint(menu), 120, 25));
        // Up from Start reaches the top banner, and select there hands its ad URL to the host.
        Game.key(menu, -1);
        Game.key(menu, -5);
        assertEquals(adUrl, Game.requests.get(Game.requests.size() - 1));

        // An ad error puts the bundled default image in both banners and the default link back.
        menu.adsReceivedError(-1);
        assertSame(menu.defaultAdImage, MenuCanvas.topAdImage);
        assertSame(menu.defaultAdImage, MenuCanvas.bottomAdImage);
        assertEquals("http://www.games.example/", MenuCanvas.primaryUrl);
    }

    @Test
    public void sizeChangeShowsOrientationWarningUntilSizeIsBack() throws Exception {
        MenuCanvas menu = Game.menu();
        // A landscape size shows the orientation warning, 0x191919 at the corner, and the menu
        // ignores down while it shows.
        menu.sizeChanged(400, 240);
        assertEquals(0x191919, Game.pixel(Game.paint(menu), 2, 2));
        Game.key(menu, -2);
        assertEquals(1, MenuCanvas.selectedItem);
        menu.sizeChanged(240, 400);
        assertNotEquals(0x191919, Game.pixel(Game.paint(menu), 2, 2));
        Game.key(menu, -2);
        assertEquals(2, MenuCanvas.selectedItem);
    }
}
