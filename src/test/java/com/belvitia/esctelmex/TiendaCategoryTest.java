/*
 * Saves four published products as the tiendaEs table, opens the store screen with a category
 * intent whose words are {"gorra"}, and checks the chip strip and the product list together. The
 * chip at position 1 must start out active with the two cap products listed. Tapping the chip at
 * position 4 must make it the only active chip among the two checked and leave one product. chip
 * lays out the strip at 4000 by 200 pixels before each lookup so that both chips have bound views.
 */
package com.belvitia.esctelmex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import config.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TiendaCategoryTest {

    @Test
    public void aChipSelectsItsCategoryAndFiltersTheProducts() throws Exception {
        // The store must exist before the table is saved; this test does not clear it, and only
        // tiendaEs is replaced.
        AppConfig.init(RuntimeEnvironment.getApplication());
        JSONArray products = new JSONArray();
        products.put(product(1, "Gorra Escudería"));
        products.put(product(2, "Gorra blanca"));
        products.put(product(3, "Celular ZTE"));
        products.put(product(4, "Mochila negra"));
        AppConfig.saveJsonArray("tiendaEs", "Tienda", products, "Espanol");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Tienda.class)
                .putExtra("type", "category")
                .putExtra("words", new String[]{"gorra"});
        Tienda store = Robolectric.buildActivity(Tienda.class, intent).setup().get();
        RecyclerView chips = store.findViewById(R.id.categoriesStore);
        RecyclerView items = store.findViewById(R.id.listItemsStore);

        assertTrue(chip(chips, 1).isActivated());
        assertEquals(2, items.getAdapter().getItemCount());

        chip(chips, 4).performClick();
        // Idling the main looper runs any work the click posted before the checks read the chips
        // and the list.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Celulares", ((TextView) chip(chips, 4)).getText().toString());
        assertTrue(chip(chips, 4).isActivated());
        assertFalse(chip(chips, 1).isActivated());
        // Only the phone product remains under the Celulares chip.
        assertEquals(1, items.getAdapter().getItemCount());
    }

    private static View chip(RecyclerView chips, int position) {
        // The wide strip makes chips 1 and 4 bound at the same time, so both their states can be
        // read.
        chips.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        chips.layout(0, 0, 4000, 200);
        return chips.findViewHolderForAdapterPosition(position).itemView;
    }

    private static JSONObject product(int id, String title) throws Exception {
        // Every product is PUB with the same date, price and brand; only id, title and the
        // id-based sku and URLs differ.
        return new JSONObject().put("id", id).put("creationDate", "01/01/2021 10:00").put("status", "PUB")
                .put("title", title).put("price", "$100").put("brand", "Escudería").put("sku", "SKU" + id)
                .put("urlVenta", "https://tienda.example/" + id).put("urlImagen", "https://tienda.example/" + id + ".png");
    }
}
