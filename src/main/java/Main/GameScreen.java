/*
 * Runs the whole game on one full-screen MIDP canvas and routes paint, key and pointer events by
 * the static currentState: playing, start, car selection (levelState), mode selection
 * (levelSelectState) or game over. The constructor loads images, the floor tile map and both track
 * layouts, builds the helper panels, and schedules a RepaintTask every 50 ms. While playing,
 * updateFrame advances the scroll position that MapRenderer turns into the floor, tickBoost times
 * the ready phase, and paint draws the floor, the track for the selected mode (1, 2 or 3), the
 * HUD, the pause menu and the banners. Static flags such as paused, isMoving, boosting and
 * speedShift are shared with other classes. The floor appears only after reset sets needsReset and
 * a later updateFrame sizes the renderer's viewport.
 */
package Main;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;

import unnamed.Controls;
import unnamed.TimeTrialHud;
import unnamed.TrackA;
import unnamed.TrackB;

public final class GameScreen extends Canvas  {
    public Midlet midlet; 
    
    public SoundPlayer sound;
    public CarSelectScreen carSelectScreen;
    public GameModePanel   gameModePanel; 
    public TrackA firstTrack;
    private Controls controls;
    private MapRenderer mapRenderer;
    public TimeTrialHud timeTrialHud; 
    private Timer          timer;
    TrackB secondTrack;
    
    /**
     * Half the screen height, set in reset; it is used both as the floor viewport height and to
     * place the floor in the lower half.
     */
    public int  halfHeight;
    /**
     * Screen size is taken from Settings when the class loads, and all layout uses these values
     * rather than getWidth or getHeight. sizeChanged treats any other size as unsupported.
     */
    public static int screenWidth = Settings.screenWidth; 
    public static int screenHeight = Settings.screenHeight; 
    private AdHandler adHandler; 
    private ScorePanel scorePanel; 
    public static Font font = Font.getFont 
    ( Font.FACE_MONOSPACE, 
      Font.STYLE_BOLD, 
      Font.SIZE_SMALL 
    ); 
    /**
     * Left shift applied to the sine step in updateFrame: 3, 4 or 5 for speed levels 1 to 3, so
     * each level doubles the scroll speed.
     */
    public static int speedShift;
    /**
     * Top of the floor image, screenHeight - halfHeight; for a 320 px screen that is 160.
     */
    private int floorY; 
    /**
     * Set by reset and cleared by the next updateFrame, which then resizes the renderer viewport
     * once.
     */
    private boolean needsReset;
    private Image demoCarImage; 
    private Image pauseImage; 
    /**
     * Top-left corner of the first option box on the pause image; computed in reset.
     */
    private int optionStartX; 
    private int optionY; 
    /**
     * Pause-menu choice: 1 resumes, 2 goes to car selection, 3 goes to the start menu. It wraps
     * within minOption and maxOption.
     */
    private int selectedOption = 1; 
    private int minOption;
    private int maxOption;

    
    /**
     * Cleared by sizeChanged when the canvas differs from the Settings size; paint and input then
     * act only on the warning.
     */
    private boolean sizeSupported = true;

    /**
     * Vertical shift of the banner strips: 15 on screens 320 px tall or less, otherwise 0.
     */
    private static int adOffset = 0;
   
    /**
     * Counts ticks of the boost phase; tickBoost ends the boost at 40.
     */
    private static int frameCounter =0; 
    /**
     * Banner highlight index: 0 outlines the top strip and menuCount + 1 (2) outlines the bottom
     * one. reset sets 1 and resume sets 5, and neither value matches a highlight.
     */
    public  static int menuState = 1; 
    public  static int minDimension = 0; 
    private static int menuCount = 1; 
    
    private static Image readyImage;
    public static boolean paused = false; 
    
    public static int playingState  = 1;
    public static int startState  = 3;
    public static int levelState  = 4;
    public static int levelSelectState  = 5;
    public static int gameOverState = 6; 
  
    public static int currentState = levelState; 
    /**
     * Index 0 enables the banner drawn at the top edge, index 1 the one at the bottom.
     */
    private static boolean [] bannerEnabled = { 
    		      true, 
    		      false } ;
   
    
    private Image backgroundImage;
  
    public Image sliderImage;
    private Image speedImage;
    private Image roadImage1, roadImage2; 
    /**
     * X position of the slider over the speed bar. It advances in paint while accelerating and
     * follows the finger in pointerDragged.
     */
    private int sliderX =0;
    /**
     * Current speed step, 1 to 3. The slider wrap in paint sets it to 0 only briefly, and
     * updateSpeedLevel ignores 0.
     */
    private int speedLevel = 1;
    public static boolean boosting = false;

