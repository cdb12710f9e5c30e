/*
 * Shows a full-screen ad with a close icon and sends key and touch input either to opening the
 * ad's link or to leaving the overlay. A background AdRefreshTask calls loadAd every ten seconds.
 * Each loader reports back through adsReceived, which installs the image and URL that paint and
 * openLink use. setScreenSize must run before painting or touch handling, because it loads the
 * close icons and fills the four corner positions that chooseRandomIndex picks from. Both exit
 * paths move the game or menu to a state chosen by MenuCanvas.selectedItem.
 */
package Main;

import java.util.Random;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AdListener;
import unnamed.AdLoader;
import unnamed.TimeTrialHud;

/**
 * Full-screen ad overlay. Ads arrive through AdListener, and the close icon sits at one of four
 * corners picked by chooseRandomIndex.
 */
public final class AdHandler implements AdListener {

    private AdLoader adView;
    public static Image adImage = null;
    /**
     * Holds an ad received but not yet shown. adsReceived sets it back to null before returning
     * whenever it is promoted.
     */
    private static Image nextImage = null;

    private static Image closeImage;
    private static Image closeImagePressed;
    private String pendingUrl = "";
    private String adUrl = "";
    private Midlet midlet;
    /**
     * 1 selects the ad link and 2 selects the close icon. Left and right keys toggle between the
     * two.
     */
    private int focusIndex = 1;
    private int screenWidth;
    private int screenHeight;

    /**
     * Anchor points of the four close-icon corners, filled by setScreenSize and indexed by choice.
     */
    private int[] closeX = new int[4];
    private int[] closeY = new int[4];
    private boolean active = true;
    private static int focusCount = 3;
    private static Random random;
    /**
     * Index 0..3 into closeX and closeY, set by chooseRandomIndex. It stays 0 until that method
     * runs.
     */
    private static int choice;

    public AdHandler(Midlet midlet) {
        this.midlet = midlet;
        random = new Random();

         // The refresh thread starts at once, so loadAd can run before setScreenSize and pass a
         // size of 0 by 0.
         new Thread(new AdRefreshTask(this)).start();
    }

    /**
     * Because adsReceived always leaves nextImage null, this condition holds on every call, so
     * each refresh tick creates and starts a new loader at the current screen size.
     */
    public final void loadAd() {
             if (adImage == null || nextImage == null) 
             {
                 adView = new AdLoader(midlet, Settings.appId,(screenWidth), (screenHeight), this,   Settings.storeName,"true");                
                 adView.startAdsThread();
             }
        
    }

    public final void setScreenSize(int w, int h) {
        screenHeight = h;
        screenWidth = w;

        try {
      closeImage = SplashCanvas.scaleImage(Image.createImage("/res/FullAdIcon/close.png"), 25, 25);
      closeImagePressed = SplashCanvas.scaleImage(Image.createImage("/res/FullAdIcon/close1.png"), 25, 25);
      
        }catch (Exception ex) {
            System.out.println("Full Screen Ad Image Load Error "+ ex);
        }

        // The icon is drawn with a BOTTOM anchor, so each y value is the icon's bottom edge. With
        // a 240x320 screen and a 25-pixel icon the corners are 0:(0,25) top-left, 1:(0,270)
        // bottom-left, 2:(215,25) top-right and 3:(215,270) bottom-right.
        closeX[0] = closeX[1] = 0;
        closeX[2] = closeX[3] = screenWidth-closeImage.getWidth();

        closeY[0] = closeY[2] = closeImage.getHeight();
        closeY[1] = closeY[3] = screenHeight-(2*closeImage.getHeight());



    }
     /**
      * Picks a random corner while SplashCanvas.pressed is set, otherwise the bottom-left corner
      * 1. random is created in the constructor, so an AdHandler must exist before this is called.
      */
     public static void chooseRandomIndex()
     {
         if(SplashCanvas.pressed)
     {
         choice=random.nextInt(4);
     }
         else
     {
         choice=1;
     }
     }

