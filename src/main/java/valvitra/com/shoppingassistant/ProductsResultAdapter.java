/*
 * Turns a list of search-result items into rows of a RecyclerView. onCreateViewHolder inflates a
 * row layout and builds the image options that onBindViewHolder then uses for every image it
 * loads. Each bind fills the row's product image, rating image, name, price, review count and
 * stock text, and hides the rating views when there are no reviews. Each bind also wires the row
 * so that a tap is passed back to ProductsResultActivity.ItemSelected.
 */
package valvitra.com.shoppingassistant;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import valvitra.com.shoppingassistant.restUtils.listPojo.Item;

public class ProductsResultAdapter extends RecyclerView.Adapter<ProductsResultAdapter.MyViewHolder> {
    /**
     * The list passed in by the activity, held as the same reference rather than a copy.
     */
    private List<Item> listOfItems;
    /**
     * Must be a ProductsResultActivity, because row taps cast it to that type.
     */
    private Activity mActivity;
    /**
     * Set in onCreateViewHolder. Binding can use it because the layout manager always creates a
     * holder before binding it.
     */
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView ImageView;
        public ImageView RatingImageView;
        public TextView MainTextView;
        public TextView PriceTextView;
        public TextView NumRatingTextView;
        public TextView InStockTextView;
        public RelativeLayout CellBody;


        /**
         * Looks up each child view once, so binds do not search the row again.
         */
        public MyViewHolder(View v) {
            super(v);
            ImageView = v.findViewById(R.id.ImageView);
            RatingImageView = v.findViewById(R.id.RatingImageView);
            MainTextView = v.findViewById(R.id.MainTextView);
            PriceTextView = v.findViewById(R.id.PriceTextView);
            NumRatingTextView = v.findViewById(R.id.NumRatingTextView);
            InStockTextView = v.findViewById(R.id.InStockTextView);
            CellBody = v.findViewById(R.id.CellBody);
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    ProductsResultAdapter(Activity activity, List<Item> ListOfItems) {
        listOfItems = ListOfItems;
        mActivity = activity;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                           int viewType) {

        // Rebuilt with the same settings for every new holder. The placeholder drawable shows
        // while loading, for an empty URI and on failure, and bitmaps are cached in memory only.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.iconload)
                .showImageForEmptyUri(R.drawable.iconload)
                .showImageOnFail(R.drawable.iconload)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new RoundedBitmapDisplayer(1))
                .build();

        // create a new view
        View v = LayoutInflater.from(mActivity).inflate(R.layout.list_item_generic, null);
        return new MyViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The medium-size image serves as the row thumbnail.
        String imageUrl = listOfItems.get(position).getMediumImage();

        if (!imageUrl.equals("")) {
            ImageLoader.getInstance().displayImage(imageUrl, holder.ImageView, options, animateFirstListener);
        } else {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.iconload, holder.ImageView, options, animateFirstListener);
        }

        // The rating image loads even when it will be hidden below because there are no reviews.
        ImageLoader.getInstance().displayImage(listOfItems.get(position).getCustomerRatingImage(), holder.RatingImageView, options, animateFirstListener);
        holder.MainTextView.setText(listOfItems.get(position).getName());
        holder.PriceTextView.setText(listOfItems.get(position).getSalePrice() + " $");

        //numRatings

        int numReviews = 0;
        // A NullPointerException from reading the count is caught and logged, leaving numReviews
        // at 0.
        try {
            numReviews = listOfItems.get(position).getNumReviews();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // With 12 reviews the row shows "(12)" and the rating image; with 0 both are hidden. Both
        // branches set visibility, so a recycled row never keeps the previous item's state.
        if (numReviews > 0) {
            holder.NumRatingTextView.setText("(" + numReviews + ")");
            holder.NumRatingTextView.setVisibility(View.VISIBLE);
            holder.RatingImageView.setVisibility(View.VISIBLE);
        } else {
            holder.NumRatingTextView.setVisibility(View.INVISIBLE);
            holder.RatingImageView.setVisibility(View.INVISIBLE);
        }

        holder.InStockTextView.setText(listOfItems.get(position).getStock());
        // The listener is replaced on every bind and captures this bind's position, so a recycled
        // row opens the item it currently shows.
        holder.CellBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ProductsResultActivity) mActivity).ItemSelected(listOfItems.get(position));
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The row count follows the size of the held list.
        return listOfItems.size();
    }


    /**
     * Fades each image in on its first display, like the listener in ItemDetailsActivity. This is
     * a separate class with its own static record, so a URI that faded in the list still fades the
     * first time it appears on the details screen.
     */
    public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
