/*
 * Shows a panel of three game modes, each with its best score, and starts play in the mode picked
 * by keys or by touch. Images are scaled as fractions of owner.minDimension. With 240 the panel is
 * 200x100, the label 90x30 and the strip 200x20. reset centres the panel and returns selection to
 * mode 1. paint draws the label, panel, scores, strip and the orange box around the selected mode.
 * Starting a mode sets GameScreen's boosting flag and switches the owner to its playing state, and
 * mode 3 first sets a faster speed shift and a half-width slider step.
 */
package Main;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameModePanel {

    private    Image gameModeImage;
    private    Image imageModeImage;
    private    Image stripImage;
    private GameScreen owner;
    /**
     * Read from Settings once when the class loads, so later changes to Settings do not move the
     * panel.
     */
    private static int screenWidth=Settings.screenWidth;
    private static int screenHeight=Settings.screenHeight;
    public int selected = 1;
    private int minIndex = 1;
    private int maxIndex = 3;
    private int itemX,itemY;   
    
    public GameModePanel(GameScreen owner) 
	{
        this.owner=owner;
         try {
            gameModeImage = Image.createImage("/res/item/GameMode/gamemode.png");
            gameModeImage=SplashCanvas.scaleImage(gameModeImage,(int)(0.8333333333333334*owner.minDimension),(int)(0.4166666666666667*owner.minDimension));
            imageModeImage = Image.createImage("/res/item/GameMode/imagemode.png");
           imageModeImage=SplashCanvas.scaleImage(imageModeImage,(int)(.3750*owner.minDimension),(int)(.1250*owner.minDimension));

            stripImage= Image.createImage("/res/item/GameMode/strip.png");
            stripImage=SplashCanvas.scaleImage(stripImage,(int)(0.8333333333333334*owner.minDimension),(int)(0.08333333333333331*owner.minDimension));

        } catch (IOException ex) {
            ex.printStackTrace();
        }    

		this.reset();
    }

    public final void reset() {       
        itemX = (screenWidth / 2 - gameModeImage.getWidth()/2);
        itemY = (screenHeight / 2 - gameModeImage.getHeight()/2);
        selected = 1;
        minIndex = 1;
        maxIndex = 3;

    }
    public final void paint(Graphics g) 
		{
       // The label sits two label heights above the panel's top edge.
       g.drawImage(imageModeImage, screenWidth / 2-imageModeImage.getWidth()/2,itemY-2*imageModeImage.getHeight(), Graphics.TOP | Graphics.LEFT);  
      
       g.setFont(owner.font);   
        g.drawImage(gameModeImage,itemX , itemY, Graphics.TOP | Graphics.LEFT);
        // The three scores sit at 1/6, 1/2 and 5/6 of the panel width, one fifth of the panel
        // height above its bottom.
        g.drawString(""+owner.firstTrack.bestScore,screenWidth / 2-gameModeImage.getWidth()/2+gameModeImage.getWidth()/6,itemY+gameModeImage.getHeight()-gameModeImage.getHeight()/5, Graphics.TOP |Graphics.HCENTER);
        g.drawString(""+owner.secondTrack.maxScore,screenWidth / 2,itemY+gameModeImage.getHeight()-gameModeImage.getHeight()/5, Graphics.TOP |Graphics.HCENTER);
        g.drawString(""+owner.timeTrialHud.maxScore,screenWidth / 2+gameModeImage.getWidth()/2-gameModeImage.getWidth()/6,itemY+gameModeImage.getHeight()-gameModeImage.getHeight()/5, Graphics.TOP |Graphics.HCENTER);

		//paint strip image
			  g.drawImage(stripImage,itemX,screenHeight / 2 +gameModeImage.getHeight()/2, Graphics.TOP | Graphics.LEFT);  
       paintSelection(g);
    }

    /**
     * Boxes are w/4 square and step by 3w/8. With w = 200 they start at offsets 0, 75 and 150 and
     * are 50 pixels wide.
     */
    private void paintSelection(Graphics g) 
		{
        int x = itemX;
        for (int i = 0; i < 3; i++) 
			{
            if (selected == i+1) 
				{
                g.setColor(255, 114,0 );
                g.drawRect(x,itemY +0, gameModeImage.getWidth()/4, gameModeImage.getWidth()/4);
            }

			x += gameModeImage.getWidth()/4 + gameModeImage.getWidth()/8;
        }      
    }

    public final void handleKey(int keyCode) 
		{
			switch (keyCode) 
			{
				// Left and right wrap around, so left from 1 selects 3 and right from 3 selects 1.
				case  -3:
					selected--;
					   if (selected < minIndex) 
						{
							selected=maxIndex;
						}
					break;
				case  -4:
					
					selected++;
					if (selected > maxIndex) 
					 {
						selected =minIndex;
					}
					break;
				 case -7:
					owner.returnToMenu();
					break;
				case  -5	: 
					GameScreen.boosting = true;
					// Mode 3 uses speed shift 5 and a slider step of half the slider image width.
					if(selected==3)
					{
						GameScreen.speedShift = 5;
						GameScreen.sliderStep  =owner.sliderImage.getWidth() / 2;
					}
					owner.currentState = owner.playingState;
					break;

		}
       
    }

    public final void handlePointer(int x, int y) 
		{
			
        // Only touches strictly inside the panel rectangle select and start a mode. Touches
        // elsewhere are ignored.
        if (((y < itemY+ gameModeImage.getHeight()) && (y > itemY)) && (x > itemX)&& (x < itemX+ gameModeImage.getWidth())) 
			{
					GameScreen.paused = false;
					 GameScreen.isMoving = false;
				// Columns step by 3/8 of the panel width, as the boxes in paintSelection. With w = 200:
				// offsets 0..74 give 1, 75..149 give 2, 150..199 give 3. A touch also clears paused and
				// isMoving.
				selected = ((x - itemX) / (gameModeImage.getWidth()/4+gameModeImage.getWidth()/8)) + 1;
				System.out.println("selec"+ selected );
				
				if(selected==3)
					{
						GameScreen.speedShift = 5;
						GameScreen.sliderStep  =owner.sliderImage.getWidth() / 2;
					}
				owner.currentState = owner.playingState;
                GameScreen.boosting = true;
           
        }      
    }

}
