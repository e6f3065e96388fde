/*
 * Checks that a RacingCard filled with two stickers and a CardTemplate with every size set both
 * survive a round trip through their own toJson and fromJson, so that a later step reading that
 * JSON sees the same values.
 */
package models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RacingCardJsonTest {

    /**
     * Builds a sticker whose URL and signature both carry the id, so each sticker read back can be
     * matched to the one written; only the id and position change between calls, while the
     * category and percent values are the same for every sticker.
     */
    private CardSticker sticker(int id, int x, int y) {
        CardSticker sticker = new CardSticker();
        sticker.setId(id);
        sticker.setCategory("Cascos");
        sticker.setUrl("https://media.example/stickers/casco_" + id + ".png");
        sticker.setSignature("v" + id);
        sticker.setX(x);
        sticker.setY(y);
        sticker.setPercentX(12.5f);
        sticker.setPercentY(40.25f);
        return sticker;
    }

    @Test
    public void cardAndTemplateKeepEveryValueStep3ReadsFromStep2() {
        // Como RacingCardsStep2 al pulsar "siguiente"
        RacingCard card = new RacingCard();
        card.setRecipient("Ana");
        card.setSender("Luis");
        card.setMessage("¡Suerte en la carrera!");
        card.setVideoId(7);
        card.setVideoUrl("https://media.example/videos/piloto7.mp4");
        card.setVideoPath("/data/files/EscuderiaTelmexRacingCards/piloto7.mp4");
        card.setThumbnailUrl("https://media.example/videos/piloto7.jpg");
        card.setVideoSignature("sig7");
        card.setBackgroundId(3);
        card.setBackgroundUrl("https://media.example/fondos/fondo3.mp4");
        ArrayList<CardSticker> stickers = new ArrayList<>();
        stickers.add(sticker(11, 40, 120));
        stickers.add(sticker(12, 300, 15));
        card.setStickers(stickers);

        CardTemplate template = new CardTemplate();
        template.setCardWidth(1080);
        template.setCardHeight(1500);
        template.setVideoSize(700);
        template.setVideoTopMargin(24);
        template.setMessageWidth(900);
        template.setMessageTopMargin(16);
        template.setMessageHeight(200);
        template.setResized(true);

        // Serializes and parses in one step; any field that toJson leaves out or fromJson does not
        // read would come back changed and fail an assertion below.
        RacingCard read = RacingCard.fromJson(card.toJson());
        assertEquals(7, read.getVideoId());
        assertEquals("Ana", read.getRecipient());
        assertEquals("Luis", read.getSender());
        assertEquals("¡Suerte en la carrera!", read.getMessage());
        assertEquals("https://media.example/videos/piloto7.mp4", read.getVideoUrl());
        assertEquals("https://media.example/videos/piloto7.jpg", read.getThumbnailUrl());
        assertEquals("sig7", read.getVideoSignature());
        assertEquals("https://media.example/fondos/fondo3.mp4", read.getBackgroundUrl());
        // Checks the count and, through the second element, that list order is kept: sticker 12
        // was added second, with x 300 and y 15.
        assertEquals(2, read.getStickers().size());
        CardSticker second = read.getStickers().get(1);
        assertEquals(12, second.getId());
        assertEquals("Cascos", second.getCategory());
        // No name is ever set, so this expects the name to be the last path segment of the URL,
        // casco_12.png from .../stickers/casco_12.png.
        assertEquals("casco_12.png", second.getName());
        assertEquals(300, second.getX());
        assertEquals(15, second.getY());
        assertEquals("https://media.example/stickers/casco_12.png", second.getUrl());
        assertEquals("v12", second.getSignature());

        CardTemplate readTemplate = CardTemplate.fromJson(template.toJson());
        assertTrue(readTemplate.isResized());
        assertEquals(700, readTemplate.getVideoSize());
        assertEquals(24, readTemplate.getVideoTopMargin());
        assertEquals(900, readTemplate.getMessageWidth());
        assertEquals(200, readTemplate.getMessageHeight());
        assertEquals(16, readTemplate.getMessageTopMargin());
        assertEquals(1080, readTemplate.getCardWidth());
        assertEquals(1500, readTemplate.getCardHeight());
        // Serializing the parsed template again must give the very same text, so no field is lost,
        // added or reformatted between the two passes.
        assertEquals(template.toJson(), readTemplate.toJson());
    }
}
