/*
 * Draws and drives the main menu: five item tiles in a descending staircase between two ad bands,
 * a sound sprite beside the fourth tile, and an ads screen and an about screen that it delegates
 * to. The constructor creates the ad loader with this canvas as its listener and loads and scales
 * the images. It then derives the layout from the image sizes and starts a refresh timer. Keys
 * move one selection index that spans the top band (0), the items (1 to 5) and the bottom band
 * (6); taps map to that index and replay the fire key. The static mode field decides whether
 * painting and input stay here or go to the ads or about screen.
 */
package Main;

import java.io.IOException;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.AdListener;
import unnamed.AdLoader;

public final class MenuCanvas extends Canvas implements AdListener {
    
     private Image carImage;
     
    /**
     * Mode values are compared with the static mode field by paint and every input handler;
     * MODE_MENU is the start value.
     */
    public static int MODE_MENU = 1;
    public static int MODE_ADS = 2;
    public static int MODE_ABOUT = 3;
private Timer timer;
    public static int mode = MODE_MENU;
    
    private int screenHeight = Settings.screenHeight;
    private int screenWidth = Settings.screenWidth;
    
    /**
     * Starting layout values only: the constructor replaces itemHeight, itemGap, menuX and menuY
     * with sizes taken from the loaded images.
     */
    private int itemHeight = 30;
    private int itemGap = 10;
    private int itemCount = 5;
    
    private int menuWidth;
    private int menuX = screenWidth/2;
    private int menuY = screenHeight/2 - (itemHeight*itemCount + itemGap*(itemCount -1 ))/2;
    
    /**
     * Shared selection index: 0 is the top ad band, 1 to 5 follow the menuLabels order, and 6
     * (itemCount + 1) is the bottom ad band. Being static, it keeps its value across new
     * MenuCanvas instances.
     */
    public static int selectedItem = 1;
    /**
     * Index 0 makes the top band drawable and selectable (firstItem becomes 0); index 1 does the
     * same for the bottom band (lastItem becomes itemCount + 1).
     */
    private boolean itemEnabled[] = {true,true};
    /**
     * secondaryUrl is opened when index 6 is activated and primaryUrl when index 0 is; both revert
     * to the default target when an ad image is missing.
     */
    public static  String secondaryUrl = "";
    public static  String primaryUrl = "";
    public static  Image topAdImage = null;
    public static  Image bottomAdImage = null;
    Image defaultAdImage;
    
    /**
     * Pixels by which both ad bands move toward the screen edges on screens up to 320 high; it
     * shifts their drawing, their highlights, their tap zones and menuY alike.
     */
    public static int adPadding = 0;
    
    private AdLoader adView = null;
    /**
     * Bounds that the key handler wraps the selection between, set from itemEnabled in the
     * constructor.
     */
    private int firstItem;
    private int lastItem;
    private Font menuFont;
    private Image[] normalItemImages = new Image[itemCount];
    private Image[] selectedItemImages = new Image[itemCount];
    Midlet midlet;
    private final AdsScreen adsScreen;
    private final AboutMenu aboutMenu;
    private final ScreenLayout extraScreen;
     /**
      * False while the canvas size differs from the size recorded in Settings; paint then shows a
      * notice and every input handler does nothing.
      */
     private boolean orientationOk;
     
  private String[][] menuLabels = {
        { "Start","Help", "About", "Sound", "Exit"},
        };
    /**
     * Static images are shared by every instance and replaced by each loadImages call.
     */
    private static Image backgroundImage;
    private static Image platformImage;
    
    private Image volumeImage;
    private static Sprite volumeSprite;
    
    
 /**
  * 1 while the volume sprite shows frame 0, 0 otherwise; flipped by the Sound item.
  */
 public int soundOn = 1;

