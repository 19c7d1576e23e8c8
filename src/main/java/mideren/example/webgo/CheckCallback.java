/*
 * Declares the callbacks for outcomes of a check, each carrying a URL, a type or a response code
 * and message.
 */
package mideren.example.webgo;

public interface CheckCallback {
    void downLoad(String url);

    void goToWeb(String url);  //输入另外的地址

    void rePluginUpdate(int type, String url);  //启动升级插件界面

    void otherResponse(int code, String statusCode, String msg); //繁忙等

}
