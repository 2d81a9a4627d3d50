/*
 * Shows a titled list of one film's trailers. onCreate sends a single GET for the film's videos,
 * and the answer is turned into Trailler objects and handed to a new TraillerAdapter. The adapter
 * exists only once that answer has arrived, so the pause and resume hooks forward to it only when
 * it is set. A failed request shows DetailActivity's connection error dialog instead.
 */
package popcorn.movie.popcorn;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import popcorn.movie.popcorn.Adapter.TraillerAdapter;
import popcorn.movie.popcorn.Modele.Trailler;

/**
 * Lists the trailers of the film given by the extras "idfilm" and "name".
 */
public class ShowTraillerActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private TraillerAdapter mTraillerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_trailler);

        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("name"));
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // A missing idfilm extra gives 0, so the request then asks for film 0.
        String url = "http://api.themoviedb.org/3/movie/" + getIntent().getIntExtra("idfilm", 0) + "/videos?api_key=YOUR_API_KEY";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Each results entry must carry a name and a key. An entry without
                            // either throws JSONException, which is only printed, so the whole
                            // list is dropped and no adapter is set.
                            JSONArray jsonArray = response.getJSONArray("results");
                            ArrayList<Trailler> traillers = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject video = jsonArray.getJSONObject(i);
                                traillers.add(new Trailler(video.getString("name"), video.getString("key")));
                            }
                            // The adapter is created for each answer and kept in a field so
                            // onPause and onResume can reach it.
                            mTraillerAdapter = new TraillerAdapter(ShowTraillerActivity.this, traillers);
                            mRecyclerView.setAdapter(mTraillerAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, an HTTP error status included, shows the same dialog.
                DetailActivity.dialogShowErrorCnx(ShowTraillerActivity.this);
            }
        });
        Volley.newRequestQueue(this).add(request);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Before the answer arrives there is no adapter, so a pause or resume has nothing to pass
        // on.
        if (mTraillerAdapter != null)
            mTraillerAdapter.setOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mTraillerAdapter != null)
            mTraillerAdapter.setOnResume();
    }
}
