/*
 * Lists apps from a JSON array fetched from a URL stored in preferences, downloads a chosen APK
 * into the external Download folder, and then opens the system installer. onCreateView reads the
 * URL and calls loadApps, whose worker thread fills the RecyclerView through AppsAdapter. A row
 * click maps the row's position to its JSON object and calls startDownload. The download thread
 * posts progress to the UI thread through updateProgress, which on completion dismisses the dialog
 * and calls openInstall. The fields apps, downloadThread and the dialog views are shared between
 * the UI thread and these worker threads.
 */
package live.onlyp.hypersonic;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import crypto.CipherHelper;
import crypto.CipherConfig;
import crypto.KeyStoreManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppStoreFragment extends Fragment {
    /**
     * Requested as a pair through verifyStoragePermissions, with request code 1.
     */
    private static final String [] PERMISSIONS_STORAGE  = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    View rootView;
    RecyclerView appListRecyclerView;
    /**
     * Written by the loader thread and read by the click listener. It stays null until a load
     * succeeds.
     */
    JSONArray apps = null;
    AlertDialog downloadProgressDialog;
    ProgressBar downloadProgress;
    TextView downloadPercentage;
    /**
     * The current download. startDownload interrupts it before replacing it, and cancelling the
     * dialog interrupts it.
     */
    Thread downloadThread;

    private final View.OnClickListener onAppClickListener = v -> {
        // The tag is the holder that AppsAdapter.AppsViewHolder stored on its own view. Its
        // adapter position indexes apps directly, because the adapter binds row n to element n.
        RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) v.getTag();

        int id = viewHolder.getAdapterPosition();
        JSONObject currentApp = null;
        try {
            currentApp = this.apps.getJSONObject(id);
            // apk_link must be a string field of the entry, or the JSONException is only printed
            // and nothing downloads.
            startDownload(currentApp.getString("apk_link"));
            System.out.println(currentApp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void loadApps(String url){
        // The fetch runs on a worker thread because Android rejects network calls on the main
        // thread.
        new Thread(()-> {
            try {
                apps = readJsonFromUrl(url);
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                requireActivity().runOnUiThread(() -> Toast.makeText(requireActivity(), "Não foi possível carregar a lista de aplicativos.", Toast.LENGTH_LONG).show());
                return;
            }
            RecyclerView.Adapter<AppsAdapter.AppsViewHolder> adapter = new AppsAdapter(apps, onAppClickListener);
            // The adapter is built on the worker thread but attached only on the UI thread,
            // because views may be touched only there.
            requireActivity().runOnUiThread(() -> {
                appListRecyclerView.setAdapter(adapter);
            });
            System.out.println(apps);
        }).start();
    }

    private static String readAll(Reader rd) throws IOException {
        StringBuilder sb = new StringBuilder();
        int cp;
        // Reads one char at a time until -1. The BufferedReader the caller passes keeps each read
        // from going to the network stream.
        while ((cp = rd.read()) != -1) {
            sb.append((char) cp);
        }
        return sb.toString();
    }

    public static JSONArray readJsonFromUrl(String url) throws IOException, JSONException {
        // The body must be a top-level JSON array; an object body throws JSONException.
        // try-with-resources closes the stream on success and on failure.
        try (InputStream is = new URL(url).openStream()) {
            BufferedReader rd = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            String jsonText = readAll(rd);
            JSONArray json = new JSONArray(jsonText);
            return json;
        }
    }

    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int writePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Both permissions are requested only when write access is missing. Nothing waits for the
        // answer, so a download can start before it arrives.
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        this.rootView = inflater.inflate(R.layout.fragment_appstore, container, false);
        this.appListRecyclerView = rootView.findViewById(R.id.appList);

        KeyStoreManager keyStoreManager = new KeyStoreManager(rootView.getContext());
        if(!(keyStoreManager.containsAlias("IPTVHypersonic"))){
            keyStoreManager.generateKey("IPTVHypersonic", null);
        }
        SecretKey secretKey = keyStoreManager.getSecretKey("IPTVHypersonic", null);
        CipherHelper cipherHelper = new CipherHelper(CipherConfig.DEFAULT);


        SharedPreferences sharedPreferences = rootView.getContext().getSharedPreferences("IPTVHypersonicData", Context.MODE_PRIVATE);
        String appstoreJson = sharedPreferences.getString("appstoreJson", null);
        // With no stored URL, loadApps is skipped and the list stays empty.
        if (appstoreJson != null) {
            loadApps(appstoreJson);
        }
        AppStoreFragment.verifyStoragePermissions(this.getActivity());
        return this.rootView;
    }

    /**
     * Hands the file at the fixed download path to the system installer through an
     * ACTION_INSTALL_PACKAGE intent. The intent carries a content URI from this app's FileProvider
     * authority, and FLAG_GRANT_READ_URI_PERMISSION lets the installer read it.
     */
    void openInstall(){
        File file = new File(Environment.getExternalStorageDirectory() + "/Download/IPTV_support.apk");
        Uri fileUri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            // The StrictMode method is looked up by name, so if it is missing, only a stack trace
            // is printed.
            StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
        } catch (Exception e) {e.printStackTrace();}
        intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        File f  = new File(Environment.getExternalStorageDirectory() + "/Download/IPTV_support.apk");
        Uri fileUri2 = FileProvider.getUriForFile(requireActivity(), "live.onlyp.hypersonic.provider", f);
        intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
        intent.setDataAndType(fileUri2, "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        requireActivity().startActivity(intent);
    }

    /**
     * Must run on the UI thread. The download thread posts it before its first read, and
     * updateProgress depends on the three fields it sets.
     */
    void showProgressDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this.rootView.getContext());
        builder.setTitle("Baixando aplicativo...");
        View inflatedLayout = getLayoutInflater().inflate(R.layout.dialog_downloadprogress, null);
        builder.setView(inflatedLayout);
        builder.setCancelable(true);
        // Back or an outside tap interrupts the download thread, which stops at its next loop
        // check. The partial file is deleted here.
        builder.setOnCancelListener(di -> {
            Toast.makeText(this.rootView.getContext(), "Download cancelado.", Toast.LENGTH_LONG).show();
            this.downloadThread.interrupt();
            String root = Environment.getExternalStorageDirectory() + "/Download/";
            File wv = new File(root);
            File fs = new File(wv, "IPTV_support.apk");
            if(fs.exists()){
                fs.delete();
            }
        });
        this.downloadProgress = (ProgressBar) inflatedLayout.findViewById(R.id.downloadProgress);
        this.downloadPercentage = (TextView) inflatedLayout.findViewById(R.id.downloadPercentage);
        this.downloadProgressDialog = builder.show();
    }

    public void startDownload(String url) {
        // The replaced thread sees its interrupt flag. Its loop stops, and its catch returns early
        // without touching the shared file path.
        if (downloadThread != null)
            downloadThread.interrupt();
        downloadThread = new Thread(() -> {
            try {
                URL apkUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) apkUrl.openConnection();
                conn.setRequestMethod("GET");
                conn.setDoOutput(false);
                conn.connect();
                String root = Environment.getExternalStorageDirectory() + "/Download/";
                File wv = new File(root);
                if (!wv.exists()) wv.mkdirs();
                File fs = new File(wv, "IPTV_support.apk");
                // Every download uses this one path, so an older file is deleted first and the new
                // download starts from an empty file.
                if (fs.exists())
                    fs.delete();
                try (FileOutputStream fos = new FileOutputStream(fs);
                     InputStream is = conn.getInputStream()) {
                    // getContentLength returns -1 when the server sends no length. In that case,
                    // progress updates inside the loop are skipped.
                    int totalByte = conn.getContentLength();
                    int downloadSize = 0;
                    byte[] buffer = new byte[1024];
                    int bufferLength = 0;
                    // Posted before reading. The UI queue runs tasks in order, so the dialog
                    // exists before any progress update runs.
                    requireActivity().runOnUiThread(this::showProgressDialog);
                    // The loop ends on an interrupt, at end of stream, or on a read of 0 bytes. u
                    // counts reads since the last update. For example, with full 1024-byte reads,
                    // updates fire at reads 301, 601, 901 and so on.
                    for (int u = 0; !Thread.currentThread().isInterrupted() && (bufferLength = is.read(buffer)) > 0; u++) {
                        fos.write(buffer, 0, bufferLength);
                        downloadSize += bufferLength;
                        int finalDownloadSize = downloadSize;
                        // Reaching exactly totalByte is the only in-loop path to completion. A
                        // body shorter than the announced length leaves the dialog at its last
                        // percentage.
                        if (totalByte > 0 && (u == 300 || finalDownloadSize == totalByte)) {
                            requireActivity().runOnUiThread(() -> updateProgress(finalDownloadSize, totalByte));
                            u = 0;
                        }
                    }
                    // With an unknown length, completion is signalled once after the stream ends,
                    // by passing the size as both values. An empty body counts as done too, since
                    // 0 equals 0.
                    if (totalByte <= 0 && !Thread.currentThread().isInterrupted()) {
                        int finalDownloadSize = downloadSize;
                        requireActivity().runOnUiThread(() -> updateProgress(finalDownloadSize, finalDownloadSize));
                    }
                } finally {
                    // Runs whether the copy succeeds or throws, before the outer catch sees the
                    // exception.
                    conn.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A download cancelled from the dialog or replaced by a new one stops here: its
                // cancel has already cleaned up, and the file may be the new download's.
                if (Thread.currentThread().isInterrupted() || e instanceof InterruptedIOException && !(e instanceof SocketTimeoutException))
                    return;
                // Other I/O failures, including a socket timeout, delete the partial file and then
                // close the dialog and show a toast on the UI thread.
                File fs = new File(Environment.getExternalStorageDirectory() + "/Download/", "IPTV_support.apk");
                if (fs.exists())
                    fs.delete();
                requireActivity().runOnUiThread(() -> {
                    // The null check covers a failure before any dialog was ever shown, for
                    // example during connect.
                    if (this.downloadProgressDialog != null)
                        this.downloadProgressDialog.dismiss();
                    Toast.makeText(this.rootView.getContext(), "Falha no download. Tente novamente.", Toast.LENGTH_LONG).show();
                });
            }
        });
        downloadThread.start();
    }

    @SuppressLint("SetTextI18n")
    void updateProgress(int complete, int max){
        // Runs on the UI thread. Equal values mean the download is done: a toast is shown, the
        // dialog closes and the installer opens.
        if(complete == max){
            Toast.makeText(this.rootView.getContext(), "Download concluído. Prossiga para a instalação.", Toast.LENGTH_LONG).show();
            this.downloadProgressDialog.dismiss();
            openInstall();
        } else {
            // Example: 512 of 2048 bytes gives 0.25 × 100, so the dialog shows 25%. The double
            // division keeps integer division from rounding every partial value down to 0.
            int percentage = (int) (((double) complete / max) * 100);
            this.downloadPercentage.setText(percentage + "%");
            this.downloadProgress.setProgress(percentage);
        }
    }
}
