/*
 * Shows a grid of Films cards with poster, title, vote and like count, and handles three taps per
 * card: share, favourite and open. Binding copies the film's fields into shared adapter fields,
 * loads the poster with Picasso, sets the favourite star from DatabaseHelper, and animates the
 * card by scroll direction. Share loads the poster as a bitmap with Glide and hands it to the
 * onShareOnePhoto AsyncTask, which writes it to a file and opens a share chooser. Favourite
 * toggles the film in DatabaseHelper using the poster path as key, while open starts
 * DetailActivity with the film's fields. Every fourth favourite tap and every fourth open tap
 * requests an interstitial ad.
 */
package popcorn.movie.popcorn.Adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.ivbaranov.mfb.MaterialFavoriteButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import maes.tech.intentanim.CustomIntent;

import popcorn.movie.popcorn.DetailActivity;
import popcorn.movie.popcorn.Modele.Films;
import popcorn.movie.popcorn.R;
import popcorn.movie.popcorn.data.DatabaseHelper;

public class FilmAdapter extends RecyclerView.Adapter<FilmAdapter.PhotoViewHolder> {

    private Context mContext;
    private ArrayList<Films> mFilms;
    DatabaseHelper myDB;
    /**
     * Scratch state shared by binding, the click handlers and the share task; click handlers
     * reassign currentItem from the tapped row before using it.
     */
    Films currentItem;
    String imageUrl;
    String name;
    String description;
    String datefilm;
    int nb_like;
    double vote;
    private OnItemClickListener mListener;
    /**
     * Intent extra keys under which the open-card tap passes the film's fields to DetailActivity.
     */
    static final String EXTRA_ID = "id";
    static final String EXTRA_NAME = "title";
    static final String EXTRA_IMAGE = "poster_path";
    static final String EXTRA_DATEFILM = "release_date";
    static final String EXTRA_LIKES = "vote_count";
    static final String EXTRA_VOTE = "vote_average";
    static final String EXTRA_DESCRIPTION = "overview";
    /**
     * Counts favourite taps on this adapter only; at 4 it requests an ad and resets.
     */
    int state = 0;
    InterstitialAd interstitialAd;
    /**
     * Position bound last, starting at -1 so the first bind counts as scrolling down.
     */
    int lastPosition = -1;



    public FilmAdapter(Context context, ArrayList<Films> films) {
        mContext = context;
        mFilms = films;


    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Only one listener is kept; a new call replaces the old one, and null disables the callback.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Returns the backing list itself, so changes through it reach the adapter without any notify
     * call.
     */
    public ArrayList<Films> getmFilms() {
        return mFilms;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.films_item, parent, false);
        return new PhotoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        currentItem = mFilms.get(position);
        // The poster path is appended to the w500 image base URL; the raw path is kept separately
        // below as the favourites key.
        imageUrl = "https://image.tmdb.org/t/p/w500/" + currentItem.getImageUrl();
        final String image = currentItem.getImageUrl();
        name = currentItem.getName();
        description = currentItem.getdescription();
        datefilm = currentItem.getdatefilm();
        nb_like = currentItem.getLikeCount();
        vote = currentItem.getvote();

        holder.mTextViewCreator.setText(name);
        // Concatenation turns the double into text, e.g. 7.5 becomes "7.5".
        holder.txtvote.setText(vote + "");
        holder.txtlike.setText(String.valueOf(nb_like));
        // Shows the load drawable until the poster arrives, then fits it inside the view without
        // cropping.
        Picasso.get()
                .load(imageUrl)
                .placeholder(R.drawable.load)
                .fit()
                .centerInside()
                .into(holder.mImageView);

        // A new DatabaseHelper is created on every bind and again on every favourite tap.
        myDB = new DatabaseHelper(mContext);

        // Both branches are needed because holders are recycled; without the false branch a reused
        // card would keep the previous film's star.
        if( myDB.isImageExists(image)== false ){

            holder.materialFavoriteButton.setFavorite(false);
        }else {
            holder.materialFavoriteButton.setFavorite(true);
        }
        // Direction comes from comparing positions: binding 5 after 4 plays up_from_bottom, while
        // binding 3 after 7, when scrolling back, plays down_from_top.
        Animation animation = AnimationUtils.loadAnimation(mContext, (position > lastPosition)?
                R.anim.up_from_bottom : R.anim.down_from_top);
        holder.itemView.startAnimation(animation);
        lastPosition = position;

    }

