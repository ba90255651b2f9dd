/*
 * Lists the products that match a search query passed in the Intent extra "Query". onCreate binds
 * the views, loads a banner ad and calls getList, which checks connectivity, shows a modal
 * progress dialog and requests matching products asynchronously. A successful reply either shows
 * the empty-list view when the total is zero, or stores the items in allListItems and hands them
 * to a fresh ProductsResultAdapter through populateList. Pulling the swipe layout or pressing the
 * tap-to-refresh button runs getList again, and each of its callbacks turns the swipe indicator
 * off. The adapter calls ItemSelected when a row is tapped, which opens ItemDetailsActivity with
 * that item's id and name.
 */
package valvitra.com.shoppingassistant;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import valvitra.com.shoppingassistant.restUtils.RetroRestClient;
import valvitra.com.shoppingassistant.restUtils.listPojo.Item;
import valvitra.com.shoppingassistant.restUtils.listPojo.WalmartListPojo;
import valvitra.com.shoppingassistant.utils.MyProgressDialog;

public class ProductsResultActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * Search text that is sent to the server and shown as the title. onCreate replaces it with the
     * "Query" extra.
     */
    String Query = "";
    RecyclerView ListView;
    ProductsResultAdapter ListAdapter;
    TextView EmptyListTextView;
    RelativeLayout EmptyListInclude;
    Button TapToRefreshButton;
    JSONArray OUTPUT;
    MyProgressDialog progress;
    SwipeRefreshLayout mSwipeRefreshLayout;
    SharedPreferences preferencesSettings;
    private AdView mAdView;

    TextView TitleTextView;
    Button BackButton;

    /**
     * Items of the last non-empty reply. The list starts empty, and the adapter reads from it.
     */
    ArrayList <Item> allListItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        MobileAds.initialize(this,
                "ca-app-pub-0000000000000000~0000000000");

        final AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000002");

        this.mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        this.mAdView.loadAd(adRequest);

        // getStringExtra returns null if the extra is missing; the value goes unchanged into the
        // title and the request.
        Query = getIntent().getStringExtra("Query");

        mSwipeRefreshLayout = findViewById(R.id.activity_main_swipe_refresh_layout);
        // This activity handles pulls itself through onRefresh.
        mSwipeRefreshLayout.setOnRefreshListener(this);

        allListItems = new ArrayList<Item>();

        preferencesSettings = getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE);

        EmptyListTextView = findViewById(R.id.emptyListTextView);

        BackButton = findViewById(R.id.BackButton);
        BackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TapToRefreshButton = findViewById(R.id.tapToRefreshButton);
        // The button starts a new search through onRefreshClicked after a failed or offline load.
        TapToRefreshButton.setOnClickListener(onRefreshClicked);
        EmptyListInclude = findViewById(R.id.emptyList);

        TitleTextView = findViewById(R.id.TitleTextView);
        TitleTextView.setText(Query);

        ListView = findViewById(R.id.ListView);

        // The first search runs immediately with the query from the Intent.
        getList();
    }

    /**
     * Retries the search from the tap-to-refresh button. The swipe indicator is turned off first
     * so that it does not keep spinning when the device is offline, because in that case no
     * request is sent and no callback would turn it off.
     */
    View.OnClickListener onRefreshClicked = new View.OnClickListener() {


        @Override
        public void onClick(View v) {
            mSwipeRefreshLayout.setRefreshing(false);

            // check if you are connected or not
            ConnectivityManager cm =
                    (ConnectivityManager) ProductsResultActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnectedOrConnecting();

            if (isConnected) {
                getList();
            } else {
                // tell the user there is no internet connection
                Toast.makeText(ProductsResultActivity.this, ProductsResultActivity.this.getResources().getString(R.string.NoInternetConnectionValidation), Toast.LENGTH_SHORT).show();
                // The button stays visible so the user can try again.
                TapToRefreshButton.setVisibility(View.VISIBLE);

            }
        }
    };

    /**
     * Called by SwipeRefreshLayout when the user pulls the list down.
     */
    @Override
    public void onRefresh() {
        // check if you are connected or not
        ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

        if (isConnected) {
            // The indicator stays on while a request is sent. getList's callbacks turn it off
            // again.
            mSwipeRefreshLayout.setRefreshing(true);
            getList();
        } else {
            // A pull has already turned the layout's indicator on; no request will turn it off.
            mSwipeRefreshLayout.setRefreshing(false);
            // tell the user there is no internet connection
            Toast.makeText(this, this.getResources().getString(R.string.NoInternetConnectionValidation), Toast.LENGTH_SHORT).show();
            TapToRefreshButton.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Called by ProductsResultAdapter when a row is tapped. The extra keys must match the ones
     * ItemDetailsActivity reads: "SelectedItemId" for the id and "SelectedItemName" for the title.
     */
    public void ItemSelected(Item item) {
        Intent Details = new Intent(this, ItemDetailsActivity.class);

        Details.putExtra("SelectedItemId", item.getItemId());
        Details.putExtra("SelectedItemName", item.getName());
        startActivity(Details);
    }

    /**
     * Runs the search for Query. When offline it only shows a toast; the dialog and the callbacks
     * below run only when a request is sent.
     */
    public void getList() {
        // check if you are connected or not
        ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

        if (isConnected) {
            // Modal dialog, dismissed in both callbacks.
            final ProgressDialog dialog = ProgressDialog.show(ProductsResultActivity.this, "", "PLEASE WAIT");

            RetroRestClient.ApiInterface apiHeader = RetroRestClient.getClient().create(RetroRestClient.ApiInterface.class);
            Call<WalmartListPojo> listPojoCall = apiHeader.getAllProducts(Query, RetroRestClient.format, RetroRestClient.apiKey);

            listPojoCall.enqueue(new Callback<WalmartListPojo>() {
                @Override
                public void onResponse(Call<WalmartListPojo> call, Response<WalmartListPojo> response) {
                    dialog.dismiss();
                    // The dialog and the swipe indicator are both cleared before the reply is
                    // examined, so neither stays on screen whatever the outcome.
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (response.isSuccessful()) {
                        // A total of 0 shows the empty view. allListItems is passed along but not
                        // displayed, because populateList ignores the list when result is false.
                        if (response.body().getTotalResults()==0){
                            populateList(allListItems, false);
                        } else {
                            // The cast needs getItems to return an ArrayList at runtime, or a
                            // ClassCastException is thrown. The new list replaces the previous
                            // results.
                            allListItems = (ArrayList<Item>) response.body().getItems();
                            populateList(allListItems, true);
                        }
                    } else {
                        Toast.makeText(ProductsResultActivity.this, "Response not success", Toast.LENGTH_SHORT).show();
                        // On a non-2xx status the list is left as it was and the retry button
                        // appears.
                        TapToRefreshButton.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<WalmartListPojo> call, Throwable t) {
                    // On a network or processing failure the same dialog and indicator cleanup
                    // runs, and the retry button is also shown.
                    Toast.makeText(ProductsResultActivity.this, R.string.ResponseFailure, Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    mSwipeRefreshLayout.setRefreshing(false);
                    TapToRefreshButton.setVisibility(View.VISIBLE);
                }
            });

        } else {
            // tell the user there is no internet connection
            Toast.makeText(this, this.getResources().getString(R.string.NoInternetConnectionValidation), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Switches between the empty view and the list, and the list argument is used only when result
     * is true. In that case a new layout manager and a new adapter are attached on every call, so
     * the previous adapter is dropped and the new one reads listOfItems directly.
     */
    public void populateList(List<Item> listOfItems, boolean result){
        if(!result){
            EmptyListTextView.setText("No Results");
            EmptyListInclude.setVisibility(View.VISIBLE);
            ListView.setVisibility(View.INVISIBLE);
        }else{
            ListView.setVisibility(View.VISIBLE);
            EmptyListInclude.setVisibility(View.INVISIBLE);

            LinearLayoutManager llm = new LinearLayoutManager(this);
            this.ListView.setLayoutManager(llm);

            ListAdapter = new ProductsResultAdapter(this, listOfItems);
            this.ListView.setAdapter(ListAdapter);

        }

    }
}
