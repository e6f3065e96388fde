/*
 * Robolectric tests that drive the racing card flow from the home shortcut through step 1
 * (category tabs, clip list, preview and selection), step 2 (clip download, stickers, background
 * and texts), step 3 (the assembled card with playback controls) and step 4. The other tests open
 * step 2 directly through compose, which builds its intent from the stub servicio.json. They then
 * check three things: dialog fragments after recreation, the order of validation errors, and the
 * six-sticker limit with dragged positions. The helpers row, shown and drag supply the layout
 * passes, fragment waits and touch sequences that these checks need.
 */
package com.belvitia.esctelmex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.WebServices;

@RunWith(RobolectricTestRunner.class)
public class RacingCardsTest {

    @After
    public void stopServices() {
        WebServices.stop();
    }

    @Test
    public void aCardGoesFromTheHomeShortcutThroughItsFourSteps() throws Exception {
        // The activity returned here is the one whose shortcut starts the flow; later steps are
        // reached by following each started intent with AppHost.next.
        MainActivity home = AppHost.start();
        File clips = new File(home.getFilesDir(), "EscuderiaTelmexRacingCards");
        clips.mkdirs();
        File old = new File(clips, "viejo.mp4");
        File recent = new File(clips, "reciente.mp4");
        old.createNewFile();
        recent.createNewFile();
        // Ages the old clip by 8 days (8 * 24 * 60 * 60 * 1000 = 691,200,000 ms); the recent clip
        // keeps its current timestamp, so step 1 must remove only the old one.
        old.setLastModified(System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000);

        // Paso 1: categorias de servicio.json, sus clips, la vista previa y la eleccion
        home.findViewById(R.id.titleRacingCards).performClick();
        // The cast fails the test if the shortcut started anything other than step 1.
        RacingCardsStep1 step1 = (RacingCardsStep1) AppHost.next(home);
        RecyclerView tabs = step1.findViewById(R.id.categoriesVideo);
        RecyclerView videos = step1.findViewById(R.id.listVideosView);
        // The adapter is set once the categories have loaded, so every later read of the list
        // waits on this condition.
        AppHost.run(() -> videos.getAdapter() != null);
        assertFalse(old.exists());
        assertTrue(recent.exists());
        // AppHost.shown ends each visible text with a newline, which is why the expected tab
        // labels carry a trailing newline.
        assertEquals("Sergio Campos\n", AppHost.shown(row(tabs, 0)));
        assertEquals("Esteban Ríos\n", AppHost.shown(row(tabs, 1)));
        // Tab 0 is unfiltered and shows both clips; selecting tab 1 narrows the list to that
        // driver's single clip.
        assertEquals(2, videos.getAdapter().getItemCount());
        row(tabs, 1).performClick();
        assertEquals(1, videos.getAdapter().getItemCount());
        assertEquals("Esteban Ríos\n", AppHost.shown(row(videos, 0)));
        row(tabs, 0).performClick();
        // Pressing next with no clip chosen must show the error and start no activity.
        step1.findViewById(R.id.btnNextRacingCard).performClick();
        assertEquals(View.VISIBLE, step1.findViewById(R.id.textErrorRacingCards).getVisibility());
        assertNull(shadowOf(step1).peekNextStartedActivity());

        row(videos, 0).findViewById(R.id.play_button).performClick();
        // Tapping play on a row gives that row's player a media item, so it moves to buffering.
        assertEquals(Player.STATE_BUFFERING, ((PlayerView) row(videos, 0).findViewById(R.id.videoPlayer)).getPlayer().getPlaybackState());
        row(videos, 1).findViewById(R.id.driverSelector).performClick();
        // Forces another layout pass after the selection; the listener count below must stay at
        // two, so rebinding rows must not keep adding scroll listeners.
        row(videos, 0);
        assertEquals(2, scrollListeners(videos));
        // Row 1 is the chosen clip, whose id travels to step 2 as idVideo = 2.
        step1.findViewById(R.id.btnNextRacingCard).performClick();

        // Paso 2: descarga el clip, stickers, fondo y textos
        RacingCardsStep2 step2 = (RacingCardsStep2) AppHost.next(step1);
        assertEquals(2, step2.getIntent().getIntExtra("idVideo", 0));
        // The whole assets JSON is forwarded, so step 2 sees both videos without another request.
        assertEquals(2, new JSONObject(step2.getIntent().getStringExtra("racingCardAssets")).getJSONArray("videos").length());
        // Waits for the download dialog to close before checking that the clip was saved as
        // <idVideo>.mp4 in the clips folder.
        AppHost.run(() -> !ShadowDialog.getLatestDialog().isShowing());
        File clip = new File(clips, "2.mp4");
        assertTrue(clip.exists());
        Player player = ((PlayerView) step2.findViewById(R.id.videoPlayer)).getPlayer();
        // The player must load the local copy through a file URI and not the remote URL.
        assertEquals("file://" + clip, player.getCurrentMediaItem().localConfiguration.uri.toString());

        step2.findViewById(R.id.btnStickers).performClick();
        View stickers = shown(step2, "fragment_list_stickers");
        RecyclerView stickerTabs = stickers.findViewById(R.id.categoriesSticker);
        // Row 1 of the sticker categories is the helmets tab, which holds exactly one sticker.
        assertEquals("Cascos\n", AppHost.shown(row(stickerTabs, 1)));
        row(stickerTabs, 1).performClick();
        RecyclerView stickerList = stickers.findViewById(R.id.listStickers);
        assertEquals(1, stickerList.getAdapter().getItemCount());
        row(stickerList, 0).findViewById(R.id.stickerImage).performClick();
        // Picking a sticker closes the dialog and adds one view to the sticker layout.
        AppHost.run(() -> step2.getSupportFragmentManager().findFragmentByTag("fragment_list_stickers") == null);
        assertEquals(1, ((ViewGroup) step2.findViewById(R.id.stickerLayout)).getChildCount());

        step2.findViewById(R.id.btnVideoBackground).performClick();
        View backgrounds = shown(step2, "fragment_list_video_background");
        // Blanking the first background's URL on the shown model makes tapping it fail with a
        // toast instead of leaving a download dialog open.
        step2.backgrounds.get(0).setVideoUrl("");
        row(backgrounds.findViewById(R.id.listVideoBackground), 0).findViewById(R.id.thumbnailVideo).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Intenta más tarde.", ShadowToast.getTextOfLatestToast());
        row(backgrounds.findViewById(R.id.listVideoBackground), 1).findViewById(R.id.thumbnailVideo).performClick();
        AppHost.run(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A successful background download is saved as SampleMediaFolder/32.mp4 under the app
        // files dir and previewed in the dialog's own VideoView.
        File background = new File(step2.getFilesDir(), "SampleMediaFolder/32.mp4");
        assertTrue(background.exists());
        assertEquals("file://" + background, shadowOf((VideoView) backgrounds.findViewById(R.id.backgroundcard)).getVideoPath());
        backgrounds.findViewById(R.id.btnDoneVideoBackground).performClick();
        // Done copies the chosen path to the screen's background view.
        assertEquals("file://" + background, shadowOf((VideoView) step2.findViewById(R.id.backgroundcard)).getVideoPath());

        ((EditText) step2.findViewById(R.id.editFrom)).setText("Luis");
        ((EditText) step2.findViewById(R.id.editTo)).setText("Ana");
        ((EditText) step2.findViewById(R.id.editMessage)).setText("¡Suerte en la carrera!");
        step2.findViewById(R.id.btnNextRacingCard).performClick();

        // Paso 3: la tarjeta con sus textos, sticker, clip y fondo
        RacingCardsStep3 step3 = (RacingCardsStep3) AppHost.next(step2);
        assertEquals("Luis", text(step3, R.id.editFrom));
        assertEquals("Ana", text(step3, R.id.editTo));
        assertEquals("¡Suerte en la carrera!", text(step3, R.id.editMessage));
        assertEquals(1, ((ViewGroup) step3.findViewById(R.id.stickerLayout)).getChildCount());
        // The background path is only checked after window focus is reported, which the test
        // delivers by hand.
        step3.onWindowFocusChanged(true);
        assertEquals("file://" + background, shadowOf((VideoView) step3.findViewById(R.id.backgroundcard)).getVideoPath());
        Player card = ((PlayerView) step3.findViewById(R.id.videoPlayer)).getPlayer();
        assertEquals("file://" + clip, card.getCurrentMediaItem().localConfiguration.uri.toString());
        step3.findViewById(R.id.play_button).performClick();
        // Play toggles playWhenReady on and off; refresh seeks to 0 and starts playing again.
        assertTrue(card.getPlayWhenReady());
        step3.findViewById(R.id.play_button).performClick();
        assertFalse(card.getPlayWhenReady());
        step3.findViewById(R.id.btnRefresh).performClick();
        assertTrue(card.getPlayWhenReady());
        assertEquals(0, card.getCurrentPosition());

        step3.findViewById(R.id.btnNextRacingCard).performClick();
        RacingCardsStep4 step4 = (RacingCardsStep4) AppHost.next(step3);
        // Step 4 renders the sender, a "Para:" label, the recipient and the message in that order.
        assertTrue(AppHost.shown(step4.findViewById(android.R.id.content)).contains("Luis\nPara:\nAna\n¡Suerte en la carrera!\n"));

        // Atras: del paso 3 vuelve al paso 2, y el paso 2 pregunta antes de descartar
        step3.onBackPressed();
        Intent back = shadowOf(step3).getNextStartedActivity();
        assertEquals(RacingCardsStep2.class.getName(), back.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP brings back the existing step 2 on the stack instead of stacking
        // a new copy.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        step2.onBackPressed();
        assertEquals("¿Descartar los cambios?", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void step2sDialogsCloseWhenTheScreenIsMadeAgain() throws Exception {
        // tags[i] and buttons[i] are paired: each button opens the dialog fragment with the
        // matching tag.
        String[] tags = {"fragment_list_stickers", "fragment_list_video_background"};
        int[] buttons = {R.id.btnStickers, R.id.btnVideoBackground};
        for (int i = 0; i < tags.length; i++) {
            ActivityController<RacingCardsStep2> step2 = Robolectric.buildActivity(RacingCardsStep2.class, compose(1).getIntent()).setup();
            step2.get().findViewById(buttons[i]).performClick();
            shown(step2.get(), tags[i]);
            step2.recreate();
            // Idling the main looper runs the fragment work queued by recreation before the
            // lookup.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(step2.get().getSupportFragmentManager().findFragmentByTag(tags[i]));
        }
    }

    @Test
    public void step2ChecksClipSenderRecipientMessageLengthBackgroundAndStickerInThatOrder() throws Exception {
        RacingCardsStep2 noClip = compose(-1);
        noClip.findViewById(R.id.btnNextRacingCard).performClick();
        // With idVideo -1 the clip check comes first, ahead of every text check.
        assertEquals("Selecciona un video", text(noClip, R.id.textErrorRacingCards));

        // Sin servicios la descarga del clip falla y su aviso se cierra
        RacingCardsStep2 step2 = compose(1);
        AppHost.run(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // errors[i] is expected on the i-th press, and fixes[i] clears exactly that error, so the
        // loop proves the order; 121 characters fails and 120 passes, making 120 the inclusive
        // limit.
        String[] errors = {"Ingresa el remitente", "Ingresa el destinatario", "Ingresa un mensaje",
                "El mensaje debe ser de 120 caracteres", "Selecciona un fondo para la Racing Card", "Selecciona al menos un sticker"};
        Runnable[] fixes = {
                () -> ((EditText) step2.findViewById(R.id.editFrom)).setText("Luis"),
                () -> ((EditText) step2.findViewById(R.id.editTo)).setText("Ana"),
                () -> ((EditText) step2.findViewById(R.id.editMessage)).setText("x".repeat(121)),
                () -> ((EditText) step2.findViewById(R.id.editMessage)).setText("x".repeat(120)),
                () -> step2.onVideoSelected(step2.backgrounds.get(0)),
                () -> step2.onStickerReceived(step2.availableStickers.get(0))};
        for (int i = 0; i < errors.length; i++) {
            step2.findViewById(R.id.btnNextRacingCard).performClick();
            assertEquals(errors[i], text(step2, R.id.textErrorRacingCards));
            assertNull(shadowOf(step2).peekNextStartedActivity());
            fixes[i].run();
        }
        // Once all six checks pass, the error view is hidden and step 3 starts.
        step2.findViewById(R.id.btnNextRacingCard).performClick();
        assertEquals(View.GONE, step2.findViewById(R.id.textErrorRacingCards).getVisibility());
        assertEquals(RacingCardsStep3.class.getName(), shadowOf(step2).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void step2TakesSixStickersAndStep3ShowsTheOnesLeftWhereTheyWereDragged() throws Exception {
        RacingCardsStep2 step2 = compose(1);
        // Seven additions against a limit of six: the seventh is refused with the dialog below.
        for (int i = 0; i < 7; i++) {
            step2.onStickerReceived(step2.availableStickers.get(0));
        }
        ViewGroup stickers = step2.findViewById(R.id.stickerLayout);
        assertEquals(6, stickers.getChildCount());
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("Sólo se permiten 6 stickers.", ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        refused.dismiss();

        // El primero se arrastra y se quita; el segundo se arrastra y se queda
        step2.onWindowFocusChanged(true);
        // Idling after the focus change runs posted work before the stickers are touched.
        shadowOf(Looper.getMainLooper()).idle();
        View first = stickers.getChildAt(0);
        View second = stickers.getChildAt(1);
        // The first sticker is dragged and then removed through its child at index 1; the second
        // keeps its drag offset.
        drag(first, 10, 5);
        drag(second, 20, 30);
        ((ViewGroup) first).getChildAt(1).performClick();
        ((EditText) step2.findViewById(R.id.editFrom)).setText("Luis");
        ((EditText) step2.findViewById(R.id.editTo)).setText("Ana");
        ((EditText) step2.findViewById(R.id.editMessage)).setText("¡Suerte!");
        step2.onVideoSelected(step2.backgrounds.get(0));
        step2.findViewById(R.id.btnNextRacingCard).performClick();

        // Five stickers remain (six minus the removed one), and the former second sticker is now
        // at index 0.
        ViewGroup shown = AppHost.next(step2).findViewById(R.id.stickerLayout);
        assertEquals(5, shown.getChildCount());
        RelativeLayout.LayoutParams dragged = (RelativeLayout.LayoutParams) shown.getChildAt(0).getLayoutParams();
        // Each sticker starts at margin 25; the drag from (0,0) to (20,30) adds 20 and 30, giving
        // 45 and 55.
        assertEquals(20 + 25, dragged.leftMargin);
        assertEquals(30 + 25, dragged.topMargin);
        for (int i = 1; i < 5; i++) {
            assertEquals(25, ((RelativeLayout.LayoutParams) shown.getChildAt(i).getLayoutParams()).leftMargin);
        }
    }

    /**
     * Skips step 1 by reading the stub JSON from the working directory as UTF-8, so accented names
     * survive; AppHost.open receives an explicit step 2 intent.
     */
    private static RacingCardsStep2 compose(int idVideo) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RacingCardsStep2.class)
                .putExtra("idVideo", idVideo)
                .putExtra("racingCardAssets", new String(Files.readAllBytes(Paths.get("stubs/data/servicio.json")), StandardCharsets.UTF_8));
        return (RacingCardsStep2) AppHost.open(intent);
    }

    private static int scrollListeners(RecyclerView list) throws Exception {
        // getDeclaredField throws if RecyclerView has no field by this name, which fails the test
        // instead of returning a count.
        java.lang.reflect.Field listeners = RecyclerView.class.getDeclaredField("mScrollListeners");
        listeners.setAccessible(true);
        return ((java.util.List<?>) listeners.get(list)).size();
    }

    private static void drag(View sticker, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // All three events share one timestamp: down at the view origin, then move and up at (x,
        // y) in view coordinates.
        sticker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static View row(RecyclerView list, int position) {
        // Measuring and laying out at 1080 by 4000 creates view holders for every row of these
        // short lists; findViewHolderForAdapterPosition returns null for a row that is not laid
        // out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View shown(RacingCardsStep2 step2, String tag) throws InterruptedException {
        // Both the fragment and its view must exist, because a fragment is findable by tag before
        // its view is created.
        AppHost.run(() -> {
            Fragment dialog = step2.getSupportFragmentManager().findFragmentByTag(tag);
            return dialog != null && dialog.getView() != null;
        });
        return step2.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static String text(android.app.Activity activity, int id) {
        // The view with this id must be a TextView, or the cast fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
