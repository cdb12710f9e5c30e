/*
 * Timer task that repaints the menu on each run, fills empty ad slots with the default image and
 * link, and calls refreshAds on every 25th run.
 */
package Main;

import java.util.TimerTask;

final  class RefreshTask extends TimerTask {
	private MenuCanvas owner;
	private int tickCount=1;
	
	 public RefreshTask (MenuCanvas owner){	
		this.owner = owner;
	 }
	 
	public final void  run() {
		
	  this.owner.repaintNow();
	  if(MenuCanvas.topAdImage==null){
		  MenuCanvas.topAdImage=this.owner.defaultAdImage;
		  MenuCanvas.secondaryUrl="http://www.pixelforge.example/";
	  }
	  if(MenuCanvas.bottomAdImage==null){
		  MenuCanvas.bottomAdImage=this.owner.defaultAdImage;
		  MenuCanvas.primaryUrl="http://www.pixelforge.example/";
	  }
	  // tickCount starts at 1, so the refresh happens on runs 25, 50 and so on.
	  if(tickCount%25==0){
		  this.owner.refreshAds();
		  tickCount=0;
	  }
	  tickCount++;
	 }
	
}
