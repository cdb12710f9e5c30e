/*
 * Screen size defaults, plus store and app ID copied from Midlet once when the class initialises.
 */
package Main;

public final class Settings {
	public static int screenWidth = 240, screenHeight = 400;
	public static String storeName = Midlet.store;
	public static final String appId = Midlet.App_ID;
}
