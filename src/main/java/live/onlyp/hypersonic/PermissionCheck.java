/*
 * Returns true when both external-storage read and write permissions are granted. Otherwise it
 * asks for both with request code 1 and returns false at once, and the user's answer arrives later
 * at the activity's permission-result callback.
 */
package live.onlyp.hypersonic;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionCheck {

    public static boolean readAndWriteExternalStorage(Context context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            String[] permissions = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
            // The context must be an Activity here, or the cast throws.
            ActivityCompat.requestPermissions((Activity) context, permissions, 1);
            return false;
        }
    }

}