    public MenuCanvas(Midlet midlet) {
         setFullScreenMode(true); 
          menuFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
       
        // Screens up to 320 high get the small font and a 15-pixel ad padding.
        if(screenHeight <= 320) {
          adPadding = 15;
        menuFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
       
        } else {
        adPadding = 0;
        menuFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
       
        }
        
       // menuWidth is the shorter screen side; below it is used only to scale the car image.
       if (screenWidth < screenHeight) {
           menuWidth = screenWidth;
        } else {
           menuWidth = screenHeight;
        }
         orientationOk = true;
         new Settings();
         this.midlet = midlet;
        adsScreen = new AdsScreen(this);
        aboutMenu = new AboutMenu(this);
        extraScreen = new ScreenLayout(this);
        // The loader gets this canvas as its AdListener, and its thread starts before any image is
        // loaded.
        adView = new AdLoader(this.midlet, Settings.appId, getWidth(), getHeight(), this, Settings.storeName, "false");
        adView.startAdsThread();
         // Must run before the lines below, which read the sizes of platformImage,
         // normalItemImages and defaultAdImage.
         loadImages();
        
        if(screenHeight < 240) {
        itemGap = 0;
        } else {
        // The gap is a third of the platform tile height; a 320-high screen gives a 40-pixel
        // platform and a 13-pixel gap.
        itemGap =platformImage.getHeight()/3;  
        }
        
        // Until ads arrive, both bands show the default ad image.
        topAdImage = bottomAdImage = defaultAdImage;
            primaryUrl = "http://www.games.example/";
         
            secondaryUrl = "http://www.games.example/";
         itemHeight = normalItemImages[0].getHeight();
        // Centres the first tile, then moves it left by a sixth of its width, because each later
        // row steps right in paint. With a 240-wide screen the tile is 75 wide and menuX = 120 -
        // 37 - 12 = 71.
        menuX = screenWidth/2 - normalItemImages[0].getWidth()/2 - normalItemImages[0].getWidth()/6;
        // Menu starts just under the top ad band; on 240x320 this is 50 - 15 + 40/6 = 41.
        menuY = defaultAdImage.getHeight() - adPadding +  platformImage.getHeight()/6 ;
       
       if (timer == null) {
        timer = new Timer();
            // The first run comes after 5 s, then one every 500 ms; the null check keeps a second
            // timer from being scheduled.
            timer.schedule(new RefreshTask(this), 5000, 500);
        }
        if(itemEnabled[0]) {
        firstItem = 0;
        } else {
        firstItem = 1;
        }
        if(itemEnabled[1]) {
        lastItem = itemCount + 1;
        } else {
        lastItem = itemCount;
        }
     // Sound starts on, matching sprite frame 0.
     soundOn = 1;
        volumeSprite.setFrame(0);
}

    /** Stops the menu's refresh timer. */
    public final void shutdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Starts another fetch on the loader created in the constructor.
     */
    public final void refreshAds() {
      adView.startAdsThread();
    }

    /**
     * Element 0 is read as the ad image and element 1 as its target, and the same pair goes to
     * both bands. A null image reverts that band to the default image and target. A vector with
     * fewer than two elements makes elementAt throw ArrayIndexOutOfBoundsException.
     */
    public final void adsReceived(Vector imageList) {
         topAdImage = (Image) imageList.elementAt(0);
            secondaryUrl = (String) imageList.elementAt(1);
        bottomAdImage = (Image) imageList.elementAt(0);
          primaryUrl = (String) imageList.elementAt(1);
        

        if (topAdImage == null) {
            topAdImage = defaultAdImage;
             secondaryUrl = "http://www.games.example/";
           
        }
       if (bottomAdImage  == null) {
            bottomAdImage = defaultAdImage;
            primaryUrl  = "http://www.games.example/";

        }
        
      
        
    }