    /**
     * Heading, 64, passed both to the floor renderer and to the sine lookup that sets the per-tick
     * scroll step.
     */
    private int angle = 0x4 << 4;
    /**
     * Starting scroll position in 20-bit fixed point; reset restores these values, and updateFrame
     * wraps scrollY back to its start.
     */
    private int scrollY = 0x3D    << 20,
                scrollX = 0x2114080;
    
    /**
     * A fraction of the slider width chosen by speed level: a fifth, a third or a half.
     */
    public static int sliderStep;
    public static boolean isMoving = false; 
    public static Image gameOverImage; 
    public static Image timeOverImage;
    private static Image scoreImage; 
    public static Image timerImage; 
    private static boolean accelerating = false; 
   

    GameScreen ( Midlet midlet ) 
       {
           
                 // Full-screen mode is requested first, so the layout below can use the whole
                 // Settings screen size.
                 setFullScreenMode(true); 
            this.midlet = midlet;  
             
            
            if ( screenHeight <= 320 )  {
                adOffset = 15; 
            } else {
                adOffset =  0;
            }
      // minDimension is the shorter screen side. Square images such as pause and game over are
      // sized from it, so they fit in either orientation.
      if ( screenWidth < screenHeight) {
    	  minDimension = screenWidth;
    	  
      }
      else {
    	   minDimension = screenHeight;
    	 
      }
               
                
              firstTrack   = new TrackA(this);
              secondTrack   = new TrackB(this);
              this.mapRenderer  = new MapRenderer();
             
            // The demo car sheet is scaled to 80 x 96 px, which is 5 x 6 cells of 16 px. loadTiles
            // then cuts it into 30 floor tiles.
            try { 
                this.demoCarImage = 
                  SplashCanvas.scaleImage 
                ( 
                	 Image.createImage 
                	("/res/item/gameobject/democar.png" ) ,  
                	  5* 16 , 
                	6 * 16 );
               
            } 
            
            catch ( IOException ex ) { 
                ex.printStackTrace();
            } 
            // Tiles must be cut before any floor rendering, because renderFloor indexes tiles by
            // the bytes read next.
            this.mapRenderer.loadTiles(
                        this.demoCarImage );
            try { 
                // readMap consumes 95 rows of 64 bytes; a shorter resource raises an IOException
                // and only a message is printed.
                InputStream mapStream = this.mapRenderer.getClass().getResourceAsStream ( "/res/item/gameobject/tile.map");
                this.mapRenderer.readMap ( new DataInputStream ( mapStream ));
                mapStream.close();
             
            } 
            catch ( IOException ex ) { 
                System.out.println ( "Unable to load tilemap" );
            } 
            try {  
              
            this.firstTrack.loadLayout ("/res/item/gameobject/carTile.map");
            } 
            
            catch ( IOException ex ) { 
                System.out.println ( "Unable to load tilemap");
            } 
            try {
       
                this.secondTrack.loadGrid("/res/item/gameobject/cartile2.map");
            }
            catch ( IOException ex )
            {
                System.out.println("Unable to load tilemap")
                ;
            }
            // AdHandler is built before the panels so its screen size can be set after the images
            // load.
            this.adHandler = 
              new AdHandler 
              ( this.midlet ); 
       
            this.carSelectScreen = 
                  new CarSelectScreen ( this );
            this.gameModePanel = new GameModePanel ( this );
             // All images share one try block, so a missing file skips every image after it. Sizes
             // are fractions of the screen: on a 240 px wide screen the ready and time-over images
             // are 200 px wide and a quarter of the height tall.
             try { 
                
                  this.backgroundImage  
                    = SplashCanvas.scaleImage( Image.createImage 
                      ("/res/item/background/bg.png") , 
                        screenWidth, screenHeight);
                     this.roadImage1  = SplashCanvas.scaleImage( Image.createImage 
                            ("/res/item/background/bg1.png") , 
                     screenWidth, screenHeight);
                     this.roadImage2 = SplashCanvas.scaleImage( Image.createImage 
                                ("/res/item/background/bg2.png") , 
                     screenWidth, screenHeight);
                    	readyImage = SplashCanvas.scaleImage(Image.createImage 
							("/res/item/decorator/ready.png"), 
                          (int)(0.8333333333333334 * screenWidth),screenHeight/4); 
                    
                      this.pauseImage = 
                      SplashCanvas.scaleImage
                        (    Image.createImage 
                            (           "/res/item/decorator/pause.png"), 
                                          (int)(minDimension * 0.625), (int)(minDimension * 0.625));
              
                        
                      timeOverImage = 
                    SplashCanvas.scaleImage
                    ( Image.createImage ("/res/item/decorator/timeOver.png"), 
                                (int)(0.8333333333333334 * screenWidth), 
                                screenHeight/4);
                      this.sliderImage = 
                      SplashCanvas.scaleImage
                             ( Image.createImage ("/res/item/gameobject/slider.png"), 
                                          (int)(0.08333333333333331 * minDimension), (int)(0.16666666666666663 * minDimension));
                   this.speedImage = 
                         SplashCanvas.scaleImage 
                               (Image.createImage ("/res/item/gameobject/speed.png"), 
                                                             (int)(0.4166666666666667 * minDimension), minDimension/8);
                             gameOverImage 
                                 = SplashCanvas.scaleImage   
                                 (Image.createImage ("/res/item/decorator/gameover.png"), 
                                  (int)(minDimension * 0.8333333333333334), (int)(minDimension * 0.8333333333333334));
                             scoreImage =  SplashCanvas.scaleImage 
                                              (Image.createImage ("/res/item/gameobject/score.png"), 
                                             minDimension/2, 20);
                             timerImage = SplashCanvas.scaleImage
                                     (Image.createImage("/res/item/gameobject/timer.png"),(int)   (minDimension * 0.16666666666666663), (int)(minDimension * 0.20833333333333337)); 

             } 
             catch ( IOException ex ) { 
                 ex.printStackTrace();
             } 
            this.adHandler.setScreenSize ( screenWidth, screenHeight);
            this.scorePanel = new ScorePanel ( this, this.midlet);
            this.timeTrialHud = new TimeTrialHud(this);
           

            this.controls = new Controls ( this );
            // Sound needs both the midlet flag and the menu setting to equal 1; every later sound
            // call checks the same pair of conditions.
            if  ( this.midlet.isSoundOn ) { 
            if ( this.midlet.menuCanvas.soundOn 
                    == 1    ) { 
            this.sound  = new SoundPlayer();  
            } 
            }
              // The repaint task is scheduled only once, first after 1 ms and then every 50 ms.
              if (this. timer  == null ) { 
                this.timer  =  new Timer() ;
                this.timer.schedule
                (
                        new RepaintTask 
                        ( this ), 1, 50); 
            } 
     } 
    /**
     * Returns the game to its pre-race state: it recomputes the pause-menu layout, clears the
     * motion flags, restores the scroll start and speed, and resets each helper panel and both
     * tracks.
     */
    public final void reset() { 
        frameCounter= 0;
        this.needsReset = true;
        // Example for a 320 px tall screen: halfHeight 160 and floorY 160.
        halfHeight = screenHeight >> 1;
        floorY = screenHeight - halfHeight;
        // The first option row lies three fifths down the pause image. Example with screen 320 and
        // image 150: 160 - 75 + 150 - 60 = 175.
        optionY = screenHeight>>1;
        optionY = (optionY - (pauseImage.getHeight()>>1)) + pauseImage.getHeight() ;
        optionY = (optionY - (pauseImage.getHeight() * 2 /5));
        // Options start one tenth of the image width in from its left edge. Example with screen
        // 240 and image 150: 120 - 75 + 15 = 60.
        optionStartX = (screenWidth>>1);
        optionStartX = (optionStartX - (pauseImage.getWidth()>>1));
        optionStartX = (optionStartX + (pauseImage.getWidth()/10));
            isMoving = false; 
           menuState = 1; 
           menuCount = 1; 
           accelerating = false;
          boosting = false; 
        sliderX = 0;
           paused = false; 
            scrollY = 0x3D    << 20   ;
            scrollX = 0x2114080       ;
            // Speed level 1 values; speedLevel is also set back to 1 at the end of this method.
            speedShift = 3; 
           sliderStep = sliderImage.getWidth()/5; 
           minOption = 1; 
            maxOption = 3; 
              selectedOption =1; 
        sliderStep = sliderImage.getWidth()/5; 
        minOption = 1; 
        maxOption = 3; 
        selectedOption =1; 
           // Child resets run after the shared flags are cleared, so they see the non-moving,
           // unpaused state.
           this.controls.reset();
            this.carSelectScreen .reset();
            this.gameModePanel.reset();
        this.scorePanel.reset(); 
        this.firstTrack.resetState();
        this.secondTrack.reset();
        this.timeTrialHud.reset(); 
        this.speedLevel = 1;
    } 

