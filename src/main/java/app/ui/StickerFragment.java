/*
 * Shows a full-screen sticker picker dialog, with a horizontal strip of category names above a
 * three-column grid of stickers. The caller supplies the first sticker list, the category names,
 * the raw sticker JSON and a listener. The fragment passes itself to both adapters as their
 * StickerListener. Choosing a category rebuilds the grid from the JSON. Choosing a sticker hands
 * it to the caller's listener and closes the dialog.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitia.esctelmex.R;

import listeners.StickerListener;

import model.Sticker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter.CategoryAdapter;
import adapter.StickerAdapter;

public class StickerFragment extends DialogFragment implements StickerListener {

    /**
     * Everything the views need arrives only through the data constructor. When the framework
     * recreates the fragment, these fields stay null or empty, which is why onViewCreated checks
     * context.
     */
    private Context context;
    private ArrayList<Sticker> stickers = new ArrayList<>();
    private ArrayList<String> categories = new ArrayList<>();
    /**
     * Expected shape: a "stickers" array of category objects, each with a "categoria" name and an
     * "items" array whose entries hold "ID", "urlSticker" and "signature".
     */
    JSONObject stickerJson;
    StickerListener listener;
    StickerAdapter stickerAdapter;

    RecyclerView stickersView;
    RecyclerView categoriesView;

    /** The framework makes the dialog again this way (rotation, process restore): without its data it closes. */
    public StickerFragment() {
    }

    public StickerFragment(Context context, ArrayList<Sticker> stickers, ArrayList<String> categories, JSONObject jsonObject, StickerListener listener){
        this.context = context;
        this.stickers = stickers;
        this.categories = categories;
        this.stickerJson = jsonObject;
        this.listener = listener;
    }

    @Override
    public void onResume() {
        // Widening the dialog window to MATCH_PARENT in both directions on every resume makes the
        // dialog cover the whole screen.
        WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        p.width = width;
        p.height = height;
        getDialog().getWindow().setAttributes(p);
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_stickers, container);
    }

    @Override
    public void onViewCreated(View view, Bundle b) {
        super.onViewCreated(view, b);
        // This check must come before any use of context or the adapters, so a recreated fragment
        // closes instead of building views with no data.
        if (context == null) { dismiss(); return; }

        // FLAG_FULLSCREEN is set on the host activity's window, not the dialog's.
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        categoriesView = view.findViewById(R.id.categoriesSticker);
        stickersView = view.findViewById(R.id.listStickers);
        CategoryAdapter catAdapter = new CategoryAdapter(context, this.categories, this);
        categoriesView.setAdapter(catAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        categoriesView.setLayoutManager(layoutManager);


        stickerAdapter = new StickerAdapter(context, this.stickers, this);
        stickersView.setAdapter(stickerAdapter);
        stickersView.setLayoutManager(new GridLayoutManager(context, 3));
    }

    @Override
    public void onStickerReceived(Sticker sticker) {

    }

    @Override
    public void onStickerClicked(Sticker sticker) {
        // The sticker is forwarded before dismiss, so the caller receives it while this fragment
        // is still attached.
        listener.onStickerReceived(sticker);
        dismiss();
    }

    @Override
    public void onCategorySelected(int i) {
        // Without JSON, the current list is kept and the grid below is rebuilt from it unchanged.
        if (stickerJson != null) {
            this.stickers = new ArrayList<>();
            try {
                JSONArray categories = this.stickerJson.getJSONArray("stickers");
                // i is a position in the "stickers" array. Every category is walked, but only the
                // one at index i contributes. Example: i = 1 copies every item of the second
                // category, each tagged with that category's "categoria" name. An i past the end
                // leaves the new list empty.
                for (int j = 0; j < categories.length(); j++) {
                    JSONObject categoria = categories.getJSONObject(j);
                    if (j == i) {
                        JSONArray stickers = categoria.getJSONArray("items");
                        for (int h = 0; h < stickers.length(); h++) {
                            JSONObject sticker = stickers.getJSONObject(h);
                            Sticker item = new Sticker();
                            item.setId(sticker.getInt("ID"));
                            item.setUrl(sticker.getString("urlSticker"));
                            item.setCategory(categoria.getString("categoria"));
                            item.setSignature(sticker.getString("signature"));
                            this.stickers.add(item);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A fresh adapter and grid replace the old ones. The fall-down layout animation is set
        // afterwards, so it plays as the new items are laid out.
        stickerAdapter = new StickerAdapter(context, this.stickers, this);
        stickersView.setLayoutManager(new GridLayoutManager(context, 3));
        stickersView.setAdapter(stickerAdapter);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);
        stickersView.setLayoutAnimation(controller);

    }
}
