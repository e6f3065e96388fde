/*
 * Second step of building a racing card: the activity reads the card assets JSON and the chosen
 * video ID from its launch intent, downloads that video to app storage and plays it in an
 * ExoPlayer view, and lets the user type sender, recipient and message, pick a looping background
 * video and place up to six draggable stickers. The background and sticker pickers are full-screen
 * dialog fragments that report back through the StickerListener and ThumbnailListener callbacks,
 * which fill selectedBackground, selectedStickers and stickerPositions. updateLayoutRatio measures
 * the laid-out views and records sizes, margins and offsets into cardTemplate. The sticker touch
 * listener records each sticker's position as percentages of the sticker layer. When every check
 * passes, the Next button serializes the card model and the template to JSON and hands both to the
 * third step, while player creation and release follow the activity lifecycle, split by API level.
 */
package com.belvitia.esctelmex;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.PlayerView;

import app.ui.StickerFragment;
import app.ui.VideoBackgroundFragment;

import imageloader.AppUtils;
import imageloader.ByteArrayRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;

import com.bumptech.glide.signature.ObjectKey;

import listeners.StickerListener;
import listeners.ThumbnailListener;

import models.CardSticker;
import models.CardTemplate;
import models.RacingCard;
import model.Sticker;
import model.ThumbnailItem;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;


import org.apache.commons.io.FilenameUtils;

public class RacingCardsStep2 extends AppCompatActivity implements StickerListener, ThumbnailListener {

    /**
     * Layer that holds one 280-pixel container per added sticker; stickerContainer refers to the
     * same view and supplies the bounds for dragging and for the percentage math.
     */
    RelativeLayout stickerLayout;
    LinearLayout contentCard;
    private ViewGroup stickerContainer;
    ImageView previewImage;
    ImageView playButton;
    Typeface montserratBoldFont = null, gothamMediumFont=null,montserratMediumFont=null;
    EditText editFrom, editTo, editMessage;
    /**
     * Video ID from the intent; it stays 0 when the extra is absent and is the key matched against
     * each video item's ID during parsing.
     */
    int idVideo;
    /**
     * Raw assets JSON string from the intent, parsed into cardJson in onCreate.
     */
    String racingCardAssets;
    /**
     * Remote address of the chosen video, taken from the matching item; startPlayer downloads it
     * and streams it directly when no local copy exists.
     */
    String videoUrl;
    JSONObject cardJson;
    PlayerView playerView;
    StickerFragment stickerDialog;
    VideoBackgroundFragment videoBackgroundDialog;
    VideoView backgroundVideo;
    /**
     * Every sticker ever added, in insertion order; entries are never removed, so the index each
     * StickerTouchListener captures keeps pointing at its own sticker after others are deleted.
     */
    ArrayList<CardSticker> stickerPositions = new ArrayList<>();
    /**
     * Stickers currently on the card; it holds the same CardSticker objects as stickerPositions,
     * so positions written by the touch listener show up here, and removal drops entries only from
     * this list. Its size enforces both the six-sticker cap and the at-least-one check.
     */
    ArrayList<CardSticker> selectedStickers = new ArrayList<>();
    ArrayList<Sticker> availableStickers = new ArrayList<>();
    /**
     * Last path segment of videoUrl, set when the download arrives and empty before that; it names
     * the local copy and is passed to the background dialog.
     */
    String videoFileName ="";
    String thumbnailUrl ="";
    /**
     * Used as Glide's signature for the thumbnail, so a new value loads a fresh image instead of a
     * cached one.
     */
    String videoSignature = "";
    /**
     * Titles of every sticker category, whereas availableStickers only holds items of the first
     * category.
     */
    private ArrayList<String> stickerTitles = new ArrayList<>();
    ArrayList<ThumbnailItem> backgrounds = new ArrayList<>();
    RelativeLayout cardParentLayout;
    ImageButton backButton;
    /**
     * Background chosen in the background dialog; null until onVideoSelected runs, and the Next
     * button refuses to continue while it is null.
     */
    ThumbnailItem selectedBackground;
    TextView errorText;
    LinearLayout topBar, optionsBar,headLayout, messageLayout, frameVideoLayout;
    RelativeLayout playableLayout;
    /**
     * These sizes are written by updateLayoutRatio and copied into cardTemplate; they hold 0 until
     * the views have been measured.
     */
    int videoHeight;
    int frameTopMargin;
    int messageHeight;
    int messageTopMargin,messageWidth;
    int contentHeight, contentWidth, contentTopMargin,contentOffsetY,headTopMargin,headBottomMargin;
    /**
     * Blocking, non-cancelable dialog shown while the video downloads.
     */
    ProgressDialog progressDialog;
    /**
     * Built from the inputs on Next; the copy read from the intent in onCreate is replaced there.
     */
    RacingCard cardModel;
    /**
     * Layout measurements handed to the next step; it starts empty and is replaced by the intent's
     * template when one is supplied.
     */
    CardTemplate cardTemplate;
    ProgressBar loadingProgress;
    /**
     * Folder under the app's private files directory where the downloaded video is stored; set in
     * onCreate and again before each write.
     */
    String rootPath ="";