    /**
     * Any error code resets both bands to the default image and target; the code itself is not
     * read.
     */
    public final void adsReceivedError(int errorCode) {
 
        try {
           
            bottomAdImage  = topAdImage  = defaultAdImage;
             secondaryUrl = "http://www.games.example/";
            
            primaryUrl  = "http://www.games.example/";


        } catch (Exception e) {
            e.printStackTrace();
        }

	     
       
    }
 /**
  * Only the size recorded in Settings counts as valid; any other size, such as after a rotation,
  * blocks painting and input until that size returns.
  */
 protected final void sizeChanged(int w, int h) {
    if (w == Settings.screenWidth && h == Settings.screenHeight) {
            orientationOk = true;
        } else {
            orientationOk = false;
        }
}
    private void loadImages() {
        
        try {
        
         // The default ad is stretched to screen width by 50 pixels; 50 is the band height that
         // paint and pointerPressed assume.
         defaultAdImage = Image.createImage("/res/add.png"); 
         defaultAdImage = SplashCanvas.scaleImage(defaultAdImage, screenWidth, 50);
       Image normalImage = Image.createImage("/res/menu/1.png");
        // Tiles are 31.25% of screen width by 10.9375% of height, e.g. 75x35 on 240x320. Only one
        // normal and one selected image are made, and those same instances fill every slot of both
        // arrays.
        normalImage = SplashCanvas.scaleImage(normalImage, (int)(screenWidth*0.3125), (int)(screenHeight*0.109375));
        Image selectedImage = Image.createImage("/res/menu/1s.png");
        selectedImage = SplashCanvas.scaleImage(selectedImage, (int)(screenWidth*0.3125), (int)(screenHeight*0.109375));

        platformImage =  Image.createImage("/res/menu/platform.png");
        // Platform is 83.3% of width by 12.5% of height, e.g. 200x40 on 240x320.
        platformImage = SplashCanvas.scaleImage(platformImage, (int)(screenWidth*0.8333333333333334), (int)(screenHeight*0.125));
       
            for (int i = 0; i < itemCount; i++) {
            System.out.println("Loading " + i );
        normalItemImages[i] = normalImage;
        selectedItemImages[i] = selectedImage;
        
            }      
        backgroundImage =  Image.createImage("/res/background.png");
            backgroundImage = SplashCanvas.scaleImage(backgroundImage, screenWidth, screenHeight);
            carImage = Image.createImage("/res/menu/car.png");
             // Car size comes from the shorter side: 130x65 when it is 240.
             carImage = SplashCanvas.scaleImage(carImage, (int)(menuWidth*0.5416666666666666), (int)(menuWidth*0.2708333333333333));
           
         } catch (Exception e) {
          System.out.println(e.toString());
          
        }
      int volumeHeight =0;
      int volumeWidth = 0;
      
      // The volume image is two square frames side by side, each as high as a menu tile; a
      // 320-high screen gives 35 by 70.
      volumeHeight = (int)(screenHeight*0.109375);
      volumeWidth = (int)(screenHeight*0.109375);
      volumeWidth = volumeWidth*2;
      if(volumeWidth%2!=0) {
      volumeWidth = volumeWidth -volumeWidth%2;
      }
      int adjust = 0;
      if(adjust%2!=0) {
      volumeHeight = volumeHeight - adjust;
      }
    
        try {
          
            volumeImage = Image.createImage("/res/menu/volume.png");
           volumeImage = SplashCanvas.scaleImage(volumeImage, volumeWidth, volumeHeight);
             

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        
// Each frame is half the image width, so the sprite has two frames: 0 for sound on and 1 for off.
volumeSprite = new Sprite(volumeImage, volumeImage.getWidth()/2, volumeImage.getHeight());
     
   }

    public final void paint(Graphics g) {
         if (!orientationOk) {
   int  w = getWidth();
    int h = getHeight();
   g.setColor(25, 25, 25);
    g.fillRect(0, 0, w, h);
    g.setColor(255, 255, 255);
    g.drawString("screen orientation change", w/2, 55, Graphics.TOP | Graphics.HCENTER);
    g.drawString("is not supported", w/2, 75, Graphics.TOP | Graphics.HCENTER);
    g.drawString("Please switch back to", w/2, 95, Graphics.TOP | Graphics.HCENTER);
    g.drawString("previous screen orientation", w/2, 115, Graphics.TOP | Graphics.HCENTER);
} else {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, screenWidth, screenHeight);
     g.drawImage(backgroundImage, screenWidth/2, screenHeight/2, Graphics.VCENTER | Graphics.HCENTER);
      
        
  try{
      
   
           // Selection highlights for the ad bands: a 2-pixel line at the top band's lower edge
           // for index 0, and a filled rectangle starting 2 pixels above the bottom band for index
           // 6.
           if(selectedItem == 0) {
       g.setColor(246,234,46);
       g.fillRect(0, 50 - adPadding, topAdImage.getWidth(), 2);
            } 
            if(selectedItem == itemCount + 1 ) {
             g.setColor(246,234,46);
      
        g.fillRect(0, screenHeight-50 -2 + adPadding, bottomAdImage.getWidth(), bottomAdImage.getHeight());
     }
           // The top band is anchored by its bottom edge at 50 - adPadding and shows
           // bottomAdImage; the bottom band shows topAdImage. adsReceived gives both the same
           // image.
           if(itemEnabled[0]) {
        
      g.drawImage(bottomAdImage, 0, 50 - adPadding, Graphics.LEFT | Graphics.BOTTOM );
      }
           if(itemEnabled[1]) {
        g.drawImage(topAdImage, 0, screenHeight-50 + adPadding, Graphics.LEFT | Graphics.TOP);
           }

    } catch (Exception ex) {
     
}
     g.setClip(0, 0, screenWidth, screenHeight);
     g.setColor(255, 255, 255);
        if (mode == MODE_MENU) {
           // Each row moves down by itemHeight + itemGap and right by a third plus a tenth of the
           // tile width, forming a staircase; 75-wide tiles shift 25 + 7 = 32 pixels per row.
           int y = menuY;
           int x = menuX;
            
          for (int i = 0; i < itemCount; i++) {
              // The platform is drawn first so that it sits behind the tile, offset left and
              // slightly up from the tile's top-left.
              g.drawImage(platformImage, x - selectedItemImages[i].getWidth()/2 - platformImage.getHeight()/8, y - platformImage.getHeight()/10, Graphics.LEFT | Graphics.TOP);
            
              if(selectedItem == i + 1) {
                g.drawImage(selectedItemImages[i], x,  y, Graphics.HCENTER | Graphics.TOP);
           // The fourth row (Sound) is recorded in both branches so the volume sprite can be
           // placed beside it.
           if(i==3) {
         lastItemX = x;
         lastItemY = y;
           }
              } else {
                 if(i==3) {
         lastItemX = x;
         lastItemY = y;
           }
      g.drawImage(normalItemImages[i],  x, y, Graphics.HCENTER | Graphics.TOP);
   }
         g.setFont(menuFont);
       g.setColor(74,0,0);
    // Centres the label vertically in the tile by taking half the font height off the tile's
    // middle.
    g.drawString(menuLabels[0][i], x, y+normalItemImages[0].getHeight()/2 - (menuFont.getHeight()/2), Graphics.HCENTER | Graphics.TOP);
 y = y + itemGap + itemHeight;
  x = x + selectedItemImages[i].getWidth()/3 + selectedItemImages[i].getWidth()/10;
        }
          // Because x is the tile centre, adding half the tile width puts the sprite's left edge
          // at the Sound tile's right edge.
          volumeSprite.setPosition(lastItemX + normalItemImages[0].getWidth()/2, lastItemY);
          volumeSprite.paint(g);
         // The car sits at the left edge, directly above the bottom ad band.
         g.drawImage(carImage, 0, screenHeight-50 -carImage.getHeight(), Graphics.LEFT | Graphics.TOP);
        } else if (mode == MODE_ADS){
           adsScreen.paint(g);
             }  else if (mode == MODE_ABOUT) {
                aboutMenu.drawMenu(g);
            } 
        }
       
    }
    
