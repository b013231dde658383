/*
 * Runs on a broadcast. It shows a long toast, then builds a content URI through the FileProvider
 * authority for iptv_update.apk in the public Downloads directory. It opens that URI with
 * ACTION_VIEW and grants the receiving app read access to it.
 */
package live.onlyp.hypersonic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

public class DownloadListenerService extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        android.widget.Toast.makeText(context, "Atualização baixada, abrindo o instalador", Toast.LENGTH_LONG).show();
        var filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
        var file = "iptv_update.apk";

        Uri apk = Uri.parse("file://" + filePath + file);
        Uri downloadedApk = FileProvider.getUriForFile(context,
                "live.onlyp.hypersonic.provider",
                new File(filePath + file));

        Intent serviceIntent = new Intent(Intent.ACTION_VIEW);
        serviceIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        serviceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A receiver's Context is not an Activity, so NEW_TASK is needed for startActivity.
        serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        serviceIntent.setData(downloadedApk);
        context.startActivity(serviceIntent);


    }
}