    /** Descargar video al telefono**/
    private SimpleExoPlayer player;
    /**
     * Player window and position saved by releasePlayer and restored by startPlayer, so playback
     * resumes where it stopped when the activity comes back.
     */
    private int playbackWindow = 0;
    private long playbackPosition = 0;
    /**
     * Puts the player view in sticky immersive full screen, hiding the status and navigation bars;
     * the annotation silences the lint check about flags inlined from newer APIs. Called from
     * onResume.
     */
    @SuppressLint("InlinedApi")
    private void hideSystemUi() {
        playerView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
    /**
     * Creates the player if needed, then downloads the whole video as bytes, saves it, and points
     * the player at the saved file. It is called from onStart on API 24 and up, and from onResume
     * below 24 or when no player exists; the dialog shown first blocks input until a response or
     * an error arrives.
     */
    private void startPlayer() {
        progressDialog = ProgressDialog.show(RacingCardsStep2.this, "Por favor espere ...","Cargando información ...", true);
        progressDialog.setCancelable(false);
        if (player == null) {
            // Reuses a player that still exists; releasePlayer sets the field to null, so after a
            // release a fresh one is built here.
            player = new SimpleExoPlayer.Builder(this).build();
        }

        // The whole body arrives as one byte array before anything is written, so nothing plays
        // until the download finishes.
        ByteArrayRequest byteArrayRequest = new ByteArrayRequest(Request.Method.GET, videoUrl,
                new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] response) {
                        if (response!=null) {

                            try {
                                /** Obtener el nombre del archivo **/
                                URL parsedUrl = new URL(videoUrl);
                                // Takes the last path segment as the file name; a URL path of
                                // /media/clip.mp4 gives clip.mp4, and the query string is not part
                                // of getPath, so it never enters the name.
                                String fileName = FilenameUtils.getName(parsedUrl.getPath());
                                videoFileName = fileName;
                                try {
                                    File direct;
                                    rootPath = getFilesDir() + "/EscuderiaTelmexRacingCards/";
                                    Log.d("rootPath",rootPath);
                                    /** Asegurarse de que exista el directorio **/
                                    direct = new File(rootPath);
                                    // Creates the folder and any missing parents on first use.
                                    if (!direct.exists()) {
                                        direct.mkdirs();
                                    }

                                    /** Nombre del archivo a guardar **/
                                    File file = new File(rootPath + videoFileName);
                                    // An earlier copy with the same name is deleted before the
                                    // stream writes the new bytes.
                                    if (file.exists()) file.delete();
                                    FileOutputStream outFile = new FileOutputStream(new File(rootPath, videoFileName));
                                    // The finally block closes the stream even when write throws;
                                    // the exception still reaches the catch below, which shows a
                                    // toast.
                                    try { outFile.write(response); } finally { outFile.close(); }

                                    // Shows the thumbnail as a still over the player until the
                                    // play button is pressed; the application context ties the
                                    // load to the app rather than to this activity.
                                    Glide.with(getApplicationContext()).load(thumbnailUrl)
                                            .signature(new ObjectKey(videoSignature))
                                            .into(previewImage);

                                    File f = new File(rootPath+fileName);
                                    String videoPath = f.exists() && !videoFileName.isEmpty() ? "file://"+rootPath + videoFileName : videoUrl;

                                    MediaItem mediaItem = MediaItem.fromUri(videoPath);

                                    player.setMediaItem(mediaItem);
                                    playerView.setPlayer(player);


                                    // Play always restarts from the beginning and hides both the
                                    // button and the thumbnail so the video is visible.
                                    playButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            player.seekTo(0,0);
                                            player.play();
                                            playButton.setVisibility(View.GONE);
                                            previewImage.setVisibility(View.GONE);
                                        }
                                    });

                                    // Seeking before prepare resumes at the saved window and
                                    // position; on a first start both are 0.
                                    player.seekTo(playbackWindow, playbackPosition);
                                    player.prepare();

                                    // Maps playback state to UI: the play button reappears when
                                    // the video ends, and the spinner shows only while buffering
                                    // and hides in every other state. The listener is attached to
                                    // each new player, since releasePlayer discards the old one.
                                    player.addListener(new Player.Listener() {
                                        @Override
                                        public void onPlaybackStateChanged(int state) {
                                            String stateString;
                                            boolean showReplay=false;
                                            boolean displayProgress=false;
                                            switch (state) {
                                                case Player.STATE_ENDED:
                                                    stateString = "ExoPlayer.STATE_ENDED     -";
                                                    showReplay=true;
                                                    break;
                                                case Player.STATE_READY:
                                                    stateString = "ExoPlayer.STATE_READY     -";
                                                    break;
                                                case Player.STATE_BUFFERING:
                                                    stateString = "ExoPlayer.STATE_BUFFERING -";
                                                    displayProgress=true;
                                                    break;
                                                case Player.STATE_IDLE:
                                                    stateString = "ExoPlayer.STATE_IDLE      -";
                                                    break;
                                                default:
                                                    stateString = "UNKNOWN_STATE             -";
                                                    break;
                                            }

                                            if(showReplay){
                                                playButton.setVisibility(View.VISIBLE);
                                            }

                                            loadingProgress.setVisibility(displayProgress?View.VISIBLE:View.GONE);
                                            Log.d("StateVideo",stateString);
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(getApplicationContext(), "Intenta más tarde.", Toast.LENGTH_SHORT).show();
                                }
                                // Reached after both success and the inner catch, so the blocking
                                // dialog closes either way.
                                progressDialog.dismiss();
                            }
                            catch (Exception e){
                                Log.d("KEY_ERROR","UNABLE TO DOWNLOAD FILE");
                                e.printStackTrace();
                            }

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures only close the dialog; the player gets no media item,
                        // so nothing plays.
                        error.printStackTrace();
                        progressDialog.dismiss();
                    }
                },
                null);