    @Override
    public int getItemCount() {
        return mFilms.size();
    }

    /**
     * Listeners are attached once per holder here and read getAdapterPosition at click time, so
     * they act on whichever film the holder currently shows.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder  {
        TextView mTextViewCreator;
        TextView txtvote;
        TextView txtlike;
        ImageView mImageView;
        MaterialFavoriteButton materialFavoriteButton;
        ImageView image_action_share;

        public PhotoViewHolder(final View itemView) {
            super(itemView);

            image_action_share = itemView.findViewById(R.id.image_action_share);
            txtlike = itemView.findViewById(R.id.txtlike);
            txtvote = itemView.findViewById(R.id.txtvote);
            mImageView = itemView.findViewById(R.id.image_view);
            mTextViewCreator = itemView.findViewById(R.id.text_view_creator);
            materialFavoriteButton = itemView.findViewById(R.id.favorite_button);



            image_action_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position = getAdapterPosition();
                    currentItem = mFilms.get(position);
                    // Loads the full bitmap, cached on disk with DiskCacheStrategy.ALL; only
                    // onResourceReady starts sharing, so a failed load shows the error drawable
                    // and shares nothing.
                    Glide.with(mContext)
                            .load("https://image.tmdb.org/t/p/w500/" +currentItem.getImageUrl())
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.drawable.nointernet)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {


                                    // A new task is created on each share because an AsyncTask
                                    // instance can be executed only once.
                                    new onShareOnePhoto().execute(resource);

                                }
                            });


                }
            });

            materialFavoriteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    int position = getAdapterPosition();
                    currentItem = mFilms.get(position);


                    // Example: taps 1 to 3 only toggle, tap 4 also calls displayAds and resets to
                    // 0, so ads come on taps 4, 8, 12 and so on.
                    state++;
                    if(state== 4){
                        displayAds();
                        state=0;
                    }

                    myDB = new DatabaseHelper(mContext);

                    // The poster path is the lookup and deletion key, so two films with the same
                    // path share one favourite state.
                    if( myDB.isImageExists(currentItem.getImageUrl())== false ) {
                        materialFavoriteButton.setFavorite(true);
                        // Stores like count, name, poster path and vote; description and date are
                        // not passed.
                        myDB.addData(currentItem.getLikeCount(), currentItem.getName(), currentItem.getImageUrl(), currentItem.getvote());
                        Snackbar.make(itemView, currentItem.getName() + " Add to Favorite", Snackbar.LENGTH_SHORT).show();
                    }
                    else {
                        materialFavoriteButton.setFavorite(false);
                        myDB.deleteData(currentItem.getImageUrl());
                        Snackbar.make(itemView, currentItem.getName() + " Removed from Favorite", Snackbar.LENGTH_SHORT).show();
                    }

                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shown before the activity starts and dismissed right after startActivity
                    // returns, which does not wait for DetailActivity to appear.
                    final ProgressDialog progressDialog = new ProgressDialog(mContext);
                    progressDialog.setMessage("Loading ...");
                    progressDialog.show();

                    int position = getAdapterPosition();
                    currentItem = mFilms.get(position);

                    // Films.idstate is static, so this open-tap counter is shared across every
                    // FilmAdapter instance, unlike the per-adapter state.
                    Films.idstate++;
                    if(Films.idstate== 4){
                        displayAds();
                        Films.idstate=0;
                    }

                    Intent detailIntent = new Intent(mContext, DetailActivity.class);
                    detailIntent.putExtra(EXTRA_ID, currentItem.getidfilm());
                    detailIntent.putExtra(EXTRA_IMAGE, currentItem.getImageUrl());
                    detailIntent.putExtra(EXTRA_DATEFILM, currentItem.getdatefilm());
                    detailIntent.putExtra(EXTRA_LIKES, currentItem.getLikeCount());
                    detailIntent.putExtra(EXTRA_NAME, currentItem.getName());
                    detailIntent.putExtra(EXTRA_DESCRIPTION, currentItem.getdescription());
                    detailIntent.putExtra(EXTRA_VOTE, currentItem.getvote());
                    mContext.startActivity(detailIntent);
                    CustomIntent.customType(mContext, "fadein-to-fadeout");
                    progressDialog.dismiss();
                    // The callback runs after DetailActivity is started, and only while the holder
                    // still has a position, skipping NO_POSITION.
                    if (mListener != null) {
                        int position1 = getAdapterPosition();
                        if (position1 != RecyclerView.NO_POSITION) {
                            mListener.onItemClick(position1);
                        }
                    }
                }

            });




        }


    }

    /**
     * Builds, loads and shows a fresh interstitial on each call, replacing interstitialAd; nothing
     * is shown if loading fails.
     */
    public void displayAds() {


        final AdRequest request = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(mContext);
        // Set the adUnitId (defined in values/strings.xml)
        interstitialAd.setAdUnitId(mContext.getString(R.string.admob_interstitial_id));
        // Load ads into Interstitial Ads
        interstitialAd.loadAd(request);
        interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }

            }

        });

    }

    /**
     * onPreExecute and onPostExecute run on the main thread around doInBackground, which runs on a
     * worker thread; the dialog is created when the task is constructed.
     */
    @SuppressLint("StaticFieldLeak")
    public class onShareOnePhoto extends AsyncTask<Bitmap, Void, String> {

        ProgressDialog progress = new ProgressDialog(mContext);

        @SuppressLint("CheckResult")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setTitle("share");
            progress.setMessage("sharing Movie ...");
            progress.show();

        }


        @Override
        protected String doInBackground(Bitmap... params) {

            // Only the first bitmap is used; share clicks pass exactly one.
            Bitmap bmp = params[0];

            // Always the same file name in the external cache, so each share overwrites the
            // previous image.
            File shareFolder = mContext.getExternalCacheDir();
            File photo = new File(shareFolder, "toshare.png");

            try {
                FileOutputStream out = new FileOutputStream(photo);
                // PNG is lossless, so the quality argument 100 has no effect on the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (IOException ignored) {

            }
            // From Android 7 on, a file:// uri may not leave the app, so those versions share
            // through the media store.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // This branch adds a subject and a text of the sharebody string, the words "Movie
                // title" and the film name; the older branch sends only the image.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.subject));
                share.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.sharebody) + " " + "Movie title" + " " + currentItem.getName());
                // Stores a copy of the bitmap in the media store and returns its content URI as a
                // string; the cache file written above is not used on this branch.
                String path = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bmp, "toshare", "share");
                // The media store answers null when it could not store the image.
                if (path == null)
                    return "Sharing failed";
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
                share.setType("image/*");
                try {
                    mContext.startActivity(Intent.createChooser(share, "Share photo"));
                } catch (Exception ignored) {

                }

            } else {
                // The cache file written above is shared directly through its file path.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                Uri uri = Uri.parse("file://" + photo);
                share.putExtra(Intent.EXTRA_STREAM, uri);
                try {
                    mContext.startActivity(Intent.createChooser(share, "Share photo"));
                } catch (Exception ignored) {

                }

            }
            // A failed media store insert is reported; every other exception above is swallowed,
            // and onPostExecute reports "Done !".
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Shows the returned message or "Done !" for null, then closes the dialog opened in
            // onPreExecute.
            Toast.makeText(mContext, result == null ? "Done !" : result, Toast.LENGTH_SHORT).show();
            progress.dismiss();
        }
    }

}
