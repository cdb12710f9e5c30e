/*
 * Shows the start-up splash and then hands over to the menu. The constructor records the
 * full-screen canvas size in Settings, which later orientation checks compare against, then loads
 * the images and schedules a repeating SplashRepaintTask through setActive. Each paint advances a
 * frame counter from a beaker on red, to the full-screen main image, to that image with a press
 * banner. Taps and the fire key bump the counter, which shortens the sequence; at the banner frame
 * they make the next paint open the menu. scaleImage is the resizer that MenuCanvas also uses.
 */
package Main;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas {

    private Timer timer;
 
    private Image beakerImage;
    private static Image mainImage;
   
    private int screenHeight = Settings.screenHeight;
    private int screenWidth = Settings.screenWidth;

    /**
     * Counts paints up to 16 and is also bumped by input; any value above 16 makes paint switch to
     * the menu.
     */
    private int frameCounter = 0;
    private Midlet midlet;
   

     /**
      * The shorter screen side, used to size the beaker and back images.
      */
     private int minSide; 
     public static Image backImage;
     private boolean orientationOk = true; 
     private Image pressImage;
 
     protected final void sizeChanged(int w, int h) {
         if (w == Settings.screenWidth && h == Settings.screenHeight) {
             orientationOk = true;
         } else {
             orientationOk = false;
         }
     }

    /**
     * Creates the splash screen canvas.
     */
    public SplashCanvas(Midlet midlet) {
         setFullScreenMode(true); 
          // The size is read after full-screen mode is requested and written into Settings, so
          // later sizeChanged checks and MenuCanvas layout all use it.
          this.screenHeight = getHeight();
          this.screenWidth = getWidth();
        Settings.screenWidth = screenWidth;
 Settings.screenHeight = screenHeight;
       
        if (screenWidth < screenHeight) {
           minSide = screenWidth;
           
        } else {
           minSide = screenHeight;
           
        }
      new Settings();
   this.midlet = midlet;
  loadImages();
   
       setActive(true);
       }

    /**
     * true starts the splash timer when none runs; false cancels it.
     */
    public final void setActive(boolean active) {
       // Starts only when no timer exists, so two schedules never run together; the first run is
       // after 10 ms, then one every 300 ms.
       if (active && timer == null) {
        timer = new Timer();
            timer.schedule(new SplashRepaintTask(this), 10, 300);
        } else if (!active && timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void loadImages() {
        try {
       System.out.println("before loading");
       
       beakerImage = Image.createImage("/res/beaker.png");
     
     
            // The beaker is a square about 20.8% of the shorter side, e.g. 50x50 when that side is
            // 240.
            beakerImage = scaleImage(beakerImage, (int) (minSide * 0.20833333333333337), (int) (minSide * 0.20833333333333337));
 System.out.println("before loading2");
     
       // mainImage stays unscaled here; paint scales it to the screen each time it shows it.
       mainImage = Image.createImage("/res/main.png");
            backImage = Image.createImage("/res/back.png");
        backImage = scaleImage(backImage, (int) (minSide * 0.20833333333333337), (int) (minSide * 0.125));
         
         pressImage = Image.createImage("/res/press.png");
        // The press banner is full width and 9.375% of the height, e.g. 30 pixels on a 320-high
        // screen.
        pressImage = scaleImage(pressImage, screenWidth, (int) (screenHeight * 0.09375));
        
  } catch (Exception e) {
        }

    }
    	/**
 * Scale the given image.
 * @param image image to be scaled
 * @param width width of the scaled image
 * @param height height of the scaled image
 * @return the scaled image
 */
public static Image scaleImage(Image image, int width, int height) {

    // Reads the source as ARGB ints, row by row, with a stride equal to its width.
    int[] inPixels = new int[image.getHeight() * image.getWidth()];
    image.getRGB(inPixels, 0, image.getWidth(), 0, 0, image.getWidth(),
            image.getHeight());
    int[] outPixels = new int[width * height];
    int vWidth, vHeight, vOff;
    vWidth = image.getWidth();
    int x_ratio_c4096;
    int x, y_ratio_c4096, y;
    int x_a, y_a;
    int[] x_c2 = new int[2];
    int[] y_c2 = new int[2];
    int[] x_dif_c16 = new int[2];
    int[] y_dif_c16 = new int[2];
    int m, n, total_weight, alpha_total, red_total, green_total, blue_total, blue, green, red, this_c, this_weight, alpha, alpha_out;
    // The largest valid source coordinate in 1/16-pixel units, used as the clamp below.
    x_ratio_c4096 = (vWidth - 1) << 4;
    vHeight = image.getHeight();
    y_ratio_c4096 = (vHeight - 1) << 4;

    // y offset into destination pixel array
    vOff = 0;

    // source positions in 1/16 pixel units
    int[] xArray = new int[width];
    for (x = 0; x < width; x++) {
        // Maps each destination pixel centre into the source in 1/16 units, minus half a pixel.
        // Halving 100 columns to 50, x = 0 gives 800/50 - 8 = 8 (0.5 px) and x = 1 gives 2400/50 -
        // 8 = 40 (2.5 px).
        xArray[x] = (((x << 1) + 1) * vWidth << 3) / width - 8;
        if (xArray[x] < 0) {
            xArray[x] = 0;
        } else if (xArray[x] > x_ratio_c4096) {
            xArray[x] = x_ratio_c4096;
        }
    }

    int[] yArray = new int[height];
    for (y = 0; y < height; y++) {

        yArray[y] = (((y << 1) + 1) * vHeight << 3) / height - 8;

        if (yArray[y] < 0) {
            yArray[y] = 0;
        } else if (yArray[y] > y_ratio_c4096) {
            yArray[y] = y_ratio_c4096;
        }
    }
    // Main loop (move through the destination pixels in left->right,
    // top->down order)
    for (y = 0; y < height; y++) {

        // The integer part picks the upper row and the low four bits its fraction f; the two
        // weights are 16 - f and f. With f = 0 the second row repeats the first and is skipped
        // below.
        y_a = yArray[y] >>> 4;
        y_dif_c16[1] = yArray[y] & 15;
        y_dif_c16[0] = 16 - y_dif_c16[1];
        y_c2[0] = y_a;
        y_c2[1] = (y_dif_c16[1] == 0) ? y_a : y_a + 1;

        for (x = 0; x < width; x++) {
            x_a = xArray[x] >>> 4;
            x_dif_c16[1] = xArray[x] & 15;
            x_dif_c16[0] = 16 - x_dif_c16[1];
            x_c2[0] = x_a;
            x_c2[1] = (x_dif_c16[1] == 0) ? x_a : x_a + 1;

            total_weight = 0;
            alpha_total = 0;
            alpha_out = 0;
            red_total = 0;
            green_total = 0;
            blue_total = 0;

            // Go through 4 pixels (2 in each axis) and get their weighted
            // average
            for (m = 0; m < 2; m++) {
                for (n = 0; n < 2; n++) {
                    // Zero-weight neighbours are skipped, so an exact grid position reads one
                    // pixel; otherwise the four weights sum to 256.
                    if (x_dif_c16[n] == 0 || y_dif_c16[m] == 0) {
                        continue;
                    }
                    this_c = inPixels[x_c2[n] + y_c2[m] * image.getWidth()];
                    this_weight = x_dif_c16[n] * y_dif_c16[m];
                    total_weight += this_weight;

                    alpha = this_c >>> 24;

                    // Colour sums are weighted by alpha as well, so fully transparent neighbours
                    // add no colour. The largest term, 256 × 255 × 255, stays within int range.
                    if (alpha != 0) {
                        this_weight *= alpha;
                        alpha_total += this_weight;
                        red = (this_c >>> 16) & 0xff;
                        green = (this_c >>> 8) & 0xff;
                        blue = (this_c) & 0xff;
                        red_total += (red * this_weight);
                        green_total += (green * this_weight);
                        blue_total += (blue * this_weight);
                    }
                }
            }

            // Output alpha is the weight-averaged alpha. If every neighbour is transparent the
            // pixel stays 0, fully transparent.
            if (alpha_total > 0) {
                alpha_out = alpha_total / total_weight;
                red_total /= alpha_total;
                green_total /= alpha_total;
                blue_total /= alpha_total;
            }

            outPixels[vOff + x + y * width] = (alpha_out << 24)
                    | (red_total << 16) | (green_total << 8) | (blue_total);
        }

    }
    // true keeps the alpha channel in the created image.
    return Image.createRGBImage(outPixels, width, height, true);

}

    public final void paint(Graphics g) {
       
        if (orientationOk) {
            g.setColor(255,0,0);
            g.fillRect(0,0,screenWidth, screenHeight);
       
         g.drawImage(beakerImage, screenWidth/2, screenHeight/2, Graphics.VCENTER | Graphics.HCENTER);
       
       
         // Frames 11 to 15 show the main image over the beaker; frame 16 adds the press banner.
         // The counter stops at 16, so later frames are reached only through a key or tap.
         if((frameCounter >  10)&&(frameCounter <= 15)){
        g.drawImage(scaleImage(mainImage, screenWidth, screenHeight), screenWidth/2, screenHeight/2, Graphics.VCENTER | Graphics.HCENTER);
       
         }
         else if ((frameCounter ==16)){
            g.drawImage(scaleImage(mainImage, screenWidth, screenHeight), screenWidth/2, screenHeight/2, Graphics.VCENTER | Graphics.HCENTER);
         g.drawImage(pressImage, 0, screenHeight - pressImage.getHeight(), Graphics.LEFT | Graphics.TOP);
        
         }    
         else if ((frameCounter > 16)) {
          if (frameCounter > 16) {
           // The timer is cancelled before the switch, so the splash task is no longer scheduled.
           if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                midlet.StartMenuScreen();
            }
       } 
        if ((frameCounter < 16)) {
            frameCounter++;
        }
       
         } else {
         int w = getWidth();
    int h = getHeight();
    g.setColor(25, 25, 25);
    g.fillRect(0, 0, w, h);
    g.setColor(255, 255, 255);
    g.drawString("screen orientation change", w/2, 55, Graphics.TOP | Graphics.HCENTER);
    g.drawString("is not supported", w/2, 75, Graphics.TOP | Graphics.HCENTER);
    g.drawString("Please switch back to", w/2, 95, Graphics.TOP | Graphics.HCENTER);
    g.drawString("previous screen orientation", w/2, 115, Graphics.TOP | Graphics.HCENTER);
   } 
     }
   
    protected final void pointerPressed(int x, int y) {
         // Destroys the midlet only when both dimensions differ from those in Settings; a change
         // in just one lets the tap through.
         if ((screenWidth != Settings.screenWidth) && (screenHeight != Settings.screenHeight)) {
            midlet.notifyDestroyed();
            return;
        }
     // A tap advances the sequence by one frame; at 16 it makes the next paint open the menu.
     frameCounter++;
        pressed = true;
    }
    
    /**
     * True after an advancing tap and false after the fire key.
     */
    public static boolean pressed = false;
    protected final void keyPressed(int keyCode) {
        if ((screenWidth != Settings.screenWidth) && (screenHeight != Settings.screenHeight)) {
            midlet.notifyDestroyed();
        }else{
        switch (keyCode) {
            // The fire key advances like a tap; other keys do nothing.
            case -5:
                frameCounter++;
        pressed = false;
                break;
        } 
        }
    }


   
   
    /**
     * serviceRepaints makes the paint finish before this returns.
     */
    public final void requestRepaint() {
        repaint();
        serviceRepaints();
    }

  


}