        // Queued on the shared queue from AppUtils; Volley delivers both callbacks on the main
        // thread by default, which the view updates inside them need.
        AppUtils.getRequestQueue(getApplicationContext()).add(byteArrayRequest);
    }

    /**
     * Stops and frees the player, first saving its position and window for the next startPlayer,
     * then nulls the field so onResume and startPlayer build a new one. It does nothing when no
     * player exists.
     */
    private void releasePlayer() {
        if (player != null) {
            playButton.setVisibility(View.GONE);
            player.stop();
            playbackPosition = player.getCurrentPosition();
            playbackWindow = player.getCurrentWindowIndex();
            player.release();
            player = null;
        }
    }

    /** Sticker listener **/

    @Override
    public void onStickerClicked(Sticker sticker) {

    }


    /**
     * Called from the touch listener on every touch-down of a sticker; the body is empty, so it
     * has no effect.
     */
    public void onStickerDragged()
    {

    }

    /**
     * Derives the card layout from measured view sizes and stores the results in cardTemplate for
     * the next step. It runs on window focus changes and on every edit of the sender or recipient
     * field; before layout, widths and heights are 0, so only the zero-size defaults below can
     * apply and the rest is skipped.
     */
    public void updateLayoutRatio(){

        Log.d("ScreenRatio1",cardTemplate.getCardWidth()+" : "+cardTemplate.getCardHeight());

        // The first run that sees a zero template size adopts the content card's measured size; if
        // the card is not measured yet the field stays 0 and a later run tries again, and once set
        // the size is kept.
        if(cardTemplate.getCardWidth()==0){
            cardTemplate.setCardWidth(contentCard.getWidth());
        }
        if(cardTemplate.getCardHeight()==0){
            cardTemplate.setCardHeight(contentCard.getHeight());
        }

        if(contentCard.getWidth()!=0 && contentCard.getHeight()!=0) {

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(stickerContainer.getLayoutParams().width, cardTemplate.getCardWidth());
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            stickerContainer.setLayoutParams(params);

            Log.d("ScreenRatio",cardParentLayout.getWidth()+" : "+cardParentLayout.getHeight());
            Log.d("ScreenRatio.",Resources.getSystem().getDisplayMetrics().widthPixels+" : "+ Resources.getSystem().getDisplayMetrics().heightPixels);
            int topBarRatioHeight = topBar.getHeight();
            int topBarRatioHeightWeight = ((RelativeLayout.LayoutParams)topBar.getLayoutParams()).topMargin;
            int optionsBarHeight = optionsBar.getHeight();
            // Height left for content: the display height from system metrics minus the top bar
            // height, its top margin and the options bar, e.g. 2000 − 150 − 50 − 200 = 1600.
            int contentWeightHeight = Resources.getSystem().getDisplayMetrics().heightPixels-topBarRatioHeight-topBarRatioHeightWeight-optionsBarHeight;
            int headHeight = headLayout.getHeight();
            int headTopMargin = ((LinearLayout.LayoutParams)headLayout.getLayoutParams()).topMargin;
            int headBottomMargin = ((LinearLayout.LayoutParams)headLayout.getLayoutParams()).bottomMargin;
            int messageHeight = messageLayout.getHeight();
            int messageTopMargin = ((LinearLayout.LayoutParams) messageLayout.getLayoutParams()).topMargin;
            int frameHeight = frameVideoLayout.getHeight();
            int frameTopMargin = ((LinearLayout.LayoutParams)frameVideoLayout.getLayoutParams()).topMargin;

            // Subtracts the head block and the fixed margins; continuing the example with head
            // 300, message top 20, frame top 30 and head margins of 10 and 10, the remainder is
            // 1600 − 370 = 1230.
            int remainingHeight = contentWeightHeight-headHeight-messageTopMargin-frameTopMargin-headTopMargin-headBottomMargin;

            Log.d("ScreenRatios",remainingHeight+"");

            // The message gets 20% and the video frame 70% of the remainder, leaving 10% for gaps;
            // 1230 gives 246 and 861 with integer division.
            messageHeight = (remainingHeight*20)/100;
            videoHeight =  (remainingHeight*70)/100;

            // The locals above shadow the fields of the same names, so these assignments are what
            // make the values visible to the rest of the class.
            this.messageHeight = messageHeight;
            this.messageTopMargin = messageTopMargin;
            this.frameTopMargin = frameTopMargin;
            this.headTopMargin = headTopMargin;
            this.headBottomMargin = headBottomMargin;

            // Spans the card plus the options bar and sizes both the sticker layer and the
            // playable layer below.
            contentHeight = contentCard.getHeight()+optionsBarHeight ;
            // Full height the screen would need: top bar, its margin, card, options bar and 20 dp
            // of slack, converted to pixels by AppUtils.dpToPx.
            int actualContentHeight = (int) (topBarRatioHeight+topBarRatioHeightWeight+contentCard.getHeight()+optionsBarHeight+ AppUtils.dpToPx(20));

            // Only when that overflows the display are the video frame and message shrunk to the
            // computed sizes; otherwise the layout sizes stay and resized is false. The frame is
            // made square, videoHeight on both sides, and centered.
            if(actualContentHeight>Resources.getSystem().getDisplayMetrics().heightPixels){
                frameVideoLayout.getHeight();
                Log.d("ScreenRatios.",videoHeight+" : "+messageHeight);
                LinearLayout.LayoutParams frameParam = new LinearLayout.LayoutParams(videoHeight, videoHeight);
                frameParam.gravity = Gravity.CENTER_HORIZONTAL;
                frameParam.topMargin = frameTopMargin;
                frameVideoLayout.setLayoutParams(frameParam);

                cardTemplate.setVideoSize(videoHeight);
                cardTemplate.setVideoTopMargin(frameTopMargin);

                // The message keeps its current width and takes the computed height; the width
                // recorded is the one measured before the new params are laid out.
                LinearLayout.LayoutParams messageParam = new LinearLayout.LayoutParams(messageLayout.getWidth(), messageHeight);
                messageParam.gravity = Gravity.CENTER_HORIZONTAL;
                messageParam.topMargin = messageTopMargin;
                messageLayout.setLayoutParams(messageParam);
                messageWidth = messageLayout.getWidth();

                cardTemplate.setMessageWidth(messageWidth);
                cardTemplate.setMessageTopMargin(messageTopMargin);
                cardTemplate.setMessageHeight(messageHeight);

                cardTemplate.setResized(true);
            }else{
                cardTemplate.setResized(false);
            }

            // Vertical offset that centers the card in the leftover space: parent height minus the
            // bars, the card height and the head margins, halved. E.g. 2200 − 150 − 50 − 200 −
            // 1500 − 20 = 280 gives 140.
            contentOffsetY = (cardParentLayout.getHeight()-topBarRatioHeight-topBarRatioHeightWeight-optionsBarHeight-cardTemplate.getCardHeight()-headTopMargin-headBottomMargin)/2;
            Log.d("ScreenRation",contentOffsetY+"");
            Log.d("ScreenRation",actualContentHeight+" ? "+ Resources.getSystem().getDisplayMetrics().heightPixels);
            Log.d("ScreenRation",cardTemplate.getCardWidth()+" : "+cardTemplate.getCardHeight());

            /********** Adjust Card Layout Position *********************/
            RelativeLayout.LayoutParams cardParent = new RelativeLayout.LayoutParams(cardTemplate.getCardWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The content card takes the template width, wraps its height, and sits centered below
            // the top bar.
            cardParent.addRule(RelativeLayout.CENTER_HORIZONTAL);
            cardParent.addRule(RelativeLayout.BELOW,R.id.topBarRacingCards);

            contentCard.setLayoutParams(cardParent);

            cardTemplate.setOffsetY(contentOffsetY);

            /********** Adjust Sticker layer for aspect ratio *********************/
            RelativeLayout.LayoutParams stickerLayoutParams = (RelativeLayout.LayoutParams) stickerLayout.getLayoutParams();

            // The sticker layer gets the card-plus-options height below the top bar, so the drag
            // bounds and percentages refer to the area the card covers.
            RelativeLayout.LayoutParams stickerLayout_1 =
                    new RelativeLayout.LayoutParams(stickerLayout.getWidth(),contentHeight);
            stickerLayout_1.addRule(RelativeLayout.BELOW,R.id.topBarRacingCards);
            stickerLayout_1.addRule(RelativeLayout.CENTER_HORIZONTAL);
            stickerLayout.setLayoutParams(stickerLayout_1);
            // Width and top margin are read from the earlier measurement and params, since the new
            // params are not laid out yet.
            contentWidth = stickerLayout.getWidth();
            contentTopMargin = stickerLayoutParams.topMargin;


            /********** Adjust Playable Layout Positions *********************/
            RelativeLayout.LayoutParams playableLayout_p =
                    new RelativeLayout.LayoutParams(stickerLayout.getWidth(),contentHeight);
            // The playable layer, which holds the player, gets the same box so it lines up with
            // the sticker layer.
            playableLayout_p.addRule(RelativeLayout.BELOW,R.id.topBarRacingCards);
            playableLayout_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
            playableLayout.setLayoutParams(playableLayout_p);

            /*Template Info*/
            cardTemplate.setContentWidth(contentWidth);
            // Records the content box in the template that the Next button serializes.
            cardTemplate.setContentHeight(contentHeight);
            cardTemplate.setContentTopMargin(contentTopMargin);

        }
    }

    @Override
    public void onCategorySelected(int category) {

    }

    /**
     * Replaces the default back action with a confirmation, and nothing is saved. Yes returns to
     * the first step: CLEAR_TOP with SINGLE_TOP brings back an existing instance of it and
     * finishes the activities above it, this one included. No only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(RacingCardsStep2.this);
        builder.setTitle("Racing Cards");
        builder.setMessage("¿Descartar los cambios?");
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent (RacingCardsStep2.this, RacingCardsStep1.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                dialogInterface.dismiss();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Reads the intent, loads fonts, binds views, parses videos, stickers and backgrounds from the
     * assets JSON, and wires the buttons, text watchers and validation. The player is not started
     * here; onStart or onResume does that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_racing_cards_step2);
        rootPath = getFilesDir() + "/EscuderiaTelmexRacingCards/";
        /********** get intents *********************/
        final Intent intent = getIntent();
        Bundle b = intent.getExtras();
        // Starts with an empty template so updateLayoutRatio has one even when the intent carries
        // none.
        cardTemplate = new CardTemplate();

        if(intent.hasExtra("racingCardAssets") && b.getString("racingCardAssets")!=null){
            racingCardAssets = b.getString("racingCardAssets");
        }
        if(intent.hasExtra("idVideo")){
            // The default -1 applies only when the key holds no int; when the extra is absent the
            // field keeps 0.
            idVideo = b.getInt("idVideo",-1);
        }

        if(intent.hasExtra("cardModel") && b.getString("cardModel")!=null){
            String cardModelJson = b.getString("cardModel");
            // Parsed only when present; the Next button builds a fresh model regardless.
            cardModel = RacingCard.fromJson(b.getString("cardModel"));
        }

        if(intent.hasExtra("cardTemplate") && b.getString("cardTemplate")!=null){
            String json = b.getString("cardTemplate");
            cardTemplate = CardTemplate.fromJson(b.getString("cardTemplate"));
        }


        // The action bar is hidden; the screen uses its own top bar and back button instead.
        final ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.icon_menu );
        ab.hide();

