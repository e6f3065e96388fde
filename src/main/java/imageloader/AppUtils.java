/*
 * Shared helpers for the app's activities and widgets: status bar styling, building and wiring the
 * navigation drawer, JSON requests through one Volley queue, connectivity and autostart-screen
 * checks, and the repeating broadcasts that refresh two home-screen widget providers. The drawer
 * setup relies on buildMenuItems, whose item order its click switch follows, and on layout ids
 * found in the calling activity. requestJson goes through getRequestQueue, which keeps a single
 * queue in a static field. For each widget, scheduling and cancelling build their PendingIntent
 * from the same create method, which is what lets the cancel find the alarm.
 */
package imageloader;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.belvitia.esctelmex.AcercaDe;
import com.belvitia.esctelmex.AgendaRacing;
import com.belvitia.esctelmex.Categorias;
import com.belvitia.esctelmex.ChecoNews;
import com.belvitia.esctelmex.Fittipaldi;
import com.belvitia.esctelmex.Galeria;
import com.belvitia.esctelmex.HomeTienda;
import com.belvitia.esctelmex.MainActivity;
import com.belvitia.esctelmex.Noticias;
import com.belvitia.esctelmex.Pilotos;
import com.belvitia.esctelmex.ProximasCarreras;
import com.belvitia.esctelmex.Pxsv;
import com.belvitia.esctelmex.R;
import com.belvitia.esctelmex.RacingCardsStep1;
import com.belvitia.esctelmex.Resultados;
import com.belvitia.esctelmex.Videos;
import com.belvitia.esctelmex.Wallpapers;
import com.belvitia.esctelmex.widget.widgetDinamico.WidgetProviderDinamico;
import com.belvitia.esctelmex.widget.widgetDinamico.WidgetProviderDinamicoTwo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import config.AppConfig;

import network.ApiCallback;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import menu.MenuAdapter;
import menu.MenuItem;

public class AppUtils {
    private static final AtomicInteger seq = new AtomicInteger(15000000);

