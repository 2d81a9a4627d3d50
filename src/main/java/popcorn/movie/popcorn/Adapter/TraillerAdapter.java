/*
 * Shows trailer cards, each with a title and a WebView that loads the YouTube embed page for the
 * trailer's key. Every holder created is added to the cards list, and setOnPause and setOnResume
 * walk that list to pause or resume each WebView. Holders stay in the list for the adapter's
 * lifetime.
 */
package popcorn.movie.popcorn.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;

import popcorn.movie.popcorn.Modele.Trailler;
import popcorn.movie.popcorn.R;

public class TraillerAdapter extends RecyclerView.Adapter<TraillerAdapter.PhotoViewHolder> {
    private Context mContext;
    private ArrayList<Trailler> mTrailler;
    Trailler currentItem;
    String name;
    String key;
    /**
     * Holds the view inflated most recently; it is reassigned on each onCreateViewHolder.
     */
    View v;
    /**
     * Every card's holder, so that each card's WebView can be paused and resumed.
     */
    ArrayList<PhotoViewHolder> cards = new ArrayList<>();

    public TraillerAdapter(Context context, ArrayList<Trailler> traillers) {
        mContext = context;
        mTrailler = traillers;


    }




    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        v = LayoutInflater.from(mContext).inflate(R.layout.trailer_card, parent, false);
        PhotoViewHolder holder = new PhotoViewHolder(v);
        // Added only on creation, not on bind, so the list grows with the number of holders
        // RecyclerView creates, not with the number of trailers.
        cards.add(holder);

        return holder;
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        currentItem = mTrailler.get(position);


        name = currentItem.getName();
        key = currentItem.getkey();

        holder.title.setText(name);
        // JavaScript is enabled so the embedded player can run; the settings and client are
        // applied again on every bind.
        holder.webview.getSettings().setJavaScriptEnabled(true);
        holder.webview.setWebChromeClient(new WebChromeClient());
        // Each bind loads the page again, so a recycled card drops whatever was playing and shows
        // the new trailer.
        holder.webview.loadUrl("https://www.youtube.com/embed/" +key);




    }

    /**
     * Pauses the WebView of every card.
     */
    public void setOnPause(){

        for (PhotoViewHolder card : cards) {
            card.getWebview().onPause();
        }

    }

    /**
     * Counterpart of setOnPause; resumes every card's WebView, including cards that are off
     * screen.
     */
    public void setOnResume(){

        for (PhotoViewHolder card : cards) {
            card.getWebview().onResume();
        }

    }

    @Override
    public int getItemCount() {
        return mTrailler.size();
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {

        TextView title ;
        final WebView webview;

        PhotoViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            // Final, so each holder keeps the same WebView that setOnPause and setOnResume reach.
            webview = itemView.findViewById(R.id.webview);


        }

        public WebView getWebview() {
            return webview;
        }


    }
}
