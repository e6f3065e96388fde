/*
 * Callbacks for a change of category position and for choosing a video thumbnail item.
 */
package listeners;

import model.ThumbnailItem;

public interface ThumbnailListener {
    void onCategoryChanged(int position);

    void onVideoSelected(ThumbnailItem video);
}
