/*
 * Runs a floating chat-head overlay made of three system overlay windows added in onCreate: a
 * draggable round bubble, a content panel below it and a close target near the bottom of the
 * screen. An ongoing notification keeps the service in the foreground. A bound client reaches the
 * instance through LocalBinder and calls showNotification, which hops to the main thread and fills
 * the bubble from a BubbleItem. Tapping the bubble re-reads stored news, refreshes the
 * transmission schedule and recomputes liveNow, and that flag decides what the panel shows and
 * which screen Read more opens. Dragging the bubble onto the close target, or pressing its close
 * button, hides everything and stops the service.
 */
package com.belvitia.esctelmex.Services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import config.AppConfig;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;
import com.belvitia.esctelmex.InternalBrowser;
import com.belvitia.esctelmex.MainActivity;
import com.belvitia.esctelmex.MultimediaImagenes;
import com.belvitia.esctelmex.NoticiasDet;
import com.belvitia.esctelmex.R;

import de.hdodenhof.circleimageview.CircleImageView;

import model.BubbleItem;
import model.NewsItem2;

import imageloader.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.bumptech.glide.signature.ObjectKey;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

public class BubbleHeadService extends Service {

    // Bubble
    private View bubbleView, contentView, closeView;
    /**
     * Holds the three overlay windows added in onCreate; the drag handler moves the bubble through
     * it and onDestroy removes the windows through it.
     */
    private WindowManager windowManager;
    RelativeLayout bubbleRoot, contentRoot;
    private CircleImageView profileImage;
    private TextView titleText;
    private ImageView notificationImage;
    JSONArray transmissions = null;
    /**
     * True when the current time falls inside any stored transmission's window. checkTransmissions
     * recomputes it, and the tap handler and Read more read it.
     */
    boolean liveNow = false;
    /**
     * One entry per element of the last transmissions table checked; each checkTransmissions call
     * rebuilds it.
     */
    JSONObject[] transmissionItems = new JSONObject[]{};
    JSONArray news = null;
    Boolean transmissionsStored;
    /**
     * Holds only published news, in table order. Element 0 supplies the fallback bubble content
     * and the news opened for a transmission that is not live.
     */
    ArrayList<NewsItem2> newsList = new ArrayList<>();

    /**
     * Item last passed to displayNotification. While it is null, a tap shows the first news item
     * and Read more opens MainActivity.
     */
    private BubbleItem currentItem;
    JSONObject response = new JSONObject();
    /**
     * Main-thread handler created in onCreate; showNotification posts through it, so it must not
     * be called before onCreate has run.
     */
    Handler handler;

    /**
     * The system instantiates the service through this no-argument constructor.
     */
    public BubbleHeadService() {
    }

    /**
     * Only logs and sets no field, so an instance built this way has no views and no handler.
     */
    public BubbleHeadService(Context context) {
        Log.i("HERE", "here I am!");
    }

    private final IBinder binder = new LocalBinder();

    /**
     * Returned by onBind so a client in the same process can call methods such as showNotification
     * directly on the running instance.
     */
    public class LocalBinder extends Binder {
        public BubbleHeadService getService() {
            return BubbleHeadService.this;
        }
    }

