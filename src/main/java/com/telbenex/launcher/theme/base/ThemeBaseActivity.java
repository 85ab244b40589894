/*
 * Hosts the preview screen for a theme package and steers the user toward installing, updating or
 * applying the theme in the launcher. onCreate asks the subclass for its items, name and tag,
 * publishes them through static getters, finds the launcher with getThemeStatus, binds its manager
 * service and wires the ThemeDetail actions. The primary action leads to a guide dialog and a
 * launcher download guarded by a sixty-second timer, whose outcome reaches uiHandler as message
 * 100 or 101. The secondary action fetches a preview image on a worker thread and then shares it.
 * The back key passes through a one-time quit dialog, and onDestroy undoes the binding, the timer
 * and the package receiver.
 */
package com.telbenex.launcher.theme.base;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.gl.app.GLActivity;
import com.cmcm.gl.widget.GLFrameLayout;
import com.engine.parser.lib.core.env.ParserEnvironment;
import com.telbenex.common.util.ApkUtils;
import com.telbenex.common.util.AppInitializer;
import com.telbenex.common.util.CommonUtils;
import com.telbenex.common.util.StorageUtils;
import com.telbenex.launcher.cmbase.utils.ChannelUtils;
import com.telbenex.launcher.theme.base.report.Reporter;
import com.telbenex.launcher.theme.base.view.GuideDialog;
import com.telbenex.launcher.theme.base.view.LoadingDialog;
import com.telbenex.launcher.theme.base.view.QuitDialog;
import com.telbenex.launcher.theme.base.view.ThemeDetail;
import com.telbenex.launcher.theme.base.view.share.ShareDialog;
import com.telbenex.launcher.theme.base.view.share.ShareIntentBuilder;
import com.telbenex.launcher.theme.service.IThemeManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Base activity class for theme preview.
 */
public abstract class ThemeBaseActivity extends GLActivity implements OnClickListener {
    private static final String TAG = "ThemeBaseActivity";
    private static final boolean DEBUG_MODE = false;

    private static final String LAUNCHER_PACKAGE = "com.telbenex.launcher";
    private static final String LOCKER_PACKAGE = "com.cmcm.locker";
    private static final String MANAGER_SERVICE_ACTION =
            "android.service.theme.ManagerService";
    private static final String GET_URL_BY_PACKAGE_API =
            "http://theme-api.example/Theme/getUrlByPackage?package=";
    private static final String SHARE_LINK_URL = "https://goo.gl/XGthJ0";
    private static final String OPERA_CHANNEL = "ibd_apk_opera";
    private static final String SAMSUNG_CHANNEL = "ibd_apk_samsung";
    private static final String PREF_LAUNCHED = "pref_launched";
    private static final String PREF_SHARE_IMG_URL = "pref_share_img_url";
    private static final String OPERA_APK_URL =
            "https://downloads.example/launcher/apk" +
                    "/launcher-10034_opera.apk";
    private static final String SAMSUNG_APK_URL =
            "https://downloads.example/launcher/apk" +
                    "/launcher-10035_samsung.apk";
    static final String DEFAULT_APK_URL =
            "https://downloads.example/launcher/apk" +
                    "/launcher-10033.apk";
    /**
     * Download limit for startDownloadWithTimeout: 60 * 1000 = 60000 ms, after which message 101
     * is sent.
     */
    private static final long TIMEOUT_MS = 60 * 1000;

    /**
     * Launchers below this versionCode report NeedUpdate: 30699 gives NeedUpdate, while 30700 and
     * above give CanApply.
     */
    private static final int MIN_LAUNCHER_VERSION_CODE = 30700;

    private static final String EXTRA_FROM_CML = "from_cml";
    private static final String EXTRA_FROM_CML_THEME = "from_cml_theme";
    private static final String EXTRA_MOVE_TO_DEFAULT = "Theme_moveToDefault";
    /**
     * Pixel size used until updateScreenSize runs in onCreate. After that it is always stored in
     * portrait terms.
     */
    private static int screenWidth = 480;
    private static int screenHeight = 800;
    /**
     * Static globals overwritten by every onCreate and read through the static getters. They are
     * null until the first activity of this kind has been created.
     */
    static Context appContext = null;
    private static Application app = null;
    private static String themeName = null;
    private static String themeTag = null;


