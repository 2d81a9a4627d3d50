/*
 * Shows films in a two-column grid, fetched page by page from the movie web API with Volley:
 * popular films by default, or one genre's films when arguments are present. onCreateView sets up
 * the grid and its scroll listener, then requests page 1. InfiniteScrollListener asks for further
 * pages through onLoadMore. Each parseJSON turns one page of results into Films and appends them
 * through setAdapterRecyclerView. A request failure opens a no-internet dialog, and tapping a film
 * opens DetailActivity with that film's fields as extras.
 */
package popcorn.movie.popcorn.Fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import maes.tech.intentanim.CustomIntent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import popcorn.movie.popcorn.Adapter.FilmAdapter;
import popcorn.movie.popcorn.DetailActivity;
import popcorn.movie.popcorn.Modele.Films;
import popcorn.movie.popcorn.R;
import popcorn.movie.popcorn.Services.CheckInternet;
import popcorn.movie.popcorn.listeners.InfiniteScrollListener;

public class HomeFragment extends Fragment implements  FilmAdapter.OnItemClickListener{
    /**
     * Intent extra keys under which onItemClick stores each field of the clicked film.
     */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_IMAGE = "poster_path";
    public static final String EXTRA_NAME = "title";
    public static final String EXTRA_DESCRIPTION = "overview";
    public static final String EXTRA_DATEFILM = "release_date";
    public static final String EXTRA_LIKES = "vote_count";
    public static final String EXTRA_VOTE = "vote_average";

