/*
 * Runs the app under Robolectric and prints its screens as text. It uses ProductApiServer unless
 * api.url is already set. It builds ProductsResultActivity from a launch intent, waits for the
 * dialog and then a further second, and reads the rows and panels straight from the activity's
 * fields. With open set, it replays the recorded tap intent into ItemDetailsActivity and prints
 * that screen's views the same way.
 */
package valvitra.com.shoppingassistant;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import productapi.ProductApiServer;

/**
 * The start command: Robolectric hosts the app. Searches for -Dquery as the launcher would start
 * the results screen, prints it, and with -Dopen=N taps row N and prints the details screen. Its
 * name keeps it out of a plain "mvn test".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ShowScreens {

    @Test
    public void show() throws Exception {
        // A preset api.url points the run at another server; api then stays null and the finally
        // block stops nothing.
        ProductApiServer api = System.getProperty("api.url") == null ? Host.startApi() : null;
        try {
            Intent launch = new Intent(RuntimeEnvironment.getApplication(), ProductsResultActivity.class)
                    .putExtra("Query", System.getProperty("query", "tv"));
            ProductsResultActivity results = Robolectric.buildActivity(ProductsResultActivity.class, launch).setup().get();
            Host.waitForAnswer();
            // Waiting for the dialog is not enough for image loads, which finish later.
            settle();
            System.out.println("== Search results: " + results.TitleTextView.getText());
            // The count is taken as 0 when the list is hidden or has no adapter, as on "No
            // Results" or an error, so no rows are read.
            int rows = results.ListView.getVisibility() == View.VISIBLE && results.ListAdapter != null ? results.ListAdapter.getItemCount() : 0;
            for (int i = 0; i < rows; i++) {
                // This relies on every row having been laid out, which the 2000dp-tall screen set
                // by the Config qualifier allows for a short result list.
                ProductsResultAdapter.MyViewHolder row = (ProductsResultAdapter.MyViewHolder) results.ListView.findViewHolderForAdapterPosition(i);
                System.out.println("row " + i + ": " + row.MainTextView.getText() + " | " + row.PriceTextView.getText()
                        + " | reviews " + shown(row.NumRatingTextView, row.NumRatingTextView.getText())
                        + " | rating image " + shown(row.RatingImageView, "") + " | " + row.InStockTextView.getText());
            }
            System.out.println("images shown: " + ProductsResultAdapter.AnimateFirstDisplayListener.displayedImages);
            System.out.println("empty panel: " + shown(results.EmptyListInclude, results.EmptyListTextView.getText()));
            System.out.println("retry button: " + shown(results.TapToRefreshButton, results.TapToRefreshButton.getText()));
            System.out.println("ad banner: " + Host.text(results, R.id.adView));
            System.out.println("latest toast: " + ShadowToast.getTextOfLatestToast());

            String open = System.getProperty("open");
            // open is a zero-based row index, so -Dopen=2 taps the third row. A value that is not
            // a number throws NumberFormatException.
            if (open != null && !open.isEmpty()) {
                results.ListView.findViewHolderForAdapterPosition(Integer.parseInt(open)).itemView.findViewById(R.id.CellBody).performClick();
                // Robolectric records the intent instead of starting the screen, so the details
                // screen is built from it by hand, as the system would.
                Intent asked = shadowOf(results).getNextStartedActivity();
                ItemDetailsActivity details = Robolectric.buildActivity(ItemDetailsActivity.class, asked).setup().get();
                Host.waitForAnswer();
                settle();
                System.out.println("== Item details: " + Host.text(details, R.id.TitleTextView));
                for (int id : new int[]{R.id.BrandNameTextView, R.id.NameTextView, R.id.PriceTitleTextView, R.id.PriceTextView,
                        R.id.NumberOfReviewsTextView, R.id.StockTextView, R.id.DescriptionTextView}) {
                    // Each view is labelled by its resource entry name and its text is trimmed.
                    System.out.println(details.getResources().getResourceEntryName(id) + ": " + Host.text(details, id).trim());
                }
                System.out.println("images shown: " + ItemDetailsActivity.AnimateFirstDisplayListener.displayedImages);
                System.out.println("ad banner: " + Host.text(details, R.id.adView));
                System.out.println("latest toast: " + ShadowToast.getTextOfLatestToast());
            }
        } finally {
            // This runs even when printing throws, so a server started here never outlives the
            // run.
            if (api != null) {
                api.stop();
            }
        }
    }

    /** Lets the image loader's answers reach the screen. */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 1000;
        // end is always reached before waitFor's ten-second limit, so this idles the looper in 10
        // ms rounds for about one second and returns.
        Host.waitFor(() -> System.currentTimeMillis() > end);
    }

    private static String shown(View view, CharSequence text) {
        // The text is trimmed after the prefix, so a visible view passed "" prints just "shown".
        return view.getVisibility() == View.VISIBLE ? ("shown " + text).trim() : "hidden";
    }
}
