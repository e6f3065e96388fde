/*
 * Shows the third step of a racing card flow: a read-only preview of the card built from the JSON
 * passed in the launching intent. onCreate decodes the card and template, fills the sender,
 * recipient and message texts, and places each sticker as an absolutely positioned image. The
 * ExoPlayer preview is created and released with the lifecycle: on API 24 and up in
 * onStart/onStop, below 24 in onResume/onPause. The saved window index and position carry playback
 * across that cycle. The first window focus change starts the looping background VideoView and
 * sizes the card layers to the template's pixel dimensions.
 */
package com.belvitia.esctelmex;

import com.google.android.exoplayer2.Tracks;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.PlayerView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import models.CardSticker;
import models.CardTemplate;
import models.RacingCard;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;

import com.bumptech.glide.signature.ObjectKey;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import com.google.android.exoplayer2.util.Util;

import org.apache.commons.io.FilenameUtils;

/**
 * Both the original JSON strings and their decoded objects are kept. The strings are forwarded
 * unchanged to step 2 or step 4, and the objects drive this screen.
 */
public class RacingCardsStep3 extends AppCompatActivity  {
  RacingCard cardData;
  CardTemplate templateData;

  String modelJson;
  String templateJson;

  ImageButton backButton;

  Typeface boldTypeface = null;
  Typeface mediumTypeface = null;
  Typeface montserratTypeface = null;

  ImageView playButton;
  PlayerView playerView;
  ImageView refreshButton;
  ImageView previewImage;

  ProgressBar loadingProgress;

  RelativeLayout cardParentLayout;
  RelativeLayout stickersListLayout;
  RelativeLayout stickerLayout;
  LinearLayout messageCardLayout;
  LinearLayout frameVideoLayout;
  LinearLayout contentLayout;
  VideoView backgroundVideo;
  RelativeLayout playableLayout;
  LinearLayout optionsLayout;


  /**
   * Directory under the app's private files dir where a downloaded copy of the preview video is
   * looked for before streaming it. It is set in onCreate.
   */
  String storagePath = "";

