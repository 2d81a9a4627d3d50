/*
 * Shows a list of Films as category cards, each with the film's name and an image loaded by Glide
 * from getIdimage. Tapping either the card's relativ layout or its thumbnail does the same three
 * things in order: request an interstitial ad through displayAds, start ShowActivity with the
 * film's description under the "categorie" extra and "basewindow" set to "categ", then apply a
 * fade transition. The ad loads asynchronously, so it is shown whenever loading finishes,
 * independent of the activity start.
 */
package popcorn.movie.popcorn.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

import maes.tech.intentanim.CustomIntent;

import popcorn.movie.popcorn.Modele.Films;
import popcorn.movie.popcorn.R;
import popcorn.movie.popcorn.ShowActivity;

public class CategorieAdapter extends RecyclerView.Adapter<CategorieAdapter.MyViewHolder> {

    private Context mContext;
    private List<Films> filmsList;
    /**
     * Holds the ad from the latest displayAds call; each call replaces it with a new instance.
     */
    InterstitialAd interstitialAd;
    int state = 0;

    public CategorieAdapter(Context mContext, List<Films> filmsList) {
        this.mContext = mContext;
        this.filmsList = filmsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.categorie_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Final so both anonymous click listeners can capture it; each bind installs new
        // listeners, so a recycled holder opens the film of its current position.
        final Films films = filmsList.get(position);

        holder.title.setText(films.getName());

        // The Glide request is tied to mContext, and into() clears any earlier load on the same
        // recycled ImageView.
        Glide.with(mContext).load(films.getIdimage()).into(holder.thumbnail);

        holder.relativ.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The ad is only requested here; the call returns at once, so the activity below
                // starts before any ad is loaded.
                displayAds();
                Intent intent = new Intent(mContext, ShowActivity.class);
                intent.putExtra("categorie", films.getdescription());
                intent.putExtra("basewindow", "categ");
                mContext.startActivity(intent);
                CustomIntent.customType(mContext, "fadein-to-fadeout");

            }
        });
        // Same actions as the card listener, so a tap on the image opens the same screen.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayAds();
                Intent intent = new Intent(mContext, ShowActivity.class);
                intent.putExtra("categorie", films.getdescription());
                intent.putExtra("basewindow", "categ");
                mContext.startActivity(intent);
                CustomIntent.customType(mContext, "fadein-to-fadeout");
            }
        });

    }

    @Override
    public int getItemCount() {
        return filmsList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView thumbnail;
        public RelativeLayout relativ;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            thumbnail = view.findViewById(R.id.thumbnail);
            relativ = view.findViewById(R.id.relativ);

        }
    }

    /**
     * Builds a fresh InterstitialAd on every call, loads it with a default request, and shows it
     * from the listener once loading succeeds; a failed load shows nothing.
     */
    public void displayAds() {
        final AdRequest request = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setAdUnitId(mContext.getString(R.string.admob_interstitial_id));
        interstitialAd.loadAd(request);
        interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();
                // Re-checks isLoaded before show() because onAdLoaded alone does not gate the
                // call.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }

            }

        });
    }
}
