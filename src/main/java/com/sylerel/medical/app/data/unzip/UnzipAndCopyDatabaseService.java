/*
 * Unpacks and copies the app database on an IntentService worker thread, reporting progress both
 * as a status broadcast and as one ongoing notification. startUnzip queues the request, and
 * onHandleIntent runs populate and then copyDatabase with this service as the progress listener,
 * so each onProgress call flows through broadcastStatus into updateNotification and sendBroadcast.
 * After the work it checks the database, closes it and sends a final status with progress 100 and
 * success or error. The notification manager and builder are created on the first running status
 * and reused for every later update.
 */
package com.sylerel.medical.app.data.unzip;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.sylerel.medical.app.R;
import com.sylerel.medical.app.application.MyApplication;
import com.sylerel.medical.app.data.database.AppDatabase;
import com.sylerel.medical.app.ui.mainscreen.widgets.ContactSectionIndexer;
import com.sylerel.medical.app.ui.splashscreen.FirstPrepare;

public class UnzipAndCopyDatabaseService extends IntentService implements UnzipProgressListener {

    /**
     * Private, so only intents built by startUnzip pass the action check in onHandleIntent.
     */
    private static final String ACTION_START_UNZIP = "com.sylerel.medical.app.data.unzip.action.ACTION_START_UNZIP";
    /**
     * Action of every status broadcast; receivers read the progress, step, message and
     * process_status extras declared below.
     */
    public static final String ACTION_STATUS = "com.sylerel.medical.app.data.unzip.action.STATUS";
    public static final String EXTRA_PARAM_WITH_FULLTEXT = "withFulltextSearch";
    public static final String EXTRA_RESULT_PROGRESS = "progress";
    public static final String EXTRA_RESULT_STEP = "step";
    public static final String EXTRA_RESULT_MESSAGE = "message";
    public static final String EXTRA_RESULT_PROCESS_STATUS = "process_status";

    /**
     * Stays null until the first status 0 or 1 arrives, which is what lets updateNotification skip
     * a final-only update.
     */
    private NotificationManager notificationManager = null;
    private NotificationCompat.Builder notificationBuilder = null;

    public UnzipAndCopyDatabaseService() {
        super("UnzipAndCopyDatabaseService");
    }