  /**
   * Mirrors whether the preview is meant to be playing. The play button toggles it, and playback
   * end, refresh and releasePlayer reset it. The button icon is kept in step with it.
   */
  boolean playing = false;
  /**
   * Guards loadBackgroundVideo so it runs on the first window focus change only. The later layout
   * resizing still runs on every focus change.
   */
  boolean backgroundLoaded = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_racing_cards_step3);

    // Built with string concatenation, so the path ends with a slash and file names can be
    // appended directly.
    storagePath = getFilesDir() + "/EscuderiaTelmexRacingCards/";

    ActionBar actionBar = getSupportActionBar();
    actionBar.setHomeAsUpIndicator(R.drawable.icon_menu);
    actionBar.hide();

    Intent data = getIntent();
    Bundle extras = data.getExtras();
    ScrollView sv = (ScrollView) findViewById(R.id.scrollViewCard);

    stickersListLayout = (RelativeLayout) findViewById(R.id.layoutListStickers);
    stickerLayout = (RelativeLayout) findViewById(R.id.stickerLayout);

    ViewGroup viewGroup = (ViewGroup) findViewById(R.id.stickerLayout);

    playableLayout = (RelativeLayout) findViewById(R.id.layoutPlayable);
    optionsLayout = (LinearLayout) findViewById(R.id.btnSelectOptions);

    // The card and template extras are required in practice, because cardData and templateData are
    // dereferenced later in this method without a null check.
    if (data.hasExtra("cardModel")) {
      if (extras.getString("cardModel") != null) {
        modelJson = extras.getString("cardModel");
        cardData = RacingCard.fromJson(extras.getString("cardModel"));

      }
    }

    if (data.hasExtra("cardTemplate")) {
      if (extras.getString("cardTemplate") != null) {
        templateJson = extras.getString("cardTemplate");
        templateData = CardTemplate.fromJson(extras.getString("cardTemplate"));
      }
    }

    backButton = (ImageButton) findViewById(R.id.btnBackToHomeRacingCards);
    // Returns to step 2 with the same JSON. CLEAR_TOP together with SINGLE_TOP reuses an existing
    // step 2 instance rather than stacking a new one.
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(RacingCardsStep3.this, RacingCardsStep2.class);
        intent.putExtra("cardModel", modelJson);
        intent.putExtra("cardTemplate", templateJson);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
      }
    });


    boldTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/MontserratBold.ttf");
    mediumTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/GothamMedium.ttf");
    montserratTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Montserrat-Medium.ttf");

    TextView errorText = (TextView) findViewById(R.id.textErrorRacingCards);
    errorText.setTypeface(boldTypeface);

    Button btnNext = (Button) findViewById(R.id.btnNextRacingCard);
    btnNext.setTypeface(mediumTypeface);

    Log.d("CardModel", cardData.getVideoId() + "");
    Log.d("CardTemplate", templateData.toJson());

    TextView textSender = (TextView) findViewById(R.id.textFrom);
    TextView textAddress = (TextView) findViewById(R.id.textTo);
    textSender.setTypeface(boldTypeface);
    textAddress.setTypeface(boldTypeface);

    TextView editName = (TextView) findViewById(R.id.editFrom);
    TextView editAddress = (TextView) findViewById(R.id.editTo);
    editName.setTypeface(montserratTypeface);
    editAddress.setTypeface(montserratTypeface);
    editAddress.setText(cardData.getRecipient());
    editName.setText(cardData.getSender());

    TextView editMessage = (TextView) findViewById(R.id.editMessage);
    editMessage.setText(cardData.getMessage());

    TextView textPreview = (TextView) findViewById(R.id.textPreview);
    textPreview.setTypeface(boldTypeface);

    cardParentLayout = (RelativeLayout) findViewById(R.id.cardParentLayout);
    playButton = (ImageView) findViewById(R.id.play_button);
    playerView = (PlayerView) findViewById(R.id.videoPlayer);
    previewImage = (ImageView) findViewById(R.id.previewVideo);
    loadingProgress = (ProgressBar) findViewById(R.id.loading_video);
    refreshButton = (ImageView) findViewById(R.id.btnRefresh);

    messageCardLayout = (LinearLayout) findViewById(R.id.linearLayoutMessageCard);
    frameVideoLayout = (LinearLayout) findViewById(R.id.linearLayoutFrameVideo);
    contentLayout = (LinearLayout) findViewById(R.id.contentCard);
    backgroundVideo = (VideoView) findViewById(R.id.backgroundcard);

    // This must run after cardData is decoded and stickerLayout is looked up, since it reads both.
    addStickers();

    // Step 4 is started without clearing flags, so this screen stays on the back stack beneath it.
    btnNext.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(RacingCardsStep3.this, RacingCardsStep4.class);
        intent.putExtra("cardModel", modelJson);
        intent.putExtra("cardTemplate", templateJson);
        startActivity(intent);
      }
    });

    // Raises the playable and options layouts above their siblings in drawing order. This keeps
    // the player controls from being covered by views drawn after them.
    playableLayout.bringToFront();
    optionsLayout.bringToFront();
  }

  /**
   * Adds one 230x230 px ImageView per sticker to stickerLayout, offset from the sticker's stored
   * coordinates by 25 px on each axis. For example, a sticker at x=100, y=40 gets margins of 125
   * and 65. An empty sticker list adds nothing. Glide's ObjectKey signature makes the cached image
   * change whenever the sticker's signature value changes.
   */
  public void addStickers() {
    ArrayList<CardSticker> stickerArrayList = cardData.getStickers();
    for (int i = 0; i < stickerArrayList.size(); i++) {
      Log.d("Sticker", stickerArrayList.get(i).getId() + " : " + stickerArrayList.get(i).getCategory() + " : " + stickerArrayList.get(i).getName());
      ImageView sticker = new ImageView(getApplicationContext());

      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(230, 230);
      lp.leftMargin = stickerArrayList.get(i).getX() + 25;
      lp.topMargin = stickerArrayList.get(i).getY() + 25;

      sticker.setLayoutParams(lp);
      sticker.setScaleType(ImageView.ScaleType.FIT_CENTER);
      Glide.with(this).load(stickerArrayList.get(i).getUrl()).signature(new ObjectKey(stickerArrayList.get(i).getSignature())).into(sticker);
      stickerLayout.addView(sticker);
    }
  }

  private SimpleExoPlayer player;

  /**
   * Applies sticky immersive fullscreen flags through the player view. It is called from onResume,
   * so the flags are reapplied each time the activity returns to the foreground.
   */
  @SuppressLint("InlinedApi")
  private void hideSystemUi() {
    playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
        | View.SYSTEM_UI_FLAG_FULLSCREEN
        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
  }

  /**
   * The window index and position are saved by releasePlayer and used to seek in initializePlayer,
   * so the preview resumes where it stopped after a stop/start cycle.
   */
  private int mediaWindowIndex = 0;

  private long playbackPositionMs = 0;

  /**
   * Creates the player only if none exists, then chooses a media source and wires the play,
   * refresh and state listeners. The outer catch handles a malformed video URL. The inner catch
   * handles failures during setup. Either way the stack trace is printed and the screen stays
   * without a playable preview.
   */
  public void initializePlayer() {
    if (player == null) {
      player = new SimpleExoPlayer.Builder(this).build();
    }

    try {
      URL video = new URL(cardData.getVideoUrl());
      // Takes only the last path segment. A URL whose path ends in /videos/clip.mp4 gives
      // clip.mp4, which is then looked up as storagePath + clip.mp4.
      String videoFileName = FilenameUtils.getName(video.getPath());
      MediaItem mediaItem;
      try {
        Glide.with(getApplicationContext()).load(cardData.getThumbnailUrl()).signature(new ObjectKey(cardData.getVideoSignature())).into(previewImage);
        File mediaVideo = new File(storagePath + videoFileName);
        // An empty name, such as a URL whose path ends in a slash, or a missing local copy falls
        // back to streaming from the remote URL.
        if (videoFileName.isEmpty() || !mediaVideo.exists()) {
          mediaItem = MediaItem.fromUri(cardData.getVideoUrl());
        } else {
          mediaItem = MediaItem.fromUri("file://" + storagePath + videoFileName);
        }
        player.setMediaItem(mediaItem);

        playerView.setPlayer(player);

        // Toggles between pause and play based on the playing flag. Hiding the thumbnail on play
        // lets the video surface show through.
        playButton.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View view) {
            if (playing) {
              player.pause();
              playing = false;
              playButton.setImageResource(R.drawable.btn_play_preview);
            } else {
              player.play();
              previewImage.setVisibility(View.GONE);
              playing = true;
              playButton.setImageResource(R.drawable.btn_pause_preview);
            }
          }
        });
        // The seek is set before prepare, so loading starts at the saved position. That position
        // is 0 on the first start.
        player.seekTo(mediaWindowIndex, playbackPositionMs);
        player.prepare();
        player.addListener(new Player.Listener() {
          @Override
          public void onAvailableCommandsChanged(Player.Commands commands) {
            Player.Listener.super.onAvailableCommandsChanged(commands);
          }

          @Override
          public void onPlaybackStateChanged(int state) {
            String stateString;
            boolean showControls = false;
            boolean showLoader = false;
            switch (state) {
              case Player.STATE_IDLE: {
                stateString = "ExoPlayer.STATE_IDLE      -";
                break;
              }
              case Player.STATE_BUFFERING: {
                stateString = "ExoPlayer.STATE_BUFFERING -";
                showLoader = true;
                break;
              }
              case Player.STATE_READY: {
                stateString = "ExoPlayer.STATE_READY     -";
                showControls = true;
                break;
              }
              // On end, the player rewinds to the start of window 0 and pauses. It also restores
              // the thumbnail and play icon, so the next tap replays from the beginning.
              case Player.STATE_ENDED: {
                stateString = "ExoPlayer.STATE_ENDED     -";
                loadingProgress.setVisibility(View.GONE);
                player.seekTo(0, 0);
                player.pause();
                previewImage.setVisibility(View.VISIBLE);
                playing = false;
                playButton.setImageResource(R.drawable.btn_play_preview);
                showControls = true;
                break;
              }
              default: {
                stateString = "UNKNOWN_STATE             -";
                break;
              }
            }

            if (showControls) {
              playButton.setVisibility(View.VISIBLE);
            }
            if (showLoader) {
              loadingProgress.setVisibility(View.VISIBLE);
            } else {
              loadingProgress.setVisibility(View.GONE);
            }

            Log.d("StateVideo", stateString);
          }

          @Override
          public void onPlayWhenReadyChanged(boolean b, int i) {
            Player.Listener.super.onPlayWhenReadyChanged(b, i);
          }

          @Override
          public void onTracksChanged(Tracks tracks) {
            Player.Listener.super.onTracksChanged(tracks);
          }

          @Override
          public void onShuffleModeEnabledChanged(boolean b) {
            Player.Listener.super.onShuffleModeEnabledChanged(b);
          }

          @Override
          public void onTimelineChanged(Timeline timeline, int i) {
            Player.Listener.super.onTimelineChanged(timeline, i);
          }

          @Override
          public void onMediaItemTransition(MediaItem entry, int i) {
            Player.Listener.super.onMediaItemTransition(entry, i);
          }

          @Override
          public void onRepeatModeChanged(int i) {
            Player.Listener.super.onRepeatModeChanged(i);
          }

          @Override
          public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int i) {
            Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, i);
          }

          @Override
          public void onPlaybackParametersChanged(PlaybackParameters settings) {
            Player.Listener.super.onPlaybackParametersChanged(settings);
          }

          @Override
          public void onMediaMetadataChanged(MediaMetadata info) {
            Player.Listener.super.onMediaMetadataChanged(info);
          }

          @Override
          public void onPlaybackSuppressionReasonChanged(int i) {
            Player.Listener.super.onPlaybackSuppressionReasonChanged(i);
          }

          @Override
          public void onPlayerStateChanged(boolean b, int i) {
            Player.Listener.super.onPlayerStateChanged(b, i);
          }

          @Override
          public void onEvents(Player player, Player.Events events) {
            Player.Listener.super.onEvents(player, events);
          }

          @Override
          public void onLoadingChanged(boolean b) {
            Player.Listener.super.onLoadingChanged(b);
          }

          @Override
          public void onPlayerErrorChanged(PlaybackException failure) {
            Player.Listener.super.onPlayerErrorChanged(failure);
          }

          @Override
          public void onPositionDiscontinuity(int i) {
            Player.Listener.super.onPositionDiscontinuity(i);
          }

          @Override
          public void onPlayerError(PlaybackException failure) {
            Player.Listener.super.onPlayerError(failure);
          }

          @Override
          public void onIsPlayingChanged(boolean b) {
            Player.Listener.super.onIsPlayingChanged(b);
          }

          @Override
          public void onIsLoadingChanged(boolean b) {
            Player.Listener.super.onIsLoadingChanged(b);
          }
        });

        // Restarts the preview from the start regardless of the current position, and marks it as
        // playing so the toggle button next pauses.
        refreshButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            previewImage.setVisibility(View.GONE);
            player.pause();
            player.seekTo(0L);
            player.play();
            playing = true;
            playButton.setImageResource(R.drawable.btn_pause_preview);
          }
        });
      } catch (Exception e) {
        e.printStackTrace();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Plays the card background in the VideoView, either from a local copy under SampleMediaFolder
   * or by streaming the URL when the name is empty or the file is absent. The prepared listener
   * loops the video and stretches it to the aspect ratio of stickersListLayout. That layout must
   * already be measured, which is why this runs from onWindowFocusChanged.
   */
  public void loadBackgroundVideo() {
    try {
      URL video = new URL(cardData.getBackgroundUrl());
      String backgroundFileName = FilenameUtils.getName(video.getPath());
      Log.d("UrlBG", cardData.getBackgroundUrl() + "  :   " + backgroundFileName);

      Log.d("ScreenRatio", cardParentLayout.getWidth() + " : " + cardParentLayout.getHeight());

      try {
        File mediaVideo = new File(getFilesDir() + "/SampleMediaFolder/" + backgroundFileName);
        if (backgroundFileName.isEmpty() || !mediaVideo.exists()) {
          Log.d("ScreenRatio", cardData.getBackgroundUrl());
          backgroundVideo.setVideoURI(Uri.parse(cardData.getBackgroundUrl()));
        } else {
          Log.d("ScreenRatio", "file://" + storagePath + backgroundFileName);
          backgroundVideo.setVideoPath("file://" + getFilesDir() + "/SampleMediaFolder/" + backgroundFileName);
        }
        backgroundVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
          @Override
          public void onPrepared(MediaPlayer mediaPlayer) {

            mediaPlayer.setLooping(true);
            // This is the video aspect ratio divided by the layout aspect ratio. The float casts
            // avoid integer division. For example, a 1920x1080 video (1.777) in a 1000x1000 layout
            // (1.0) gives 1.777.
            float multiplier = (float) mediaPlayer.getVideoWidth() / mediaPlayer.getVideoHeight() / ((float) stickersListLayout.getWidth() / stickersListLayout.getHeight());

            // A result of 1 or more widens the view by the multiplier. Below 1, for example a
            // 1080x1920 video in a square layout (0.5625), the height is scaled by 1/0.5625 =
            // 1.777 instead.
            if (multiplier >= 1.0f) {
              backgroundVideo.setScaleX(multiplier);
            } else {
              backgroundVideo.setScaleY(1 / multiplier);
            }
            Log.d("ScreenRatio", "Pass");
          }
        });
        backgroundVideo.requestFocus();
        backgroundVideo.start();


      } catch (Exception e) {
        e.printStackTrace();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Activity lifecycle

  @Override
  public void onStart() {
    super.onStart();
    // On API 24 and up the player is created in onStart, so it also exists while the activity is
    // visible but not focused.
    if (Util.SDK_INT >= 24) {
      initializePlayer();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Restarts the background VideoView each time the activity resumes.
    backgroundVideo.requestFocus();
    backgroundVideo.start();
    hideSystemUi();
    // The player == null check covers API 24+ when onStart could not create it. Below 24 the
    // player was released in onPause, so it is always rebuilt here.
    if (Util.SDK_INT < 24 || player == null) {
      initializePlayer();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (Util.SDK_INT < 24) {
      releasePlayer();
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
   * Hides the play button and saves the window index and position for the next initializePlayer.
   * It then releases and drops the player so a fresh one is built later. It does nothing when no
   * player exists, so repeated lifecycle calls are harmless.
   */
  private void releasePlayer() {
    if (player != null) {
      playButton.setVisibility(View.GONE);
      player.stop();
      playbackPositionMs = player.getCurrentPosition();
      mediaWindowIndex = player.getCurrentWindowIndex();
      player.release();
      player = null;
      playing = false;
      playButton.setImageResource(R.drawable.btn_play_preview);
    }
  }

  /**
   * Runs when layout sizes are available. It starts the background video once, then applies the
   * template's pixel sizes to the card layers.
   */
  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (!backgroundLoaded) loadBackgroundVideo();
    backgroundLoaded = true;
    // Only resized templates override the video frame and message box sizes. Both are centered
    // horizontally with template-supplied top margins.
    if (templateData.isResized()) {
      Log.d("CARDTEmp", "true");

      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(templateData.getVideoSize(), templateData.getVideoSize());
      layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
      layoutParams.topMargin = templateData.getVideoTopMargin();
      frameVideoLayout.setLayoutParams(layoutParams);

      LinearLayout.LayoutParams textMessageParams = new LinearLayout.LayoutParams(templateData.getMessageWidth(), templateData.getMessageHeight());
      textMessageParams.gravity = Gravity.CENTER_HORIZONTAL;
      textMessageParams.topMargin = templateData.getMessageTopMargin();
      messageCardLayout.setLayoutParams(textMessageParams);
    }

    // Fixes the content layout to its current measured width. Its height still wraps its content,
    // and it sits centered below the top bar.
    RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(contentLayout.getWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
    contentLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    contentLayoutParams.addRule(RelativeLayout.BELOW, R.id.topBarRacingCards);
    contentLayout.setLayoutParams(contentLayoutParams);

    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) stickerLayout.getLayoutParams();

    // The sticker layer and the playable layer get identical size and placement rules, the
    // template card size below the top bar, so sticker coordinates line up with the video area
    // beneath them.
    RelativeLayout.LayoutParams stickerLayoutParams = new RelativeLayout.LayoutParams(templateData.getCardWidth(), templateData.getCardHeight());
    stickerLayoutParams.addRule(RelativeLayout.BELOW, R.id.topBarRacingCards);
    stickerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    stickerLayout.setLayoutParams(stickerLayoutParams);

    RelativeLayout.LayoutParams playableLayoutParams = new RelativeLayout.LayoutParams(templateData.getCardWidth(), templateData.getCardHeight());
    playableLayoutParams.addRule(RelativeLayout.BELOW, R.id.topBarRacingCards);
    playableLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    playableLayout.setLayoutParams(playableLayoutParams);
  }

  /**
   * Mirrors the back button: it delivers the same JSON to step 2 with the same flags, then lets
   * the default handling finish this activity.
   */
  @Override
  public void onBackPressed() {
    Intent intent = new Intent(RacingCardsStep3.this, RacingCardsStep2.class);
    intent.putExtra("cardModel", modelJson);
    intent.putExtra("cardTemplate", templateJson);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    startActivity(intent);
    super.onBackPressed();
  }
}