/********************** Cargamos fonts ************************/
        montserratBoldFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/MontserratBold.ttf");
        gothamMediumFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/GothamMedium.ttf");
        montserratMediumFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Montserrat-Medium.ttf");

/************************** Asignamos fonts ********************************************/
        Button siguiente = (Button)findViewById(R.id.btnNextRacingCard);
        siguiente.setTypeface(gothamMediumFont);

        stickerLayout = (RelativeLayout)findViewById(R.id.stickerLayout);
        // stickerContainer and stickerLayout name the same view; bringToFront moves it to the top
        // of its siblings' drawing order.
        stickerContainer = stickerLayout;
        contentCard = (LinearLayout)findViewById(R.id.contentCard);
        stickerContainer.bringToFront();
        topBar = (LinearLayout)findViewById(R.id.topBarRacingCards);
        optionsBar = (LinearLayout)findViewById(R.id.btnSelectOptions);
        headLayout = (LinearLayout)findViewById(R.id.headRacingCard);
        messageLayout = (LinearLayout)findViewById(R.id.linearLayoutMessageCard);
        frameVideoLayout = (LinearLayout)findViewById(R.id.linearLayoutFrameVideo);
        playableLayout = (RelativeLayout)findViewById(R.id.layoutPlayable);

        errorText = (TextView)findViewById(R.id.textErrorRacingCards);

        TextView textFrom = (TextView) findViewById(R.id.textFrom);
        TextView textTo = (TextView) findViewById(R.id.textTo);

        textFrom.setTypeface(montserratBoldFont);
        textTo.setTypeface(montserratBoldFont);

        editFrom = (EditText) findViewById(R.id.editFrom);
        editFrom.setTypeface(montserratMediumFont);

        editTo = (EditText) findViewById(R.id.editTo);
        editTo.setTypeface(montserratMediumFont);

        editMessage = (EditText) findViewById(R.id.editMessage);

        ScrollView scrollView = (ScrollView)findViewById(R.id.scrollViewCard);

        LinearLayout optionsLayout = (LinearLayout) findViewById(R.id.btnSelectOptions);
        optionsLayout.bringToFront();

        // Parse the card assets JSON
        try {
            // A malformed assets string leaves cardJson null and skips all parsing below; the
            // parse error is only printed.
            cardJson = new JSONObject(racingCardAssets);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(cardJson != null){
            //Videos
            try {
                // Searches every category's items for the entry whose ID equals idVideo; with
                // duplicate IDs the last match wins, and with no match videoUrl stays null. A
                // missing key stops the rest of this section only.
                JSONArray jsonArray = cardJson.getJSONArray("videos");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject videoCategory = jsonArray.getJSONObject(i);
                    JSONArray itemArray = videoCategory.getJSONArray("items");
                    for(int j=0;j<itemArray.length();j++)
                    {
                        JSONObject video = itemArray.getJSONObject(j);
                        int videoId = video.getInt("ID");
                        if(videoId==idVideo)
                        {
                            videoUrl = video.getString("urlVideoMinimizadoOp1");
                            thumbnailUrl = video.getString("thumbnail");
                            videoSignature = video.getString("signature");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //Stickers
            try {
                JSONArray jsonArray = cardJson.getJSONArray("stickers");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject stickerCategory = jsonArray.getJSONObject(i);
                    // Every category title is collected, but only the first category's items
                    // become available stickers here; the sticker dialog also receives cardJson.
                    stickerTitles.add(stickerCategory.getString("titulo"));

                    if(i==0) { //Cargar solo la primera categoria
                        JSONArray itemArray = stickerCategory.getJSONArray("items");
                        for (int j = 0; j < itemArray.length(); j++) {
                            JSONObject sticker = itemArray.getJSONObject(j);
                            Sticker stickerModel = new Sticker();
                            stickerModel.setId(sticker.getInt("ID"));
                            stickerModel.setUrl(sticker.getString("urlSticker"));
                            stickerModel.setCategory(stickerCategory.getString("categoria"));
                            stickerModel.setSignature(sticker.getString("signature"));

                            availableStickers.add(stickerModel);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //Fondos
            try {
                // Each background entry becomes a ThumbnailItem; one bad entry stops the loop and
                // keeps those already added.
                JSONArray jsonArray = cardJson.getJSONArray("fondos");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Log.d("fondo",jsonArray.getJSONObject(i).toString());
                    JSONObject backgroundJSON = jsonArray.getJSONObject(i);
                    ThumbnailItem backgroundModel = new ThumbnailItem();
                    backgroundModel.setId(backgroundJSON.getInt("ID"));
                    backgroundModel.setSignature(backgroundJSON.getString("signature"));
                    backgroundModel.setThumbnailUrl(backgroundJSON.getString("urlThumbnail"));
                    backgroundModel.setVideoUrl(backgroundJSON.getString("urlVideo"));

                    backgrounds.add(backgroundModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d("Racing",idVideo+" = "+videoUrl);

        playButton = findViewById(R.id.play_button);
        playerView = findViewById(R.id.videoPlayer);
        previewImage = findViewById(R.id.previewVideo);
        loadingProgress = findViewById(R.id.loading_video);
        // Each bringToFront call moves its view to the top of its siblings, so among views sharing
        // a parent the last call, this one, ends on top.
        playableLayout.bringToFront();

        ImageButton stickers = (ImageButton)findViewById(R.id.btnStickers);
        stickers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is created on each tap, given the first category's stickers, all
                // titles and the full JSON; picks come back through onStickerReceived.
                stickerDialog = new StickerFragment(getApplicationContext(),availableStickers,stickerTitles,cardJson,RacingCardsStep2.this);
                stickerDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
                stickerDialog.show(getSupportFragmentManager(), "fragment_list_stickers");
            }
        });

        ImageButton btnVideoBackground = (ImageButton)findViewById(R.id.btnVideoBackground);
        btnVideoBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gets the current video details and the parsed backgrounds, and a pick comes back
                // through onVideoSelected; videoFileName is still empty here until the download
                // has arrived.
                videoBackgroundDialog = new VideoBackgroundFragment(getApplicationContext(),videoFileName,thumbnailUrl,videoSignature,videoUrl,backgrounds,RacingCardsStep2.this);
                videoBackgroundDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
                videoBackgroundDialog.show(getSupportFragmentManager(), "fragment_list_video_background");
            }
        });

        backgroundVideo = (VideoView)findViewById(R.id.backgroundcard);
        cardParentLayout = (RelativeLayout)findViewById(R.id.cardParentLayout);

        // Same discard confirmation as the back key.
        backButton = (ImageButton) findViewById(R.id.btnBackToHomeRacingCards);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RacingCardsStep2.this);
                builder.setTitle("Racing Cards");
                builder.setMessage("¿Descartar los cambios?");
                builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent (RacingCardsStep2.this, RacingCardsStep1.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);

                        dialogInterface.dismiss();
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        // Each keystroke in the recipient or sender field re-runs updateLayoutRatio, so the
        // template reflects any size change the text causes.
        editTo.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLayoutRatio();
            }
        });

        editFrom.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLayoutRatio();
            }
        });

        // Forces the keyboard open when the field gains focus and closes it when focus leaves; the
        // same pattern repeats for the sender and message fields. SHOW_FORCED keeps it shown until
        // it is explicitly hidden.
        editTo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean gotFocus) {

                if (v == editTo) {
                    if (gotFocus) {
                        InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editTo, InputMethodManager.SHOW_FORCED);

                    } else {
                        InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow( editTo.getWindowToken(), 0);
                    }
                }
            }
        });

        editFrom.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean gotFocus) {

                if (v == editFrom) {
                    if (gotFocus) {
                        InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editFrom, InputMethodManager.SHOW_FORCED);

                    } else {
                        InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow( editFrom.getWindowToken(), 0);
                    }
                }
            }
        });

        editMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean gotFocus) {

                if (v == editMessage) {
                    if (gotFocus) {
                        InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editMessage, InputMethodManager.SHOW_FORCED);

                    } else {
                        InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow( editMessage.getWindowToken(), 0);
                    }
                }
            }
        });

        errorText.setTypeface(montserratBoldFont);

        // Checks run in a fixed order and only the first failure is shown, moving focus to the
        // empty or too-long field where there is one.
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String destinatario = String.valueOf(editTo.getText());
                String remitente = String.valueOf(editFrom.getText());
                String mensaje = String.valueOf(editMessage.getText());
                // Character count of the message; the check below allows up to 120 and rejects 121
                // or more.
                int maxLengthMessage = editMessage.length();


                // Only a negative ID counts as no video; the 0 left by a missing extra passes.
                if(idVideo<0){
                    errorText.setText("Selecciona un video");
                    errorText.setVisibility(View.VISIBLE);
                }else if(remitente.isEmpty()){
                    errorText.setText("Ingresa el remitente");
                    errorText.setVisibility(View.VISIBLE);
                    editFrom.requestFocus();
                }else if(destinatario.isEmpty()){
                    errorText.setText("Ingresa el destinatario");
                    errorText.setVisibility(View.VISIBLE);
                    editTo.requestFocus();
                }else if(mensaje.isEmpty()){
                    errorText.setText("Ingresa un mensaje");
                    errorText.setVisibility(View.VISIBLE);
                    editMessage.requestFocus();
                }else if(maxLengthMessage>120){
                    errorText.setText("El mensaje debe ser de 120 caracteres");
                    errorText.setVisibility(View.VISIBLE);
                    editMessage.requestFocus();
                }else if(selectedBackground==null){
                    errorText.setText("Selecciona un fondo para la Racing Card");
                    errorText.setVisibility(View.VISIBLE);
                }else if(selectedStickers.size()==0){
                    errorText.setText("Selecciona al menos un sticker");
                    errorText.setVisibility(View.VISIBLE);
                }else{
                    errorText.setVisibility(View.GONE);

                    // The model takes the typed text, the video details, the background and
                    // selectedStickers, which carries each sticker's last recorded percentages.
                    cardModel = new RacingCard();
                    cardModel.setRecipient(destinatario);
                    cardModel.setSender(remitente);
                    cardModel.setMessage(mensaje);
                    cardModel.setVideoId(idVideo);
                    cardModel.setVideoUrl(videoUrl);
                    // Points at the downloaded file; if the download has not arrived,
                    // videoFileName is empty and the path ends at the folder.
                    cardModel.setVideoPath(rootPath + videoFileName);
                    cardModel.setThumbnailUrl(thumbnailUrl);
                    cardModel.setVideoSignature(videoSignature);
                    cardModel.setBackgroundId(selectedBackground.getId());
                    cardModel.setBackgroundUrl(selectedBackground.getVideoUrl());
                    cardModel.setStickers(selectedStickers);

                    // Both objects travel as JSON strings under the same keys this activity reads
                    // in onCreate.
                    Intent intent = new Intent (RacingCardsStep2.this, RacingCardsStep3.class);
                    String cardModelJson = cardModel.toJson();
                    String cardTemplateJson = cardTemplate.toJson();
                    intent.putExtra("cardModel",cardModelJson);
                    intent.putExtra("cardTemplate",cardTemplateJson);

                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Below API 24 the player is released on pause and rebuilt in onResume; from 24 up, where an
     * app can stay visible while paused in multi-window mode, this is left to onStop.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT < 24) {
            releasePlayer();
        }
    }


    /**
     * Resumes the background video, re-applies immersive mode, and starts the player below API 24
     * or when none exists. From 24 up onStart has already built the player synchronously, so the
     * null check avoids a second download.
     */
    @Override
    public void onResume() {
        super.onResume();
        backgroundVideo.requestFocus();
        backgroundVideo.start();
        hideSystemUi();
        if (Util.SDK_INT < 24 || player == null) {
            startPlayer();
        }
    }

    /**
     * From API 24 up the player lives from onStart to onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT >= 24) {
            startPlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT >= 24) {
            releasePlayer();
        }
    }

    /**
     * Runs the layout pass whenever window focus changes, the point at which views have been
     * measured.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        updateLayoutRatio();
    }

    /**
     * Adds the picked sticker as a draggable 280-pixel box in the sticker layer, with a remove
     * badge in its top-right corner. The check allows six: with five selected a sixth is added,
     * with six a dialog refuses. A removed sticker frees a slot because only selectedStickers is
     * counted.
     */
    @Override
    public void onStickerReceived(final Sticker sticker) {

        if(selectedStickers.size()<6) {
            Log.d("Sticker", sticker.getId()+"-");
            final CardSticker cardSticker = new CardSticker();
            cardSticker.setId(sticker.getId());
            cardSticker.setCategory(sticker.getCategory());
            cardSticker.setUrl(sticker.getUrl());
            cardSticker.setSignature(sticker.getSignature());

            // Appended to both lists; the position list keeps it for good, so its index stays
            // stable.
            stickerPositions.add(cardSticker);

            selectedStickers.add(cardSticker);

            // Index of this sticker in stickerPositions, 0 for the first ever added, shared by the
            // touch listener and the content descriptions below.
            final int stickerIndex = stickerPositions.size()-1;

            RelativeLayout.LayoutParams layParams;

            //creamos la vista
            final ImageView imgvi = new ImageView(getApplicationContext());

            // The image fills its box inside 10-pixel margins and 15-pixel padding.
            layParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT
            );
            layParams.leftMargin = 10;
            layParams.rightMargin = 10;
            layParams.topMargin = 10;
            layParams.bottomMargin = 10;
            imgvi.setLayoutParams(layParams);
            imgvi.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imgvi.setPadding(15,15,15,15);

            /*Asignamos un tag a la imagen para saber en cual poisicon estamos*/
            imgvi.setBackgroundResource(R.drawable.sticker_rc_border);
            // The content description holds the index, such as "3", which refreshStickerHighlights
            // compares to find this sticker's image.
            imgvi.setContentDescription(String.valueOf(stickerIndex));

            final ImageView imageRemove = new ImageView(getApplicationContext());
            // 70-pixel badge pinned to the top right of the box.
            RelativeLayout.LayoutParams removeParams = new RelativeLayout.LayoutParams(70, 70);

            removeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            removeParams.topMargin = 0;
            removeParams.rightMargin = 0;

            imageRemove.setLayoutParams(removeParams);
            imageRemove.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageRemove.setImageResource(R.drawable.remove_sticker);
            // Tagged remove_ plus the index so the highlight pass can show only the touched
            // sticker's badge.
            imageRemove.setContentDescription("remove_"+stickerIndex);

            final RelativeLayout stickerCardContainer = new RelativeLayout(getApplicationContext());
            // The image must be child 0 and the badge child 1; refreshStickerHighlights reads them
            // by those positions.
            stickerCardContainer.addView(imgvi);
            stickerCardContainer.addView(imageRemove);
            RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                    280, 280);
            containerParams.leftMargin = 0;
            containerParams.topMargin = 0;
            // Starts at the layer's top-left corner; dragging moves it by changing these margins.
            stickerCardContainer.setLayoutParams(containerParams);
            // Constructing the listener runs a highlight pass before this box joins the layer,
            // clearing borders and badges on the existing stickers while this one keeps its own
            // border and visible badge.
            stickerCardContainer.setOnTouchListener(new StickerTouchListener(stickerIndex));

            final int[] sIndex = {0};

            // Removes the sticker by object from selectedStickers and drops its view; its
            // stickerPositions entry stays so other listeners' indices are unchanged.
            imageRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for(int i=0;i<selectedStickers.size();i++){
                        CardSticker selected = selectedStickers.get(i);
                        if(selected.getId()==(sticker.getId())){
                            sIndex[0] = i;
                        }
                    }
                    selectedStickers.remove(cardSticker);
                    stickerLayout.removeView(stickerCardContainer);
                    Log.d("ListaStickerSave",""+selectedStickers.size());
                }
            });


            // The sticker's signature becomes part of Glide's cache key, so a changed image under
            // the same URL is fetched again.
            Glide.with(this)
                    .load(sticker.getUrl())
                    .signature(new ObjectKey(sticker.getSignature()))
                    .into(imgvi);

            stickerLayout.addView(stickerCardContainer);

        }else{
            // Shown when six stickers are already placed; nothing is added.
            AlertDialog.Builder builder = new AlertDialog.Builder(RacingCardsStep2.this);
            builder.setTitle("Racing Cards");
            builder.setMessage("Sólo se permiten 6 stickers.");
            builder.setPositiveButton("Aceptar", null);

            AlertDialog dialog = builder.create();
            dialog.show();
        }


        Log.d("ListaSticker",""+stickerPositions.size());
    }

    @Override
    public void onCategoryChanged(int index) {

    }

    /**
     * Stores the picked background, which satisfies the background check, and plays its video
     * looping behind the card. A null pick changes nothing.
     */
    @Override
    public void onVideoSelected(ThumbnailItem backgroundItem) {
        if(backgroundItem!=null){
            selectedBackground = backgroundItem;
            // selectedBackground is already set before this block, so it stays set even if the URL
            // cannot be parsed and nothing plays.
            try {
                URL parsedUrl = new URL(backgroundItem.getVideoUrl());
                String fileName = FilenameUtils.getName(parsedUrl.getPath());
                Log.d("ScreenRatio",cardParentLayout.getWidth()+" : "+cardParentLayout.getHeight());
                // Registered before the source is set so it applies when this video is prepared.
                backgroundVideo.setOnPreparedListener(
                        new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Loop video
                                mp.setLooping(true);

                                // Scale the video so it fills the card
                                float videoRatio = mp.getVideoWidth() / (float) mp.getVideoHeight();
                                float screenRatio = cardParentLayout.getWidth() / (float)
                                        cardParentLayout.getHeight();
                                // Compares the video and card shapes: a 1920×1080 video (1.78) in
                                // a 1080×1920 card (0.5625) gives 3.16, which stretches the width.
                                // Under 1 the video is narrower than the card, so the height is
                                // stretched by the inverse instead, e.g. 0.8 becomes 1.25.
                                float scale = videoRatio / screenRatio;
                                if (scale >= 1f) {
                                    backgroundVideo.setScaleX(scale);
                                } else {
                                    backgroundVideo.setScaleY(1f / scale);
                                }
                            }
                        });

                File f = null;
                // Prefers a local copy in a sample media folder named after the URL's last
                // segment; otherwise the URL is streamed.
                f = new File(getFilesDir() + "/SampleMediaFolder/" + fileName);
                if (f.exists() && !videoFileName.isEmpty()) {
                    backgroundVideo.setVideoPath("file://" + getFilesDir() + "/SampleMediaFolder/" + fileName);
                }
                else{
                    backgroundVideo.setVideoURI(Uri.parse(backgroundItem.getVideoUrl()));
                }
                backgroundVideo.requestFocus();
                backgroundVideo.start();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Drags one sticker box within the sticker layer and records where it lands. Bound to one
     * index in stickerPositions, it stores the finger's offset from the box's corner on
     * touch-down, places the box by that offset clamped to the layer on each move, and on lift
     * stores the final margins and their percentages of the layer size.
     */
    private final class StickerTouchListener implements View.OnTouchListener {
        private int stickerIndex;
        public StickerTouchListener(int index){
            stickerIndex=index;
            refreshStickerHighlights();
        }

        /**
         * Clears every sticker's border and hides every badge, then re-marks the image and badge
         * whose descriptions match this index. Each child of the layer must be a RelativeLayout
         * with the image at 0 and the badge at 1.
         */
        public void refreshStickerHighlights(){
            int count = stickerLayout.getChildCount();

            for(int i=0;i<count;i++){
                RelativeLayout cardLayout = (RelativeLayout) stickerLayout.getChildAt(i);
                ImageView sImage = (ImageView) cardLayout.getChildAt(0);
                sImage.setBackgroundResource(0);
                Log.d("Iterating",sImage.getContentDescription()+" - "+stickerIndex+"");
                if((String.valueOf(stickerIndex)).equals(sImage.getContentDescription())){
                    sImage.setBackgroundResource(R.drawable.sticker_rc_border);
                }

                ImageView removeImage = (ImageView) cardLayout.getChildAt(1);
                if(("remove_"+stickerIndex).equals(removeImage.getContentDescription())){
                    removeImage.setVisibility(View.VISIBLE);
                }else{
                    removeImage.setVisibility(View.GONE);
                }
            }

        }


        @Override
        public boolean onTouch(View view, MotionEvent event) {

            // Raw screen coordinates, so the grab offset stays fixed while the box moves under the
            // finger.
            final int X = (int) event.getRawX();
            final int Y = (int) event.getRawY();

            // Masking drops the pointer index bits so multi-touch actions match the plain
            // constants.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                {
                    refreshStickerHighlights();
                    RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view
                            .getLayoutParams();

                    // Stores the grab offset in the X and Y fields: a finger at 500 with left
                    // margin 120 stores 380. These fields hold offsets only until lift, when they
                    // are overwritten with margins.
                    stickerPositions.get(stickerIndex).setX(X - lParams.leftMargin);
                    stickerPositions.get(stickerIndex).setY(Y - lParams.topMargin);

                    Log.d("Down",stickerPositions.get(stickerIndex).getX()+" : "+stickerPositions.get(stickerIndex).getY());
                    onStickerDragged();

                    break;
                }
                case MotionEvent.ACTION_UP:
                {
                    RelativeLayout.LayoutParams upParams = (RelativeLayout.LayoutParams) view
                            .getLayoutParams();

                    Log.d("Up",stickerPositions.get(stickerIndex).getX()+" : "+stickerPositions.get(stickerIndex).getY());
                    // From here the fields hold the final margins, e.g. left 360 and top 90.
                    stickerPositions.get(stickerIndex).setX(upParams.leftMargin);
                    stickerPositions.get(stickerIndex).setY(upParams.topMargin);

                    // Margin as a percentage of the layer size: 360 on a 1200-pixel width gives
                    // 30.0.
                    float percX = (float) (upParams.leftMargin*100.0/(double) stickerContainer.getWidth());
                    float percY = (float) (upParams.topMargin*100.0/(double) stickerContainer.getHeight());

                    try {

                        // Both values go through AppUtils.roundUp with 2 as the second argument
                        // and the float of the result is stored; anything it throws is printed and
                        // leaves the earlier percentages.
                        BigDecimal bd1 = AppUtils.roundUp(percX, 2);
                        BigDecimal bd2 = AppUtils.roundUp(percY, 2);
                        stickerPositions.get(stickerIndex).setPercentX(bd1.floatValue());
                        stickerPositions.get(stickerIndex).setPercentY(bd2.floatValue());

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    break;
                }
                // Additional fingers are ignored.
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
                            .getLayoutParams();

                    // The current finger position minus the grab offset: moving to 600 with offset
                    // 380 gives a left margin of 220.
                    layoutParams.leftMargin = X - stickerPositions
                            .get(stickerIndex).getX();
                    layoutParams.topMargin = Y - stickerPositions
                            .get(stickerIndex).getY();

                    if(layoutParams.leftMargin<0){
                        layoutParams.leftMargin = 0;
                    }

                    // Keeps the box inside the layer: a 1000-pixel layer and a 280-pixel box allow
                    // left margins from 0 to 720. The upper clamp runs after the lower one, so if
                    // the box were wider than the layer the negative maximum would win.
                    int maxX = stickerContainer.getWidth()-view.getWidth();
                    if(layoutParams.leftMargin>maxX){
                        layoutParams.leftMargin = maxX;
                    }

                    if(layoutParams.topMargin<0){
                        layoutParams.topMargin = 0;
                    }

                    int maxY = stickerContainer.getHeight()-view.getHeight();
                    if(layoutParams.topMargin>maxY){
                        layoutParams.topMargin = maxY;
                    }

                    Log.d("Move","Position: "+stickerIndex+" = "+layoutParams.leftMargin+" : "+layoutParams.topMargin+" Parent: "+stickerContainer.getWidth()+" : "+stickerContainer.getHeight()+" Child: "+view.getWidth()+" : "+view.getHeight());

                    // Large negative right and bottom margins extend the space RelativeLayout
                    // measures the box against past the parent's edges, so the fixed 280-pixel box
                    // is not squeezed as it nears them.
                    layoutParams.rightMargin = -250;
                    layoutParams.bottomMargin = -250;
                    view.setLayoutParams(layoutParams);
                    break;
            }
            // Requests a redraw of the layer after any event; returning true claims the gesture,
            // which keeps the move and up events coming to this box.
            stickerContainer.invalidate();
            return true;
        }
    }
}