    /**
     * Queues work on the service's single worker thread, so several calls run one after another,
     * each redoing the whole unpack.
     */
    public static void startUnzip(Context context, boolean withFulltextSearch) {
        Intent intent = new Intent(context, UnzipAndCopyDatabaseService.class);
        intent.setAction(ACTION_START_UNZIP);
        intent.putExtra(EXTRA_PARAM_WITH_FULLTEXT, withFulltextSearch);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Intents with any other action, or a null intent, are dropped without a broadcast.
            if (ACTION_START_UNZIP.equals(action)) {
                final boolean withFulltextSearch = intent.getBooleanExtra(EXTRA_PARAM_WITH_FULLTEXT, false);

                AppDatabase db = AppDatabase.getDatabase(MyApplication.getAppContext());
                // Set on the shared database instance before populate and copyDatabase run.
                db.withFulltextSearch = withFulltextSearch;
                String error = "";
                // The copy runs only if populate returns normally; an exception from either ends
                // the work and its message becomes the error.
                try {
                    db.populate(this);
                    db.copyDatabase(this);
                } catch (Exception ex) {
                    error = ex.getLocalizedMessage();
                    Log.e("UNZIP", "catch error", ex);
                }

                // Validity is checked even after an exception, and its message is appended with no
                // separator, so both texts can end up in one string.
                error += isDatabaseValid() ? "" : getResources().getString(R.string.err_unpack_db);
                if (error.isEmpty()) {
                    // Section letters are reloaded only when every step passed.
                    ContactSectionIndexer.loadLetters();
                } else {
                    Log.e("UNZIP", error);
                }

                db.close();
                // Final report: progress 100, empty step, and status 2 with an empty message on
                // success or 3 with the error text.
                broadcastStatus("", 100, error.isEmpty() ? 2 : 3, error);
            }
        }
    }

    /**
     * A failed check or a SQLiteException from opening, checking or closing gives false; other
     * exceptions reach the caller.
     */
    private boolean isDatabaseValid() {
        boolean isValid = false;
        try {
            AppDatabase db = AppDatabase.getDatabase(getBaseContext());
            isValid = db.checkDatabase();
            db.close();
        } catch (SQLiteException e) {
            Log.e("UNZIP", "TestDataBase Database Corruption", e);
        }
        return isValid;
    }

    /**
     * 0 - процесс не запущен
     * 1 - процесс запущен
     * 2 - процесс завершен (успех)
     * 3 - процесс завершен (ошибка)
     *
     * @param step          название текущего этапа
     * @param progress      текущий этап выполнения от 0 до 100
     * @param processStatus статус процесса, 0 - процесс не запущен, 1 - процесс запущен, 2 - процесс завершен (успех), 3 - процесс завершен (ошибка)
     * @param message       текстовое описание полученной ошибки
     */
    private void broadcastStatus(String step, int progress, int processStatus, String message) {
        updateNotification(progress, processStatus);
        Intent broadcast = new Intent(ACTION_STATUS);
        broadcast.putExtra(EXTRA_RESULT_PROGRESS, progress);
        broadcast.putExtra(EXTRA_RESULT_PROCESS_STATUS, processStatus);
        broadcast.putExtra(EXTRA_RESULT_STEP, step);
        broadcast.putExtra(EXTRA_RESULT_MESSAGE, message);
        sendBroadcast(broadcast);
    }

    private void updateNotification(int progress, int processStatus) {
        if (notificationManager == null) {
            // A final status with no earlier running update posts nothing, so a run that never
            // reported progress leaves no notification.
            if (processStatus == 2 || processStatus == 3) {
                return;
            }
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            createNotificationChannel();
        }

        if (notificationBuilder == null) {
            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_launcher);
            // The channel id must match the one registered in createNotificationChannel, or on API
            // 26 and above the notification is not shown.
            notificationBuilder = new NotificationCompat.Builder(this, "com.soft24hours.dictionaries.dictionary2.update")
                    .setContentTitle(getString(R.string.unpack_db))
                    .setContentText(getString(R.string.unpack_progress))
                    .setSmallIcon(R.drawable.unpack_white_24px)
                    .setLargeIcon(largeIcon);

            Intent resultIntent = new Intent(this, FirstPrepare.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(FirstPrepare.class);
            stackBuilder.addNextIntent(resultIntent);
            // Tapping the notification opens FirstPrepare on top of its declared parent stack; the
            // intent is immutable and request code 0 is reused.
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            notificationBuilder.setContentIntent(resultPendingIntent);
        }

        notificationBuilder.setProgress(100, progress, false);
        // Statuses 0 and 1 show the bar at progress out of 100; 2 and 3 swap the text, and
        // setProgress(0, 0, false) removes the bar. Every update uses id 1, so it replaces the
        // same notification.
        if (1 == processStatus || processStatus == 0) {
            notificationManager.notify(1, notificationBuilder.build());
        } else {
            notificationBuilder.setContentText(getString(R.string.unpack_complete))
                    .setProgress(0, 0, false);
            notificationManager.notify(1, notificationBuilder.build());
        }
    }

    private void createNotificationChannel() {
        // Channels exist only from API 26; older versions ignore the builder's channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            NotificationChannel channel = new NotificationChannel("com.soft24hours.dictionaries.dictionary2.update", name, NotificationManager.IMPORTANCE_MIN);
            channel.setDescription(description);

            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public final void onProgress(String step, int progress) {
        broadcastStatus(step, progress, 1, "");
    }
}
