/*
 * Shows one film's details, which arrive as intent extras, and lets the user open its trailer,
 * view a details dialog, share its poster image and mark it as a favorite in a local database
 * keyed by the poster path. onCreate reads the extras, loads the poster with Glide and sets the
 * favorite icon. It then asks for storage write permission, wires the button listeners and starts
 * a Volley request that fills a horizontal list with popular films. The trailer, info and share
 * buttons first check connectivity and otherwise show the shared no-internet dialog. Sharing loads
 * the poster as a bitmap and hands it to an AsyncTask that writes it out and opens a share
 * chooser.
 */
package popcorn.movie.popcorn;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.ivbaranov.mfb.MaterialFavoriteButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import maes.tech.intentanim.CustomIntent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import popcorn.movie.popcorn.Adapter.FilmAdapter;
import popcorn.movie.popcorn.Modele.Films;
import popcorn.movie.popcorn.Services.CheckInternet;
import popcorn.movie.popcorn.data.DatabaseHelper;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class DetailActivity extends AppCompatActivity
{
    // content Film
    String Date_film;
    /**
     * The film fields below are filled once in onCreate from the launching intent and read later
     * by the listeners, the details dialog and the share task.
     */
    String Description_film;
    String NameFilm;
    String imageUrl;
    /**
     * Holds the "vote_count" extra, which is shown as the likes count and stored with a favorite.
     */
    int nblikes;
    int idfilm;
    /**
     * Holds the "vote_average" extra, which is shown in the details dialog as plain text.
     */
    double vote_film;

    ImageView cover;
    TextView txt_bioo;

    Button gettrailler;

    //Adapter
    private RequestQueue mRequestQueue;
    private RecyclerView mRecyclerView;
    private FilmAdapter mFilmAdapter;
    private ArrayList<Films> mFilms;

    // DataBase
    DatabaseHelper myDB;
    MaterialFavoriteButton materialFavoriteButton;

    //variable
    int Permission_All = 1;
    /**
     * Counts online clicks on the info button, cycling between 1 and 2 before it is reset to 0.
     */
    int state = 0;
    Button getinfo;

    //Ads
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        ScrollView scroll = findViewById(R.id.scrollView);
        scroll.setFocusableInTouchMode(true);
        scroll.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        Intent intent = getIntent();
        // Bundle.getInt falls back to 0 when the "id" key is absent, so a missing id becomes film
        // 0.
        idfilm = getIntent().getExtras().getInt("id");
        imageUrl = intent.getStringExtra("poster_path");
        NameFilm = intent.getStringExtra("title");
        nblikes=getIntent().getExtras().getInt("vote_count");
        vote_film=getIntent().getExtras().getDouble("vote_average");
        Date_film = intent.getStringExtra("release_date");
        Description_film = intent.getStringExtra("overview");

        txt_bioo = findViewById(R.id.txt_bioo);
        cover = findViewById(R.id.cover);
        txt_bioo.setText(NameFilm);
        // The stored poster path is appended to a fixed w500 image base URL; the load drawable
        // shows while loading and the nointernet drawable if the load fails.
        Glide.with(this).load("https://image.tmdb.org/t/p/w500/" + imageUrl)
        .error(R.drawable.nointernet)
        .placeholder(R.drawable.load).into(cover);
        // This must run before the favorite listener is attached further down, because it is where
        // materialFavoriteButton is looked up; without it that listener would be set on a null
        // field.
        CheckData_SetIcon_Favorite(imageUrl);
        String[] permissions = {WRITE_EXTERNAL_STORAGE};
        // hasPermissions returns true below Android 6, so the runtime request is only made on
        // newer versions when the permission is not yet granted.
        if(!hasPermissions(this,permissions))
        ActivityCompat.requestPermissions(DetailActivity.this,permissions,Permission_All);
        gettrailler= findViewById(R.id.gettrailler);
        gettrailler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(CheckInternet.isNetworkAvailable(DetailActivity.this)) {
                    view.startAnimation(AnimationUtils.loadAnimation(DetailActivity.this, R.anim.image_click));
                    Intent intent = new Intent(DetailActivity.this,ShowTraillerActivity.class);
                    // The trailer screen receives the film id under "idfilm" and the title under
                    // "name".
                    intent.putExtra("idfilm",idfilm);
                    intent.putExtra("name",NameFilm);
                    startActivity(intent);
                    CustomIntent.customType(DetailActivity.this, "fadein-to-fadeout");
                }
                else
                    dialogShowErrorCnx(DetailActivity.this);
            }
        });
        getinfo = findViewById(R.id.getinfo);
        getinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(DetailActivity.this, R.anim.image_click));

                if(CheckInternet.isNetworkAvailable(DetailActivity.this)) {
                    // Offline clicks never reach this counter. Traced: first click makes state 1
                    // and shows the dialog, second makes it 2, shows an ad and resets to 0, and
                    // the third shows the dialog again.
                    state++;

                    // every second click shows an ad instead of the details dialog
                    if(state == 2)
                    {
                        displayAds();
                        state = 0;
                    }

                    else
                        dialogShow();
                }
                else
                    dialogShowErrorCnx(DetailActivity.this);
            }
        });
        findViewById(R.id.sharimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(DetailActivity.this, R.anim.image_click));

                if(CheckInternet.isNetworkAvailable(DetailActivity.this)) {
                    // The poster is fetched as a Bitmap, with both source and result cached on
                    // disk, so a poster already shown usually comes from cache.
                    Glide.with(DetailActivity.this)
                            .load("https://image.tmdb.org/t/p/w500/" + imageUrl)
                            .asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    // onResourceReady runs on the main thread, so the AsyncTask is
                                    // started there, as AsyncTask requires.
                                    new onShareOnePhoto().execute(resource);
                                }
                            });
                }
                else
                    dialogShowErrorCnx(DetailActivity.this);
            }
        });
        materialFavoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // A fresh helper is made on each click. isImageExists decides the branch, so
                    // repeated clicks toggle the film in and out of favorites.
                    myDB = new DatabaseHelper(DetailActivity.this);
                if (!myDB.isImageExists(imageUrl)) {
                    materialFavoriteButton.setFavorite(true);

                    // The favorite row stores likes, title, poster path and vote; the poster path
                    // is also the key used to find and delete it.
                    myDB.addData(nblikes, NameFilm, imageUrl, vote_film);
                    Snackbar.make(materialFavoriteButton,NameFilm+" Add to Favorite",Snackbar.LENGTH_SHORT).show();
                }
                else{
                    materialFavoriteButton.setFavorite(false);
                    myDB.deleteData(imageUrl);
                    Snackbar.make(materialFavoriteButton,NameFilm+" Removed from Favorite",Snackbar.LENGTH_SHORT).show();

                }

            }
        });
        mRecyclerView = findViewById(R.id.recycler_view2);
        // Fixed size lets the RecyclerView skip relayout when adapter contents change.
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false);
        mRecyclerView.setLayoutManager(llm);

        // Starts empty and is filled only by the parseJSON response handler.
        mFilms = new ArrayList<>();

        // The queue is created before parseJSON, which adds its request to it.
        mRequestQueue = Volley.newRequestQueue(this);
        parseJSON();
    }
    public void gohome(View view){
        startActivity(new Intent(this, MenuActivity.class));
        CustomIntent.customType(DetailActivity.this,"fadein-to-fadeout");
    }
    public void goback(View view){
        onBackPressed();
    }

    //Permission Request Storage
    public static boolean hasPermissions(Context context, String... permissions) {
        // On versions before Marshmallow, or with a null context or array, no check is made and
        // the method reports every permission as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                // Returns false on the first permission not granted, so one missing permission is
                // enough to trigger the request.
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    // Check whether the film is already a favorite and set the icon accordingly
    public void CheckData_SetIcon_Favorite(String img)
    {
        // Assigns the field that the favorite click listener in onCreate relies on.
        materialFavoriteButton = findViewById(R.id.favorite_button);
        myDB = new DatabaseHelper(DetailActivity.this);
        // The favorite icon reflects whether a row with this poster path already exists.
        if(!myDB.isImageExists(img))
        materialFavoriteButton.setFavorite(false);
        else
            materialFavoriteButton.setFavorite(true);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen, and the menu is then started explicitly with a
        // fade, so back always lands on MenuActivity.
        super.onBackPressed();
        startActivity(new Intent(this, MenuActivity.class));
        CustomIntent.customType(this,"fadein-to-fadeout");
    }

    // Horizontal RecyclerView of popular films
    private void parseJSON() {

        // The popular-films endpoint answers with a JSON object whose "results" array is parsed
        // below.
        String url="http://api.themoviedb.org/3/movie/popular?api_key=YOUR_TMDB_API_KEY";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A missing array or any missing field in a hit throws JSONException.
                            // That skips the adapter setup, so no film is shown, not even those
                            // already parsed.
                            JSONArray jsonArray = response.getJSONArray("results");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject hit = jsonArray.getJSONObject(i);
                                int id = hit.getInt("id");
                                String poster = hit.getString("poster_path");
                                String title = hit.getString("title");
                                String body=hit.getString("overview");
                                String release=hit.getString("release_date");
                                int nbLikes=hit.getInt("vote_count");
                                double vote_average=hit.getDouble("vote_average");


                                // Arguments follow the Films constructor order: id, likes, title,
                                // poster, overview, release date, vote average.
                                Films films=new Films(id,nbLikes,title,poster,body,release,vote_average);
                                mFilms.add(films);
                            }

                            // The adapter is built once after the loop, over the whole list.
                            mFilmAdapter = new FilmAdapter(DetailActivity.this, mFilms);
                            mRecyclerView.setAdapter(mFilmAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Any Volley error, including server errors and timeouts, is reported with the
                // same no-internet dialog.
                dialogShowErrorCnx(DetailActivity.this);
            }
        });
        mRequestQueue.add(request);
    }

    /**
     * Builds a borderless, transparent dialog from the film fields already read in onCreate; no
     * network request is made here apart from the poster load.
     */
    private void dialogShow() {
        final Dialog mydialog = new Dialog(DetailActivity.this);
        mydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mydialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mydialog.setContentView(R.layout.customdialog_film);

        TextView titlefilm = mydialog.findViewById(R.id.filmtitle);
        TextView disfilm = mydialog.findViewById(R.id.filmdesciption);
        TextView datefilm = mydialog.findViewById(R.id.filmdate);
        TextView votefilm = mydialog.findViewById(R.id.filmvote);
        TextView likesfilm = mydialog.findViewById(R.id.filmlikes);
        ImageView imagefilm = mydialog.findViewById(R.id.imgfilm);
        Button close = mydialog.findViewById(R.id.close);

        titlefilm.setText(NameFilm);
        disfilm.setText(Description_film);
        datefilm.setText(Date_film);
        // Concatenating with an empty string turns the double and the int into their default text
        // form, for example 7.5 and 1200.
        votefilm.setText(vote_film+"");
        likesfilm.setText(nblikes+"");
        Glide.with(this).load("https://image.tmdb.org/t/p/w500/" + imageUrl)
                        .error(R.drawable.nointernet)
                        .placeholder(R.drawable.load).into(imagefilm);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mydialog.dismiss();
            }
        });
        // The animation style must be set on the window attributes before show for the open
        // animation to apply.
        mydialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        mydialog.show();
    }

    /**
     * Each call creates and loads a new interstitial. It is shown only from onAdLoaded, so if
     * loading fails nothing is displayed and the user sees neither ad nor dialog for that click.
     */
    public void displayAds()
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Checks isLoaded again before showing, so show is never called on an ad that is
                // not ready.
                if(interstitialAd.isLoaded())
                    interstitialAd.show();
            }
        });
    }

    /**
     * The no-internet dialog, shown over the given activity; ShowTraillerActivity shows it too.
     */
    static void dialogShowErrorCnx(Context context)
    {

        final Dialog mydialog = new Dialog(context);
        mydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mydialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mydialog.setContentView(R.layout.imageerror_layout);
        ImageView imgerror = mydialog.findViewById(R.id.imgerror);
        TextView txterror = mydialog.findViewById(R.id.txterror);
        Button close = mydialog.findViewById(R.id.close);
        // The error image is a local drawable loaded through Glide, so it shows without a
        // connection.
        Glide.with(context).load(R.drawable.nointernet).into(imgerror);
        txterror.setText(R.string.no_internet);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mydialog.dismiss();
            }
        });
        mydialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        mydialog.show();
    }

    @SuppressLint("StaticFieldLeak")
    public class onShareOnePhoto extends AsyncTask<Bitmap, Void, String>
    {

        /**
         * Created when the task object is built, on the main thread, so it can be shown in
         * onPreExecute.
         */
        ProgressDialog progress = new ProgressDialog(DetailActivity.this);
        @Override
        @SuppressLint("CheckResult")
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setTitle("share");
            progress.setMessage("sharing Movie ...");
            progress.show();

        }

        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            // Only the first bitmap passed to execute is used.
            Bitmap bitmap = bitmaps[0];
            Context inContext = getApplicationContext();
            // The image always goes to the same name in the external cache, so each share
            // overwrites the last one.
            File directory = inContext.getExternalCacheDir();
            File fileImage = new File(directory, "toshare.png");

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(fileImage);
                // PNG is lossless, so the quality value 100 is ignored. Write errors are swallowed
                // and sharing still goes ahead.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } catch (IOException e) {
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                }
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                // newer versions share through the media store instead of a file:// uri, which
                // may not leave the app from Android 7 on
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.subject));
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.sharebody) + " Movie title " + NameFilm);
                ContentResolver resolver = getApplicationContext().getContentResolver();
                // Every share on these versions adds a new image to the device's media store, and
                // its content URI is what gets shared.
                String path = MediaStore.Images.Media.insertImage(resolver, bitmap, "toshare", "share");
                // The media store answers null when it could not store the image.
                if (path == null)
                    return "Sharing failed";
                // The media store returns a content URI string, which is parsed back into a Uri
                // for EXTRA_STREAM.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
                shareIntent.setType("image/*");
                try {
                        Intent chooser = Intent.createChooser(shareIntent, "Share photo");
                        startActivity(chooser);

                } catch (Exception e) {
                }
            }
            else
                {

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");


                    // Older versions share the cache file directly through a file URI built from
                    // its path.
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fileImage));

                    try {
                        Intent chooser = Intent.createChooser(intent, "Share photo");
                        startActivity(chooser);
                    } catch (Exception e) {
                    }
                }
            // Null here, so onPostExecute reports "Done !"; a failed media store insert returned above.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null result means the share intent was launched and shows "Done !"; any other
            // string is shown as the error message.
            Toast.makeText(getApplicationContext(),s == null ? "Done !" : s,Toast.LENGTH_SHORT).show();
            // The progress dialog is dismissed only here, after the background work has returned.
            progress.dismiss();

        }
    }
}