    protected final void sizeChanged 
       ( int    a, int b ) 
    { 
        // Any size other than the one recorded in Settings marks the canvas unsupported; paint
        // then shows only a message and key input is ignored.
        if (     a   == 
             Settings.screenWidth    
            && b == Settings.screenHeight )         {  
            this.sizeSupported = true;  
        } else { 
            this.sizeSupported = false; 
        } 
    } 
    
    /**
     * Hiding the canvas pauses the race and stops movement. When sound is enabled, the player is
     * paused, rewound and stopped, so resuming restarts the track from its start.
     */
    protected final void hideNotify() { 
      super.hideNotify();
               paused = true; 
                isMoving = false ;
                if (  this.midlet.isSoundOn) {
                if ( this.midlet.menuCanvas.soundOn 
                        == 1 ) { 
                this.sound.pause();
                this.sound.rewind();
                try 
                { 
                    
                  this.sound.player.
                    stop ();
                } 
                catch ( MediaException ex ){ 
                    ex.printStackTrace();
                } 
                } 
                } 
            } 
  
    
    /**
     * Draws one frame for the current state. In the unsupported-size case only a warning is
     * painted and nothing else runs.
     */
    protected final void paint 
    ( Graphics g ) {  
        
            int     
             width
               ,   
            height;
    if ( ! this.sizeSupported )  {   
              // Real canvas size is used here because the stored screen size no longer matches.
              width   =   this.getWidth(); 
            
              height = this.getHeight();
               
            	  g.setColor(0x19,0x19,0x19); 
            	  g.fillRect 
     (0, 0, width, height ); 
             g .setColor ( 0xFF,0xFF,
                             0xff);  
                 
            g. drawString 
                 ( "screen orientation change"  ,
                   width >> 1, 
 
                   55,  
                 Graphics.HCENTER | 
                  Graphics.TOP );
              g.drawString 
                 ( "is not supported", 
                  width >> 1, 
         75, 
                 Graphics.HCENTER | 
                 Graphics.TOP);
              g.drawString 
                 ( "Please switch back to", 
                  width >> 1, 
                  95, 
                 Graphics.HCENTER | 
                Graphics.TOP);
             g.drawString 
                 ( "previous screen orientation", 
                  width >> 1, 
                  115, 
                 Graphics.HCENTER | 
                    Graphics.TOP);
             return; 
            
        } 
    // Each frame first clears to dark grey and draws the full-screen background, so screens that
    // do not cover everything still repaint fully.
    g .setColor ( 0x19, 0x19, 0x19 ); 
    
   g.fillRect 
     (0, 0, screenWidth, screenHeight ); 
   g.drawImage 
                ( this.backgroundImage, 
                 screenWidth >> 1, 
                  screenHeight >> 1,
                 Graphics.HCENTER 
                |Graphics.VCENTER);
  
      g.setClip(0, 0, screenWidth, screenHeight ); 
       g.setColor(255, 255,255); 
  
      // Playing state: floor, track, HUD, pause menu, banners and back button are drawn in that
      // order, and later items cover earlier ones.
      if  ( currentState == playingState) { 
  
  // drawFrame shows the pixels that the previous renderFloor call computed; renderFloor then
  // refills the cache for the next frame. The floor therefore lags one frame.
  this.mapRenderer.drawFrame ( g, 0,  this.floorY);
  this.mapRenderer. 
  renderFloor(  scrollX,  scrollY, angle,   
        g);
	  g.setFont(GameScreen.font); 
	  // Modes 1 and 2 draw their own track and road overlay and show that track's score beside the
	  // score image.
	  if ( this.gameModePanel.selected  == 1 ) 
	  {
	  this.firstTrack.paintLanes(g);  
	  g.drawImage ( this.roadImage1, 0,
            
			  0, Graphics.TOP | Graphics.LEFT );  
	
	  g.drawImage (  scoreImage, 
			  0, 50 - MenuCanvas.adPadding,Graphics.TOP 
			  | Graphics.LEFT);
	  g.setColor(0, 0, 0);
      g.drawString ("" +
			  this.firstTrack.score  
                ,(screenWidth >> 2), 
                (50 - MenuCanvas.adPadding +   ( font.getHeight() >> 2 )), 
                  Graphics.TOP | Graphics.LEFT );
	  }
	  	  if ( this.gameModePanel.selected  == 2 ) 
	  {
		  this.secondTrack.render(g);  
		  g.drawImage 
		  ( this.roadImage2, 0,
              0, Graphics.TOP | Graphics.LEFT );  
	
	  g.drawImage (  scoreImage, 
			  0, 50 - MenuCanvas.adPadding,Graphics.TOP 
			  | Graphics.LEFT);
	  g.setColor(0, 0, 0);
      g.drawString ("" +
    	this.secondTrack.score  
                ,(screenWidth  >> 2), 
                (50 - MenuCanvas.adPadding +   ( font.getHeight() >> 2 )), 
                  Graphics.TOP | Graphics.LEFT );
	  }
	  // Mode 3 draws the first track without its score; the time-trial HUD supplies the score
	  // below.
	  if ( this.gameModePanel.selected == 3  ) 
	  {
		  this.firstTrack.paintLanes(g);  
			  g.drawImage ( this.roadImage1, 0,
                   0, Graphics.TOP | Graphics.LEFT );  
		   
	  }
      this.controls.render ( g );
      // The speed bar and slider appear only outside mode 3; mode 3 shows the timer image and
      // time-trial HUD in their place.
      if ( this.gameModePanel.selected  != 3  ) { 
      g.drawImage 
                ( this.speedImage, 0, 
                   screenHeight 
                 - this.speedImage.getHeight(), 
            Graphics.TOP | Graphics.LEFT );
      
      g.drawImage 
             ( this.sliderImage, this.sliderX,
                    
             screenHeight - this.speedImage.getHeight(),
             Graphics.TOP | Graphics.LEFT );
      } 
      else 
      {
    	  g.drawImage (timerImage,  screenWidth - timerImage.getWidth
					(), 
					50 - MenuCanvas.adPadding, 
					Graphics.TOP | Graphics.LEFT);
    	  this.timeTrialHud.draw(g);
    	  g.drawImage (  scoreImage, 
    			   0, 50 - MenuCanvas.adPadding,Graphics.TOP 
    			  | Graphics.LEFT);
    	  g.setColor(0, 0, 0);
    	  g.drawString ("" +
    			  this.timeTrialHud.score  
                    ,(screenWidth >> 2), 
                    (50 - MenuCanvas.adPadding +   ( font.getHeight() >> 2 )), 
                      Graphics.TOP | Graphics.LEFT );
     }
      // The slider auto-advances here, so its speed follows the repaint rate. Each paint while
      // accelerating moves it a quarter of its width, and it wraps to 0 past the end. Example with
      // bar 100 and slider 20: step 5, limit 85. Positions 0 to 80 advance, and at 85 it wraps.
      if  ( isMoving && this.gameModePanel.selected != 3 ) {
        if ( accelerating == true ){  
         if 
            ( this.sliderX < 
                 ( speedImage.getWidth() -  
                     sliderImage.getWidth( )) 
                     + ( sliderImage.getWidth()>>2  ) )    { 
              this.sliderX +=  ( sliderImage.getWidth()>>2  ); 
          } 
            else   {  
              this.sliderX = 0; 
              this.speedLevel = 0;
          }
           // The level comes from which third of the bar holds the slider. With bar 100 the
           // thresholds are 33 and 66, so x 70 gives 3 and x 40 gives 2. Positions 1 to 32 keep
           // the previous level.
           if ( this.sliderX == 0 ) {    
         this.speedLevel  = 1;  
          } else if ( this.sliderX >=  
                  ( this.speedImage. getWidth() /3 )
               + ( this.speedImage. getWidth() /3 )      ) 
          {
       this.speedLevel  = 3;  
          } else if ( this.sliderX >=  
                      ( this.speedImage. getWidth() /3 )) 
        {
           this.speedLevel  = 2;  
          }
          updateSpeedLevel(); 
        } 
           }
     // While boosting, the ready image is drawn centred over the track.
     if  ( boosting  ) { 
            g.drawImage 
                ( readyImage,  screenWidth>>1, 
                        screenHeight >> 1, 
                        Graphics.HCENTER | Graphics.VCENTER);
      } 
      if ( paused ) { 
          this.drawMenuSelector ( g );
      } 
    
      // Banners and the back button are drawn last, so they stay on top of the pause menu.
      drawIndicators ( g );
    
      drawBackImage ( g );
      return; 
   } 
      else if ( currentState == startState ) {  
        this.adHandler.paint(g);  
      } 
      else if 
       ( currentState == 
       levelState   ) {   
        this.carSelectScreen.draw ( g); 
        drawBackImage (g); 
      } 
      else if 
        ( currentState == levelSelectState )   { 
          this.gameModePanel.paint(g);    
           drawBackImage (g); 
       } 
      else if 
      ( currentState == gameOverState ) {
          this.scorePanel.paint ( g );
       } 
  
  } 
    /**
     * Acts on the highlighted pause option, and only while paused. Option 1 resumes movement and
     * sound, 2 resets and returns to car selection, and 3 resets and opens the start menu.
     */
    private void confirmSelection( ) {  
     if  ( paused ) { 
     if  (  this.selectedOption==1) {  
           paused = false; 
           isMoving = true; 
      // 5 matches neither banner highlight, so resuming removes the banner outline.
      menuState = 5; 
            if ( this.midlet.isSoundOn) {
                
                if ( this.midlet.menuCanvas.soundOn == 1 )
                { 
            this.sound.play();  
            }
            }
     } 
     else if ( this.selectedOption==2)
     { 
         this.reset(); 
          currentState = levelState;
     } 
     else if ( this.selectedOption==3)
     { 
         this.reset(); 
         this.midlet.StartMenuScreen();
          
     } 
     } 
    } 
    /**
     * Draws the pause image and outlines only the selected one of three square option boxes. Each
     * box is a fifth of the image width, and boxes are spaced a fifth plus a tenth apart. Example
     * with width 150: boxes of 30 at optionStartX + 0, 45 and 90.
     */
    private void drawMenuSelector ( Graphics g ) { 
        int xPos; 
        int i; 
         xPos   = this. optionStartX;
      g.drawImage 
               ( this.pauseImage, 
                 screenWidth >> 1, 
                 screenHeight >> 1,
                 Graphics.HCENTER 
                |Graphics.VCENTER);
        for ( i= 0; i< 3; i++)   { 
        
        if ( this.selectedOption==i+1){
       g.setColor ( 0xFF, 0X72, 00 ); 
       g.drawRect 
            ( xPos, this.optionY, pauseImage.getWidth()/5, 
                   pauseImage.getWidth()/5 );
     } 
       
     
       
       xPos+= (pauseImage.getWidth()/5)   ; 
                
        
          xPos+=     ( (pauseImage.getWidth()/5)/2);     
    
      
         } 
      

     
    } 
    /**
     * Keys act only when the size is supported. In playing state, codes -7, -5, -4, -3 and -1
     * drive the menu, pause and ads, while 4, 5, 6 and 102 to 104 set steering and acceleration
     * flags that keyReleased clears. Other states forward the key to their panel.
     */
    protected final void keyPressed ( int keyCode ) 
    {  
     
        if ( ! this.sizeSupported  ) { 
            return; 
        }
        if ( currentState  == playingState){       
           // negative codes are the device's soft keys and joystick
           switch  ( keyCode ) 
           { 
                
               // Soft key -7 leaves straight to the start menu without a reset.
               case  -7  : 
             this.midlet.StartMenuScreen ();
                    
               break;
               
               case -5   : 

                   this.confirmSelection();
            
                   break;
                
                    
               // Codes -4 and -3 step the option forward and back with wrap-around, only while
               // paused. Example: 3 + 1 wraps to 1.
               case -4     :    
                   if 
                   ( paused  ) {  
                       this.selectedOption++; 
                       if 
                        ( this.selectedOption 
                            > 
                          this.maxOption ) {  
                          this.selectedOption 
                            = this.minOption; 
                      } 
                   } 
                   break;
               
               case -3     :    
                   if 
                   ( paused  ) {  
                       this.selectedOption--; 
                       if 
                        ( this.selectedOption 
                            < 
                          this.minOption ) {  
                          this.selectedOption 
                            = this.maxOption; 
                      } 
                   } 
                   break;
                              
                    // -1 pauses and opens the ad link, which also stops movement and sound.
                    case -1   : 
                        if ( ! paused ) { 
                       
                      menuState = 0; 
                      paused = true;
                        isMoving = false ;
                      this.openAdLink(); 
                    } 
                        break;
                  
                  case Canvas.KEY_NUM4:   
                      Controls.steerLeft = true; 
                      break;
                  case Canvas.KEY_NUM5   : 
                	  accelerating = true; 
                      break;
                  case Canvas.KEY_NUM6 : 
                      Controls.steerRight = true;
                      break;
                  // Codes 102 to 104 duplicate the 4, 5 and 6 number keys.
                  case  102: 
                      Controls.steerLeft = true; 
                		  break;
                  case  103: 
                	  accelerating = true; 
      
                	  break;
                  case  104: 
                      Controls.steerRight = true;
                      break;
                        
            default:  
               break;
            }
           this.repaint ( );
        } 
        else if ( currentState == startState)
        {
            this.adHandler.handleKey( keyCode); 
        }
     else if ( currentState == levelState)
        {
            this.carSelectScreen.handleKey(keyCode);
        }
        else if ( currentState == levelSelectState)
        {
            this.gameModePanel.handleKey(keyCode);  
           
        }
        else if ( currentState == gameOverState)
        {
            this.scorePanel.handleKey(keyCode); 
           
        }
          this.repaint ( );
    }    

