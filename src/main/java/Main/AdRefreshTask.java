/*
 * Runs forever on its own thread, calling the owner's loadAd and then sleeping ten seconds.
 * Exceptions are swallowed and the loop continues.
 */
package Main;

final class AdRefreshTask implements Runnable {

    private final AdHandler owner;

    AdRefreshTask(AdHandler owner) {
        this.owner = owner;
    }

    public final void run() {

        while (true) {
            try {
                owner.loadAd();
                Thread.sleep(10000);
            } catch (Exception e) {
            }
        }
    }
}
