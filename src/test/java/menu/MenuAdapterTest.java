/*
 * Opens the AcercaDe screen and checks its navigation drawer: drawer index 20 is highlighted and
 * index 7 is not. Tapping index 7 must start Categorias.
 */
package menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.belvitia.esctelmex.AcercaDe;
import com.belvitia.esctelmex.Categorias;
import com.belvitia.esctelmex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuAdapterTest {

    @Test
    public void theDrawerMarksItsScreenAndOpensTheTappedOne() {
        // AcercaDe arma el menu con AppUtils.setupNavigationDrawer(..., 20)
        AcercaDe screen = Robolectric.buildActivity(AcercaDe.class).setup().get();
        ListView drawer = screen.findViewById(R.id.left_drawer);
        ListAdapter rows = drawer.getAdapter();
        // Drawer indexes skip the header views, so the header count is added to every index used
        // below.
        int header = drawer.getHeaderViewsCount();

        // getView is called with no view to reuse, so the activated state comes from the adapter
        // itself.
        assertTrue(rows.getView(header + 20, null, drawer).isActivated());
        assertFalse(rows.getView(header + 7, null, drawer).isActivated());

        shadowOf(drawer).performItemClick(header + 7);
        assertEquals(Categorias.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