    /**
     * Releasing 4, 5 or 6 (or 102 to 104) clears the matching flag. Releasing -7 also leaves for
     * the start menu.
     */
    protected final void keyReleased
          ( int keyCode  )
   { 
        if (  
             this.sizeSupported) {

       if ( currentState  == playingState)
          { 
           switch  ( keyCode )   { 
                         case -7 : 
                        	
            midlet.StartMenuScreen();  
                             break;
               case  
            Canvas.KEY_NUM4 
            :   
                   Controls.steerLeft = false; 
                   break;
                 case Canvas.KEY_NUM5: 
                	   accelerating = false; 
                	    break;
               case 
                Canvas.KEY_NUM6     :    
                    Controls.steerRight = false;   
                      break;
               case 
                102  : 
                   Controls.steerLeft = false; 
                   
                     break;  
                 case 103 : 
                   accelerating = false; 
                   break;
                 case 104 :
                    Controls.steerRight = false; 
                    break;
              default :  
            } 
           
           this.repaint ( );
       } 
        
       } 
   } 
  
     /**
      * Draws the back button in the bottom-right corner; pointerPressed uses the same rectangle as
      * its hit area.
      */
     private static  void drawBackImage ( Graphics graphics )  {  
         graphics. drawImage 
             ( SplashCanvas.backImage, screenWidth 
                 - SplashCanvas.backImage.getWidth(),
                 screenHeight 
                 - SplashCanvas.backImage.getHeight(), 
        Graphics.TOP | Graphics.LEFT );
         return; 
     }  
     /**
      * Draws the banner strips and, when menuState selects one, a yellow highlight. Any exception
      * while drawing ends the method and skips the remaining items.
      */
     private static  void drawIndicators( Graphics graphics ) { 
         try { 
        
         // A 2 px line above the top strip marks the top banner as selected.
         if ( menuState == 0 ) {  
           graphics.setColor 
               ( 0xf6, 0xea, 0x2e);
          graphics.fillRect 
                    (0, 50 - adOffset, 
                    MenuCanvas.topAdImage.getWidth(),  2);
         } 
         
         // The bottom highlight fills a rectangle the size of the bottom banner image, starting 2
         // px above the strip.
         if  ( menuState == menuCount  + 1 ) { 
           graphics.setColor 
               ( 0xf6, 0xea, 
                   0x2e); 
          graphics.fillRect 
                (  0, 
                   screenHeight - 50 - 2  + adOffset 
                   , MenuCanvas.bottomAdImage.getWidth(),
                   MenuCanvas.bottomAdImage.getHeight());
         } 
         if  ( bannerEnabled [ 0 ] ) { 
             graphics.drawImage 
                (MenuCanvas.bottomAdImage, 
                  0,   50 - adOffset,
                    Graphics.BOTTOM | Graphics.LEFT );
         } 
         if  ( bannerEnabled [ 1 ] ) { 
             graphics.drawImage 
               ( MenuCanvas.topAdImage, 0, 
                 screenHeight - 50     + adOffset, 
                        Graphics.TOP | Graphics.LEFT );
         } 
         } catch ( Exception ex ) {  
              return; 
         } 
        return; 
        
     } 
    public final void returnToMenu() 
    { 
        // From car selection this returns to the start menu; every other state returns to
        // car selection, and the game is always reset.
        if  ( currentState  == levelState ) 
        {  
            this.midlet.StartMenuScreen 
                 ( );
           
        } 
        else if  ( currentState  == levelSelectState ) 
        { 
            currentState = levelState;
            
            
        } 
        else if  ( currentState  == playingState ) 
        { 
            currentState = levelState;
          
        } 
        else if  ( currentState  == gameOverState ) 
        { 
        currentState = levelState; 
             
        } 
        // reset runs in every case, and the sound is paused and rewound after it.
        this.reset(); 
        if  ( this.midlet.isSoundOn) {
        
        if ( this.midlet.menuCanvas.soundOn == 1 )
        { 
        this.sound.pause(); 
        this.sound.rewind(); 
        } 
        } 
    }

