/*
 * Declares one callback that starts a splash from a type code and URL.
 */
package mideren.example.webgo;

public interface SplashLietener {
    void startMySplash(int type, String url);
}
