/*
 * Shows a fixed set of twelve film genres as a two-column grid of cover images, above a backdrop
 * image. onCreateView inflates the layout and binds a CategorieAdapter to an empty list.
 * prepareCategories then fills that list and notifies the adapter once. Each entry pairs a display
 * name, a drawable cover and a genre id string.
 */
package popcorn.movie.popcorn.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import popcorn.movie.popcorn.Adapter.CategorieAdapter;
import popcorn.movie.popcorn.Modele.Films;
import popcorn.movie.popcorn.R;

public class CategoriesFragment extends Fragment {
    View view;
    private RecyclerView recyclerView;
    private CategorieAdapter adapter;
    private List<Films> filmsList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_categorie,container, false);

        recyclerView = view.findViewById(R.id.recycler_view);

        // The adapter keeps this same list, so entries added later by prepareCategories appear once it
        // calls notifyDataSetChanged.
        filmsList = new ArrayList<>();
        adapter = new CategorieAdapter(getContext(), filmsList);
        // Two columns per row, so the twelve genres fill six rows.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // Must run after the adapter is created, because prepareCategories notifies that adapter when
        // it finishes.
        prepareCategories();


        // Any exception Glide throws here is only logged, so the view is still returned without a
        // backdrop; a failed load shows the nointernet drawable instead.
        try {
            Glide.with(this).load(R.drawable.backgrounds).error(R.drawable.nointernet).into((ImageView) view.findViewById(R.id.backdrop));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Fills the list with the genre categories and their genre ids
     */
    private void prepareCategories() {
        // Covers are matched to genres by position: the entry built with covers[i] gets the i-th
        // drawable. Adding a genre needs both a new drawable here and a matching entry below.
        int[] covers = new int[]{
                R.drawable.actions,
                R.drawable.animationn,
                R.drawable.comedie,
                R.drawable.crime,
                R.drawable.dramaa,
                R.drawable.war,
                R.drawable.horreur,
                R.drawable.romantic,
                R.drawable.sci,
                R.drawable.documentary,
                R.drawable.history,
                R.drawable.tvmovie};

        // Arguments are name, cover resource and genre id; the id is kept as a String, for example
        // "28" for this Action entry.
        Films films = new Films("Action", covers[0],"28");
        filmsList.add(films);

        films = new Films("Animation", covers[1],"16");
        filmsList.add(films);

        films = new Films("Comedy", covers[2],"35");
        filmsList.add(films);

        films = new Films("Crime", covers[3],"80");
        filmsList.add(films);

        films = new Films("Drama", covers[4],"18");
        filmsList.add(films);

        films = new Films("Wars", covers[5],"10752");
        filmsList.add(films);

        films = new Films("Horror", covers[6],"27");
        filmsList.add(films);

        films = new Films("Romantic", covers[7],"10749");
        filmsList.add(films);

        films = new Films("Science-Fiction", covers[8],"878");
        filmsList.add(films);

        films = new Films("Documentary", covers[9],"99");
        filmsList.add(films);

        films = new Films("History", covers[10],"36");
        filmsList.add(films);

        films = new Films("Tv-Movie", covers[11],"10770");
        filmsList.add(films);

        // A single full refresh after all twelve adds, rather than one notification per insert.
        adapter.notifyDataSetChanged();

    }

}