    /**
     * The back-button rectangle is tested first, then the top strip above 50 - adPadding, which
     * opens the ad in playing or game-over state. Steering is checked separately from those
     * branches.
     */
    protected final void pointerPressed 
         ( int  x, int  y  ) { 
      
          if   ( currentState != startState ){
        if ( x 
                > 
                screenWidth 
                - SplashCanvas.backImage.getWidth() 
                &&  
                y > 
                screenHeight 
                - SplashCanvas.backImage.getHeight()  
                )  
        { 
         this.returnToMenu();
        
        } 
          else if ( y < 50 - MenuCanvas.adPadding &&
        		  ( currentState  == playingState ||
        		  currentState  == gameOverState )) 
          {
        	  System.out.println ( "Top ADS");
        	   this.openAdLink(); 
          } 
        
        // Touches left or right of centre, below y 50 and above the speed bar, steer while
        // playing. They are ignored when paused or boosting; pointerReleased clears both flags.
        if ( x < screenWidth>>1     && !paused  &&  y    >  50   
                && y < screenHeight - this.speedImage.getHeight()    
                && ! boosting &&  currentState == playingState    ) {
            Controls.steerLeft = true;  
        } 
        if   ( x >    ( screenWidth>>1)    && !paused    &&  y  >  50   
                && y < screenHeight -   this.speedImage.getHeight()    
                && ! boosting && currentState == playingState)    { 
            Controls.steerRight = true;  
            
        }   } 
        else if ( currentState == startState)
         {
              this.adHandler.handlePointer  ( x , y); 
         }
    } 
    /**
     * Release clears steering in playing state. While paused, a tap inside the pause image picks
     * and confirms an option; other states forward the release.
     */
    protected final void pointerReleased 
       ( int  x, int  y  ) {  
        if ( this.sizeSupported) {
        if ( currentState     == playingState)     {
          Controls.steerLeft = false; 
          Controls.steerRight = false;  
         if ( paused ) { 
         if             (  x     > 
             ( (screenWidth>>1) -  ( pauseImage.getWidth()>>1))  
             && 
             x < (screenWidth>>1) 
             + ( pauseImage.getWidth() >>1) 
             && 
             y > (screenHeight>>1) 
             - ( pauseImage.getHeight()>>1) 
             && 
             y < (screenHeight>>1) 
             + ( pauseImage.getHeight()>>1)   ) {  
             // Tap position chooses option 1 to 3 in thirds of the pause width from optionStartX;
             // a tap left of optionStartX can give 0 or less, which matches no option.
             selectedOption =   ( 
                 x -  optionStartX )           / 
                 ( this.pauseImage.getWidth() / 3) 
                 + 1;  
         // Example with optionStartX 60 and pause width 150: a tap at x 130 gives (130 - 60) / 50
         // + 1 = 2.
         this.confirmSelection ( ) ; 
         }   
         } 
        }
        else if ( currentState == levelState)
        {
            this.carSelectScreen.handlePointer(x, y);
        } else if ( currentState == 
             levelSelectState)
        {
            this.gameModePanel.handlePointer(x, y);
            
        }
        else if ( currentState== gameOverState)
        {
            this.scorePanel.handlePointer 
                   (x, y);
        }
        }
    } 
    /**
     * Maps speed levels 1, 2 and 3 to shifts 3, 4 and 5 and to slider steps of a fifth, a third
     * and a half of the slider width. Any other level leaves both values unchanged.
     */
    private void updateSpeedLevel()
    { 
         if ( this.speedLevel == 1 ) {
      speedShift =  3; 
      sliderStep = sliderImage.getWidth()/5; 
       }
     else if ( this.speedLevel == 2 ) { 
      speedShift = 4; 
      sliderStep = sliderImage.getWidth()/3; 
         } 
     else if ( this.speedLevel == 3 ) { 
      speedShift = 5 ; 
      sliderStep = sliderImage.getWidth()/2; 
      }
 }

