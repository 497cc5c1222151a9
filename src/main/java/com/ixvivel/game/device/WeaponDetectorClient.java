/*
 * Keeps the weapon detector's resources current. start records the activity and runs
 * ClientStartRunnable on the pool executor. startClient fetches version.json, builds the intensity
 * list, starts the detector when resources are installed, and then, on the main thread, publishes
 * resVersionInfo and intensities and may offer a newer version. DetectorContext downloads and
 * unpacks the offered zip, stores its version under weapon_res_version, and runs
 * ClientStartRunnable again, so the next startClient starts the detector on the new files. The
 * installed version lives in preferences, while the offered version lives only in resVersionInfo.
 */
package com.ixvivel.game.device;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.ixvivel.detector.WeaponDetector;
import com.ixvivel.game.util.AsyncTaskHelper;
import com.ixvivel.game.util.FileProviderAuthority;
import com.ixvivel.game.util.PrefsHolder;
import com.ixvivel.game.util.StorageHelper;
import com.rawmhub.game.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import common.DeviceTypeUtil;
import ui.ToastUtil;

/**
 * Client of the weapon detector. The detector runs on one compute device of the phone (its id
 * indexes the label array detect_device_labels) with the weapon resources downloaded from the
 * server: a zip unpacked into &lt;storage&gt;/weapon, whose version is kept in weapon_res_version.
 * What it can detect depends on the game type.
 */
public final class WeaponDetectorClient {

    public static WeaponDetectorClient instance;

    public final Handler handler = new Handler(Looper.getMainLooper());
    /** The server's latest resources (version.json), null until startClient got it. */
    public ResVersionInfo resVersionInfo;
    /** Intensities of the latest resources, sorted by IntensityComparator. */
    public List<Intensity> intensities = new ArrayList<>();
    /** Where startClient offers a newer version; null offers none. */
    public FragmentActivity activity;

    /**
     * Created lazily on first call and kept for the process's lifetime.
     */
    public static WeaponDetectorClient getInstance() {
        if (instance == null)
            instance = new WeaponDetectorClient();
        return instance;
    }

    /** Id of the compute device the detector runs on, chosen in the global preferences. */
    public int getDetectDeviceId() {
        return PrefsHolder.getInstance().preferences.getInt("detect_device_id", 0);
    }

    /** Display name of a detect device id; an unknown id gives the first label. */
    public String getDeviceLabel(int deviceId) {
        String[] labels = PrefsHolder.getInstance().context.getResources().getStringArray(R.array.detect_device_labels);
        // For example, with three labels, id 5 and id -1 both fall back to labels[0].
        return labels[deviceId >= 0 && deviceId < labels.length ? deviceId : 0];
    }

    /** Weapons are detected in mouse-type shooters and in types 2, 26 and 27. */
    public boolean supportsWeaponDetect(int gameType) {
        return DeviceTypeUtil.isMouseType(gameType) || gameType == 2 || gameType == 26 || gameType == 27;
    }

    /** Sight on/off is detected wherever weapons are, and in trackball types. */
    public boolean supportsSightFeatures(int gameType) {
        return supportsWeaponDetect(gameType) || DeviceTypeUtil.isTrackballType(gameType);
    }

    /**
     * Figure status is narrower than weapon detection: mouse types and type 2 only, without types
     * 26 and 27.
     */
    public boolean supportsFigureStatus(int gameType) {
        return DeviceTypeUtil.isMouseType(gameType) || gameType == 2;
    }

    /** Wide types show no accessory icons, so no accessory change can be felt there. */
    public boolean supportsAccessoryVibrate(int gameType) {
        return supportsWeaponDetect(gameType) && !DeviceTypeUtil.isWideType(gameType);
    }

    /** Accessory names come with the downloaded weapon resources. */
    public boolean supportsAccessoryName() {
        // Any installed version counts, whether or not it matches the server's latest.
        return installedVersion() > 0;
    }

    /** The version the server offers (0 when unknown). */
    public int getWeaponResVersion() {
        return resVersionInfo == null ? 0 : resVersionInfo.version;
    }

