/*
 * Adds to category selection the events of a sticker being received and a sticker being clicked.
 */
package listeners;

import listener.CategoryListener;

import model.Sticker;

public interface StickerListener extends CategoryListener {
    void onStickerReceived(Sticker sticker);

    void onStickerClicked(Sticker sticker);
}
