/*
 * Downloads an update package from a URL given in the start intent, shows its progress in a
 * notification, and then opens the system installer on it. onStartCommand takes the FileSrc,
 * AppName and Size extras and calls downloadUpdateFile. That method sets up the notification and
 * connection on the calling thread and streams the body on a new thread into <external files
 * dir>/<AppName>.apk. When the copy ends, the worker stores the path in updateFile and posts to
 * handler, whose callback runs installAPK to launch the installer, cancel the notification and
 * stop the service. connection, builder, notificationManager, appName and updateFile are shared
 * between these threads.
 */
package com.ralrizo;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.ralrizo.ezwalder.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {
    private HttpURLConnection connection;
    private String appUrl;
    private String appName;
    private Long size;
    private String updateFile;
    private static final String TAG = "UpdateService";
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    private static final String MESSAGES_CHANNEL = "messages";

    private final int NEW_MESSAGE_ID = 0;
    /**
     * Never assigned, so it holds 0, the same what value the download thread sends and the
     * callback checks.
     */
    private static int HANDLER_LABEL;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Built with no Looper argument, it binds to the thread that creates the service, so
     * installAPK runs there rather than on the download thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // updateFile is set just before the message is posted, so an empty path means no
            // finished download; returning false lets the Handler's own handleMessage run as well.
            if (msg.what == HANDLER_LABEL && !TextUtils.isEmpty(updateFile)) {
                installAPK();
            }

            return false;
        }
    });



    private void installAPK() {

        try {
            File dir = new File(getApplicationContext().getExternalFilesDir(null).getPath());
            File apkFile = new File(dir, appName + ".apk");
            Intent installAPKIntent = new Intent(Intent.ACTION_VIEW);
            installAPKIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installAPKIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                installAPKIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = FileProvider.getUriForFile(UpdateService.this, "com.ralrizo.ezwalker.provider", apkFile);
                installAPKIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installAPKIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                Log.e(TAG, "installAPK: " + uri );
            } else {
                installAPKIntent.setDataAndType(Uri.parse("file://" + updateFile), "application/vnd.android.package-archive");
            }
            startActivity(installAPKIntent);
            notificationManager.cancel(NEW_MESSAGE_ID);
            stopSelf();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent, as on a restart, starts no download.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        Bundle b = intent.getExtras();
        appUrl = b.getString("FileSrc");
        appName = b.getString("AppName");
        // getLong gives 0 when Size is absent, which turns off progress updates in the download
        // loop.
        size = b.getLong("Size");
        downloadUpdateFile(appUrl, size);

        return super.onStartCommand(intent, flags, startId);
    }



    /**
     * Always returns 0 at once; the download finishes later on its own thread, and any failure
     * there is only printed.
     */
    private int downloadUpdateFile(final String appUrl, final Long size) {

        try {
            // 创建通知（使用 compat 版本，同时兼容低版本）
            createMessageNotificationChannel();

            // createMessageNotificationChannel must run first because it sets notificationManager,
            // which the worker thread uses for every progress update.
            builder = new NotificationCompat.Builder(this, MESSAGES_CHANNEL);
            builder.setSmallIcon(R.drawable.ezwalker_icon)
                    .setContentTitle("正在下载")
                    .setContentText("正在更新APP")
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true);   // 只想新消息时提示

            // Relaxes the calling thread's StrictMode policy so no disk or network access on it is
            // flagged.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            URL url = new URL(appUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");

            //这里是毫秒
            connection.setReadTimeout(50000);

            // Asks for an uncompressed body, so the bytes counted below match the raw package size
            // passed in Size.
            connection.setRequestProperty("Accept-Encoding", "identity");

            new Thread(new Runnable() {
                @Override
                public void run() {
                    BufferedInputStream bis = null;
                    BufferedOutputStream bos = null;
                    try {
                        connection.connect();
                        int responseCode = connection.getResponseCode();
                        // Only status 200 writes a file; any other code ends the thread with no
                        // notification posted and the service still running.
                        if (responseCode == 200) {
                            InputStream is = connection.getInputStream();
                            bis = new BufferedInputStream(is);


                            File dir = new File(getApplicationContext().getExternalFilesDir(null).getPath());
                            if (!dir.exists()) {// 判断文件目录是否存在
                                dir.mkdirs();
                            }
                            File file = new File(dir, appName + ".apk");
                            if (!file.exists()) {
                                file.createNewFile();
                            }


                            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                Toast.makeText(UpdateService.this, "SD卡不可用~", Toast.LENGTH_SHORT).show();
                            }

                            // FileOutputStream truncates an existing file, so an earlier download
                            // with the same name is overwritten.
                            FileOutputStream fos = new FileOutputStream(file);
                            bos = new BufferedOutputStream(fos);
                            byte[] buffer = new byte[8192];
                            int len = -1;
                            Long tempSize = size;
                            Long downLoad = 0L;

                            int percent = 0;
                            while ((len = bis.read(buffer)) != -1) {
                                bos.write(buffer, 0, len);
                                downLoad += len;

                                if (tempSize > 0) {
                                    // Progress is a whole percentage of the expected Size: 4096 of
                                    // 8192 bytes gives 0.5 * 100 = 50. The notification is
                                    // reposted after every buffer read, and setOnlyAlertOnce keeps
                                    // the repeats silent.
                                    percent = (int) ((float) downLoad / tempSize * 100);
                                    builder.setProgress(100, percent, false);
                                    builder.setContentText("下载" + percent + "%");
                                    notificationManager.notify(NEW_MESSAGE_ID, builder.build());
                                }
                            }


                            NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
                            bigStyle.bigText("下载完成,点击安装");
                            builder.setStyle(bigStyle);
                            notificationManager.notify(NEW_MESSAGE_ID, builder.build());  // 更新通知（通知栏中只会显示更新后的内容）
                            // This stored path is what handleMessage checks before calling
                            // installAPK.
                            updateFile = file.getAbsolutePath();//保存路径

                            Log.e(TAG, "下载路径:" + updateFile);
                            handler.sendEmptyMessage(HANDLER_LABEL);


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (bis != null) {
                            try {
                                bis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (bos != null) {
                            try {
                                bos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Also fills notificationManager, which the rest of the service relies on. On Android 8.0 and
     * above it registers the messages channel with high importance; repeating the call with the
     * same id does not add a second channel.
     */
    private void createMessageNotificationChannel() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // 在Android 8.0 及以上，通知渠道不能不设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = getString(R.string.app_name);
            int channelImportance = NotificationManager.IMPORTANCE_HIGH; //这里注意优先级的设置了，只有设置了高的优先级，才会有抬头显示
            NotificationChannel channel = new NotificationChannel(MESSAGES_CHANNEL, channelName, channelImportance);
            notificationManager.createNotificationChannel(channel);
        }
    }


}
