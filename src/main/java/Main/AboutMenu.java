/*
 * Draws an about screen with credit text, a privacy-policy link and two ad strips, and opens the
 * selected item with platformRequest. Selection 0 is the top ad, 1 the privacy link and 2 the
 * bottom ad. handleKey moves the selection and fires it. handlePointer sets the selection from the
 * touched region and then fires it through handleKey(-5). The right soft key, or a tap on the back
 * image, sets the MenuCanvas mode back to MODE_MENU. loadRecord is a static record-store reader.
 */
package Main;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class AboutMenu {
	public MenuCanvas menu;
	int height;
    private int width;
    Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
   
    
    int selected = 1;
    private int optionCount = 1;
    private int firstIndex;
    private int lastIndex;
    private boolean[] enabled = new boolean[]{true,true};
   
    public AboutMenu(MenuCanvas menu) {
    	this.menu=menu;
    	this.height=menu.getHeight();
        this.width=menu.getWidth();
        
        // With both flags enabled, firstIndex is MIN (0) and lastIndex is optionCount+1 (2), so up
        // and down cycle through all three items.
        if (this.enabled[MIN]) {
            this.firstIndex = MIN;
        }
        else {
            this.firstIndex = MAX;
        }
        if (this.enabled[MAX]) {
            this.lastIndex = this.optionCount + 1;
        }
        else {
            this.lastIndex = this.optionCount;
        }
    }
    
    
    final void  drawMenu(Graphics g){
    	// The size is reread on every paint, so the layout follows the canvas.
    	this.height=menu.getHeight();
        this.width=menu.getWidth();
   
        g.setColor(255, 255, 255);
        g.setFont(font);
        g.drawString("Car Race Rally 3D", width/2, 55, Graphics.HCENTER | Graphics.TOP);
       
        g.drawString("Version: 1.0.0",width/2, 55+(font.getHeight()+5), Graphics.HCENTER | Graphics.TOP);
        
        g.drawString("Developed By:", width/2, 55+(font.getHeight()+5)*2, Graphics.HCENTER | Graphics.TOP);
        
        g.drawString("Pixel Forge", width/2, 55+(font.getHeight()+5)*3, Graphics.HCENTER | Graphics.TOP);
      
        
        g.setColor(255, 255, 255);
        g.drawString("Read Privacy policy", width/2, (height-50)-(font.getHeight()+5), Graphics.HCENTER | Graphics.TOP);
        
        // The yellow bar marks an ad only when that ad image is loaded. Otherwise the privacy text
        // is underlined in the current white colour, and any exception while drawing is dropped.
        try {
            if (MenuCanvas.topAdImage != null && this.selected == MIN) {
              g.setColor(246, 234, 46);
              g.fillRect(0, 50- MenuCanvas.adPadding, this.width, 2);
            }
            else if (MenuCanvas.bottomAdImage != null && this.selected == this.optionCount+1) {
              g.setColor(246, 234, 46);
              g.fillRect(0, (this.height-50)-2 + MenuCanvas.adPadding, this.width, 2);
            }
            else {
            	  g.fillRect((this.width/2)-(font.stringWidth("Read Privacy policy"))/2, (this.height-50)-5 , font.stringWidth("Read Privacy policy") , 2);
            }
          }
          catch (Exception e) {}
        
        
        g.drawImage(SplashCanvas.backImage, this.width - SplashCanvas.backImage.getWidth(), (this.height) - SplashCanvas.backImage.getHeight(), Graphics.TOP | Graphics.LEFT);
    }
    
    protected final void   handleKey(int key){
		  
		  switch (key) {
          case -1: // up
              // Selection wraps at the ends: up from 0 gives 2, and down from 2 gives 0.
              this.selected--;
              if (this.selected < this.firstIndex) {
                  this.selected = this.lastIndex;
              }
              break;
         
          case -2: // down
              this.selected++;
              if (this.selected > this.lastIndex) {
                  this.selected = this.firstIndex;
              }
              break;
         
          case -7: // right soft key
              menu.mode = MenuCanvas.MODE_MENU;
              break;
          case -6:
              break;
          case -5: // fire
              // A failed platformRequest is caught and only logged, so the screen stays as it was.
              if (this.selected == MIN) {
                  try {
                	  menu.midlet.platformRequest(MenuCanvas.secondaryUrl);
                  }
                  catch (Exception ex) {
                      System.out.println("Add");
                  }
              }
              else if (this.selected == MAX) {
                  try {
                	  
                	  menu.midlet.platformRequest("http://www.pixelforge.example/privacy-policy.html"); 	  
                  }
                  catch (Exception ex) {
                      System.out.println("Add");
                  }
              }
              else if(this.selected == this.optionCount+1){
            	  try {
            		  
            		  menu.midlet.platformRequest(MenuCanvas.primaryUrl);
            	  }
                  catch (Exception ex) {
                      System.out.println("Add");
                  }
              }
              break;
      }
		  
	  }
	   /**
	    * Checks run in order and the first match selects the item under the pointer and fires it;
	    * only the last branch returns to the menu. topAdImage must be non-null here.
	    */
	   protected final void  handlePointer(int x,int y){
		   
		   
		   // This is a full-width band from the top of the bottom ad strip down to the top of the
		   // back image, and it opens the bottom ad. The strip height comes from topAdImage.
		   if(x>0 && x < this.width && y > this.height - MenuCanvas.topAdImage.getHeight()  && y<((this.height)-SplashCanvas.backImage.getHeight())){
			   this.selected = this.optionCount+1;
			   handleKey(-5);
			   return;
		   }
		   // The same band down to the screen bottom, but left of the back image, also opens the
		   // bottom ad. The back-image corner falls through to the last check.
		   if(x>0 && x < this.width - SplashCanvas.backImage.getWidth()  && y > this.height - MenuCanvas.topAdImage.getHeight()   && y < (this.height )){
			   this.selected = this.optionCount+1;
			   handleKey(-5);
			   return;
		   }
		   // One text line (font height plus 5) just above the ad strip opens the privacy policy.
		   if(y>=((this.height)- MenuCanvas.topAdImage.getHeight() - (font.getHeight()+5) ) && y<(this.height - MenuCanvas.topAdImage.getHeight())){
			   this.selected = MAX;
			   handleKey(-5);
			   return;
		   }
		   // The top strip, as tall as topAdImage, opens the top ad.
		   if(x >0 && x < this.width && y > 0 && y<MenuCanvas.topAdImage.getHeight()){
			   this.selected = MIN;
			   handleKey(-5);
			   return;
		   }
		   
		   if( x> ( this.width - SplashCanvas.backImage.getWidth()) && y > this.height - SplashCanvas.backImage.getHeight())
		   {
			  
			   menu.mode= MenuCanvas.MODE_MENU;

		   }
			
		  
	  }
	   final static int MIN = 0;
	    final static int MAX = 1;
	    
	    /**
	     * Opens the named store, creating it if needed, and returns the first enumerated record.
	     * It returns null when the store is empty or a RecordStoreException occurs. The finally
	     * blocks destroy the enumeration and close the store.
	     */
	    public static byte[] loadRecord(String rec)
	    {
	        RecordStore s = null;
	        byte r[] = null;
	        try
	        {
	            s = RecordStore.openRecordStore(rec, true);
	            if (s.getNumRecords() > 0)
	            {
	                RecordEnumeration re = s.enumerateRecords(null, null, false);
	                try
	                {
	                    if(re.hasNextElement())r = re.nextRecord();
	                }
	                finally
	                {
	                    re.destroy();
	                }
	            }
	        }
	        catch (RecordStoreException ignored){ }
	        finally
	        {
	            if (s != null)try
	            {
	                s.closeRecordStore();
	            }
	            catch (RecordStoreException ignored) {}
	        }
	        return r;
	    }
}
