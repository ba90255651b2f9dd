/*
 * Shows the full details of one product chosen in the result list. onCreate binds the layout,
 * loads a banner ad, builds one set of image options and reads the item id and name from the
 * launching Intent. It then calls getItemDetails, which checks connectivity, shows a modal
 * progress dialog and requests the item asynchronously through the REST client. On a successful
 * response, populateDetails copies the item's images, brand, name, price, decoded description,
 * stock text and review count into the views bound in onCreate. A shared listener fades each image
 * URI in only the first time it is displayed.
 */
package valvitra.com.shoppingassistant;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import valvitra.com.shoppingassistant.restUtils.RetroRestClient;
import valvitra.com.shoppingassistant.restUtils.itemPojo.WalmartItemPojo;

public class ItemDetailsActivity extends AppCompatActivity {
    /**
     * Item id from the launching Intent. getItemDetails sends it to the server as a string path
     * value.
     */
    int SelectedItemId;

    private RelativeLayout priceRelativeLayout;
    private TextView priceTitleTextView;
    private TextView priceTextView;
    private TextView descriptionTextView;
    private TextView stockTextView;
    private TextView numberOfReviewsTextView;
    private ImageView productImageView;
    private ImageView rateImageView;
    private TextView brandNameTextView;
    private TextView nameTextView;
    private TextView TitleTextView;
    private Button BackButton;
    private AdView mAdView;

    /**
     * Built once in onCreate and reused for both images in populateDetails.
     */
    private DisplayImageOptions options;
    /**
     * One listener serves both image views; its record of shown URIs is static, so it is shared by
     * every instance of the listener class.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_details);

        MobileAds.initialize(this,
                "ca-app-pub-0000000000000000~0000000000");

        final AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");

        // The ad request is loaded into the AdView declared in the layout.
        this.mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        this.mAdView.loadAd(adRequest);

        // Every image shows the iconload drawable while loading, when its URI is empty and when
        // loading fails. Bitmaps are cached in memory only, stretched to fill the view and drawn
        // with a 1-pixel corner radius.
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


        rateImageView = findViewById(R.id.RateImageView);

        brandNameTextView = findViewById(R.id.BrandNameTextView);

        nameTextView = findViewById(R.id.NameTextView);

        productImageView = findViewById(R.id.ProductImageView);

        priceRelativeLayout = findViewById(R.id.PriceRelativeLayout);

        priceTitleTextView= findViewById(R.id.PriceTitleTextView);

        priceTextView= findViewById(R.id.PriceTextView);

        descriptionTextView= findViewById(R.id.DescriptionTextView);

        stockTextView = findViewById(R.id.StockTextView);

        numberOfReviewsTextView = findViewById(R.id.NumberOfReviewsTextView);

        TitleTextView = findViewById(R.id.TitleTextView);

        BackButton= findViewById(R.id.BackButton);
        // Back closes this screen and returns to the previous activity on the back stack.
        BackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent i = getIntent();
        // getIntExtra returns 0 if the caller set no id, and that 0 is still sent in the request.
        SelectedItemId = i.getIntExtra("SelectedItemId", 0);
        String Name = i.getStringExtra("SelectedItemName");

        // The title comes from the name passed in by the list screen, so it shows before the
        // network reply arrives.
        TitleTextView.setText(Name);

        // The fetch starts only after every view is bound, because populateDetails writes into all
        // of them.
        getItemDetails();
    }

    public void getItemDetails() {
        // check if you are connected or not
        ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network counts as offline; a network that is still connecting counts as
        // online.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

        if (isConnected) {
            // The dialog is modal, so both callbacks must dismiss it or it stays on screen.
            final ProgressDialog dialog = ProgressDialog.show(ItemDetailsActivity.this, "", "PLEASE WAIT");

            RetroRestClient.ApiInterface apiHeader = RetroRestClient.getClient().create(RetroRestClient.ApiInterface.class);
            // The id is sent as its decimal string, so 4123 becomes "4123", together with the
            // client's format and key values.
            Call<WalmartItemPojo> itemPojoCall = apiHeader.getItemDetails(String.valueOf(SelectedItemId), RetroRestClient.format, RetroRestClient.apiKey);

            // enqueue returns at once. Retrofit on Android runs these callbacks on the main
            // thread, so they can update views directly.
            itemPojoCall.enqueue(new Callback<WalmartItemPojo>() {
                @Override
                public void onResponse(Call<WalmartItemPojo> call, Response<WalmartItemPojo> response) {
                    dialog.dismiss();
                    // Only a 2xx status reaches populateDetails. Any other code shows a toast and
                    // leaves the views as laid out.
                    if (response.isSuccessful()) {
                        populateDetails(response.body());
                    } else {
                        Toast.makeText(ItemDetailsActivity.this, "Response not success", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<WalmartItemPojo> call, Throwable t) {
                    // onFailure covers network errors and replies that could not be processed,
                    // where no usable response exists.
                    Toast.makeText(ItemDetailsActivity.this, R.string.ResponseFailure, Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });

        } else {
            // tell the user there is no internet connection
            Toast.makeText(this, this.getResources().getString(R.string.NoInternetConnectionValidation), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Runs only after a successful response. Each image goes through the shared ImageLoader with
     * the options from onCreate, and the text fields are set straight from the item's getters.
     */
    void populateDetails(WalmartItemPojo itemData){
        ImageLoader.getInstance().displayImage(itemData.getCustomerRatingImage(), this.rateImageView, this.options, animateFirstListener);
        ImageLoader.getInstance().displayImage(itemData.getLargeImage(), this.productImageView, this.options, animateFirstListener);
        this.brandNameTextView.setText(itemData.getBrandName());
        this.nameTextView.setText(itemData.getName());
        // A sale price of 19.99 shows as "19.99 $".
        this.priceTextView.setText(itemData.getSalePrice()+" $");
        // the description arrives HTML-escaped, so it is decoded twice
        Spanned description =  Html.fromHtml(Html.fromHtml(itemData.getLongDescription()).toString());
        // String.valueOf drops any styling spans, so the view gets the decoded text as plain
        // characters.
        this.descriptionTextView.setText(String.valueOf(description));
        this.stockTextView.setText(itemData.getStock());
        // 42 reviews show as "(42)".
        this.numberOfReviewsTextView.setText("("+itemData.getNumReviews()+")");
    }


    /**
     * Fades an image in over 500 ms the first time its URI finishes loading with a bitmap. Later
     * loads of the same URI, even into another view, appear without the fade.
     */
    public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so every instance of this class shares one record. The synchronized wrapper
         * serializes each contains and add call.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap means nothing was drawn, so there is no fade and the URI is not
            // recorded.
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
