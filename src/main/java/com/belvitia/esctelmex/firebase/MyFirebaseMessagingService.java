/*
 * Turns Firebase Cloud Messaging events into device registration and system notifications. A
 * refreshed token is posted, together with the device's ANDROID_ID, through the shared Volley
 * queue. Each incoming message is read from its data payload first, with the notification payload
 * as a fallback. Both paths pass the same fields to showNotification. That method packs them into
 * a BubbleItem held in a field, picks the screen to open, posts the notification in an
 * SDK-specific way, and on API 23+ hands the item to BubbleHeadService. The channel id fields are
 * loaded at the start of each message because later steps read them.
 */
package com.belvitia.esctelmex.firebase;

import imageloader.AppUtils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;
import com.belvitia.esctelmex.InternalBrowser;
import com.belvitia.esctelmex.MainActivity;
import com.belvitia.esctelmex.MultimediaImagenes;
import com.belvitia.esctelmex.NoticiasDet;
import com.belvitia.esctelmex.R;
import com.belvitia.esctelmex.Services.BubbleHeadService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import model.BubbleItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Set by registerToken and read, together with deviceId, by the request's getParams when
     * Volley builds the POST body.
     */
    public String token;
    public String deviceId;
    /**
     * Reset to false for every message; set when the data payload carries a "dl" key, which
     * suppresses the notification-payload fallback.
     */
    boolean hasDeepLink = false;
    Intent bubbleServiceIntent;

    /**
     * All three ids are reloaded from string resources on each message, before
     * deleteUnusedChannels and showNotification use them.
     */
    String defaultChannelId;
    String oldChannelId;
    String channelId;


    @SuppressLint("HardwareIds")
    private void registerToken(String token) {

        // Stored in fields rather than captured, so getParams sees the values current when Volley
        // encodes the body, not when the request was built.
        this.token = token;

        deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        // Without a connection nothing is queued, and nothing in this method tries again later.
        if(AppUtils.isNetworkConnected(this)) {
            String regIdURL = "https://experiencia.example/wss/get_android_fcm";

                StringRequest postRequest = new StringRequest(Request.Method.POST, regIdURL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response Token", response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("UDID_Device", deviceId);
                        params.put("regID", MyFirebaseMessagingService.this.token);
                        return params;
                    }
                };

                // The request goes through the app-wide queue from AppUtils, so it is sent
                // asynchronously and onResponse only logs the server's reply.
                AppUtils.getRequestQueue(this).add(postRequest);
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d("MyFirebaseMsgService", "Refreshed token: " + token);
        // Each token Firebase reports is forwarded at once, so the server receives the same device
        // id with the newest token.
        registerToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        defaultChannelId = getApplicationContext().getString(R.string.default_notification_channel_id);
        oldChannelId = getApplicationContext().getString(R.string.et_notification_channel_id_old);
        channelId = getApplicationContext().getString(R.string.et_notification_channel_id);

        // Must follow the assignments above, since it deletes the channels named by
        // defaultChannelId and oldChannelId. The channel showNotification posts to is a third id.
        deleteUnusedChannels();

        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());
        Log.d("MyFirebaseMsgService", "Message: " + remoteMessage.toString());
        hasDeepLink = false;
        boolean notified = false;
        if (remoteMessage.getData().size() > 0) {

            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
            Log.d("MyFirebaseMsgService", "Title: " + remoteMessage.getData().get("title"));
            Log.d("MyFirebaseMsgService", "Mensaje: " + remoteMessage.getData().get("body"));
            Log.d("MyFirebaseMsgService", "Imagen: " + remoteMessage.getData().get("image"));
            Log.d("MyFirebaseMsgService", "Icon: " + remoteMessage.getData().get("icon"));
            Log.d("MyFirebaseMsgService", "DL: " + remoteMessage.getData().get("dl"));
            Log.d( "MyFirebaseMsgService", "URL: " + remoteMessage.getData().get("url"));


            // A "dl" key only blocks the fallback below; it does not stop the data-payload
            // notification when title and body are present.
            if(remoteMessage.getData().get("dl") != null){
                hasDeepLink = true;
            }

            // Both title and body are required. For example, a data payload with only "dl" and
            // "image" shows nothing here, and because hasDeepLink is true, the fallback shows
            // nothing either.
            if (remoteMessage.getData().get("title") != null && remoteMessage.getData().get("body") != null) {
                String msg = remoteMessage.getData().get("body");
                String mTitle = remoteMessage.getData().get("title");
                String urlImage = "";

                if (remoteMessage.getData().get("image") != null) {
                    urlImage = remoteMessage.getData().get("image");
                }

                String iconImage = "ic_stat_notification_5";

                // For example, icon "notification_3" selects "ic_stat_notification_3", while icon
                // "foo" leaves "ic_stat_notification_5".
                if (remoteMessage.getData().get("icon") != null) {

                    String icon = remoteMessage.getData().get("icon");

                    // Only known icon names are used; anything else keeps the default icon
                    switch (icon) {
                        case "notification_1":
                        case "notification_2":
                        case "notification_3":
                        case "notification_4":
                        case "notification_5":
                        case "notification_6":
                        case "notification_7":
                        case "notification_8":
                        case "notification_9":
                        case "notification_10":
                        case "notification_11":
                        case "notification_12":
                        case "notification_13":
                        case "notification_14":
                        case "notification_15":
                        case "notification_16":
                        case "notification_17":
                        case "notification_18":
                            iconImage = "ic_stat_" + icon;
                            break;
                    }
                }

                String clickAction = remoteMessage.getData().get("click_action");

                // getOrDefault gives "" when "tipo" is absent, so showNotification can call equals
                // on it and route to MainActivity.
                String tipo = remoteMessage.getData().getOrDefault("tipo", "");
                String id = remoteMessage.getData().get("ID");
                String urlExterna = remoteMessage.getData().get("urlExterna");

                showNotification(msg, mTitle, urlImage, iconImage, clickAction, tipo, id, urlExterna);
                notified = true;
            }

            // Runs whenever the data map is non-empty, whether or not a notification was shown.
            scheduleMyWorker();
        }

        // Used only when the message has a notification payload, no deep link, and no notification
        // was already built from data. This path always keeps the default small icon.
        if (remoteMessage.getNotification() != null && !hasDeepLink && !notified) {
            String msg = remoteMessage.getNotification().getBody();
            String mTitle = remoteMessage.getNotification().getTitle();
            String urlImage = "";
            String iconImage = "ic_stat_notification_5";
            if (remoteMessage.getNotification().getImageUrl() != null) {
                urlImage = String.valueOf(remoteMessage.getNotification().getImageUrl());
            }

            // Routing fields still come from the data map even on this path, so a
            // notification-only message gets null id and urlExterna and an empty tipo.
            String clickAction = remoteMessage.getData().get("click_action");

            String tipo = remoteMessage.getData().getOrDefault("tipo", "");
            String id = remoteMessage.getData().get("ID");
            String urlExterna = remoteMessage.getData().get("urlExterna");

            showNotification(msg, mTitle, urlImage, iconImage,  clickAction, tipo, id,  urlExterna);

            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // MAX_VALUE requests every entry. From API 26 this list holds only the calling app's own
        // services, which is enough for a class inside this app.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matches by fully qualified class name against each running service's component.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i("isMyServiceRunning?", "true");
                return true;
            }
        }
        Log.i("isMyServiceRunning?", "false");
        return false;
    }

    private void deleteUnusedChannels(){
        NotificationManagerCompat.from(this).deleteNotificationChannel(defaultChannelId);
        NotificationManagerCompat.from(this).deleteNotificationChannel(oldChannelId);
    }

    private BubbleHeadService bubbleService;
    /**
     * Bound from showNotification. bindService connects asynchronously, so the bubble item is
     * delivered here once the binder arrives, using whatever notificationData holds at that
     * moment.
     */
    private ServiceConnection bubbleConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Assumes the returned binder is BubbleHeadService's LocalBinder, which is true only
            // when binding to that in-process service.
            BubbleHeadService.LocalBinder binder = (BubbleHeadService.LocalBinder) service;
            bubbleService = binder.getService();
            bubbleService.showNotification(notificationData);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };


    private void scheduleMyWorker() {
        //Start MyWorker
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(MyWorker.class)
                .build();

        // Enqueues one run of MyWorker each time a data message arrives. WorkManager decides when
        // it actually runs.
        WorkManager.getInstance().beginWith(request).enqueue();
    }

    private void showNotification(String body, String mTitle, String imageURL, String iconImage, String action, String tipo, String id, String urlExterna) {

        // Built before routing because id and urlExterna are read back from the item after
        // prepare(), so the checks below use the values prepare left.
        notificationData = new BubbleItem();
        notificationData.setBody(body);
        notificationData.setTitle(mTitle);
        notificationData.setImageUrl(imageURL);
        notificationData.setIcon(iconImage);
        notificationData.setAction(action);
        notificationData.setTipo(tipo);
        notificationData.setId(id);
        notificationData.setUrlExterna(urlExterna);
        notificationData.prepare();
        id = notificationData.getId();
        urlExterna = notificationData.getUrlExterna();

        Intent intent;

            // Routing example: tipo "noticia" with id "42" opens NoticiasDet with extras
            // widgetNoticia="ok" and id="42". With an empty id, or an unknown tipo, it falls
            // through to MainActivity.
            if(tipo.equals("noticia") && !id.isEmpty()) {
                intent = new Intent(this, NoticiasDet.class);
                intent.putExtra("widgetNoticia", "ok");
                intent.putExtra("id", id);
            } else if(tipo.equals("transmision") && !urlExterna.isEmpty()) {
                intent = new Intent(this, InternalBrowser.class);
                intent.putExtra("url", urlExterna);
            } else if (tipo.equals("galeria") && !id.isEmpty()) {
                intent = new Intent(this, MultimediaImagenes.class);
                intent.putExtra("widgetNoticia", "ok");
                intent.putExtra("id", id);
            } else if (tipo.equals("urlExterna") && !urlExterna.isEmpty()) {
                intent = new Intent(this, InternalBrowser.class);
                intent.putExtra("url", urlExterna);
            } else {
                intent = new Intent(this, MainActivity.class);
            }

        // If the target activity is already in the task, the activities above it are cleared
        // instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // A random request code keeps this PendingIntent from matching an earlier one whose Intent
        // differs only in extras, since such a match would reuse the old extras. ONE_SHOT lets it
        // fire only once.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, /* Request code */new Random().nextInt(), intent,
                PendingIntent.FLAG_ONE_SHOT);

        Random random = new Random();
        // A random notification id means a new message normally adds a notification instead of
        // replacing the previous one. The same id lets Glide re-post this notification later.
        int randomInt = random.nextInt();

        Bitmap bitmap = null;
        NotificationManager notificationManager;

        // Points at the bundled raw sound. It is used both on the builder and, on API 26+, on the
        // channel, whose sound takes precedence there.
        Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.et24);

        // The SDK checks at 26+ and at 25 or lower never overlap, so exactly one of the two blocks
        // posts the notification.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The icon name is resolved at runtime; getIdentifier yields 0 when no drawable has
            // that name.
            int resourceId = getResources().getIdentifier(iconImage, "drawable" , getPackageName());

            NotificationCompat.Builder notificationBuilder;

            // The custom layout is attached only in the image branch, where Glide later fills its
            // image view.
            RemoteViews mContentView = new RemoteViews(getPackageName(), R.layout.custom_notification_layout);
            mContentView.setTextViewText(R.id.title, mTitle);
            mContentView.setTextViewText(R.id.body, body);

            if (imageURL.isEmpty()) {
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle().bigText(body);
                notificationBuilder = new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(resourceId)
                        .setColor(ContextCompat.getColor(this, R.color.blueBackgroundIcon))
                        .setContentTitle(mTitle)
                        .setAutoCancel(true)
                        .setStyle(bigTextStyle)
                        .setContentText(body)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_round))
                        .setTicker(body)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setPriority(Notification.PRIORITY_HIGH);
            } else {
                // Downloads synchronously on the thread running this callback. A null result from
                // a failed download is passed on to the style and the large icon unchanged.
                bitmap = downloadBitmap(imageURL);
                NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle();
                bigPicture.bigPicture(bitmap);
                  notificationBuilder = new NotificationCompat.Builder(this, channelId)
                          .setSmallIcon(resourceId)
                          .setColor(ContextCompat.getColor(this, R.color.blueBackgroundIcon))
                          .setContentTitle(mTitle)
                          .setAutoCancel(true)
                          .setStyle(bigPicture)
                          .setCustomContentView(mContentView)
                          .setContentText(body)
                          .setTicker(body)
                          .setLargeIcon(bitmap)
                          .setDefaults(Notification.DEFAULT_SOUND)
                          .setPriority(Notification.PRIORITY_HIGH);
            }

            notificationBuilder.setSound(soundUri);
            notificationBuilder.setContentIntent(pendingIntent);
                notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);;
                // Creating a channel whose id already exists does not change its importance or
                // sound, so these settings only take effect the first time the channel is created.
                NotificationChannel mChannel = new NotificationChannel(channelId, "Channel General ET", NotificationManager.IMPORTANCE_HIGH);
                mChannel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                mChannel.enableLights(true);
                mChannel.enableVibration(true);
                notificationManager.createNotificationChannel(mChannel);

            Notification notification = notificationBuilder.build();

            // Posted first without the custom image. The NotificationTarget below re-notifies with
            // the same randomInt once Glide has loaded the picture into R.id.image.
            notificationManager.notify(randomInt, notification);

            if (!imageURL.isEmpty()) {
                NotificationTarget notificationTarget = new NotificationTarget(this, R.id.image, mContentView, notification, randomInt);
                Glide.with(getApplicationContext()).asBitmap().load(imageURL).into(notificationTarget);
            }
        }

        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1){
            // The builder without a channel id is used only on pre-26 devices. This path uses the
            // launcher icon rather than iconImage.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher_round)
                    .setContentTitle(mTitle)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setContentText(body)
                    .setVibrate(new long[] {1000, 1000, 1000, 1000, 1000})
                    .setLights(Color.RED, 3000, 3000)
                    .setSound(soundUri)
                    .setTicker(body)
                    .setAutoCancel(true);

            notificationBuilder.setContentIntent(pendingIntent);
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager
                    .notify(randomInt,
                            notificationBuilder.build());
        }


        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23+ the service is bound for every notification. On the first call
            // bubbleService is normally still null here, and the item reaches the bubble through
            // onServiceConnected instead.
            bindService(new Intent(this, BubbleHeadService.class), bubbleConnection, Context.BIND_AUTO_CREATE);
            if(bubbleService != null) {
                bubbleServiceIntent = new Intent(this, bubbleService.getClass());
                // The service is started only when it is not already listed as running; otherwise
                // the stored reference shows the item directly. On API 26+ it is started as a
                // foreground service.
                if (!isServiceRunning(bubbleService.getClass())) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        startService(bubbleServiceIntent);
                    } else {
                        startForegroundService(bubbleServiceIntent);
                    }
                } else {
                    bubbleService.showNotification(notificationData);
                }
            }
        }
    }

    /**
     * Overwritten on each showNotification call and read by the service connection callback, so
     * that callback shows the most recent item.
     */
    BubbleItem notificationData;

    // Downloads the notification image; returns null if it cannot be loaded
    public Bitmap downloadBitmap(String url) {
        try {
            URL path = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) path.openConnection();
            // The response stream is decoded straight into a bitmap. decodeStream returns null for
            // data it cannot decode, and an IOException also yields null.
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
