/*
 * Shows store products with title, price, brand, SKU and a product image, and hands a row tap to
 * the Tienda screen along with the product's sale URL. The Tienda instance is passed in the
 * constructor, and only its openUrl is called from here. setItems swaps the whole list, and the
 * RecyclerView sees the new list only when it rebinds, since that method sends no change
 * notification.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;
import com.belvitia.esctelmex.R;
import com.belvitia.esctelmex.Tienda;

import model.StoreItem;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import androidx.browser.customtabs.CustomTabsIntent;

import com.bumptech.glide.signature.ObjectKey;

import java.util.ArrayList;

public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.StoreHolder> {

    private ArrayList<StoreItem> items = new ArrayList<>();
    private Context context;
    CustomTabsIntent.Builder colorHelper;
    /**
     * Owning screen; each row tap calls its openUrl.
     */
    private Tienda store;

    public StoreAdapter(Context context, ArrayList<StoreItem> items, Tienda store) {
        this.items = items;
        this.context = context;
        this.store = store;
    }

    @Override
    public void onBindViewHolder(final StoreHolder holder, final int position) {
        Log.d("TiendaAdapter", "onBindViewHolder: called.");

        Typeface typefaceMontseratRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.otf");
        Typeface typefaceMontseratSemiBold = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-SemiBold.otf");

        holder.titleBuyView.setTypeface(typefaceMontseratRegular);
        holder.titleView.setText(items.get(position).getTitle());
        holder.titleView.setTypeface(typefaceMontseratSemiBold);
        holder.priceView.setText(items.get(position).getPrice());
        holder.priceView.setTypeface(typefaceMontseratRegular);
        holder.brandView.setText(items.get(position).getBrand());
        holder.brandView.setTypeface(typefaceMontseratRegular);
        // The SKU is shown with a "SKU: " prefix, so sku 123 becomes "SKU: 123".
        String skuItem = "SKU: " + items.get(position).getSku();
        holder.skuView.setText(skuItem);
        holder.skuView.setTypeface(typefaceMontseratRegular);


        colorHelper = new CustomTabsIntent.Builder();
        int color = Color.parseColor("#000000");
        colorHelper.setToolbarColor(color);
        colorHelper.build();

        // holder.itemView is StoreHolder's RelativeLayout field, found by the id itemStore, which
        // hides ViewHolder.itemView, so taps are caught on that container.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                store.openUrl(items.get(position).getSaleUrl());
            }
        });

        // Loading indicator shown until the product image arrives
        CircularProgressDrawable spinnerDrawable = new CircularProgressDrawable(context);
        // The spinner is drawn in colorIconSocialMedia with a 40 pixel radius and a 10 pixel
        // stroke; start() must run for it to animate while shown.
        spinnerDrawable.setColorSchemeColors(context.getResources().getColor(R.color.colorIconSocialMedia));
        spinnerDrawable.setCenterRadius(40f);
        spinnerDrawable.setStrokeWidth(10f);
        spinnerDrawable.start();


        // Each bind builds a new spinner as the placeholder, and Glide shows it until the 300 by
        // 300 image arrives. With the creation date as signature, the cached image is kept until
        // that date changes.
        Glide.with(context)
                .load(items.get(position).getImageUrl())
                .signature(new ObjectKey(items.get(position).getCreationDate()))
                .override(300, 300)
                .placeholder(spinnerDrawable)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imageView);

    }

    @Override
    public StoreHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_tienda, parent, false);
        return new StoreHolder(view);
    }

    /**
     * Replaces only the list reference; getItemCount and binding use the new list from the next
     * layout pass, and the adapter itself does not notify the RecyclerView.
     */
    public void setItems(ArrayList<StoreItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class StoreHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView priceView;
        TextView brandView;
        TextView skuView;
        ImageView imageView;
        /**
         * Hides ViewHolder.itemView for this holder type; it is null if the layout has no
         * itemStore view, and binding then fails when setting the listener.
         */
        RelativeLayout itemView;
        TextView titleBuyView;

        public StoreHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txtTitleProduct);
            priceView = itemView.findViewById(R.id.txtPrice);
            brandView = itemView.findViewById(R.id.txtBrand);
            skuView = itemView.findViewById(R.id.txtSku);
            imageView = itemView.findViewById(R.id.imgProduct);
            this.itemView = itemView.findViewById(R.id.itemStore);
            this.titleBuyView = itemView.findViewById(R.id.titleBuy);
        }
    }
}
