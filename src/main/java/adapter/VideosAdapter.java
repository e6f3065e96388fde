/*
 * Shows a list of videos in which at most one row plays at a time through a single shared
 * ExoPlayer, while other rows show a thumbnail and a play button. Playback is driven by
 * playingPosition: playVideoAt releases the player, records the position and rebinds every row,
 * and onBindViewHolder attaches the player only to the row whose position matches, streaming
 * through an HttpProxyCacheServer URL. Each bound holder registers a scroll listener that stops
 * playback when scrolling settles on another row. Selection mode, entered through
 * enterSelectionMode, pauses the player and reports checkbox taps to the VideoListener; tapping
 * play leaves it again.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belvitia.esctelmex.R;
import com.google.android.exoplayer2.ui.PlayerView;

import listeners.VideoListener;

import model.VideoItem;

import com.bumptech.glide.signature.ObjectKey;

import java.util.ArrayList;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;

import com.danikula.videocache.HttpProxyCacheServer;

public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.VideoViewHolder> implements Player.Listener{

    private static final String TAG = "VideosAdapter";

    //vars
    private ArrayList<VideoItem> videos;
    private Context context;
    private boolean selectionMode = false;
    private VideoListener listener;
    /**
     * Adapter position of the row whose checkbox was tapped last; it starts at 0, so in selection
     * mode row 0 is shown checked until another row is tapped.
     */
    private int selectedPosition;
    private SimpleExoPlayer player;
    /**
     * True only while the shared player reports STATE_READY; the selection-mode bind uses it to
     * keep the playing row's video in view.
     */
    private boolean isReady = false;
    /**
     * Adapter position of the row that owns the player, or -1 when no row is playing.
     */
    int playingPosition = -1;
    RecyclerView recyclerView;
    /**
     * Static, so every adapter instance shares one proxy cache, built lazily on the first bind
     * outside selection mode.
     */
    static HttpProxyCacheServer cache;
    /**
     * The single listener currently attached to the player, kept so it can be removed before the
     * next one is added and stale holders stop reacting.
     */
    private Player.Listener playbackListener;
    private int screenWidth = 0;
    private int screenHeight = 0;

    public class VideoViewHolder extends RecyclerView.ViewHolder{
        PlayerView playerView;
        CheckBox driverSelector;
        LinearLayout parentLayout;
        ImageButton playButton;
        ProgressBar loadingProgress;
        TextView titleText;
        ImageView previewImage;
        /**
         * The listener this holder registered on the RecyclerView, kept so it can be removed on
         * rebind or recycle.
         */
        RecyclerView.OnScrollListener scrollListener;

        public VideoViewHolder(final View itemView) {
            super(itemView);
            playerView = itemView.findViewById(R.id.videoPlayer);
            driverSelector = itemView.findViewById(R.id.driverSelector);
            parentLayout = itemView.findViewById(R.id.parent_layout);
            playButton = itemView.findViewById(R.id.play_button);
            loadingProgress = itemView.findViewById(R.id.loading_video);
            titleText = itemView.findViewById(R.id.driverText);
            previewImage = itemView.findViewById(R.id.previewVideo);
        }
    }

    public VideosAdapter(Context context, ArrayList<VideoItem> videoItems, VideoListener listener, RecyclerView rv) {
        videos = videoItems;
        this.context = context;
        this.listener = listener;
        recyclerView = rv;
        // Created up front; releasePlayer may set it to null, and the bind of the playing row
        // builds a new one.
        player =  new SimpleExoPlayer.Builder(context).build();

        // The display size in pixels is read once here; visibleSurfaceHeight uses the height.
        Display display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_video_list_item, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, final int position) {
        Log.d(TAG, "onBindViewHolder: called.");

        holder.parentLayout.setTag(position);
        holder.titleText.setText(videos.get(position).getPilot());

        Glide.with(context).load(videos.get(position).getThumbnail()).signature(new ObjectKey(videos.get(position).getSignature())).into(holder.previewImage);
        // Playing leaves selection mode, and playVideoAt rebinds every row so only the new playing
        // row attaches the player.
        holder.playButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                selectionMode = false;
                playVideoAt(position);
            }
        });
        // Records the tapped row, then tells the listener twice: first that a selection is
        // requested, then which video id was chosen.
        holder.driverSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = holder.driverSelector.isChecked();
                selectedPosition = position;
                listener.onVideoSelectionRequested();
                listener.onVideoSelected(videos.get(position).getId());
            }
        });

        // Recycled holders may carry an old checked state, so every row is reset to unchecked with
        // its thumbnail, and only selectedPosition is checked again.
        if(selectionMode){
            holder.driverSelector.setChecked(false);
            holder.playButton.setVisibility(View.VISIBLE);
            holder.loadingProgress.setVisibility(View.GONE);
            holder.previewImage.setVisibility(View.VISIBLE);
            Glide.with(context).load(videos.get(position).getThumbnail()).signature(new ObjectKey(videos.get(position).getSignature())).into(holder.previewImage);

            if(selectedPosition == position){
                holder.driverSelector.setChecked(true);
            }
            if(player != null) player.pause();
        }

        if(!selectionMode){
            // getProxyUrl returns a local URL that streams the original video while storing it in
            // the cache.
            if (cache == null) cache = buildCache();
            String uri = cache.getProxyUrl(videos.get(position).getVideoUrl());

            // When playingPosition is -1 no row is touched here, so each keeps the views it last
            // showed.
            if(playingPosition > -1) {
                if (playingPosition != position) {
                    holder.playButton.setVisibility(View.VISIBLE);
                    holder.loadingProgress.setVisibility(View.GONE);
                    holder.previewImage.setVisibility(View.VISIBLE);
                    Log.d("VideoPlay0", videos.get(position).getVideoUrl());
                } else {
                    // Needed because playVideoAt releases the player before the rebind that
                    // reaches this row.
                    if (player == null) {
                        player = new SimpleExoPlayer.Builder(context).build();
                    }
                    holder.playerView.setShutterBackgroundColor(Color.TRANSPARENT);
                    holder.playerView.setKeepContentOnPlayerReset( true );
                    Log.d("VideoPlay", videos.get(position).getVideoUrl());
                    MediaItem videoItem = MediaItem.fromUri(uri);
                    player.setMediaItem(videoItem);
                    holder.playerView.setPlayer(player);
                    player.setPlayWhenReady(true);
                    // Restarts from the beginning of the first media window.
                    player.seekTo(0, 0);

                    // The new listener captures this holder and position, so the old one is
                    // removed to keep only the playing row reacting to state changes.
                    if (playbackListener != null) player.removeListener(playbackListener);
                    player.addListener(playbackListener = new Player.Listener() {
                        @Override
                        public void onPlaybackStateChanged(int state) {
                            String stateString;
                            boolean showPlay = false, showProgress = false;
                            // the play button stays shown in every state except ready
                            switch (state) {
                                case Player.STATE_IDLE:
                                    showPlay = true;
                                    showProgress = false;
                                    isReady = false;
                                    stateString = "ExoPlayer.STATE_IDLE      -";
                                    break;
                                case Player.STATE_BUFFERING:
                                    showPlay = true;
                                    showProgress = true;
                                    isReady = false;
                                    stateString = "ExoPlayer.STATE_BUFFERING -";
                                    break;
                                case Player.STATE_READY:
                                    showPlay = false;
                                    showProgress = false;
                                    isReady = true;
                                    stateString = "ExoPlayer.STATE_READY     -";
                                    break;
                                case Player.STATE_ENDED:
                                    showPlay = true;
                                    showProgress = false;
                                    isReady = false;
                                    // Clearing the position makes the next rebind treat this row
                                    // as idle.
                                    playingPosition = -1;
                                    stateString = "ExoPlayer.STATE_ENDED     -";
                                    break;
                                default:
                                    showPlay = true;
                                    showProgress = false;
                                    isReady = false;
                                    stateString = "UNKNOWN_STATE             -";
                                    break;
                            }

                            // Progress is set after the show-play block, so while buffering the
                            // play button, thumbnail and spinner are all visible; only STATE_READY
                            // leaves the other views hidden.
                            if(showPlay){
                                holder.playButton.setVisibility(View.VISIBLE);
                                holder.loadingProgress.setVisibility(View.GONE);
                                holder.previewImage.setVisibility(View.VISIBLE);
                            }
                            holder.loadingProgress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
                            Log.d(TAG, "changed state to " + stateString + " " + position);
                        }
                    });
                    // Play button and thumbnail are hidden right away so the PlayerView shows
                    // while the listener tracks the loading state.
                    player.prepare();
                    holder.playButton.setVisibility(View.GONE);
                    holder.previewImage.setVisibility(View.GONE);
                }
            }
        }else{
            // In selection mode the playing row keeps its video visible only if the player had
            // reached the ready state.
            if(playingPosition > -1 && playingPosition == position){
                if(isReady) {
                    holder.playButton.setVisibility(View.GONE);
                    holder.previewImage.setVisibility(View.GONE);
                }
            }
        }

        // Removing the previous listener keeps at most one registered per holder across rebinds.
        if (holder.scrollListener != null) recyclerView.removeOnScrollListener(holder.scrollListener);
        recyclerView.addOnScrollListener(holder.scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The cast assumes the RecyclerView uses a LinearLayoutManager.
                int firstIndex = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                int lastIndex = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

                // Only the first two visible rows compete; for example first 3 and last 6 becomes
                // last 4.
                if(lastIndex - firstIndex > 1){
                    lastIndex = firstIndex + 1;
                }

                // Both positions are -1 when no row is visible, and nothing is decided then.
                if(firstIndex < 0 || lastIndex < 0){
                    return;
                }

                Log.d("targetPosition0", firstIndex + " == " + lastIndex);

                if(firstIndex != lastIndex){
                    int height1 = visibleSurfaceHeight(firstIndex);
                    int height2 = visibleSurfaceHeight(lastIndex);
                    Log.d("targetPosition1", height1 + " == " + height2);

                    // The row with more visible height wins and a tie goes to the lower row; for
                    // example heights 400 and 420 pick lastIndex.
                    firstIndex = height1 > height2 ? firstIndex : lastIndex;
                }


                // Every bound holder's listener runs this, so once scrolling stops on a row other
                // than the playing one, each resets its own views and the player is stopped and
                // rewound.
                if(newState == RecyclerView.SCROLL_STATE_IDLE && firstIndex != playingPosition){
                    Log.d("targetPosition2", firstIndex + " == " + playingPosition);

                    holder.playButton.setVisibility(View.VISIBLE);
                    holder.loadingProgress.setVisibility(View.GONE);
                    if(player != null){
                        player.stop();
                        player.seekTo(0, 0);
                    }
                    holder.previewImage.setVisibility(View.VISIBLE);
                    playingPosition = -1;
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public void onViewRecycled(VideoViewHolder holder) {
        // Unregisters the holder's scroll listener so a recycled row no longer reacts to scrolling
        // until bound again.
        recyclerView.removeOnScrollListener(holder.scrollListener);
        holder.scrollListener = null;
    }

    /**
     * Turns an adapter position into a child index by subtracting the first visible position, and
     * returns 0 when no child exists there. A row whose top is above the window gives top plus
     * height, for example -200 + 600 = 400; otherwise it gives screen height minus top, for
     * example 1920 - 1500 = 420, which is not capped at the row's height.
     */
    private int visibleSurfaceHeight(int currentPosition) {
        LinearLayoutManager llm = (LinearLayoutManager) this.recyclerView.getLayoutManager();
        int at = currentPosition - llm.findFirstVisibleItemPosition();

        Log.d(TAG, "getVisibleVideoSurfaceHeight: at: " + at);

        View child = this.recyclerView.getChildAt(at);
        if (child == null) {
            return 0;
        }

        int location[] = new int[2];
        child.getLocationInWindow(location);

        if (location[1] < 0) {
            return location[1] + child.getHeight();
        } else {
            return this.screenHeight - location[1];
        }
    }

    private HttpProxyCacheServer buildCache(){
        // The size limit is 1024 × 1024 × 1024 bytes, or 1 GiB.
        return new HttpProxyCacheServer.Builder(context).maxCacheSize(1 * 1024 * 1024 * 1024L).build();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Stops and frees the player and clears the field; a second call does nothing because of the
     * null check.
     */
    public void releasePlayer(){
        if(player != null){
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Releasing first means the bind of the chosen row builds a fresh player and starts it from
     * the beginning.
     */
    public void playVideoAt(int position){
        releasePlayer();
        playingPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row so each shows its checkbox state and the player is paused.
     */
    public void enterSelectionMode(){
        selectionMode = true;
        notifyDataSetChanged();
    }
}
