/*
 * Lists the films saved in the local database as a two-column grid, and reloads them on
 * pull-to-refresh. GetAll builds a fresh list and adapter and attaches them to the RecyclerView.
 * It then copies each row of DatabaseHelper.getListContents into the list and closes both the
 * cursor and the database. onCreateView calls GetAll once, and the refresh listener calls it again
 * after a short delay.
 */
package popcorn.movie.popcorn.Fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import popcorn.movie.popcorn.Adapter.FilmAdapter;
import popcorn.movie.popcorn.Modele.Films;
import popcorn.movie.popcorn.R;
import popcorn.movie.popcorn.data.DatabaseHelper;

public class FavouriteFragment extends Fragment {
    SwipeRefreshLayout swipe;
    RecyclerView recyclerView;
    FilmAdapter adapter;
    ArrayList<Films> filmsList;
    DatabaseHelper myDB;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_favourite, container, false);


        swipe = view.findViewById(R.id.swipe);
        recyclerView = view.findViewById(R.id.recycler_view);

        GetAll();

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipe.setRefreshing(true);
                // The spinner stays visible for 1000 ms, then is hidden and the list is rebuilt;
                // the Handler posts to the thread that created it, here the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                        GetAll();
                    }
                }, 1000);


            }
        });
        return view;
    }


    public void GetAll() {

        // Each call replaces the list, adapter and layout manager, so a reload starts empty and
        // rows from an earlier load are not repeated.
        filmsList = new ArrayList<>();
        adapter = new FilmAdapter(getContext(), filmsList);

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(adapter);

        myDB = new DatabaseHelper(getContext());

        Cursor data = myDB.getListContents();

        while (data.moveToNext()) {

            // Column 0 is not read; columns 1 to 4 are passed in that order as int, String, String
            // and double.
            Films films = new Films(data.getInt(1), data.getString(2), data.getString(3), data.getDouble(4));
            filmsList.add(films);
        }
        // Closed only after the loop has consumed every row; the helper is closed next, so a later
        // GetAll opens a new one.
        data.close();
        myDB.close();

    }
}
