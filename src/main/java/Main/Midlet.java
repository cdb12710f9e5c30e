/*
 * MIDlet entry point that builds the splash, help, menu and game screens and switches between
 * them. ScreenNo records the shown screen (0 splash or help, 1 menu, 2 game) so that startApp can
 * resume the right one. It also runs a rate-me prompt. checkRateMe raises a one-byte counter kept
 * in the record store RameMyAppRace and shows an alert when the counter reaches 2. commandAction
 * then either opens the store's comment page or resets the counter.
 */
package Main;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.DisplayManager;
import unnamed.LocalizedText;

public class Midlet extends MIDlet implements CommandListener{

	private  SplashCanvas welcomeScreen;
	private SplashCanvas helpScreen;
	public MenuCanvas menuCanvas;
	GameScreen gameCanvas;
	public static String App_ID="";
	public static Midlet instance;
	public static int ScreenNo;
	public static String store;
	public boolean isSoundOn;
	
	private static String contentNo="";
	private static String contentUrl="";
	public static Command RATEME_NOW;
	public static Command RATEME_LATER;
	public static Command RATEME_CANCEL;
	
	private LocalizedText rateMeStrings;
	private Form rateMeForm=null;
	private int rateMeCount;
	
	private DisplayManager rateMeAlerts=null;
	public Midlet(){
		
		App_ID=getAppProperty("App-ID");
		store=getAppProperty("store");
		// Sound is on only when the sound attribute is exactly "true".
		if(getAppProperty("sound").equals("true"))
			isSoundOn=true;
		else
		isSoundOn=false;
		ScreenNo=0;
		instance=this;
		welcomeScreen=new SplashCanvas(this);
		helpScreen=new SplashCanvas(this);
		menuCanvas=new MenuCanvas(this);
		gameCanvas=new GameScreen(this);
		// This is called last, after every screen exists, because it ends by showing one of them.
		setupRateMeScreen();
		
	
	}
	public void destroyApp(boolean unconditional){
		menuCanvas.shutdown();
	}
	public void StartMenuScreen() 
	{
		ScreenNo=1;
		Display.getDisplay(this).setCurrent(menuCanvas);
	}
	public void gameResumeMenu() 
	{ ScreenNo=1;
		Display.getDisplay(this).setCurrent(menuCanvas);
	}
	
public void StartGameScreen() 
	{
	ScreenNo=2;
	// A ready full-screen ad is shown first, in startState; otherwise play begins at car
	// selection. reset() runs after the state is chosen.
	if(AdHandler.adImage!=null)
	{
		AdHandler.chooseRandomIndex();
		gameCanvas.currentState=gameCanvas.startState;
	}
	else
	{
		gameCanvas.currentState=gameCanvas.levelState;
	}
	gameCanvas.reset();
		Display.getDisplay(this).setCurrent(gameCanvas);
	}

public void iOpenUrl(String url) {
    System.out.println("oepn URL"+url);
    try {
      platformRequest(url);
      
    } catch (Exception ex) {
    }
  }
	public void midpStop() {
	
		destroyApp(true);
		notifyDestroyed();
	}
	 protected void pauseApp() {
	
 
	 }
	 protected final void  setupRateMeScreen(){
	
		
	 	contentNo=getAppProperty("contentNo");
	 	System.out.println("contentNo"+contentNo);
	// contentUrl is built once from the contentNo attribute and used by the rate-now command.
	contentUrl="http://store.ovi.mobi/content/"+contentNo+"/comments/add";
	 	rateMeStrings=LocalizedText.getInstance(null);
	 	 RATEME_NOW = new Command(rateMeStrings.getText("RATE_ME_NOW"), Command.OK, 2);
			RATEME_LATER = new Command(rateMeStrings.getText("RATE_ME_LATER"), Command.CANCEL, 3);
			RATEME_CANCEL = new Command(rateMeStrings.getText("RATE_ME_CANCEL"), Command.CANCEL, 4);

			rateMeAlerts = new DisplayManager(this);

			rateMeForm = new Form(rateMeStrings.getText("AfterSpeed3D"));
			rateMeForm.setCommandListener(this);
			rateMeForm.addCommand(RATEME_NOW);
			rateMeForm.addCommand(RATEME_LATER);
			
			StringItem itm1 = new StringItem(rateMeStrings.getText("LABEL"), rateMeStrings.getText("CONTENT"));
			rateMeForm.append(itm1);

			rateMeAlerts.show(rateMeForm);
	 	// The screen is chosen from ScreenNo. From the constructor ScreenNo is 0, so helpScreen
	 	// becomes current.
	 	if(ScreenNo==1)
			StartMenuScreen();	
			else if(ScreenNo==2) 
				gameResume();
			else
				Display.getDisplay(this).setCurrent(helpScreen);
	 }
	 
