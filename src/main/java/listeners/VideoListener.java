/*
 * Adds to category selection a request to pick a video and the id of the video chosen.
 */
package listeners;

import listener.CategoryListener;

public interface VideoListener extends CategoryListener {
    void onVideoSelectionRequested();

    void onVideoSelected(int id);
}