    /**
     * True until the quit dialog has been shown once. onBackPressed clears it, so the next back
     * press leaves without asking again.
     */
    boolean exitConfirmEnabled = true;

    private GuideView guideView;

    private GLFrameLayout rootLayout;
    private QuitDialog exitDialog;
    private GLFrameLayout contentContainer;
    protected ThemeDetail themeDetailView;
    private DownloadTask downloadTask;
    /**
     * A new Timer is made by each startDownloadWithTimeout. cancel does not null the field, so the
     * download callback still sees a timer after a timeout has already fired.
     */
    Timer timeoutTimer;

    private List themeList;
    LoadingDialog progressDialog;

    IThemeManager managerService;

    String extraText;

    // Service connection monitor to receive connect or disconnect events from manager service.
    // 监听service连接状态，例如连接成功、断开连接等
    ManagerServiceConnection serviceConnection = new ManagerServiceConnection(this);

    /**
     * Registered in onCreate only when theme items exist, and unregistered in onDestroy only when
     * set.
     */
    private PackageChangeReceiver packageReceiver;

    /**
     * Read from the from_cml extra. When true, the quit dialog is skipped and
     * goHomeWithMoveToDefault does nothing.
     */
    private boolean fromCml = false;

    /**
     * Filled by getThemeStatus and read by bindManagerService. It is never cleared, so it keeps
     * the last package found by any earlier call.
     */
    private String launcherPackage;

    /**
     * Bound to the thread that creates the activity. The timer thread and the download callback
     * therefore hand their results over with sendEmptyMessage instead of touching dialogs
     * directly.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Sent by the download callback on success while a timer exists. It dismisses the
            // loading dialog after starting the follow-up download.
            case 100: {
                startPreviewDownload(getThemeName());
                dismissProgressDialog();
                break;
            }
            // Sent by the timeout timer after TIMEOUT_MS. It picks the channel-specific apk URL,
            // falling back to DEFAULT_APK_URL when channels are disabled or no channel matches,
            // and hands that URL to openMarket.
            case 101: {
                dismissProgressDialog();

                String channel = null;
                if (ChannelUtils.isEnabled()) {
                    channel = ChannelUtils.getChannel(ThemeBaseActivity.this);
                }

                String url;
                if (OPERA_CHANNEL.equals(channel)) {
                    url = OPERA_APK_URL;
                } else if (SAMSUNG_CHANNEL.equals(channel)) {
                    url = SAMSUNG_APK_URL;
                } else {
                    url = DEFAULT_APK_URL;
                }

                // The toast shows only when openMarket returns false, that is on null arguments or
                // when the local install path fails.
                if (!openMarket(ThemeBaseActivity.this, url, false)) {
                    Toast.makeText(appContext,
                            R.string.launcher_down_fail_toast, Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            }
            }
        }
    };

    /**
     * Get theme items of the theme, this method must be implemented by subclass.
     * @return the theme items.
     */
    protected abstract List getThemeItems();

    /**
     * Check whether current theme has preview.
     * @return has preview or not.
     */
    protected abstract boolean hasPreview();

    /**
     * Get theme name.
     * @return theme name.
     */
    protected abstract String getThemeName();

    /**
     * Get theme title.
     * @return theme title.
     */
    protected abstract String getThemeTitle();

    /**
     * Check if the subclass theme requires an initialization.
     * @return if the subclass theme requires an initialization.
     */
    protected boolean isInitRequired() {
        return false;
    }

    /**
     * Get theme tag.
     * @return theme tag.
     */
    protected abstract String getThemeTag();