	public void constructorMainApp() {
		
		}
	public void startApp(){
		
		
		// On first start ScreenNo is 0 and the splash is shown. After a pause, startApp returns to
		// the menu or the game recorded in ScreenNo.
		if(ScreenNo==0)
		{
			welcomeScreen.setActive(true);
			Display.getDisplay(this).setCurrent(welcomeScreen);
		}
		else if(ScreenNo==1)
			StartMenuScreen();	
		else if(ScreenNo==2)
		{
				gameResume();
		}
	}
	
	
	public void gameResume() 
	{
		Display.getDisplay(this).setCurrent(gameCanvas);
	}

	
	public void commandAction(Command cmd, Displayable d) {
		if (cmd == RATEME_NOW) {
		rateMeAlerts.dismiss();
		try {
			// platformRequest returns true when the MIDlet must exit before the request can be
			// served, so the MIDlet is destroyed in that case and only paused otherwise. The count
			// is saved as 3 so that later checks move past 2.
			boolean ret = platformRequest(contentUrl);
			
			saveRateMeCount(3);

			if (!ret) {
				notifyPaused();
			} else {
				notifyDestroyed();
			}
		} catch (Exception e) {
			Alert errorAlert = new Alert(rateMeStrings.getText("RATE_ERROR_TITLE"));
			errorAlert.setString(rateMeStrings
					.getText("RATE_ERROR_MESSAGE"));
			errorAlert.setType(AlertType.ERROR);
			errorAlert.setTimeout(3000);
			Display.getDisplay(this).setCurrent(errorAlert,rateMeForm);
		}
	} else if (cmd == RATEME_LATER || cmd == RATEME_CANCEL) {
		// Later and cancel reset the counter, so the alert returns after two more checkRateMe
		// calls.
		rateMeCount = 0;
		saveRateMeCount(rateMeCount);
		rateMeAlerts.dismiss();
	}

	}
	 
	public void checkRateMe() {
		// With no record, the count goes from 0 to 1 and is saved; on the next call 1 becomes 2
		// and the alert shows. Counts are stored as a signed byte, so values above 127 read back
		// negative.
		byte[] tempData = AboutMenu.loadRecord("RameMyAppRace");
		if (tempData != null)
			rateMeCount = tempData[0];
		else
			rateMeCount = 0;
		rateMeCount++;
		saveRateMeCount(rateMeCount);
		if (rateMeCount == 2) {
			Alert alert = new Alert(rateMeStrings.getText("RATE_ME_TITLE"));
			alert.setString(rateMeStrings.getText("RATE_ME_MESSAGE"));
			alert.setCommandListener(this);
			alert.addCommand(RATEME_NOW);
			alert.addCommand(RATEME_CANCEL);
			alert.setTimeout(Alert.FOREVER);
			this.rateMeAlerts.show(alert);
		}

	}
	 private static void saveRateMeCount(int rateMeCount) {
			byte[] b = new byte[1];
			b[0] = (byte) rateMeCount;
			String recordStoreName = "RameMyAppRace";
			RecordStore rs = null;
			try {
				rs = RecordStore.openRecordStore(recordStoreName, true);
				// A store that already has records is deleted and recreated, leaving only the
				// newest byte, which loadRecord reads back as the first record.
				if (rs.getNumRecords() != 0) {
					rs.closeRecordStore();
					RecordStore.deleteRecordStore(recordStoreName);
					rs = RecordStore.openRecordStore(recordStoreName, true);
				}
				rs.addRecord(b, 0, b.length);
				rs.closeRecordStore();
				rs = null;
			} catch (RecordStoreException ex) {
				// On failure the store is closed and deleted, so the next load returns null and
				// the count restarts from 0.
				try {
					if (rs != null) {
						rs.closeRecordStore();
					}
					RecordStore.deleteRecordStore(recordStoreName);
				} catch (RecordStoreException e) {

				}
			}
		}
}
