/*
 * Runs AdLoader.fetchUserAgent for one loader on its own thread and discards any exception that
 * escapes it.
 */
package unnamed;

final class UserAgentThread extends Thread {
    private final AdLoader loader;

    UserAgentThread(AdLoader loader) {
        this.loader = loader;
    }

    public final void run() {
        try {
            AdLoader.fetchUserAgent(this.loader);
        } catch (Exception e) {
        }

    }
}