    /**
     * serviceRepaints blocks until the queued paint has run, so callers continue only after the
     * new frame is drawn.
     */
    public final void repaintNow() {
        repaint();
        serviceRepaints();
    }
    

    protected final void keyPressed(int keyCode) {
         if (orientationOk) {
            if (mode == MODE_MENU) {
                System.out.println("selectedMenu ="+ selectedItem);
              switch (keyCode) {
               // Code -2 moves the selection down and -1 moves it up, each wrapping between
               // firstItem and lastItem; with both bands enabled, -2 at 6 gives 0.
               case -2:
                 if(++selectedItem > lastItem) {
                     selectedItem = firstItem;
                    }
                    break;
                case -1:
                    if(--selectedItem < firstItem) {
                      selectedItem = lastItem;
                    }
                    break;
                case -5:
                    // Code -5 activates the index: 0 and 6 open ad targets, 1 starts the game
                    // screen, 2 opens the ads screen, 3 opens About, 4 toggles sound and 5 stops
                    // the midlet.
                    if(selectedItem == 0) {
                       openPrimaryUrl();
                    } else if(selectedItem == 1){
                    	midlet.ScreenNo = 3;
                    	midlet.StartGameScreen();
                    } else if(selectedItem == 2){
                    	// When a full-screen ad is ready, Help and About show it in the game's start
                    	// state first; closing it opens their screens.
                    	if (AdHandler.adImage != null) {
                    		 AdHandler.chooseRandomIndex();
                     	midlet.gameCanvas.currentState = midlet.gameCanvas.startState;
                     	midlet.gameResume();	
                        } else {
                        mode = MODE_ADS;  
                        }
                      
                    } else if(selectedItem == 3) {
                          if (AdHandler.adImage != null) {
                        	  AdHandler.chooseRandomIndex();
                        	  midlet.gameCanvas.currentState = midlet.gameCanvas.startState;
                        	  midlet.gameResume();
                        } else {
                            mode = MODE_ABOUT;
                        }
                        
                    } else if(selectedItem == 4) {
                       // nextFrame cycles through the two frames, so each press flips between on
                       // (frame 0) and off.
                       volumeSprite.nextFrame();
        if (volumeSprite.getFrame() == 0) {
            soundOn = 1;
       
        } else {
           soundOn = 0;
            
        }
                      
                    } else if(selectedItem == 5) {
                       midlet.midpStop();
                    } else if(selectedItem == 6) {
                        openSecondaryUrl();
                    } 
                  
                
                default:
            }
         } else if (mode == MODE_ADS) {
              adsScreen.handleKey(keyCode);
            } else if (mode == MODE_ABOUT) {
                aboutMenu.handleKey(keyCode);
            } 
               // Every accepted key repaints, including keys handled by the other modes.
               repaintNow();
         }
    }
    private int lastItemY;
    private int lastItemX;
    
    
    
