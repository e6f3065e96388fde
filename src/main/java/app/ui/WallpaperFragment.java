/*
 * Shows a full-screen, swipeable preview of wallpapers and applies the one on screen as the device
 * wallpaper. A horizontal RecyclerView with a PagerSnapHelper shows one wallpaper per page,
 * starting at the caller's position. The set button opens a progress dialog, reads the visible
 * page and calls applyWallpaper. applyWallpaper has Glide load that wallpaper's image sized to the
 * display and passes the bitmap to WallpaperManager, then closes the dialog and confirms with a
 * toast.
 */
package app.ui;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.bumptech.glide.Glide;
import com.belvitia.esctelmex.R;

import model.Wallpaper;

import imageloader.AppUtils;

import java.io.IOException;
import java.util.ArrayList;

import adapter.WallpaperAdapter2;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class WallpaperFragment extends DialogFragment {

    RecyclerView previewList;
    WallpaperAdapter2 wallpaperAdapter;

    ArrayList<Wallpaper> wallpapers;
    private Context context;
    /**
     * Index in wallpapers of the page shown first.
     */
    int startPosition;

    ImageButton closeButton;
    Button setButton;

    Typeface typeface;
    ProgressDialog progressDialog;

    /** The framework makes the dialog again this way (rotation, process restore): without its data it closes. */
    public WallpaperFragment() {
    }

    public WallpaperFragment(Context context, ArrayList<Wallpaper> wallpapers, int startPosition){
        this.context = context;
        this.wallpapers = wallpapers;
        this.startPosition = startPosition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_selected_wallpaper, container);
    }

    @Override
    public void onResume() {

        // On every resume the dialog window is stretched to MATCH_PARENT both ways so the pager
        // fills the screen.
        WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        p.width = width;
        p.height = height;
        getDialog().getWindow().setAttributes(p);
        super.onResume();
    }

    private void onCloseClicked(View v){
        dismiss();
    }

    private void onSetClicked(final LinearLayoutManager layoutManager, View v){
        // The wait is cancelable, but cancelling only hides the dialog; nothing here stops the
        // Glide load.
        progressDialog = ProgressDialog.show(context,"Por favor espere","Aplicando wallpaper",true);
        progressDialog.setCancelable(true);

        // With PagerSnapHelper settling on one full page, the first visible position is the page
        // on screen. In the middle of a swipe it is the leftmost, partly visible page.
        int position = layoutManager.findFirstVisibleItemPosition();
        Log.d("Wallpaper", String.valueOf(position));
        // 3: apply to both the home and the lock screen
        applyWallpaper(3,wallpapers,position);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A recreated instance has no context or list, so it closes before any view setup.
        if (context == null) { dismiss(); return; }

        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-SemiBold.otf");

        previewList = view.findViewById(R.id.previewWallpaper);
        closeButton = view.findViewById(R.id.btnCloseWallpaper);
        closeButton.setOnClickListener(this::onCloseClicked);

        setButton = view.findViewById(R.id.btnSetWallpaper);
        setButton.setTypeface(typeface);

        wallpaperAdapter = new WallpaperAdapter2(context, wallpapers);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL,false);
        // The position is kept as pending and applied at the first layout, so it can be set before
        // the manager and adapter are attached.
        layoutManager.scrollToPosition(startPosition);
        previewList.setLayoutManager(layoutManager);
        previewList.setAdapter(wallpaperAdapter);

        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(previewList);

        setButton.setOnClickListener(b -> onSetClicked(layoutManager, b));
    }

    public void applyWallpaper(final int which, final ArrayList<Wallpaper> walls, final int position){
        // Display size in pixels sets the target size for the Glide load below.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;

        // centerInside fits the image inside width x height while keeping its aspect ratio.
        // Example: a 2160x3840 image on a 1080x2340 display is scaled by min(0.5, 0.61) = 0.5 to
        // 1080x1920.
        Glide.with(context).asBitmap().override(width, height).load(walls.get(position).getWallpaperSuperHDAndroid()).apply(RequestOptions.centerInsideTransform()).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                //Que se hace una vez que recibe el archivo
                try {
                    WallpaperManager wm = WallpaperManager.getInstance(getContext());


                    // This branch passes the loaded bitmap unchanged and ignores which.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || AppUtils.isAutoStartAvailable(context)) {
                        wm.setBitmap(resource);
                    } else {
                        // Otherwise the bitmap is placed on a canvas of the manager's desired
                        // minimum size. RGB_565 has no alpha channel.
                        int lockWidth = wm.getDesiredMinimumWidth();
                        int lockHeight = wm.getDesiredMinimumHeight();
                        int imageWidth = resource.getWidth();
                        int imageHeight = resource.getHeight();
                        Bitmap image = Bitmap.createBitmap(lockWidth, lockHeight, Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(image);
                        // Gray shows wherever the image does not cover the canvas.
                        canvas.drawColor(Color.GRAY);
                        // Smaller sides are centered and larger ones start at 0. Example: a
                        // 1080x1920 image on a 1080x2340 canvas gets left 0 and top (2340 - 1920)
                        // / 2 = 210.
                        canvas.drawBitmap(resource, imageWidth < lockWidth ? (lockWidth - imageWidth) / 2 : 0, imageHeight < lockHeight ? (lockHeight - imageHeight) / 2 : 0, null);
                        // which 1 or 3 runs this call, and which 2 or 3 runs the lock-screen call
                        // below, so 3 runs both.
                        if (which == 1 || which == 3) {
                            wm.setBitmap(image, null, false);
                        }
                        if (which == 2 || which == 3) {
                            WallpaperManager.getInstance(getContext()).setBitmap(image, null, true, WallpaperManager.FLAG_LOCK);
                        }
                    }
                    // Dismissal and the toast happen only after setting succeeds. An IOException
                    // is only printed.
                    progressDialog.dismiss();
                    Toast.makeText(context, "Fondo " + walls.get(position).getTitle() + " aplicado.", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
