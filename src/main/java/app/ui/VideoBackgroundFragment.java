/*
 * Lets the user preview and pick a looping background video in a full-screen dialog. Thumbnails
 * appear in a three-column grid, and the grid's adapter receives this fragment as its
 * ThumbnailListener. onVideoSelected records the pick and shows a blocking progress dialog. It
 * then either plays a recent cached copy from the app's files directory or calls downloadVideo,
 * which fetches the bytes with Volley, saves them and plays them. Both paths scale the VideoView
 * once it is prepared so it fills the list area, and the done button hands the last pick to the
 * caller's listener.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitia.esctelmex.R;

import imageloader.ByteArrayRequest;

import listeners.ThumbnailListener;

import model.ThumbnailItem;

import java.io.File;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.apache.commons.io.FilenameUtils;

import imageloader.AppUtils;

import adapter.ThumbnailAdapter;

public class VideoBackgroundFragment extends DialogFragment implements ThumbnailListener {

    private Context context;
    /**
     * Caller-supplied file name. Playback only checks whether it is empty: local playback is
     * chosen only when it is not.
     */
    String videoFileName;
    ArrayList<ThumbnailItem> videos;
    ThumbnailListener videoListener;
    RecyclerView videoList;
    ThumbnailAdapter videoAdapter;
    ImageView doneButton;
    ThumbnailItem selectedVideo;

    VideoView backgroundVideo;
    TextView selectTextView;
    LinearLayout listLayout;

    /**
     * Cache folder for downloaded videos: SampleMediaFolder inside the app's files directory,
     * ending in a slash so file names can be appended directly. downloadVideo reads it, so
     * onViewCreated or onVideoSelected must have set it first.
     */
    String videoDir;

    /** The framework makes the dialog again this way (rotation, process restore): without its data it closes. */
    public VideoBackgroundFragment() {
    }

    public VideoBackgroundFragment(Context context, String videoFileName, String thumbnailUrl, String videoSignature, String videoUrl, ArrayList<ThumbnailItem> videos, ThumbnailListener videoListener){
        this.context = context;
        this.videoFileName = videoFileName;
        this.videos = videos;
        this.videoListener = videoListener;
    }

    /**
     * Created by onVideoSelected and dismissed by the cached path or by the download callbacks.
     * downloadVideo therefore expects a selection to have created it already.
     */
    ProgressDialog progressDialog;
    Typeface typeface;

    @Override
    public void onResume() {

        // On every resume the dialog window is stretched to MATCH_PARENT both ways so the preview
        // fills the screen.
        WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        p.width = width;
        p.height = height;
        getDialog().getWindow().setAttributes(p);

        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_video_background, container);
    }

    @Override
    public void onViewCreated(View view, Bundle b) {

        super.onViewCreated(view, b);
        // A recreated instance has no context or video list, so it closes before any view setup
        // touches them.
        if (context == null) { dismiss(); return; }

        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // onVideoSelected recomputes the same path, so a download started from either place has a
        // folder to write to.
        videoDir = context.getFilesDir()+"/SampleMediaFolder/";

        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/MontserratBold.ttf");

        backgroundVideo = view.findViewById(R.id.backgroundcard);
        listLayout = view.findViewById(R.id.layoutListStickers);

        doneButton = view.findViewById(R.id.btnDoneVideoBackground);

        Log.d("listVideoBg", ""+videos.size());
        videoList = view.findViewById(R.id.listVideoBackground);
        videoAdapter = new ThumbnailAdapter(context, videos, this);
        videoList.setAdapter(videoAdapter);
        videoList.setLayoutManager(new GridLayoutManager(context, 3));

        // If no thumbnail has been chosen yet, selectedVideo is still null and that null is what
        // the listener receives.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                videoListener.onVideoSelected(selectedVideo);
                dismiss();
            }
        });

        selectTextView = view.findViewById(R.id.textSelectVideoBackground);
        selectTextView.setTypeface(typeface);
    }

    /**
     * Fetches the whole video as one byte array through the shared request queue. The bytes are
     * written under videoDir, named after the last path segment of the video URL, and playback
     * then starts from that copy. Example: a URL whose path ends in /media/clip.mp4 is saved as
     * videoDir + "clip.mp4".
     */
    public void downloadVideo(final ThumbnailItem video){
        ByteArrayRequest byteArrayRequest = new ByteArrayRequest(Request.Method.GET, video.getVideoUrl(), new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                if (response!=null) {
                    try {
                        URL url = new URL(video.getVideoUrl());
                        String lastSegmentURL = FilenameUtils.getName(url.getPath());
                        try {
                            Log.d("rootPath", videoDir);

                            File rootPath = new File(videoDir);
                            if(!rootPath.exists()) {
                                rootPath.mkdirs();
                            }

                            File videoFile = new File(videoDir+lastSegmentURL);

                            // An older copy is removed before writing. The new file's modification
                            // time is what onVideoSelected later checks to decide whether the
                            // cache is fresh.
                            if (videoFile.exists()) {
                                videoFile.delete();
                            }

                            FileOutputStream fos = new FileOutputStream(new File(videoDir,lastSegmentURL));
                            // The stream is closed even if the write throws. A failed write skips
                            // playback and reaches the inner catch, which shows a toast.
                            try { fos.write(response); } finally { fos.close(); }

                            // The listener is attached before the path is set, so it is in place
                            // when preparation completes. It scales the view to cover the list
                            // layout. Example: a 1920x1080 video (ratio 1.78) in a 1080x1920
                            // layout (0.5625) gives 3.16, so the width is stretched 3.16 times. A
                            // 1080x1920 video in a square layout gives 0.5625, so the height is
                            // scaled by 1/0.5625, about 1.78.
                            backgroundVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.setLooping(true);
                                    float videoRatio = mp.getVideoWidth() / (float) mp.getVideoHeight();
                                    float screenRatio = listLayout.getWidth() / (float) listLayout.getHeight();
                                    float scaleX = videoRatio / screenRatio;
                                    if (scaleX >= 1f) {
                                        backgroundVideo.setScaleX(scaleX);
                                    } else {
                                        backgroundVideo.setScaleY(1f / scaleX);
                                    }
                                }
                            });

                            // Local playback needs both the saved file and a non-empty
                            // videoFileName. Otherwise the video streams from its URL.
                            if (new File(videoDir+lastSegmentURL).exists() && !videoFileName.isEmpty()) {
                                backgroundVideo.setVideoPath("file://"+videoDir+lastSegmentURL);
                            } else {
                                backgroundVideo.setVideoURI((Uri.parse(video.getVideoUrl())));
                            }
                            backgroundVideo.requestFocus();
                            backgroundVideo.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Intenta más tarde.", Toast.LENGTH_SHORT).show();
                        }

                        // Reached whether playback started or the inner catch showed its toast, so
                        // the progress dialog closes either way.
                        progressDialog.dismiss();
                    } catch (Exception e){
                        // Reached when building the URL or taking its file name throws. File and
                        // playback errors stay in the inner catch.
                        Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // On a network failure the error is printed and the progress dialog closes;
                // nothing is played.
                progressDialog.dismiss();
            }
        }, null);

        AppUtils.getRequestQueue(context).add(byteArrayRequest);
    }

    @Override
    public void onCategoryChanged(int position) {
        // Only asks the adapter to redraw its current list.
        videoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onVideoSelected(ThumbnailItem video) {
        // Remembered first, so the done button sends this pick even while it is still loading.
        selectedVideo = video;
        progressDialog = ProgressDialog.show(getActivity(), "Por favor espere ...", "Cargando información ...", true);
        // Not cancelable, so the user cannot dismiss the wait while the video loads.
        progressDialog.setCancelable(false);
        videoDir = context.getFilesDir()+"/SampleMediaFolder/";

        URL url;
        try {
            url = new URL(video.getVideoUrl());
            String file = FilenameUtils.getName(url.getPath());

            File videoFile = new File(videoDir+file);
            // A cached file is reused only if it was modified within the last 86400000/2 ms, which
            // is 43,200,000 ms or 12 hours. Example: a file written at 08:00 is played locally
            // until 20:00 and downloaded again after that.
            if (videoFile.exists() && (videoFile.lastModified() + (86400000/2) >= System.currentTimeMillis())) {

                backgroundVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setLooping(true);
                        float videoRatio = mp.getVideoWidth() / (float) mp.getVideoHeight();
                        float screenRatio = listLayout.getWidth() / (float) listLayout.getHeight();
                        float scaleX = videoRatio / screenRatio;
                        if (scaleX >= 1f) {
                            backgroundVideo.setScaleX(scaleX);
                        } else {
                            backgroundVideo.setScaleY(1f / scaleX);
                        }
                    }
                });

                // Same local-or-stream choice as in downloadVideo.
                if (new File(videoDir+file).exists() && !videoFileName.isEmpty()) {
                    backgroundVideo.setVideoPath("file://"+videoDir+file);
                } else {
                    backgroundVideo.setVideoURI((Uri.parse(video.getVideoUrl())));
                }
                backgroundVideo.requestFocus();
                backgroundVideo.start();
                progressDialog.dismiss();
            } else {
                // The download path dismisses the progress dialog itself, in its response or error
                // callback.
                downloadVideo(video);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // An unparsable video URL closes the wait and asks the user to try later.
            progressDialog.dismiss();
            Toast.makeText(context, "Intenta más tarde.", Toast.LENGTH_SHORT).show();
        }


    }
}