   /**
    * A failed platform request is only logged, and the menu stays as it is.
    */
   private void openPrimaryUrl() {
        try {
            midlet.platformRequest(primaryUrl);
        } catch (Exception e) {
 System.out.println("Add");
        }
    }

    private void openSecondaryUrl() {
        try {
            midlet.platformRequest( secondaryUrl);
        } catch (Exception e) {
                System.out.println("Add");
        }
    }
    protected final void pointerPressed(int x, int y) {
         if (orientationOk) {
          
                System.out.println("menu X = "+ x + " y = "+ y);
           if (mode == MODE_MENU) {
               // Taps are matched by y alone. With menuY 41, itemHeight 35 and itemGap 13, y = 100
               // gives 59 / 48 = 1, which selects item 2 (Help).
               if(y < 50 - adPadding) {
          System.out.println("Top ADS");
          selectedItem = 0;
               } else if(y >= screenHeight-50 + adPadding ) {
          System.out.println("Bottum ADS");
          selectedItem = itemCount + 1;
               } else if(y >= menuY && y < menuY + itemCount*(itemHeight + itemGap) - itemGap) {
              // Maps a tap to an item by row height plus gap; taps above the first item or below
              // the last one select nothing.
              selectedItem = (y - menuY)/(itemHeight + itemGap) + 1;
           System.out.println("selectedMenu = " + selectedItem);
               } else {
          return;
               }
          // Replays the fire key so a tap runs the same action as key selection; taps outside
          // every zone returned earlier without a repaint.
          keyPressed(-5);
        }else if (mode == MODE_ADS) {
               // In the ads screen a press only logs; its handling is done on release through
               // adsScreen.handlePointer.
               if (y < topAdImage.getHeight()) {
          System.out.println("Top ADS");
               } else if (y >= adsScreen.screenHeight - topAdImage.getHeight()) {
          System.out.println("Bottum ADS");
               }
            } else if (mode == MODE_ABOUT) {
               if (y < topAdImage.getHeight()) {
          System.out.println("Top ADS");
          // A press here only sets aboutMenu.selected (0 top band, 1 link line, 2 bottom band);
          // the release is then passed to aboutMenu.handlePointer.
          aboutMenu.selected = 0;
               } else if (y >= aboutMenu.height - topAdImage.getHeight()) {
          System.out.println("Bottum ADS");
          aboutMenu.selected = 2;
               } else if (y >= aboutMenu.height - topAdImage.getHeight() - (aboutMenu.font.getHeight() + 5)) {
                   // link area just above the bottom ad
                   if (y < aboutMenu.height - topAdImage.getHeight()) {
          System.out.println("HyperLink");
          aboutMenu.selected = 1;
                   }
               }
            } 
            repaintNow();
    }
    }
     protected final void pointerReleased(int x, int y) {
           if (orientationOk) {
           // Menu releases only repaint, since menu taps act on press.
           if ((mode != MODE_MENU)) {
           if (mode == MODE_ADS) {
           adsScreen.handlePointer(x, y);
            } else if (mode == MODE_ABOUT) {
                aboutMenu.handlePointer(x, y);
            } 
}
            repaintNow();
        }
  }
     
    /**
     * Drags only repaint.
     */
    protected final void pointerDragged(int x, int y) {
      if (orientationOk) {
            repaintNow();
        }
  }
}
