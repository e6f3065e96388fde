/*
 * Wires a ConfigAdapter, RowTouchCallback, ItemTouchHelper and RecyclerView together. It then
 * drives one drag step directly through onMove and checks both the adapter's row list and the
 * RowChangeListener the adapter was given.
 */
package touch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adapter.ConfigAdapter;

import listener.RowChangeListener;

import model.ConfigRow;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RowTouchCallbackTest {

    @Test
    public void movingARowReordersTheRowsAndTellsTheListener() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<ConfigRow> rows = new ArrayList<>();
        // Gives three rows whose origin is their start index and whose drawable name counts from
        // 1, so index 0 holds conf_row_1; the destiny starts at 0 for all of them.
        for (int i = 0; i < 3; i++) {
            ConfigRow row = new ConfigRow();
            row.setRowOrigin(i);
            row.setRowDestiny(0);
            row.setDrawableIdentifier("conf_row_" + (i + 1));
            rows.add(row);
        }
        // Holds the from and to positions in two array slots, because the anonymous listener can
        // only capture effectively final locals; -1 marks a call that never came.
        final int[] moved = {-1, -1};
        RowChangeListener listener = new RowChangeListener() {
            @Override
            public void onRowMoved(int fromPosition, int toPosition) {
                moved[0] = fromPosition;
                moved[1] = toPosition;
            }
        };

        // Como Configuracion: adaptador, callback, ItemTouchHelper y lista
        ConfigAdapter adapter = new ConfigAdapter(context, rows, holder -> { }, listener);
        RowTouchCallback callback = new RowTouchCallback(adapter);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        // Measuring and laying out creates the view holders; without this step
        // findViewHolderForAdapterPosition finds nothing to pass to onMove.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 1600);

        // Moves the first row to the last position, as one drag over the third row would.
        callback.onMove(recyclerView, recyclerView.findViewHolderForAdapterPosition(0),
                recyclerView.findViewHolderForAdapterPosition(2));

        ArrayList<ConfigRow> saved = adapter.getRows();
        // Moving index 0 to index 2 shifts the other rows up, so the order [1, 2, 3] becomes [2,
        // 3, 1].
        assertEquals("conf_row_2", saved.get(0).getDrawableIdentifier());
        assertEquals("conf_row_3", saved.get(1).getDrawableIdentifier());
        assertEquals("conf_row_1", saved.get(2).getDrawableIdentifier());
        // The moved row now records destiny 2 while keeping origin 0.
        assertEquals(2, saved.get(2).getRowDestiny());
        assertEquals(0, saved.get(2).getRowOrigin());
        assertArrayEquals(new int[]{0, 2}, moved);
    }
}