    /**
     * Get launcher status.
     * @return launcher status.
     */
    final LauncherStatus getThemeStatus() {
        PackageManager packageManager = getPackageManager();
        if (packageManager == null) {
            return LauncherStatus.UnInstall;
        }

        // Asks for every service answering MANAGER_SERVICE_ACTION. A failing query leaves info
        // null, and the loop below is then skipped.
        List<ResolveInfo> info = null;
        Intent intent = new Intent(MANAGER_SERVICE_ACTION);
        try {
            info = getPackageManager().queryIntentServices(
                    intent, PackageManager.GET_SERVICES);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (info != null) {
            // Prefers LAUNCHER_PACKAGE: finding it stops the loop. Otherwise each further
            // non-empty package overwrites the previous one, so the results [a, b] leave
            // launcherPackage as b.
            for (ResolveInfo r : info) {
                if (r != null && r.serviceInfo != null) {
                    String servicePackage = r.serviceInfo.packageName;
                    if (!TextUtils.isEmpty(servicePackage)) {
                        if (LAUNCHER_PACKAGE.equals(servicePackage)) {
                            launcherPackage = LAUNCHER_PACKAGE;
                            break;
                        } else {
                            launcherPackage = servicePackage;
                        }
                    }
                }
            }
        }

        // An empty launcherPackage, or one that getPackageInfo cannot find, falls through to
        // UnInstall. Only a found package is judged by its versionCode.
        if (!TextUtils.isEmpty(launcherPackage)) {
            PackageInfo packageInfo = null;

            try {
                packageInfo =
                        packageManager.getPackageInfo(launcherPackage, 0);
            } catch (Exception e) {
            }
            if (packageInfo != null) {
                if (packageInfo.versionCode < MIN_LAUNCHER_VERSION_CODE) {
                    return LauncherStatus.NeedUpdate;
                } else {
                    return LauncherStatus.CanApply;
                }
            }
        }

        return LauncherStatus.UnInstall;
    }

    /**
     * Returns true only when querying activities restricted to LOCKER_PACKAGE yields at least one
     * entry. A missing package manager, a null list or any exception gives false.
     */
    private boolean isLockerInstalled() {
        boolean lockerInstalled = false;
        if (getPackageManager() != null) {
            Intent intent = new Intent();
            intent.setPackage(LOCKER_PACKAGE);

            try {
                List<ResolveInfo> list =
                        getPackageManager().queryIntentActivities(intent,
                                PackageManager.GET_ACTIVITIES);
                lockerInstalled = (list == null) ? false : list.size() > 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return lockerInstalled;
    }

    /**
     * Called only from ensurePreviewImage, which runs on the worker thread started in
     * onActionSecondary. Returns null when the request yields nothing, the body is not JSON or it
     * lacks image_url.
     */
    private String fetchPreviewImageUrl() {
        String content = CommonUtils
                .httpGet(GET_URL_BY_PACKAGE_API + getPackageName());
        if (null != content) {
            try {
                return new JSONObject(content).getString("image_url");
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Single path shared by the downloaded share image and the bundled fallback: the image
     * directory plus the package name with the suffix .preview.jpg.
     */
    private File getPreviewFile() {
        return new File(StorageUtils.getImageDir(this),
                getPackageName() + ".preview" + ".jpg");
    }

    private void cancelDownload() {
        if (downloadTask != null) {
            downloadTask.cancel();
        }
    }

    /**
     * Converts dp to pixels with rounding. For example, density 1.5 and width 33 give 49.5 + 0.5 =
     * 50.0, which the cast turns into 50.
     */
    public static int getScreenWidthDp(Context context, float width) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) ((dm.density * width) + 0.5f);
    }

    /**
     * Update screen size.
     */
    @SuppressWarnings("deprecation")
    public static void updateScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Configuration config = activity.getResources().getConfiguration();
        // In landscape the metrics are swapped, so the stored values stay portrait-oriented: a
        // 1920x1080 landscape display stores screenWidth 1080 and screenHeight 1920.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = metrics.heightPixels;
            screenHeight = metrics.widthPixels;
        } else {
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }

    }

    /**
     * Copies the drawable named launcher_preview1 from this package into file. getIdentifier
     * returns 0 when that drawable is absent, and then nothing is written.
     */
    private void copyPreviewFromResources(File file) {
        int resId = getResources().getIdentifier("launcher_preview1",
                "drawable", getPackageName());
        if (resId > 0) {
            InputStream in = getResources().openRawResource(resId);
            CommonUtils.saveToFile(file.getAbsolutePath(), in);
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Returns false only when no activity handles the VIEW intent. Other exceptions from
     * startActivity propagate to the caller.
     */
    private boolean openViewIntent(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Opens Google Play for the specified market url, or falls back to the launcher apk.
     */
    final boolean openMarket(Context context, String marketUrl, boolean fromCMLTheme) {
        if (context == null || marketUrl == null) {
            return false;
        }

        Uri marketUri = Uri.parse(marketUrl);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);

        // The intent is limited to the com.android.vending package. startActivity therefore throws
        // when that app is absent or cannot handle the URI, and control moves into the fallback
        // below.
        marketIntent.setPackage("com.android.vending");

        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(marketIntent);

            Reporter.report(
                    false,
                    "beautify_theme_detail",
                    "click", fromCMLTheme ? "8" : "6", "inlet", "2", "context", "1");
            return true;
        } catch (Exception e) {
            // launcher download
            String channel = null;
            if (ChannelUtils.isEnabled()) {
                channel = ChannelUtils.getChannel(context);
            }

            String url;
            if (OPERA_CHANNEL.equals(channel)) {
                url = OPERA_APK_URL;
            } else if (SAMSUNG_CHANNEL.equals(channel)) {
                url = SAMSUNG_APK_URL;
            } else {
                url = DEFAULT_APK_URL;
            }

            // If the launcher apk is already on disk, it is installed and the installer's result
            // is returned. Otherwise a background download of the channel URL starts and true is
            // returned at once.
            if (ApkUtils.isApkReady(this, ApkUtils.getLauncherApk())) {
                boolean installed = LauncherInstaller.install(this);
                Reporter.report(
                        false,
                        "beautify_theme_detail",
                        "click", "12", "inlet", "2", "context",
                        "1");
                return installed;
            } else {
                startPreviewDownload(url);
                Reporter.report(
                        false,
                        "beautify_theme_detail",
                        "click", "11", "inlet", "2", "context", "1");
                return true;
            }
        }
    }

    /**
     * Download specified file from an url and store it to disk.
     * @param url the url to get file from.
     * @param out target file to save to.
     * @return true if file downloaded successfully, false otherwise.
     */
    public static boolean downloadFile(String url, File out) {
        boolean success = false;
        // Parent directories are created only when out does not exist yet. The response body is
        // then streamed into out, replacing its previous content.
        if (!out.exists()) {
            out.getParentFile().mkdirs();
        }
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            HttpGet get = new HttpGet(url);
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response = httpclient.execute(get);
            HttpEntity entity = response.getEntity();
            is = entity.getContent();
            fos = new FileOutputStream(out);
            byte[] buffer = new byte[1028];
            while (true) {
                int len = is.read(buffer);
                if (len == -1) {
                    break;
                }
                fos.write(buffer, 0, len);
            }
            // Reached only after the stream reports end of data. Any exception leaves success
            // false, and bytes already written stay in out.
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally runs on both success and failure. Errors while closing are
            // ignored and do not change the result.
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }

            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return success;
    }

    /**
     * True only when CommonUtils.download returns 0 for this URL and path.
     */
    private boolean downloadImage(String imagePath, String imageUrl) {
        return CommonUtils.download(imageUrl, imagePath) == 0;
    }

    /**
     * Builds a share intent from the image at imagePath, the title string and the message string
     * with SHARE_LINK_URL appended, then shows it in a ShareDialog.
     */
    private void shareTheme(String imagePath) {
        Intent intent = ShareIntentBuilder
                .build(null, imagePath,
                        getString(R.string.share_title),
                        getString(R.string.share_theme_msg) + SHARE_LINK_URL,
                        null);
        new ShareDialog(ThemeBaseActivity.this, intent, null)
                .show(ThemeBaseActivity.this);

    }

    /**
     * isInstall selects the texts and the positive action: true when the launcher is missing,
     * false when it needs an update.
     */
    private void showGuideDialog(final boolean isInstall) {
        Reporter.report(
                false,
                "beautify_theme_detail",
                "click", isInstall ? "7" : "5", "inlet", "2",
                "context", "1");
        final GuideDialog guideDialog = new GuideDialog(ThemeBaseActivity.this);

        OnClickListener positiveListener = new OnClickListener() {

            @Override
            public void onClick(View v) {

                guideDialog.dismiss();

                // Status is read again at click time, because it may have changed while the dialog
                // was open. CanApply starts nothing and only reports.
                if (isInstall) {
                    if (getThemeStatus() == LauncherStatus.UnInstall) {
                        startLoading();
                    } else if (getThemeStatus() == LauncherStatus.NeedUpdate) {
                        startPreviewDownload(getThemeName());
                    }
                    Reporter.report(
                            false,
                            "beautify_theme_detail",
                            "click", "3", "inlet", "2",
                            "context", "1");
                } else {
                    startPreviewDownload(getThemeName());
                    Reporter.report(
                            false,
                            "beautify_theme_detail",
                            "click", "4", "inlet", "2",
                            "context", "1");
                }
            }
        };

        // Any failure while building the custom title view is swallowed. The dialog is still
        // shown, just without that setup.
        try {
            // create the dialog title view
            View titleView = LayoutInflater.from(ThemeBaseActivity.this).inflate(
                    R.layout.launcher_guide_install_layout, null);

            TextView wordTitle = (TextView) titleView
                    .findViewById(R.id.guide_word_title);

            wordTitle.getPaint().setFakeBoldText(true);

            String content = getString(isInstall ? R.string.laucher_guide_uninstall_word
                    : R.string.laucher_guide_content_word);
            // Line breaks in the text resource are removed so the text reflows in the view; "a\nb"
            // becomes "ab".
            try {
                Pattern pattern = Pattern.compile("\n");
                Matcher matcher = pattern.matcher(content);
                content = matcher.replaceAll("");
            } catch (Exception e) {
            }

            TextView contentView = (TextView) titleView
                    .findViewById(R.id.guide_word_content);
            contentView.setText(content);

            guideDialog
                    .setup(
                            titleView,
                            isInstall ? R.string.launcher_guide_install : R.string.theme_detail_btn_update,
                            -1, positiveListener, null);
        } catch (Throwable e) {
        }
        guideDialog.show();
    }

    /**
     * Starts LauncherDownloadTask and a Timer side by side. A success before TIMEOUT_MS sends 100
     * and cancels the timer; otherwise the timer sends 101. onCancelled does nothing, so a
     * cancelled download ends only through the timeout.
     */
    private void startDownloadWithTimeout(String currentThemeName) {
        Reporter.report(
                false,
                "beautify_theme_detail",
                "click", "2", "inlet", "2", "context", "1");

        OnDownloadLResultListener downloadLResultListener =
                new OnDownloadLResultListener() {
                    @Override
                    public void onFinished(boolean success,
                            String filePath) {
                        if (success) {
                            // Success is ignored while timeoutTimer is null. The timer is assigned
                            // only after execute() has been called.
                            if (timeoutTimer != null) {
                                uiHandler.sendEmptyMessage(100);
                                timeoutTimer.cancel();
                                timeoutTimer.purge();
                            }
                        }
                    }

                    @Override
                    public void onCancelled() {
                    }
                };

        new LauncherDownloadTask(
                this, currentThemeName,
                downloadLResultListener).execute();

        // time out
        timeoutTimer = new Timer();
        // The TimerTask runs on the Timer's own thread, so it reaches the main thread only through
        // uiHandler.
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                uiHandler.sendEmptyMessage(101);
            }
        }, TIMEOUT_MS);
    }

    /**
     * Resolves the share image in order: the URL cached in preferences, else one fetched and then
     * saved with a blocking commit(). With no URL or a failed download, it copies the bundled
     * drawable (only if the file is missing) and returns false. A return of true means the image
     * was downloaded to imagePath.
     */
    private boolean ensurePreviewImage(String imagePath) {
        String imageUrl = PreferenceManager.getDefaultSharedPreferences(
                ThemeBaseActivity.this).getString(PREF_SHARE_IMG_URL, null);
        if (imageUrl == null) {
            imageUrl = fetchPreviewImageUrl();
            if (imageUrl != null) {
                PreferenceManager.getDefaultSharedPreferences(
                        ThemeBaseActivity.this).edit()
                        .putString(PREF_SHARE_IMG_URL, imageUrl).commit();
            }
        }
        if (imageUrl == null || !downloadImage(imagePath, imageUrl)) {
            File previewFile = getPreviewFile();
            if (!previewFile.exists()) {
                copyPreviewFromResources(previewFile);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Get screen width.
     * @return screen width in pixels.
     */
    public static int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Get screen height.
     * @return screen height in pixels.
     */
    public static int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Get global application context.
     * @return the application context.
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Get global application.
     * @return the application.
     */
    public static Application getApp() {
        return app;
    }

    /**
     * Get the current theme name.
     * @return the theme name.
     */
    public static String getCurrentThemeName() {
        return themeName;
    }

    /**
     * Get the current theme tag.
     * @return the theme tag.
     */
    public static String getCurrentThemeTag() {
        return themeTag;
    }

    /**
     * Needs launcherPackage from an earlier getThemeStatus call, which onCreate makes first. It
     * binds through the application context, and onDestroy unbinds through that same context.
     */
    final void bindManagerService() {
        if (TextUtils.isEmpty(launcherPackage)) {
            return;
        }
        Intent intent = new Intent(MANAGER_SERVICE_ACTION);
        intent.setPackage(launcherPackage);
        getApplicationContext().bindService(intent, serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Replaces any current progress dialog with a LoadingDialog that ignores outside touches.
     * Message 100 or 101 from uiHandler dismisses it later.
     */
    final void startLoading() {
        dismissProgressDialog();

        progressDialog = new LoadingDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        startDownloadWithTimeout(getThemeName());
    }


    private void dismissExitDialog() {
        if (exitDialog != null && exitDialog.isShowing()) {
            try {
                exitDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    private void showProgressDialog() {
        progressDialog = new LoadingDialog(this);
        progressDialog.setText("");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Removes the guide view from contentContainer and clears the field, so the next back press
     * falls through to the quit logic.
     */
    private void removeGuideView() {
        contentContainer.removeView(guideView);
        guideView = null;
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Start failures are swallowed, so nothing happens when no activity handles the VIEW intent.
     */
    private void openThemeList() {
        Intent intent = new Intent();
        String url = "http://themes.example/themelist/?f=themequit";
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Opens the launcher's PersonalizationActivity by explicit class name with fixed extras. A
     * failure to start is ignored.
     */
    private void openPersonalization() {
        Intent intent = new Intent();
        intent.setClassName(LAUNCHER_PACKAGE,
                LAUNCHER_PACKAGE + ".wallpaper.PersonalizationActivity");

        intent.putExtra("target", 2);
        intent.putExtra("TARGET_PAGE", 1);
        intent.putExtra("inlet", "22");
        try {
            startActivity(intent);
        } catch (Exception e) {
        }
    }
    /**
     * Targets only the home activity of LAUNCHER_PACKAGE. If that activity is missing, the
     * exception is swallowed and nothing opens.
     */
    final void goHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        try {
            intent.setPackage(LAUNCHER_PACKAGE);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Same intent as goHome plus the EXTRA_MOVE_TO_DEFAULT extra. It is skipped entirely when the
     * activity was opened with from_cml.
     */
    final void goHomeWithMoveToDefault() {
        if (!fromCml) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.putExtra(EXTRA_MOVE_TO_DEFAULT, "");

            try {
                intent.setPackage(LAUNCHER_PACKAGE);
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Starts a download task for the given url, cancelling the previous one.
     * @param url url to download
     */
    public void startPreviewDownload(String url) {
        // Only one DownloadTask is tracked: the previous one is cancelled before the field is
        // replaced, and each new one runs on its own thread.
        if (downloadTask != null) {
            downloadTask.cancel();
        }

        downloadTask = new DownloadTask(this, url);
        new Thread(downloadTask).start();

    }

    /**
     * Switch to fullscreen mode.
     * @param enabled enable fullscreen mode or not.
     */
    public void setFullscreen(boolean enabled) {
        // Enabling also clears FLAG_FORCE_NOT_FULLSCREEN, so that flag cannot override
        // FLAG_FULLSCREEN.
        if (enabled) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    /**
     * Get a blurred version of wallpaper, sub class should override this method
     * to use a theme-specified wallpaper.
     * @return a drawable instance served as the blurred wallpaper.
     */
    public Drawable getBlurWallpaper() {
        // Looks up a drawable named blur_wallpaper in this package. getIdentifier returns 0 when
        // it is absent, which gives null.
        int resId = getResources().getIdentifier("blur_wallpaper", "drawable",
                getPackageName());
        return resId == 0 ? null : getResources().getDrawable(resId);
    }

    @Override
    public void onBackPressed() {
        // Back-key order: close the guide view first, then show the quit dialog once, and
        // otherwise go to the launcher home and finish.
        if (guideView != null) {
            removeGuideView();
        } else if (exitConfirmEnabled && !fromCml) {
            Drawable dialogHeader = getResources().getDrawable(
                    R.drawable.theme_quit_dialog_img);
            exitDialog = new QuitDialog(ThemeBaseActivity.this);
            exitDialog.setContentView(R.layout.custom_alert_dialog);
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.findViewById(R.id.btn_negative)
            .setOnClickListener(ThemeBaseActivity.this);
            exitDialog.findViewById(R.id.btn_positive)
            .setOnClickListener(ThemeBaseActivity.this);
            exitDialog.setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                        KeyEvent event) {
                    // Consumes only the first down press of the search key while the dialog is up.
                    // All other keys pass through.
                    if (keyCode == KeyEvent.KEYCODE_SEARCH
                            && event.getAction() == KeyEvent.ACTION_DOWN
                            && event.getRepeatCount() == 0) {
                        return true;
                    }
                    return false;
                }
            });

            // Set proper width /height ratio for the dialog header.
            int imgW = dialogHeader.getIntrinsicWidth();
            int imgH = dialogHeader.getIntrinsicHeight();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // The header keeps the image's aspect ratio at 90% of screen width. A 1080 px wide
            // screen gives w = 972, and a 600x300 image then gives h = 972 * 300 / 600 = 486.
            int w = (int) (0.90f * dm.widthPixels);
            int h = w * imgH / imgW;

            View headerView = exitDialog.findViewById(R.id.header_layout);
            LayoutParams params = headerView.getLayoutParams();
            params.width = w;
            params.height = h;
            headerView.setLayoutParams(params);
            exitDialog.show();
            Reporter.report(
                    false,
                    "beautify_theme_detail",
                    "click", "15", "inlet", "2");
            exitConfirmEnabled = false;
        } else {
            goHomeWithMoveToDefault();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the two quit-dialog buttons registered in onBackPressed. Negative goes to the
        // launcher home; positive opens personalization when a launcher is present (CanApply or
        // NeedUpdate) and the theme list otherwise.
        if (v.getId() == R.id.btn_negative) {
            Reporter.report(
                    false,
                    "beautify_theme_detail",
                    "click", "17", "inlet", "2",
                    "context", "1");
            dismissExitDialog();
            // CLOSE ACTIVITY
            goHomeWithMoveToDefault();
            finish();

        } else if (v.getId() == R.id.btn_positive) {
            Reporter.report(
                    false,
                    "beautify_theme_detail",
                    "click", "16", "inlet", "2",
                    "context", "1");
            LauncherStatus launcherStatus = getThemeStatus();
            if (launcherStatus == LauncherStatus.CanApply
                    || launcherStatus == LauncherStatus.NeedUpdate) {
                openPersonalization();
            } else {
                openThemeList();
            }
            dismissExitDialog();
            finish();
        }
    }

    @SuppressWarnings("unused")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ParserEnvironment.init(this);

        if (isInitRequired()) {
            AppInitializer.init(getApplicationContext());
        }
        // Globals are published before getThemeItems and the views run, so code that calls
        // getAppContext or getCurrentThemeName sees this activity's values.
        appContext = getApplicationContext();
        app = getApplication();
        themeName = this.getThemeName();
        themeTag = this.getThemeTag();

        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setFullscreen(true);

        Intent intent = getIntent();
        fromCml = intent.getBooleanExtra(EXTRA_FROM_CML, false);

        rootLayout = (GLFrameLayout) com.cmcm.gl.view.LayoutInflater.from(this)
                .inflate(R.layout.theme_main_activity, null);
        setContentView(rootLayout);
        updateScreenSize(this);

        themeList = getThemeItems();
        // Without theme items, the activity finishes and skips all setup. themeDetailView,
        // contentContainer and packageReceiver then stay null, which is why the lifecycle methods
        // check them.
        if (themeList == null) {
            finish();
        } else {
            themeDetailView = (ThemeDetail) rootLayout
                    .findViewById(R.id.theme_detail);
            contentContainer = (GLFrameLayout) rootLayout
                    .findViewById(R.id.container);

            themeDetailView.setPreviewMode(true);
            themeDetailView.setActionListener(new OnThemeActionListener() {

                @Override
                public void onActionPrimary() {
                    // CanApply triggers nothing here beyond the report. A missing launcher opens
                    // the install guide, and an outdated one the update guide.
                    LauncherStatus status = getThemeStatus();

                    Reporter.report(
                            false,
                            "beautify_theme_detail",
                            "click", "1", "inlet", "2",
                            "context", "1");

                    if (status == LauncherStatus.UnInstall
                            || status == LauncherStatus.NeedUpdate) {
                        if (status == LauncherStatus.UnInstall) {
                            showGuideDialog(true);
                            Reporter.report(
                                    false,
                                    "beautify_theme_detail",
                                    "click", "8", "inlet", "2",
                                    "context", "1");
                        } else {
                            showGuideDialog(false);
                            Reporter.report(
                                    false,
                                    "beautify_theme_detail",
                                    "click", "6", "inlet", "2",
                                    "context", "1");
                        }
                    }
                }

                @Override
                public void onActionSecondary() {
                    // The path is computed on the main thread. The download or fallback copy runs
                    // on a worker thread, and sharing follows on the main thread whether or not
                    // the download succeeded.
                    final String imagePath = getPreviewFile().getAbsolutePath();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ensurePreviewImage(imagePath);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    shareTheme(imagePath);
                                }
                            });
                        }
                    }).start();
                }
            });

            // Set launcher status.
            LauncherStatus status = getThemeStatus();
            // getThemeStatus must run before bindManagerService below, because it is what fills
            // launcherPackage.
            boolean lockerInstalled = isLockerInstalled();
            // Bind service for theme application.
            bindManagerService();

            Reporter.report(
                    false,
                    "beautify_theme_detail",
                    "click", "0", "inlet", "2", "context", "1");

            // The flag is read before being set, so the open report can tell a first launch from
            // later ones. apply() writes the new value asynchronously.
            boolean launched = PreferenceManager.getDefaultSharedPreferences(
                    this).getBoolean(PREF_LAUNCHED, false);

            if (!launched) {
                PreferenceManager.getDefaultSharedPreferences(
                        this).edit().putBoolean(PREF_LAUNCHED, true).apply();
            }

            // getThemeStatus returns only these three values, so its result never leads to the
            // exception below.
            if (status == LauncherStatus.UnInstall || status == LauncherStatus.CanApply
                    || status == LauncherStatus.NeedUpdate) {
                Reporter.report(
                        true,
                        "beautify_theme_open",
                        "action", launched ? "2" : "1", "inlet",
                        intent.getBooleanExtra(EXTRA_FROM_CML_THEME, false) ? "1"
                                : "2",
                        "cmlinstalled", status == LauncherStatus.UnInstall ? "0" : "1",
                        "context", "1", "lockerinstalled", lockerInstalled ? "1" : "0");
            } else {
                throw new IllegalStateException("LauncherStatus error!");
            }
            // Set up UI state for current launcher.
            themeDetailView.setLauncherStatus(status);
            themeDetailView.setBlurWallpaper(getBlurWallpaper());

            // Register broadcast receiver.
            packageReceiver = new PackageChangeReceiver(this);
            // The package scheme is needed because added and removed broadcasts carry a package
            // data URI; a filter without it would not match them.
            IntentFilter pkgFilter = new IntentFilter();
            pkgFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            pkgFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            pkgFilter.addDataScheme("package");
            registerReceiver(packageReceiver, pkgFilter);

        }
    }

    @Override
    protected void onDestroy() {
        // Unbinding depends on managerService being non-null, not on whether bindService was
        // called.
        if (managerService != null) {
            getApplicationContext().unbindService(serviceConnection);
        }

        dismissProgressDialog();

        // Cancelling keeps a pending timeout from sending 101 after the activity is gone.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);

        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null when onCreate ended early for lack of theme items. The same check guards onResume
        // and onStop.
        if (themeDetailView != null) {
            themeDetailView.pause();
        }

    }

    @Override
    protected void onResume() {
        if (themeDetailView != null) {
            themeDetailView.resume();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        if (themeDetailView != null) {
            themeDetailView.stop();
        }
        super.onStop();
    }

}
