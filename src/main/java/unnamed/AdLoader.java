/*
 * Fetches one advertisement from a remote ad service and hands it to an AdListener. The first
 * AdLoader created in a process blocks in its constructor while a UserAgentThread runs
 * fetchUserAgent. That call fills the static userAgent, which is URL-encoded and sent in the POST
 * form, and userAgentHeader, which is raw and sent as the User-Agent header on GET requests. Both
 * come from AdsStorage or from the service. startAdsThread then runs fetchAds on an
 * AdsFetchThread, which posts the device details, parses the JSON reply, downloads the ad image,
 * requests the beacon URL and reports to the listener on that background thread.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class AdLoader {
    private String adsUrl;
    private Thread userAgentThread;
    private Thread adsThread;
    private String userAgentUrl;
    private String setUserAgentUrl;
    private Image adImage;
    /**
     * URL-encoded user agent that postAdRequest puts in the ua form field; static, so every loader
     * in the process shares it.
     */
    public static String userAgent = "";
    /**
     * Unencoded user agent that httpGet sends as the User-Agent header.
     */
    private static String userAgentHeader = "";
    /**
     * Static, so only a loader built while this is still zero starts the user-agent lookup; it is
     * raised only after that lookup's thread has finished.
     */
    private static int userAgentFetchCount;
    /**
     * Set when the GetUserAgent request returned no data; this stops fetchUserAgent from opening
     * the SetUserAgent page in that case.
     */
    private boolean userAgentFailed;
    private String beaconUrl;
    private String adUrl;
    private String adText;
    private int width;
    private String appStore;
    private int height;
    private String storeKey;
    private String appId;
    private String showAt;
    private String wrapper;
    /**
     * Text of the isAdFound field; only the value "true", in any case, makes fetchAds put the ad
     * into the Vector it reports.
     */
    private String adFound;
    private MIDlet midlet;
    private AdListener listener;

    /**
     * The defaults above the try block are replaced by the arguments. Any exception in the try
     * block is swallowed, so construction never fails.
     */
    public AdLoader(MIDlet midlet, String appId, int width, int height, AdListener listener, String appStore, String wrapper) {
        this.adsUrl = "http://api.adserver.example/Advertisement/1.1/GetAds";
        this.userAgentUrl = "http://api.adserver.example/Advertisement/1.1/GetUserAgent?model=";
        this.setUserAgentUrl = "http://api.adserver.example/Advertisement/1.1/SetUserAgent?model=";
        this.width = 240;
        this.height = 320;
        this.adImage = null;
        this.adUrl = "";
        this.appId = "";
        this.showAt = "";
        this.adFound = "";
        this.beaconUrl = "";
        this.listener = null;
        this.storeKey = "deviceuseragent";
        this.appStore = "other";
        this.wrapper = "";
        this.userAgentFailed = false;

        try {
            this.midlet = midlet;
            this.appId = appId;
            this.width = width;
            this.height = height;
            this.listener = listener;
            this.appStore = appStore;
            this.wrapper = wrapper;
            // Encoding again leaves the value unchanged, because the output adds only '%', digits
            // and letters, none of which urlEncode rewrites; for example "a%20b" stays "a%20b".
            userAgent = urlEncode(userAgent);
            if (userAgentFetchCount == 0) {
                this.userAgentThread = new UserAgentThread(this);
                this.userAgentThread.start();

                try {
                    // Waiting here makes the constructor synchronous: userAgent and
                    // userAgentHeader are already set before startAdsThread can send them. The
                    // cost is that construction takes as long as the network lookup.
                    this.userAgentThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                ++userAgentFetchCount;
                System.out.println("Count of getUserAgentInThread = " + userAgentFetchCount);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Each call starts a new thread that runs one fetchAds round, so the listener is called on
     * that thread and not on the caller's.
     */
    public final void startAdsThread() {
        this.adsThread = new AdsFetchThread(this);
        this.adsThread.start();
    }

    /**
     * Percent-encodes only space, '-', '/', ':', '<' and '>', and copies every other character
     * unchanged, including '&', '=' and '%'. For example, "a b/c" becomes "a%20b%2Fc".
     */
    private static String urlEncode(String text) {
        StringBuffer buffer = new StringBuffer();

        for (int index = 0; index < text.length(); ++index) {
            switch (text.charAt(index)) {
                case ' ':
                    buffer.append("%20");
                    break;
                case '-':
                    buffer.append("%2D");
                    break;
                case '/':
                    buffer.append("%2F");
                    break;
                case ':':
                    buffer.append("%3A");
                    break;
                case '<':
                    buffer.append("%3C");
                    break;
                case '>':
                    buffer.append("%3E");
                    break;
                default:
                    buffer.append(text.charAt(index));
            }
        }

        return buffer.toString();
    }

    /**
     * A negative length means the size is unknown, so it reads 1024-byte chunks until end of
     * stream. Otherwise it asks for at most the remaining bytes and throws EOFException if the
     * stream ends first. With length 2500 it asks for 1024, 1024 and then 452 bytes, assuming each
     * read fills its request. A length of 0 returns an empty array without reading.
     */
    private static byte[] readBody(DataInputStream input, int length) throws IOException {
        ByteArrayOutputStream collected = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        int remaining = length;
        int count;
        while ((length < 0 || remaining > 0) && (count = input.read(chunk, 0, length < 0 ? chunk.length : Math.min(chunk.length, remaining))) != -1) {
            collected.write(chunk, 0, count);
            remaining -= count;
        }

        if (length >= 0 && remaining > 0) {
            throw new EOFException();
        }

        byte[] data = collected.toByteArray();
        collected.close();
        return data;
    }

    /**
     * Returns "" instead of throwing when getString raises JsonException, so fetchAds can read
     * every field even if some fail.
     */
    private static String parseJsonField(JsonObject json, String name) {
        String value = "";

        try {
            value = json.getString(name);
        } catch (JsonException e) {
            value = "";
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Returns null on any failure, including a null download, which throws at data.toString() and
     * is caught, and undecodable bytes. The two-byte JPEG test only logs; createImage is tried
     * whatever the bytes are.
     */
    private Image loadImage(String url) {
        Image image = null;
        System.out.println("10 " + url);

        try {
            byte[] data = httpGet(url);
            System.out.println("11" + data.toString());
            // JPEG data starts with 0xFF 0xD8
            if ((data[0] & 0xFF) == 255 && (data[1] & 0xFF) == 216) {
                System.out.println("Image Length valid ");
            }

            System.out.println("12 1");
            image = Image.createImage(data, 0, data.length);
            System.out.println("12");
        } catch (Exception e) {
            System.out.println(e.toString());
        }

        System.out.println("13");
        return image;
    }

    /**
     * Hands the URL to the device platform through MIDlet.platformRequest; if the platform cannot
     * handle it, the exception is only printed.
     */
    public final void openUrl(String url) {
        try {
            this.midlet.platformRequest(url);
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a form such as "aid=42&width=240&height=320&ua=...&AppStore=other&wrapper=" and
     * returns the reply body only for status 200, otherwise null. Only ua is encoded; the other
     * values are inserted as given.
     */
    private byte[] postAdRequest(String url) {
        byte[] data = null;
        HttpConnection connection = null;

        try {
            try {
                // If opening fails, connection stays null and no request is made, so the method
                // returns null.
                connection = (HttpConnection) Connector.open(url);
            } catch (IOException e) {
            } catch (Exception e) {
            }

            if (connection != null) {
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream output = connection.openOutputStream();
                String start = "aid=" + this.appId;
                String body = start + "&width=" + this.width;
                body = body + "&height=" + this.height;
                body = body + "&ua=" + userAgent;
                body = body + "&AppStore=" + this.appStore;
                body = body + "&wrapper=" + this.wrapper;
                System.out.println(body);
                output.write(body.getBytes());
                int length;
                // Reading the response code is what sends the request with the body written above.
                if (connection.getResponseCode() == 200) {
                    DataInputStream input = connection.openDataInputStream();
                    length = (int) connection.getLength();
                    // getLength is -1 when the server gives no content length, so readBody then
                    // reads to end of stream.
                    data = readBody(input, length);

                    input.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                connection.close();
                System.gc();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    /**
     * GET request carrying userAgentHeader, following 301, 302 and 307 redirects through the
     * Location header at most five times. If the sixth response is still a redirect, the loop
     * stops and null is returned, because only a final 200 yields a body.
     */
    private static byte[] httpGet(String url) {
        byte[] data = null;
        int redirects = 0;
        HttpConnection connection = null;

        try {
            try {
                connection = (HttpConnection) Connector.open(url);
            } catch (IOException e) {
            } catch (Exception e) {
            }

            if (connection != null) {
                connection.setRequestMethod("GET");
                connection.setRequestProperty("User-Agent", userAgentHeader);
                int responseCode;
                // follow up to five redirects
                for (responseCode = connection.getResponseCode(); redirects < 5 && (responseCode == 307 || responseCode == 302 || responseCode == 301); ++redirects) {
                    String location = connection.getHeaderField("location");
                    // Each redirected connection is closed before the next one is opened, so at
                    // most one connection is held at a time.
                    connection.close();
                    System.gc();
                    connection = (HttpConnection) Connector.open(location);
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("User-Agent", userAgentHeader);
                    responseCode = connection.getResponseCode();
                }

                if (responseCode == 200) {
                    DataInputStream input = connection.openDataInputStream();
                    int length = (int) connection.getLength();
                    data = readBody(input, length);

                    input.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                connection.close();
                System.gc();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    /**
     * Static and given the loader, so AdsFetchThread can run it. The listener gets exactly one
     * callback per call: adsReceived, possibly with an empty Vector, or adsReceivedError(-1).
     */
    static void fetchAds(AdLoader loader) {
        Vector ads = new Vector();

        try {
            System.getProperty("microedition.locale");
            String response = null;
            byte[] data;
            if ((data = loader.postAdRequest(loader.adsUrl)) != null) {
                response = new String(data);
            }

            // Rejects missing replies and bodies that do not look like a non-empty JSON object;
            // "{}" is two characters long, so it is skipped too.
            if (response != null && response.startsWith("{") && response.length() > 2) {
                System.out.println("Json  new = " + response);
                // beaconUrl is cleared up front, so if JsonObject throws before the fields are
                // read, the beacon from an earlier round is not reported again.
                loader.beaconUrl = "";

                try {
                    JsonObject json = new JsonObject(response);
                    loader.adUrl = parseJsonField(json, "url");
                    String imageUrl = parseJsonField(json, "image");
                    parseJsonField(json, "type");
                    loader.adText = parseJsonField(json, "text");
                    loader.showAt = parseJsonField(json, "ShowAt");
                    loader.adFound = parseJsonField(json, "isAdFound");
                    loader.beaconUrl = parseJsonField(json, "BeaconURL");
                    loader.adImage = loader.loadImage(imageUrl);
                    // The beacon and the full-screen request are made only when the image loaded.
                    if (loader.adImage != null) {
                        // "false" or an empty value means there is no beacon. A failed beacon
                        // request returns null, which makes new String throw, and that exception
                        // is caught below.
                        if (!loader.beaconUrl.equalsIgnoreCase("false") && !loader.beaconUrl.equalsIgnoreCase("")) {
                            String beacon = loader.beaconUrl;

                            try {
                                System.out.println("parseBeaconData = " + beacon);
                                byte[] reply = httpGet(beacon);
                                String replyText = new String(reply);
                                String message = "Becon Resposce = " + replyText;
                                System.out.println(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // For full-screen ads the ad URL is also fetched; the response is
                        // discarded.
                        if (loader.showAt.equalsIgnoreCase("full")) {
                            httpGet(loader.adUrl);
                        }
                    }
                } catch (JsonException e) {
                    System.out.println("Json Parser Ex");
                    e.printStackTrace();
                } catch (Exception e) {
                    System.out.println("Json Parser Ex");
                    e.printStackTrace();
                }

                System.out.println("Json Parser end");
                // The Vector order is image, ad URL, beacon URL, text; listeners read the elements
                // by these positions.
                if (loader.adFound.equalsIgnoreCase("true")) {
                    ads.addElement(loader.adImage);
                    ads.addElement(loader.adUrl);
                    ads.addElement(loader.beaconUrl);
                    ads.addElement(loader.adText);
                }
            }
        } catch (Exception e) {
            // Reached only by exceptions the inner handlers do not catch; returning here keeps
            // adsReceived from also being called.
            loader.listener.adsReceivedError(-1);
            return;
        }

        loader.listener.adsReceived(ads);
    }

    /**
     * A stored value from AdsStorage is used as is. Otherwise the service is asked with the
     * encoded device platform. A usable reply is cached under storeKey. A reply of "false" or an
     * empty body opens the SetUserAgent page in the platform browser. A request with no response
     * at all leaves the cache empty, so the next process start tries again.
     */
    static void fetchUserAgent(AdLoader loader) {
        try {
            String stored;
            if ((stored = AdsStorage.readValue(loader.storeKey)).equalsIgnoreCase("")) {
                String requestUrl = loader.userAgentUrl + urlEncode(System.getProperty("microedition.platform"));
                String fetched = "";
                byte[] data;
                if ((data = httpGet(requestUrl)) != null) {
                    fetched = new String(data);
                } else {
                    loader.userAgentFailed = true;
                }

                if (!fetched.equalsIgnoreCase("false") && !fetched.equalsIgnoreCase("")) {
                    userAgent = fetched;
                    userAgentHeader = fetched;
                    userAgent = urlEncode(userAgent);
                    AdsStorage.writeValue(loader.storeKey, fetched);
                } else {
                    if (!loader.userAgentFailed) {
                        String setUrl = loader.setUserAgentUrl + urlEncode(System.getProperty("microedition.platform"));
                        System.out.println("UA SET UA" + urlEncode(System.getProperty("microedition.platform")));

                        try {
                            loader.midlet.platformRequest(setUrl);
                        } catch (ConnectionNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                }
            } else {
                // Both copies come from the one stored value: the encoded one for the POST form
                // and the raw one for the request header.
                userAgent = urlEncode(stored);
                userAgentHeader = stored;
            }
        } catch (Exception e) {
        }

    }
}