    public String getResFileName() {
        // Built from the offered version, so it is weapon_res_0 until version.json has been read,
        // and weapon_res_12 once version 12 is offered.
        return "weapon_res_" + getWeaponResVersion();
    }

    public File getResDir() {
        return StorageHelper.getInstance().getFile("weapon", null);
    }

    /** Starts the client off the main thread; activity (may be null) gets the offer of a newer version. */
    public void start(FragmentActivity activity) {
        // The activity is kept in a field that the later main-thread post reads, so it must be set
        // before the runnable is queued.
        this.activity = activity;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new ClientStartRunnable(this));
    }

    /**
     * Blocking: reads the server's version.json, starts the detector on the installed resources,
     * then, on the main thread, offers a version newer than the installed one unless it was skipped.
     */
    public void startClient() {
        String base = PrefsHolder.getInstance().getBaseUrl();
        // A null text, from a failed request, leaves info null; malformed JSON makes Gson throw a
        // RuntimeException, which is logged and also leaves info null.
        String text = AsyncTaskHelper.fetch(base + "/weapon/version.json", null);
        ResVersionInfo info = null;
        try {
            info = text == null ? null : new Gson().fromJson(text, ResVersionInfo.class);
        } catch (RuntimeException e) {
            FileProviderAuthority.logError("bad weapon version info", e);
        }
        // the url may be relative to the base url
        if (info != null && !TextUtils.isEmpty(info.url) && !info.url.contains("://"))
            info.url = base + "/" + info.url;
        final ResVersionInfo latest = info;
        // Built here on the background thread because it checks files on disk.
        final List<Intensity> list = loadIntensities(latest);
        // The detector starts only when some resources are installed, even if the server could not
        // be reached.
        if (installedVersion() > 0)
            WeaponDetector.start(getResDir().getPath(), getDetectDeviceId());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The fields are assigned on the main thread before showUpdateDialog runs, because
                // the dialog's message reads the version through resVersionInfo.
                resVersionInfo = latest;
                intensities = list;
                // Example: with installed 3 and latest 5, a skipped version of 5 shows nothing,
                // while a skipped version of 4 shows the offer.
                if (activity != null && !activity.isFinishing() && latest != null && latest.version > installedVersion()
                        && latest.version != PrefsHolder.getInstance().preferences.getInt("skipped_weapon_res_version", 0))
                    showUpdateDialog(activity);
            }
        });
    }

    public int installedVersion() {
        return PrefsHolder.getInstance().preferences.getInt("weapon_res_version", 0);
    }

    /**
     * Download starts DownloadResourceListener, while skip hands the client and the preferences to
     * SkipVersionListener.
     */
    public void showUpdateDialog(FragmentActivity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.weapon_res_update_title)
                .setMessage(activity.getString(R.string.weapon_res_update_message, getWeaponResVersion()))
                .setPositiveButton(R.string.weapon_res_download, new DownloadResourceListener(this, activity))
                .setNegativeButton(R.string.weapon_res_skip, new SkipVersionListener(this, PrefsHolder.getInstance()))
                .show();
    }

    /** The latest resources' intensities: downloaded when installed (weapon/intensity/NAME.json). */
    public List<Intensity> loadIntensities(ResVersionInfo info) {
        // Returns an empty list, never null, when version.json is missing or lists no intensities.
        List<Intensity> list = new ArrayList<>();
        if (info == null || info.intensities == null)
            return list;
        Set<String> favorites = PrefsHolder.getInstance().preferences.getStringSet("favorite_intensities", Collections.<String>emptySet());
        for (String name : info.intensities) {
            Intensity intensity = new Intensity();
            intensity.name = name;
            // Favorites are matched by exact name against the global string set
            // favorite_intensities.
            intensity.favorite = favorites.contains(name);
            intensity.downloaded = new File(getResDir(), "intensity/" + name + ".json").isFile();
            list.add(intensity);
        }
        // Uses a Collator for Locale.CHINA, so names compare by that locale's collation rather
        // than by char codes.
        Collections.sort(list, new IntensityComparator(Collator.getInstance(Locale.CHINA)));
        return list;
    }

    /** Replaces the installed resources with the zip's files; false when it can't be read. */
    public boolean unpack(File zip) {
        File dir = getResDir();
        // Opening the zip comes first, so an unreadable file fails before the installed files are
        // deleted.
        try (ZipFile zipFile = new ZipFile(zip)) {
            deleteFiles(dir);
            // The trailing separator keeps a sibling such as weapon2 from passing the prefix test
            // meant for weapon.
            String root = dir.getCanonicalPath() + File.separator;
            for (ZipEntry entry : Collections.list(zipFile.entries())) {
                File file = new File(dir, entry.getName());
                // An entry such as ../x resolves outside the resource directory and ends the
                // unpack with false.
                if (!file.getCanonicalPath().startsWith(root))
                    return false;
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent directories are made for every file, because a zip need not list its
                // directories as separate entries.
                file.getParentFile().mkdirs();
                try (InputStream is = zipFile.getInputStream(entry); OutputStream os = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    // Copies in 8 KB chunks until read returns 0 or -1.
                    for (int n; (n = is.read(buf)) > 0; )
                        os.write(buf, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            FileProviderAuthority.logError("unpack " + zip + " failed", e);
            return false;
        }
    }

    /**
     * Empties dir depth-first but keeps dir itself. listFiles gives null for a plain file or a
     * missing path, so a file passed in returns at once and is deleted by the caller's loop.
     */
    private static void deleteFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null)
            return;
        for (File f : files) {
            deleteFiles(f);
            f.delete();
        }
    }

    /** version.json on the server: the latest resources, their zip and the intensities they hold. */
    public static final class ResVersionInfo {
        /**
         * Compared with installedVersion and with skipped_weapon_res_version to decide whether to
         * offer an update.
         */
        public int version;
        /**
         * The zip's location; startClient makes a relative url absolute against the base url.
         */
        public String url;
        public String[] intensities;
    }

    /**
     * One intensity entry for the UI: its name from version.json, whether it is in the favorites
     * set, and whether its file is present under intensity/ in the resource directory.
     */
    public static final class Intensity {
        public String name;
        public boolean favorite;
        public boolean downloaded;
    }

    /**
     * Downloads (url, path) with a progress dialog, unpacks the zip as the installed resources and
     * restarts the client, whose handler shows the progress.
     */
    public static final class DetectorContext extends AsyncTask<String, Void, Boolean> {
        public final WeaponDetectorClient client;
        public final Context context;
        public final int version;
        public TextView progressText;
        public AlertDialog dialog;

        public DetectorContext(WeaponDetectorClient client, Context context) {
            this.client = client;
            this.context = context;
            // Captured at construction, so the version recorded after the download is the one
            // offered when the task was made, even if resVersionInfo changes meanwhile.
            this.version = client.getWeaponResVersion();
        }

        @Override
        protected void onPreExecute() {
            progressText = new TextView(context);
            // The padding is 24 dp converted to pixels, for example 48 px at density 2.0.
            int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
            progressText.setPadding(pad, pad, pad, pad);
            progressText.setText(R.string.please_wait);
            // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
            dialog = new AlertDialog.Builder(context).setTitle(R.string.weapon_res_downloading)
                    .setView(progressText).setCancelable(false).show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // params[0] is the url and params[1] the local zip path; on failure AsyncTaskHelper
            // has already deleted any partial file.
            if (!AsyncTaskHelper.download(params[0], params[1], new ProgressTextCallback(this)))
                return false;
            File zip = new File(params[1]);
            boolean ok = client.unpack(zip);
            // The zip is removed whether or not unpacking succeeded.
            zip.delete();
            return ok;
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            dialog.dismiss();
            if (ok) {
                // The version is recorded only after a successful unpack, so the restarted client
                // sees the new version as installed, starts the detector on it and does not offer
                // it again.
                PrefsStore.IntWriter.writeInt(PrefsHolder.getInstance().preferences, "weapon_res_version", version);
                ToastUtil.makeToast(context, context.getString(R.string.weapon_res_download_ok), false).show();
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new ClientStartRunnable(client));
            } else {
                ToastUtil.makeErrorToast(context, context.getString(R.string.weapon_res_download_failed), false).show();
            }
        }
    }
}