    ProgressBar progressBar;
    RecyclerView mRecyclerView;
    ArrayList<Films> listItems;
    FilmAdapter mFilmAdapter;
    InfiniteScrollListener infiniteScrollListener;
    View view;
    SwipeRefreshLayout swipe;
    /**
     * Request queue shared by every page request, created lazily in parseJSON.
     */
    RequestQueue rq;
    int totalPage = 1;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_home, container, false);

        progressBar = view.findViewById(R.id.activity_main_progress);
        // Hidden from the start; loading progress is shown by the dialog in parseJSON instead.
        progressBar.setVisibility(View.GONE);
        initRecyclerView();
        parseJSON(1);

        swipe = view.findViewById(R.id.swipe);

        // Pulling to refresh only hides the spinner again; nothing is reloaded.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipe.setRefreshing(false);
            }
        });
        return view;
    }


    private void initRecyclerView() {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        // Tells the RecyclerView its own size does not change with the adapter's contents.
        mRecyclerView.setHasFixedSize(true);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The same GridLayoutManager is handed over; it is a LinearLayoutManager subclass, so it
        // fits the listener's parameter.
        initInfiniteScrollListener(mLayoutManager);
    }

    private void setAdapterRecyclerView(ArrayList<Films> listArticle) {
        // The first page creates the adapter around its own list. Later pages append to the
        // adapter's list instead of replacing the adapter, so the scroll position is kept.
        if(mFilmAdapter == null) {
            mFilmAdapter = new FilmAdapter(getContext(), listArticle);
            mRecyclerView.setAdapter(mFilmAdapter);
        }else{
            final int nombreElementBeforeAdd = mFilmAdapter.getItemCount();
            mFilmAdapter.getmFilms().addAll(listArticle);
            // Only the new range is announced. For example, with 20 films shown and a 20-film
            // page, items 20 to 39 are inserted.
            mFilmAdapter.notifyItemRangeInserted(nombreElementBeforeAdd , listArticle.size());
        }
    }

    @Override
    public void onItemClick(int position) {
        Intent detailIntent = new Intent(getContext(), DetailActivity.class);
        // The position indexes the adapter's list, which holds every page appended so far.
        Films clickedItem = mFilmAdapter.getmFilms().get(position);

        detailIntent.putExtra(EXTRA_ID,clickedItem.getidfilm());
        detailIntent.putExtra(EXTRA_IMAGE, clickedItem.getImageUrl());
        detailIntent.putExtra(EXTRA_DATEFILM,clickedItem.getdatefilm());
        detailIntent.putExtra(EXTRA_LIKES,clickedItem.getLikeCount());
        detailIntent.putExtra(EXTRA_NAME, clickedItem.getName());
        detailIntent.putExtra(EXTRA_DESCRIPTION,clickedItem.getdescription());
        detailIntent.putExtra(EXTRA_VOTE,clickedItem.getvote());

        startActivity(detailIntent);
        // Applies the fade transition to the activity switch just started.
        CustomIntent.customType(getContext(),"fadein-to-fadeout");
    }

    private void initInfiniteScrollListener(LinearLayoutManager layoutManager) {
        infiniteScrollListener = new InfiniteScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                parseJSON(page);
            }
        };
        mRecyclerView.addOnScrollListener(infiniteScrollListener);
    }

    private void parseJSON(int page){
        // A new dialog for each request. It cannot be cancelled by the user, so each of the three
        // handled outcomes below dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(getContext());

        // Holds only this request's page; setAdapterRecyclerView either adopts it or copies it
        // into the adapter's list.
        listItems  = new ArrayList<Films>();

        // display a progress dialog
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The page number goes into the query, so page N of the API maps to the N-th batch
        // appended to the grid.
        String url = "http://api.themoviedb.org/3/movie/popular?api_key=YOUR_API_KEY&page="+ page ;
        // ShowActivity hands on a genre id in "categorie": that genre's films, in the same grid.
        if (getArguments() != null)
            url = "http://api.themoviedb.org/3/discover/movie?api_key=YOUR_API_KEY&with_genres=" + getArguments().getString("categorie") + "&page=" + page;

        final StringRequest sr = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Get root object
                    JSONObject jo = new JSONObject(response);
                    totalPage = jo.getInt("total_results");
                    double totalFilms = totalPage;
                    totalFilms /= 20;

                    totalPage = (int)Math.ceil(totalFilms);
                    totalFilms = totalPage;
                    totalFilms /= 20;

                    totalPage = (int) totalFilms;
// Get Array of results
                    JSONArray jsonArray = jo.getJSONArray("results");
                    // Every listed field must be present in each result. A missing one throws
                    // JSONException, the rest of the page is dropped, a toast shows the message and
                    // the progress dialog closes.
                    for (int i =0; i < jsonArray.length();i++){
                        JSONObject object = jsonArray.getJSONObject(i);
                        int id = object.getInt("id");
                        String imageUrl = object.getString("poster_path");
                        String title = object.getString("title");
                        String overview = object.getString("overview");
                        String release_date = object.getString("release_date");
                        int vote_count = object.getInt("vote_count");
                        double vote_avg = object.getDouble("vote_average");

                        // The constructor order differs from the read order: vote_count comes
                        // second, and vote_avg comes last.
                        Films films = new Films(id,vote_count,title,imageUrl,overview,release_date,vote_avg);
                        listItems.add(films);

                    }
                    // Runs only when every result parsed, so a page is appended whole or not at
                    // all.
                    setAdapterRecyclerView(listItems);
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    Toast.makeText(getContext(), "JSONException : " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (!CheckInternet.isNetworkAvailable(getContext())) {
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                }
                // Any Volley error, whatever the connection state, ends with the no-internet
                // dialog.
                dialogShowErrorCnx();
            }
        });
        // One queue for all the pages, made with the first request.
        if (rq == null)
            rq = Volley.newRequestQueue(getContext());
        // Volley runs the request off the main thread and calls both listeners back on it.
        rq.add(sr);

    }
    private void dialogShowErrorCnx() {
        // A plain dialog with no title and a transparent window background, so only the
        // imageerror_layout content is visible.
        final Dialog mydialog = new Dialog(getContext());
        mydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mydialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mydialog.setContentView(R.layout.imageerror_layout);

        ImageView img = mydialog.findViewById(R.id.imgerror);
        TextView txt = mydialog.findViewById(R.id.txterror);
        Button bt = mydialog.findViewById(R.id.close);

        Glide.with(this).load(R.drawable.nointernet).into(img);
        txt.setText(R.string.no_internet);

        // The close button is the only dismiss path set here; the dialog keeps its default cancel
        // behaviour.
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mydialog.dismiss();
            }
        });
        // The animation style is set before show so the opening transition uses it.
        mydialog.getWindow().getAttributes().windowAnimations=R.style.DialogTheme;
        mydialog.show();
    }
}
