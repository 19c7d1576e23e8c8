/*
 * Downloads a URL into the app cache on a background thread, then hands the file to the system
 * package installer. A Handler on the main looper carries the result back to the UI thread. From
 * there a failure toast is shown, or install builds a FileProvider content URI and starts the
 * installer activity.
 */
package mideren.example.webgo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class DownloadTool {

    /******
     * 下载apk，打开安装界面
     */
    public static void download(final Context context, final String apkurl) {
        // Bound to the main looper rather than the caller's, so toasts and startActivity run on
        // the UI thread whichever thread calls download.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Fixed name in the cache directory, so each download overwrites the previous one.
        final File apk = new File(context.getCacheDir(), "update.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both streams are closed before install is posted, so the installer only sees a
                // fully written file.
                try (InputStream in = new URL(apkurl).openStream();
                     OutputStream out = new FileOutputStream(apk)) {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at end of stream, which ends the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
                        }
                    });
                    // Skips posting install, so a partly written file never reaches the installer.
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        install(context, apk);
                    }
                });
            }
        }).start();
    }

    private static void install(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match a FileProvider declared as the package name plus
        // ".fileprovider" whose paths cover the cache directory.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk),
                "application/vnd.android.package-archive");
        // Lets the installer read the content URI without holding storage permission itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