    /**
     * Expects an AppCompatActivity with a support action bar; the cast or the final hide call
     * fails otherwise. From Lollipop on the status bar is set black, and from Marshmallow on the
     * light-status-bar flag is masked out of the current flags, so icons are drawn light on the
     * dark bar while other flags are kept; the action bar is then hidden.
     */
    public static void setupStatusBar(Activity activity) {
        AppCompatActivity baseActivity = (AppCompatActivity) activity;
        ActionBar actionBar = baseActivity.getSupportActionBar();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            baseActivity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.black));
        }
        View decor = baseActivity.getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        actionBar.hide();

    }

    public static float dpToPx(float dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Uses the system display metrics rather than a context's, scaled by densityDpi over the
        // 160 dpi baseline; for example 10 dp at 480 dpi gives 10 * 3 = 30. The result is rounded
        // to a whole pixel but returned as a float.
        return Math.round(dp * (displayMetrics.densityDpi / 160f));
    }

    /**
     * Explicit broadcast to the first widget provider. With request code 0 and no flags, an equal
     * intent (same component and action) yields the same PendingIntent, which is how cancelUpdate
     * and scheduleUpdates reach one alarm.
     */
    private static PendingIntent createUpdateIntent(Context context) {
        Intent intent = new Intent(context, WidgetProviderDinamico.class);
        intent.setAction("com.belvitia.esctelemx.UPDATE");
        // Return the pending intent
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    /**
     * Same as createUpdateIntent but aimed at the second provider; the different component keeps
     * the two PendingIntents, and so the two alarms, apart.
     */
    private static PendingIntent createUpdateIntentTwo(Context context) {
        Intent intent = new Intent(context, WidgetProviderDinamicoTwo.class);
        intent.setAction("com.belvitia.esctelemx.UPDATE");
        // Return the pending intent
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    public static ArrayList<MenuItem> buildMenuItems(Context context) {

        // The MenuOpciones array must hold at least 21 strings, or the indexing below throws
        // ArrayIndexOutOfBoundsException; extra strings are ignored.
        String menuOpciones[] = context.getResources().getStringArray(R.array.MenuOpciones);
        ArrayList<MenuItem> navItems = new ArrayList<MenuItem>();
        // Entry order matters: setupNavigationDrawer chooses a screen by the clicked item's id in
        // a switch, so moving an entry here needs the matching case moved there.
        navItems.add(new MenuItem(menuOpciones[0], R.drawable.icon_home_menu));
        navItems.add(new MenuItem(menuOpciones[1], R.drawable.icon_news_menu));
        navItems.add(new MenuItem(menuOpciones[2], R.drawable.icon_checo_news_menu));
        navItems.add(new MenuItem(menuOpciones[3], R.drawable.icon_agenda_menu));
        navItems.add(new MenuItem(menuOpciones[4], R.drawable.icon_driver_menu));
        navItems.add(new MenuItem(menuOpciones[5], R.drawable.icon_next_racings_menu));
        navItems.add(new MenuItem(menuOpciones[6], R.drawable.icon_results_mennu));
        navItems.add(new MenuItem(menuOpciones[7], R.drawable.icon_categories_menu));
        navItems.add(new MenuItem(menuOpciones[8], R.drawable.icon_gallery_menu));
        navItems.add(new MenuItem(menuOpciones[9], R.drawable.icon_videos_menu));
        navItems.add(new MenuItem(menuOpciones[10], R.drawable.icon_pxsv_menu));
        navItems.add(new MenuItem(menuOpciones[11], R.drawable.icon_racing_cards_menu));
        navItems.add(new MenuItem(menuOpciones[12], R.drawable.icon_hf_menu));
        navItems.add(new MenuItem(menuOpciones[13], R.drawable.icon_museum_menu));
        navItems.add(new MenuItem(menuOpciones[14], R.drawable.icon_ra_menu));
        navItems.add(new MenuItem(menuOpciones[15], R.drawable.icon_recomendations_menu));
        navItems.add(new MenuItem(menuOpciones[16], R.drawable.icon_garage_menu));
        navItems.add(new MenuItem(menuOpciones[17], R.drawable.icon_wallpaper_menu));
        navItems.add(new MenuItem(menuOpciones[18], R.drawable.icon_newsletter_menu));
        navItems.add(new MenuItem(menuOpciones[19], R.drawable.icon_store_menu));
        navItems.add(new MenuItem(menuOpciones[20], R.drawable.icon_about_menu));

        return navItems;
    }

    private static boolean isIntentResolvable(Context context, Intent intent) {
        // A null intent counts as unresolvable; MATCH_DEFAULT_ONLY limits matches to activities
        // that accept CATEGORY_DEFAULT, the ones startActivity could launch with this intent.
        return intent != null && context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    public static boolean isAutoStartAvailable(Context context) {
        Intent miui = new Intent("miui.intent.action.OP_AUTO_START").addCategory(Intent.CATEGORY_DEFAULT);
        Intent miui2 = new Intent().setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        Intent miuiPowerHideMode = new Intent("miui.intent.action.POWER_HIDE_MODE_APP_LIST").addCategory(Intent.CATEGORY_DEFAULT);
        Intent miuiPowerSettings = new Intent().setComponent(new ComponentName("com.miui.securitycenter", "com.miui.powercenter.PowerSettings"));

        // True as soon as one of the four settings screens above resolves; the || chain stops at
        // the first match.
        return isIntentResolvable(context, miui) || isIntentResolvable(context, miui2) ||isIntentResolvable(context, miuiPowerHideMode) ||isIntentResolvable(context, miuiPowerSettings);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // A missing ConnectivityManager or no active network gives false; a network still
        // connecting counts as connected.
        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }

    public static void requestJson(Context context, String url, final ApiCallback callback, Map<String, String> params) {
        // A null params map selects GET with no body; any map, even an empty one, selects POST
        // with the map sent as a JSON object body.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(params == null ? Request.Method.GET : Request.Method.POST,
                url, params == null ? null : new JSONObject(params), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.v("Response", response.toString());

                // Exceptions thrown by the callback are printed and swallowed here, so they never
                // propagate into Volley's delivery.
                try {
                    callback.onSuccess(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("Response", error.toString());

                String errorMessage = null;
                // A NoConnectionError becomes a fixed readable message; every other error is
                // passed on as its toString text.
                if (error instanceof NoConnectionError)
                    errorMessage = "No internet Access!";

                try {
                    if (errorMessage != null)
                        callback.onError(errorMessage);
                    else callback.onError(error.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }) {
            @Override
            public Request.Priority getPriority() {
                // HIGH priority lets this request leave the queue ahead of waiting requests of
                // lower priority.
                return Request.Priority.HIGH;
            }
        };

        // Adding request to request queue
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                -1,
                1.0F));

        // The policy set just above allows 20000 ms per attempt, and with a retry count of -1 no
        // second attempt is made; the request then joins the shared queue, whose listeners run on
        // the main thread.
        getRequestQueue(context).add(jsonObjReq);
    }

    private static RequestQueue requestQueue;

    /** The app's one request queue, on the application context: its worker threads serve every request. */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        // synchronized so two threads calling at once cannot each create a queue; the first call
        // fixes the queue for the rest of the process.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    /**
     * idioma is forwarded as the IDIOMA extra to most screens opened from the drawer; the optional
     * trailing position marks the highlighted row and defaults to 0. The activity's layout must
     * contain drawer_layout and left_drawer, or the calls that use them throw a
     * NullPointerException.
     */
    public static void setupNavigationDrawer(int idioma, Context mContext, final Activity activity, int... position) {
        int selectedPosition = 0;
        if(position.length > 0) {
            selectedPosition = position[0];
        }

        ArrayList<MenuItem> navItems = buildMenuItems(mContext);

        // The typeface is loaded from assets on every call, for the logo text set further down.
        Typeface fontToUse = Typeface.createFromAsset(mContext.getAssets(), "fonts/Montserrat-Regular.otf");

        final DrawerLayout mDrawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        ListView mDrawerList = (ListView) activity.findViewById(R.id.left_drawer);

        MenuAdapter adapterMenu = new MenuAdapter(activity, navItems, selectedPosition);
        mDrawerList.setAdapter(adapterMenu);

        LayoutInflater inflater = activity.getLayoutInflater();
        ViewGroup headerMenu = (ViewGroup) inflater.inflate(R.layout.header_menu, mDrawerList, false);
        // Header and footer are added as non-selectable rows, so clicks on them never reach the
        // item listener.
        mDrawerList.addHeaderView(headerMenu, null, false);

        ViewGroup footerMenu = (ViewGroup) inflater.inflate(R.layout.footer_menu,mDrawerList,false);
        mDrawerList.addFooterView(footerMenu,null,false);

        // Esctuchador de click en cada item del navigation drawer
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The switch uses the adapter's row id, not the list position, which the header
                // view shifts by one.
                int selectItem = (int) id;
                Log.d("MenuPosition", "" + selectItem);

                // A Custom Tabs intent with a black toolbar is built on each click and used by the
                // cases that open a web page in a tab instead of starting an activity.
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(Color.parseColor("#000000"));
                CustomTabsIntent customTabs = builder.build();

                Intent intent = null;
                switch (selectItem) {
                    case 1:
                        intent = new Intent(activity, Noticias.class);
                        intent.putExtra("IDIOMA", idioma);
                        break;

                    case 2:
                        intent = new Intent(activity, ChecoNews.class);
                        intent.putExtra("IDIOMA", idioma);
                        break;

                    case 3:
                        intent = new Intent(activity, AgendaRacing.class);
                        intent.putExtra("IDIOMA", idioma);
                        break;

                    case 4:
                        intent = new Intent(activity, Pilotos.class);
                        intent.putExtra("IDIOMA", idioma);
                        break;

                    case 5:
                        intent = new Intent(activity, ProximasCarreras.class);
                        intent.putExtra("IDIOMA", idioma);
                        break;

                    case 6:
                        intent = new Intent(activity, Resultados.class);
                        intent.putExtra("IDIOMA", idioma);
                        break;

                    case 7:
                        intent = new Intent(activity, Categorias.class);
                        intent.putExtra("IDIOMA", idioma);
                        break;

                    case 8:
                        intent = new Intent(activity, Galeria.class);
                        intent.putExtra("IDIOMA", idioma);
                        break;

                    case 9:
                        intent = new Intent(activity, Videos.class);
                        intent.putExtra("IDIOMA", idioma);
                        break;

                    case 10:
                        intent = new Intent(activity, Pxsv.class);
                        intent.putExtra("IDIOMA", idioma);
                        break;

                    case 11:
                        // Unlike its neighbours, this screen gets no IDIOMA extra.
                        intent = new Intent(activity, RacingCardsStep1.class);
                        break;

                    case 12:
                        // Always reads the Espanol table, whatever idioma is. More than one row
                        // opens the Fittipaldi screen; exactly one row opens that row's link in a
                        // custom tab; an empty table opens the fixed address below. A row without
                        // a link string is printed and nothing opens.
                        JSONArray linkFittipaldi = AppConfig.getTable("sectionFittipaldi","Espanol");
                        Log.d("sectionFittipaldi",linkFittipaldi.toString());
                        if(linkFittipaldi.length() > 1){
                            intent = new Intent(activity, Fittipaldi.class);
                            break;
                            }
                        else{
                            if (linkFittipaldi.length() > 0) {
                                try {
                                    JSONObject jsonObject = linkFittipaldi.getJSONObject(0);
                                        customTabs.launchUrl(
                                                activity,
                                                Uri.parse(jsonObject.getString("link")));
                                    return;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    return;
                                }
                            }
                            else{
                                customTabs.launchUrl(
                                        activity,
                                        Uri.parse("https://rebrand.ly/fittipaldiyoutube2021"));
                                return;
                            }
                        }


                    // Cases 13 to 16 and 18 open fixed web pages and return, so startActivity
                    // below is skipped for them.
                    case 13:
                        customTabs.launchUrl(
                                activity,
                                Uri.parse("http://promo.racing.example/museo/"));

                        return;

                    case 14:
                        customTabs.launchUrl(
                                activity,
                                Uri.parse("http://promo.racing.example/landingface/"));

                        return;

                    case 15:
                        customTabs.launchUrl(
                                activity,
                                Uri.parse("http://promo.racing.example/entretenimiento/"));

                        return;

                    case 16:
                        customTabs.launchUrl(
                                activity,
                                Uri.parse("http://promo.racing.example/garaje/"));

                        return;


                    case 17:
                        intent = new Intent(activity, Wallpapers.class);
                        intent.putExtra("IDIOMA", idioma);
                        break;

                    case 18:
                        customTabs.launchUrl(
                                activity,
                                Uri.parse("https://www.racing.example//portal/et/es/apps/suscrip/"));
                        return;


                    case 19:
                        intent = new Intent(activity, HomeTienda.class);
                        intent.putExtra("IDIOMA", idioma);
                        break;

                    case 20:
                        intent = new Intent(activity, AcercaDe.class);
                        intent.putExtra("IDIOMA", idioma);
                        break;

                    default:
                        intent = new Intent(activity, MainActivity.class);
                        intent.putExtra("IDIOMA", idioma);
                        break;
                }
                // Reached only from cases that set intent (each break and the default), so intent
                // is never null here; unknown ids land on MainActivity.
                activity.startActivity(intent);

            }
        });

        // The toggle is registered only as a drawer listener with empty open and close callbacks;
        // it is not tied to a toolbar here.
        mDrawerLayout.addDrawerListener(new ActionBarDrawerToggle(activity, mDrawerLayout, R.string.drawer_open,
                R.string.drawer_close) {
            public void onDrawerOpened(View view) {
            }

            public void onDrawerClosed(View view) {
            }
        });

        // The logo, menu and home views are looked up with null checks, so layouts without a top
        // bar can still use this setup.
        TextView textLogoET = (TextView) activity.findViewById(R.id.textLogoET);
        if (textLogoET != null) {
            textLogoET.setTypeface(fontToUse);
        }

        ImageButton btnMenu = (ImageButton) activity.findViewById(R.id.top_btn_menu);
        if (btnMenu != null) {
            btnMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mDrawerLayout.isDrawerOpen(Gravity.START)) {
                        mDrawerLayout.openDrawer(Gravity.START);
                    } else {
                        mDrawerLayout.closeDrawer(Gravity.START);
                    }
                }
            });
        }

        ImageButton btnHome = (ImageButton) activity.findViewById(R.id.top_btn_home);
        if (btnHome != null) {
            btnHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The home button starts MainActivity with the same language extra on every
                    // tap.
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.putExtra("IDIOMA", idioma);
                    activity.startActivity(intent);
                }
            });
        }

        // The version label lives in the footer inflated above, so it is searched there, not in
        // the activity; its text is a fixed string.
        TextView textVersionFooter = (TextView) footerMenu.findViewById(R.id.versionFooter);
        if(textVersionFooter !=null){
            textVersionFooter.setText("Versión 6.3.8");
        }


    }
    public static void closeDrawer(View view,Activity activity){
        // Only the left drawer is touched, and only when it is open; the activity must contain
        // drawer_layout.
        DrawerLayout mDrawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
    }


    public static BigDecimal roundUp(float num, int scale)
    {
        // Going through Float.toString keeps the short decimal form of the float: 0.1f becomes
        // exactly 0.1, where new BigDecimal(0.1f) would carry the binary error
        // 0.100000001490116.... RoundingMode.UP rounds away from zero, so 2.341f at scale 2 gives
        // 2.35 and -2.341f gives -2.35. NaN or an infinity makes the BigDecimal constructor throw
        // NumberFormatException.
        String stringNumber = Float.toString(num);
        BigDecimal bigDecimal = new BigDecimal(stringNumber);
        return bigDecimal.setScale(scale, RoundingMode.UP);
    }

    /**
     * Cancels whatever alarm is held under the PendingIntent from createUpdateIntent; with none
     * scheduled the call has no effect.
     */
    public static void cancelUpdate(Context context) {
        // Get the alarm manager service
        AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Cancel the alarm
        alarmManager.cancel(createUpdateIntent(context));
    }

    /**
     * Same for the second widget provider's alarm.
     */
    public static void cancelUpdateTwo(Context context) {
        // Get the alarm manager service
        AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Cancel the alarm
        alarmManager.cancel(createUpdateIntentTwo(context));
    }

    /**
     * Starts a repeating broadcast to the first widget provider: an interval of 1 minute,
     * converted to 1 * 60 * 1000 = 60000 ms, with the first trigger now. RTC uses wall-clock time
     * and does not wake a sleeping device, and the inexact form lets the system shift and batch
     * deliveries, so the real spacing can exceed the interval. Any earlier alarm under the same
     * PendingIntent is cancelled first, so repeated calls leave one alarm.
     */
    public static void scheduleUpdates(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context);
        // Get the alarm manager
        AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Update interval in minutes
        int interval = 1;

        // Convert minutes to milliseconds
        interval = interval * 60 * 1000;

        // Get the pending intent
        PendingIntent pendingIntent =
                createUpdateIntent(context);

        // Cancel old alarms
        alarmManager.cancel(pendingIntent);

        // Set the repeating alarm for an inexact interval
        alarmManager.setInexactRepeating(AlarmManager.RTC,
                System.currentTimeMillis(),
                interval,
                pendingIntent);
    }

    /**
     * Same schedule for the second provider; its PendingIntent differs by component, so this alarm
     * and the first one coexist and are cancelled separately.
     */
    public static void scheduleUpdatesTwo(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context);
        // Get the alarm manager
        AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Update interval in minutes
        int interval = 1;

        // Convert minutes to milliseconds
        interval = interval * 60 * 1000;

        // Get the pending intent
        PendingIntent pendingIntent =
                createUpdateIntentTwo(context);

        // Cancel old alarms
        alarmManager.cancel(pendingIntent);

        // Set the repeating alarm for an inexact interval
        alarmManager.setInexactRepeating(AlarmManager.RTC,
                System.currentTimeMillis(),
                interval,
                pendingIntent);
    }



}