   public final void paint(Graphics g) {
        try {
            g.drawImage(adImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);

            // The pressed-looking icon is drawn while focus is on the link (1), and the plain icon
            // is drawn while focus is on the close icon.
            if (focusIndex == 1) {
                g.drawImage(closeImagePressed, closeX[choice], closeY[choice], Graphics.BOTTOM | Graphics.LEFT);
            } else {
                g.drawImage(closeImage, closeX[choice], closeY[choice], Graphics.BOTTOM | Graphics.LEFT);
            }
        } catch (Exception e) {
            System.out.println("Exception in drawing full screen ads  - -  " + e);
        }
    }

    protected final void handleKey(int keyCode) {

        if (!active) {
            return;
        }
        // Keys act only while the game is in its start state. -5 activates the focused item, and
        // -1 or -2 toggle focus.
        if (GameScreen.currentState==GameScreen.startState) {
        switch (keyCode) {
            case -5:
                if (focusIndex == 1) {

                    openLink();
                } else
                {
                    dismiss();

                }
                break;
            case -2:
            case -1:
                if (focusIndex == 1) {
                    focusIndex = 2;
                } else {
                    focusIndex = 1;
                }

                break;
        }
        }
    }

    public final void handlePointer(int x, int y) {
        // The hit box reaches one icon size either side of the anchor. For corner 1 on 240x320, x
        // runs from -25 to 25 and y from 245 to 295. Any touch outside it, or any touch while
        // there is no ad image, opens the link.
        if ((adImage != null) && (x >= closeX[choice] - closeImage.getWidth()) && (x <= closeX[choice] + closeImage.getWidth())) {

            if ((y >= closeY[choice] - closeImage.getHeight()) && (y <= closeY[choice] + closeImage.getHeight())) {
                dismiss();
              
                return;
            }
        }
        openLink();
    }

    /**
     * Makes the same state change as dismiss and then asks the platform to open adUrl. If no
     * connection can be made, only the stack trace is printed.
     */
    private void openLink() {
        try {

            if (MenuCanvas.selectedItem==1) {
                if (TimeTrialHud.finished) {
                    TimeTrialHud.finished = false;
                    GameScreen.currentState = GameScreen.gameOverState;
                   

                } else if (MenuCanvas.selectedItem==1&&!TimeTrialHud.finished) {
                    GameScreen.currentState = GameScreen.levelState;
                }

            } else if (MenuCanvas.selectedItem == 2) {
                MenuCanvas.mode = MenuCanvas.MODE_ADS;
                midlet.gameResumeMenu();
            } else if (MenuCanvas.selectedItem == 3) {
                MenuCanvas.mode = MenuCanvas.MODE_ABOUT;
                midlet.gameResumeMenu();
            }


            midlet.platformRequest(adUrl);
        } catch (ConnectionNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Item 1 goes to game over when a time trial has just finished, clearing that flag, and
     * otherwise to the level screen. Items 2 and 3 reopen the menu in ads or about mode.
     */
    private void dismiss() {
        if (MenuCanvas.selectedItem==1) {
            if (TimeTrialHud.finished) {
                TimeTrialHud.finished = false;
                GameScreen.currentState = GameScreen.gameOverState;
               
            } else if (MenuCanvas.selectedItem==1&&!TimeTrialHud.finished) {
                GameScreen.currentState = GameScreen.levelState;
            }

        } else if (MenuCanvas.selectedItem == 2) {
            MenuCanvas.mode = MenuCanvas.MODE_ADS;
            midlet.gameResumeMenu();
        } else if (MenuCanvas.selectedItem == 3) {
            MenuCanvas.mode = MenuCanvas.MODE_ABOUT;
            midlet.gameResumeMenu();
        }
    }

    /**
     * Element 0 is expected to be the Image and element 1 its URL. A non-null image replaces the
     * shown ad at once, and a null image replaces it only when no ad is shown yet.
     */
    public final void adsReceived(Vector ads) {
        
        if (nextImage == null) {
            nextImage = (Image) ads.elementAt(0);
            pendingUrl = (String) ads.elementAt(1);
          
        }
        if (nextImage != null || AdHandler.adImage == null) {
            AdHandler.adImage = nextImage;
            adUrl = pendingUrl;
            nextImage = null;
            pendingUrl = "";
        }
       
    }

    /**
     * Errors are ignored, so the current ad stays on screen until a later load succeeds.
     */
    public final void adsReceivedError(int error) {
    }

   
}
