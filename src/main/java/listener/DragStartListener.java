/*
 * ConfigAdapter calls this with a row's holder when a finger goes down on its drag handle.
 */
package listener;

import androidx.recyclerview.widget.RecyclerView;

public interface DragStartListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