    /**
     * A drag in the bottom strip, left of the last slider position, sets the level directly. It
     * needs the playing state, movement and a mode other than 3.
     */
    protected final void pointerDragged 
         (int x, int y  ) { 
       
        if 
        (    y     >  
         screenHeight  
          -    sliderImage.getHeight()  
        && 
        x   < 
        speedImage.getWidth()   
         - sliderImage.getWidth()      
         && 
        currentState  == playingState
        && isMoving == true &&
          this.gameModePanel.selected != 3  ) {
         
            // Level is the third of the bar under the finger. Example with bar 100: third 33, so x
            // 40 gives 40 / 33 + 1 = 2.
            this.speedLevel 
            =    
           (x / 
                      ( this.speedImage.getWidth()/3))
                      + 1; 
       System.out.println ( "calc" + this.speedLevel ); 
       this.updateSpeedLevel(); 
     
          // The slider jumps to the finger position.
          this.sliderX     =  x;
          return; 
     } 
    } 
    /**
     * Pauses the race, stops sound, and asks the platform to open the configured URL. Any failure
     * of that request is ignored and the game stays paused.
     */
    private  void openAdLink () {
        
        this.paused = true; 
        isMoving = false;
        if  ( this.midlet.isSoundOn) {
        
        if ( this.midlet.menuCanvas.soundOn == 1 )
        { 
        this.sound.pause();  
           this.sound.rewind();
        }  
        }  
        try {  
         
           this.midlet.platformRequest
                 (   MenuCanvas.primaryUrl); 
            
        } 
        catch (  Exception ex  ) 
        { } 
    }
    public final void tickBoost(){

        if  ( boosting ) {
            // The counter advances only while boosting, so it starts at 0 for each boost.
            frameCounter++;
        }
        // Boost lasts 40 ticks, about 2 seconds at the 50 ms rate, before movement and sound
        // resume; while paused, they wait for resume.
        if ( frameCounter == 40 ) {
            boosting = false; 
            frameCounter = 0; 
            // Movement resumes only if the player has not paused during the boost.
            isMoving = !paused; 
            if  ( isMoving && this.midlet.isSoundOn) {
                
                if ( this.midlet.menuCanvas.soundOn == 1 )
                { 
            this.sound.play(); 
             }
            }
        }
      return; 
    }

    /**
     * Per-tick update. While moving, scrollY advances by the sine of the heading shifted by the
     * speed level; a pending reset sizes the floor viewport.
     */
    public final void updateFrame()	{ 
    	
      if ( isMoving ) { 
        this.scrollY
                += ( SineTable.sin( this.angle ) << GameScreen.speedShift );
         // The scroll position wraps once it reaches 0xD9 << 20, whatever step the speed level
         // gives.
         if ( this.scrollY>=       ( 0xD9 << 20 )) {  
            this.scrollY = 0x3D    << 20; 
        } 
      }
      // The viewport is set here rather than in reset, so the renderer is resized once per reset
      // and before the next renderFloor.
      if ( this.needsReset ) {
        this.needsReset = false;
        this.mapRenderer.setViewport
        ( screenWidth, this.halfHeight);

    }
}
}