    /**
     * Creates the notification channel and promotes the service to the foreground with an ongoing
     * private notification. Before 8.0 the body is skipped, and onCreate posts a bare notification
     * under the same id 100 instead.
     */
    private void startForegroundWithChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "com.belvitia.esctelmex";
            String channelName = "Servicio en segund plano";
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
            chan.setLightColor(Color.BLUE);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            Notification notification = notificationBuilder.setOngoing(true).setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                    .setSmallIcon(R.mipmap.ic_launcher_round)
                    .setContentTitle("Equipo Veloz ejecutandose en segundo plano.")
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setCategory(Notification.CATEGORY_SERVICE).build();
            startForeground(100, notification);
        }
    }

    /**
     * Fills the bubble and the panel from the first published news item, and does nothing when
     * there is none. The HD image's cache signature is the item's creation date, so a changed date
     * makes Glide load it again instead of reusing the disk-cached copy.
     */
    public void showNewsBubble() {
        if (newsList.size() > 0) {
            titleText.setText(newsList.get(0).getTitle());
            Glide.with(this).load(newsList.get(0).getUrlImagenHD()).diskCacheStrategy(DiskCacheStrategy.ALL).signature(new ObjectKey(newsList.get(0).getCreationDate())).into(notificationImage);
            Glide.with(this).load(newsList.get(0).getUrlImagen()).diskCacheStrategy(DiskCacheStrategy.ALL).into(profileImage);
        }
    }

    /**
     * Rebuilds newsList from the stored news table, keeping only rows whose status is PUB. An
     * empty table leaves the previous list in place. A missing key, a null table or any other
     * exception is printed and ends the loop, keeping the items already added.
     */
    public void loadNews() {
        news = AppConfig.getTable("noticiasEs", "Espanol");
        try {
            if(news.length() > 0) {
                newsList = new ArrayList<>();
            }
            for(int i = 0; i < news.length(); i++) {
                if(news.optJSONObject(i).getString("status").equals("PUB")) {
                    NewsItem2 newsItem = new NewsItem2();
                    newsItem.setId(news.optJSONObject(i).getInt("id"));
                    newsItem.setCreationDate(news.optJSONObject(i).getString("creationDate"));
                    newsItem.setDescription(news.optJSONObject(i).getString("description"));
                    newsItem.setStatus(news.optJSONObject(i).getString("status"));
                    newsItem.setText(news.optJSONObject(i).getString("text"));
                    newsItem.setTitle(news.optJSONObject(i).getString("title"));
                    newsItem.setUrlImagen(news.optJSONObject(i).getString("urlImagen"));
                    newsItem.setUrlImagenHD(news.optJSONObject(i).getString("urlImagenHD"));
                    newsItem.setUrlImageNoticiasHomeApp(news.optJSONObject(i).getString("urlImageNoticiasHomeApp"));
                    newsList.add(newsItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets liveNow to whether the current time lies inside any stored transmission's window.
     * Stored dates look like MM/dd/yyyy HH:mm, so ":00" is appended to match the pattern's
     * seconds. All parsing uses Mexico City time. Example: a start of 18:00 and an end of 20:00
     * give a window from 17:00 to 20:00, so at 17:30 liveNow becomes true.
     */
    public void checkTransmissions() {
        liveNow = false;
        TimeZone timeZone = TimeZone.getTimeZone("America/Mexico_City");
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", new Locale("es", "MX"));
        sdf.setTimeZone(timeZone);
        Calendar cal = Calendar.getInstance();
        long currentSeconds = 0, startSeconds = 0, endSeconds = 0;
        try {
            // Formatting and then re-parsing the current time drops its milliseconds before the
            // value is turned into epoch seconds. If parsing fails, currentSeconds stays 0.
            currentSeconds = sdf.parse(sdf.format(cal.getTime())).getTime() / 1000L;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Transmission check
        transmissions = AppConfig.getTable("transmisionesEs", "Espanol");
        if(transmissions != null) {
            transmissionItems = new JSONObject[transmissions.length()];
            for (int i = 0; i < transmissions.length(); i++) {
                transmissionItems[i] = transmissions.optJSONObject(i);
                Date startDate = null, endDate = null;
                try {
                    startDate = sdf.parse(transmissionItems[i].optString("startDate") + ":00");
                    // Subtracting 3600 seconds opens the window one hour before the scheduled
                    // start.
                    startSeconds = (startDate.getTime() / 1000L) - 3600;
                    try {
                        // An endDate holding the text null means there is no end; endDate then
                        // stays null and the item never counts as live.
                        if (!transmissionItems[i].optString("endDate").equals("null")) {
                            endDate = sdf.parse(transmissionItems[i].optString("endDate") + ":00");
                            endSeconds =  endDate.getTime() / 1000L;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (startDate != null && endDate != null && (currentSeconds >= startSeconds && currentSeconds <= endSeconds)) {
                        liveNow = true;
                    }
                } catch (ParseException e) {
                    // A startDate that fails to parse skips that item without changing liveNow.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Views may only be touched on the main thread, so the work is posted to handler. That lets
     * callers on other threads use this method, while displayNotification itself must run on the
     * main thread.
     */
    public void showNotification(BubbleItem item) {
        Log.d("ShowNotification", "true");
        handler.post(new Runnable() {
            @Override
            public void run() {
                displayNotification(item);
            }
        });
    }

    /**
     * Shows the bubble and loads the item's image and title into it. fetchTransmissions only
     * queues a request, so liveNow is not refreshed here; the response reruns checkTransmissions
     * later.
     */
    public void displayNotification(BubbleItem item) {
        bubbleRoot.setVisibility(View.VISIBLE);
        currentItem = item;

        // Load news and transmission data and check if transmission is running
        loadNews();
        fetchTransmissions();

        // With a null item, the bubble is shown with whatever images and title it already had.
        if (currentItem != null) {
            Glide.with(this).load(currentItem.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(profileImage);
            titleText.setText(currentItem.getTitle());
            Glide.with(this).load(currentItem.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(notificationImage);
            if(liveNow && item.getTipo().equals("transmision")) {
            }
        }
    }

    /**
     * Queues a GET for the transmission schedule, and Volley delivers the reply on the main
     * thread. When the reply's mensaje is OK, its race array is saved as the stored transmissions
     * table and also kept in transmissions. checkTransmissions then runs for any parseable reply
     * and reads the stored table. Network errors are ignored, so liveNow keeps its previous value.
     */
    public void fetchTransmissions() {
        RequestQueue requestQueue = AppUtils.getRequestQueue(this);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://webservices.equipoveloz.example/EV_MX_APP_WS/services/EquipoVelozWS/getTransRace?lastUpdate=0000-00-00%2000:00", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    response = new JSONObject(s);
                    if(response.getString("mensaje").equals("OK")) {
                        transmissionsStored = AppConfig.saveJsonArray("transmisionesEs", "Transmisiones", response.getJSONArray("race"), "Espanol");
                        transmissions = response.getJSONArray("race");
                    }
                    checkTransmissions();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

        requestQueue.add(stringRequest);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate() {
        super.onCreate();

        // Going foreground first satisfies startForegroundService, which the restarter uses and
        // which expects startForeground soon after the service starts.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            startForegroundWithChannel();
        } else {
            startForeground(100, new Notification.Builder(this).build());
        }

        handler = new Handler(Looper.getMainLooper());

        // Inflated without a parent because each view becomes the root of its own overlay window.
        bubbleView = LayoutInflater.from(this).inflate(R.layout.layout_bubble, null);
        contentView =  LayoutInflater.from(this).inflate(R.layout.layout_bubble_content, null);
        closeView = LayoutInflater.from(this).inflate(R.layout.layout_bubble_close, null);

        int LAYOUT_FLAG;
        // Overlays must use TYPE_APPLICATION_OVERLAY on 8.0 and newer; older versions use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // FLAG_NOT_FOCUSABLE leaves key input to whatever is underneath, and TRANSLUCENT lets the
        // transparent parts of the layouts show through.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        final WindowManager.LayoutParams contentParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        final WindowManager.LayoutParams closeParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 100;

        contentParams.gravity = Gravity.TOP | Gravity.CENTER;
        contentParams.x = 0;
        // The panel is centred horizontally and placed 70 dp below the bubble's starting y of 100.
        contentParams.y = 100 + (int) AppUtils.dpToPx(70);

        closeParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Centres the 70 dp close target horizontally, 120 dp above the bottom. Example: with a
        // 1080 px wide, 2340 px tall screen and dpToPx(70) = 210 and dpToPx(120) = 360, x = 435
        // and y = 1980.
        closeParams.x = (int) (Resources.getSystem().getDisplayMetrics().widthPixels - AppUtils.dpToPx(70)) / 2;
        closeParams.y = (int) (Resources.getSystem().getDisplayMetrics().heightPixels - AppUtils.dpToPx(120));

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // All three windows start hidden just below. displayNotification reveals the bubble, a tap
        // reveals the panel and dragging reveals the close target.
        windowManager.addView(closeView, closeParams);
        windowManager.addView(bubbleView, params);
        windowManager.addView(contentView, contentParams);

        bubbleRoot = bubbleView.findViewById(R.id.chat_head_root);
        bubbleRoot.setVisibility(View.GONE);
        contentRoot = contentView.findViewById(R.id.chat_head_root_content);
        contentRoot.setVisibility(View.GONE);
        CircleImageView closeButton = closeView.findViewById(R.id.btnCloseButton);
        closeView.setVisibility(View.GONE);

        ImageView closeBtn = bubbleView.findViewById(R.id.close_btn);
        // Hiding bubbleRoot before stopping matters, because onDestroy removes the windows only
        // when bubbleRoot is GONE.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bubbleRoot.setVisibility(View.GONE);
                contentRoot.setVisibility(View.GONE);
                //Stop service
                stopForeground(true);
                BubbleHeadService.this.stopSelf();
            }
        });

        Button btnCancel = contentView.findViewById(R.id.btnCancel);
        // Closes only the panel; the bubble stays on screen.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentRoot.setVisibility(View.GONE);
            }
        });

        Button btnReadMore = contentView.findViewById(R.id.btnReadMore);
        btnReadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every Intent here gets FLAG_ACTIVITY_NEW_TASK, which starting an activity from a
                // service context requires.
                Intent i = null;
                if(currentItem != null) {
                    // Branches are tried in order and the first match wins, so a transmission with
                    // a non-empty external URL never reaches the two plain transmission branches
                    // further down.
                    if (currentItem.getTipo().equals("noticia") && !currentItem.getId().isEmpty()) {
                        i = new Intent(BubbleHeadService.this, NoticiasDet.class);
                        i.putExtra("widgetNoticia", "ok");
                        i.putExtra("id", currentItem.getId());
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else if (currentItem.getTipo().equals("transmision") && !liveNow && newsList.isEmpty()) {
                        i = new Intent(BubbleHeadService.this, MainActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else if (currentItem.getTipo().equals("transmision") && !currentItem.getUrlExterna().isEmpty()) {
                        // A live transmission opens its own external URL; otherwise the first
                        // published news item is opened instead.
                        if (currentItem.getTipo().equals("transmision") && liveNow) {
                            i = new Intent(BubbleHeadService.this, InternalBrowser.class);
                            i.putExtra("url", currentItem.getUrlExterna());
                        } else {
                            i = new Intent(BubbleHeadService.this, NoticiasDet.class);
                            i.putExtra("widgetNoticia", "ok");
                            i.putExtra("id", String.valueOf(newsList.get(0).getId()));
                            Log.d("presur", newsList.get(0).getId() + " " );
                        }
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else if (currentItem.getTipo().equals("galeria") && !currentItem.getId().isEmpty()) {
                        i = new Intent(BubbleHeadService.this, MultimediaImagenes.class);
                        i.putExtra("widgetNoticia", "ok");
                        i.putExtra("id", currentItem.getId());
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else if (currentItem.getTipo().equals("urlExterna") && !currentItem.getUrlExterna().isEmpty()) {
                        i = new Intent(BubbleHeadService.this, InternalBrowser.class);
                        i.putExtra("url", currentItem.getUrlExterna());
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else if (currentItem.getTipo().equals("transmision") && !liveNow) {
                        i = new Intent(BubbleHeadService.this, NoticiasDet.class);
                        i.putExtra("widgetNoticia", "ok");
                        i.putExtra("id", String.valueOf(newsList.get(0).getId()));
                        Log.d("presur", newsList.get(0).getId() + " " );
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else if (currentItem.getTipo().equals("transmision") && liveNow) {
                        // A live transmission without its own URL opens a fixed broadcast page in
                        // the internal browser.
                        i = new Intent(BubbleHeadService.this, InternalBrowser.class);
                        i.putExtra("url", "http://transmision.equipoveloz.example/");
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                } else {
                    i = new Intent(BubbleHeadService.this, MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // i stays null when no branch matches, for example an unknown tipo or a noticia
                // with an empty id. Nothing starts then, but the panel still closes.
                if (i != null) {
                    startActivity(i);
                }
                contentRoot.setVisibility(View.GONE);
            }
        });

        titleText = contentView.findViewById(R.id.notificationTitleBubble);
        notificationImage = contentView.findViewById(R.id.imageNotificationBubble);
        ImageView onlineBanner = contentView.findViewById(R.id.onlineAnimatedBanner);

        profileImage = bubbleView.findViewById(R.id.chat_head_profile_iv);

        // Drags the bubble, treats a short press that barely moved as a tap, and closes the
        // service when the bubble is released over the close target. The fields below hold the
        // state of one gesture, from its ACTION_DOWN to its ACTION_UP.
        profileImage.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;
            long lastTapTime = 0;
            private boolean isClick;

            // Returns the finger's travel in dp, so the tap threshold is the same on screens of
            // any density.
            private float distance(float x1, float y1, float x2, float y2) {
                float dx = x1 - x2;
                float dy = y1 - y2;
                float distanceInPx = (float) Math.sqrt(dx * dx + dy * dy);
                return toDp(distanceInPx);
            }

            private float toDp(float px) {
                float density = getResources().getDisplayMetrics().density;
                return px / density;
            }

            // Rectangles as {left, bottom, right, top}
            private boolean overlaps(int[] r1, int[] r2) {
                // Screen y grows downward, so bottom is the larger y. The rectangles overlap when
                // r1's right is not left of r2's left, r1's left is not right of r2's right, and
                // the same holds for their vertical spans.
                return r1[2] >= r2[0] && r1[0] <= r2[2] && r1[1] >= r2[3] && r1[3] <= r2[1];
            }

            // Set on each move and read on release; the service stops only if the last move ended
            // over the close target.
            boolean isOverClose = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        initialX = params.x;
                        initialY = params.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        lastTapTime = System.currentTimeMillis();
                        isClick = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Counts as a tap only when the press lasted under one second and isClick
                        // survived every move, meaning the finger never strayed more than 15 dp.
                        if (System.currentTimeMillis() - lastTapTime < 1000) {
                            if(isClick) {
                                // Check status and notification
                                fetchTransmissions();
                                loadNews();
                                checkTransmissions();
                                Log.d("presur", liveNow + " ");

                                if(currentItem != null) {
                                    // A transmission that is not live shows the first news item
                                    // instead; a live one shows the item's own title and image.
                                    if(currentItem.getTipo().equals("transmision") && !liveNow) {
                                        showNewsBubble();
                                    }
                                    if (currentItem.getTipo().equals("transmision") && liveNow) {
                                        Glide.with(v.getContext()).load(currentItem.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(profileImage);
                                        titleText.setText(currentItem.getTitle());
                                        Glide.with(v.getContext()).load(currentItem.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(notificationImage);
                                    }
                                } else {
                                    showNewsBubble();
                                }
                                contentRoot.setVisibility(View.VISIBLE);
                            }
                        }

                        if (isOverClose) {
                            // Stop service
                            params.x = 0;
                            params.y = 100;
                            windowManager.updateViewLayout(bubbleView, params);
                            bubbleRoot.setVisibility(View.GONE);
                            contentRoot.setVisibility(View.GONE);
                            closeView.setVisibility(View.GONE);
                            //Stop service
                            stopForeground(true);
                            BubbleHeadService.this.stopSelf();
                        } else {
                            closeView.setVisibility(View.GONE);
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Follow the finger and snap onto the close button when over it
                        params.x = initialX + (int) (event.getRawX() - initialTouchX);
                        params.y = initialY + (int) (event.getRawY() - initialTouchY);
                        closeView.setVisibility(View.VISIBLE);
                        // The bubble is treated as a 70 dp square and the target as an 80 dp
                        // square, each written as {left, bottom, right, top} from its window's
                        // top-left corner.
                        isOverClose = overlaps(new int[]{params.x, params.y + (int) AppUtils.dpToPx(70), params.x + (int) AppUtils.dpToPx(70), params.y}, new int[]{closeParams.x, closeParams.y + (int) AppUtils.dpToPx(80), closeParams.x + (int) AppUtils.dpToPx(80), closeParams.y});
                        if(isOverClose) {
                            // Snaps the bubble 5 dp inside the target's corner so it visibly sits
                            // on the close button.
                            params.x = (int) (closeParams.x + AppUtils.dpToPx(5));
                            params.y = (int) (closeParams.y + AppUtils.dpToPx(5));
                        }
                        windowManager.updateViewLayout(bubbleView, params);

                        // Custom click evaluation
                        if(event.getAction() == MotionEvent.ACTION_DOWN) {
                            // Nothing
                        } else {
                            if(isClick) {
                                // Once the finger has moved more than 15 dp from where it went
                                // down, the gesture can no longer be a tap, even if it returns.
                                if(distance(initialTouchX, initialTouchY, event.getRawX(), event.getRawY()) > 15) {
                                    isClick = false;
                                }
                            }
                        }

                        break;
                    default:
                        // Other actions are not consumed and pass on to the view.
                        return false;
                }

                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                } else {
                }

                // Returning true for ACTION_DOWN is what makes the later MOVE and UP events reach
                // this listener.
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A closed bubble's windows go with the service; one still shown stays (the push service only binds this service)
        if (bubbleRoot.getVisibility() == View.GONE) {
            windowManager.removeView(bubbleView);
            windowManager.removeView(contentView);
            windowManager.removeView(closeView);
        }
        Log.i("EXIT", "ondestroy!");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Initialize preferences if needed
        if(AppConfig.getDatabase() == null) {
            AppConfig.init(this);
        }
        Log.i("LocalService", "Received start id " + startId + ": " + intent);
        return START_STICKY; // run until explicitly stopped.
    }
}
