/*
 * Fetches a feed of image addresses, fills the shared static list al_wall and shows it as a
 * two-column grid; tapping a cell shows an InterAd interstitial and then opens
 * ImageDetailsActivity at that cell's index. The getwallpaper task runs only when InterAd reports
 * a connection; otherwise InterAd shows its alert and the grid stays empty. The task clears and
 * refills al_wall in the background, then shuffles it on the main thread before building the
 * adapter. So the order seen in the grid is the order the detail screen pages through, and a "pos"
 * index matches only while the list keeps that order.
 */
package com.jalrator.shivtattoo;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Shared with ImageDetailsActivity, which indexes into it directly; as a static field it lasts
     * as long as the process, not the activity.
     */
    public static ArrayList<model> al_wall = new ArrayList<>();
    RecyclerView recyclerView;
    RelativeLayout rl_pb;
    TextView txt_main;

    RecyclerAdapter recyclerAdapter;
    /**
     * Held so onDestroy can cancel the load.
     */
    AsyncTask<String, String, String> load;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        txt_main = findViewById(R.id.txt_main);
        rl_pb = findViewById(R.id.rl_pb);
        recyclerView = findViewById(R.id.recycler);

        LoadAd();

        if (InterAd.getInstance().isInternetOn(this)) {
            // The fetch runs on a background thread; the grid is built from its result in
            // onPostExecute.
            load = (new getwallpaper()).execute();
        } else {
            InterAd.getInstance().alert(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A load left running by a destroyed screen must not shuffle the list the next one fills
        if (load != null) {
            // With cancel(false), doInBackground still runs to its end, but AsyncTask then calls
            // onCancelled instead of onPostExecute, so the shuffle and the adapter setup are
            // skipped.
            load.cancel(false);
        }
    }

    private void LoadAd() {
        RelativeLayout rl = findViewById(R.id.rlBanner);
        rl.addView(InterAd.getInstance().banner(this));
    }

    /**
     * Downloads the JSON feed and turns each address in eight named arrays into a model with a
     * sequential name. Then, on the main thread, it shuffles the list and shows it.
     */
    private class getwallpaper extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            rl_pb.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Cleared on the load's own thread, after any earlier load has finished (AsyncTask runs
            // them one at a time), so a recreated activity does not append to items from an
            // earlier one.
            al_wall.clear();

            // The address of the wallpaper feed is stored encrypted
            Encryption encryptor = Encryption.getDefault("Key", "Salt", new byte[16]);
            String encryptedValue = "kAZn2I6UjTfe3dcI47BJqMLu3Y94YHiDH1rZMtHq6F7bj2/aGKczLu+0UclJ3xX/\n";
            encryptedValue = encryptor.decryptOrNull(encryptedValue);

            DefaultHttpClient client = new DefaultHttpClient();
            // The decrypted text is the feed address this GET request is sent to.
            HttpGet httpget = new HttpGet(encryptedValue);
            HttpResponse response = null;
            try {
                // An IOException leaves response null, so the parsing below is skipped and the
                // list stays empty; onPostExecute then builds no grid.
                response = client.execute(httpget);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (response != null) {
                HttpEntity entity = response.getEntity();
                try {
                    // The whole body is read as text and trimmed before parsing; a body that is
                    // not a JSON object throws JSONException.
                    String responseString = EntityUtils.toString(entity).trim();

                    JSONObject jsonObj = new JSONObject(responseString);

                    // The arrays are read in a fixed key order, and each key is optional: a
                    // missing one adds nothing. Names keep counting across arrays: with 3 items in
                    // shivaytatto, the first shivganesh item is named "4".
                    if (jsonObj.has("shivaytatto")) {
                        final JSONArray shivaytatto = jsonObj.getJSONArray("shivaytatto");
                        for (int i = 0; i < shivaytatto.length(); i++) {
                            model item = new model();
                            item.setName("" + (al_wall.size() + 1));
                            // Each element is turned into text with toString; a string element
                            // gives the address itself.
                            item.setUrl(shivaytatto.get(i).toString());
                            al_wall.add(item);
                        }
                    }

                    if (jsonObj.has("shivganesh")) {
                        final JSONArray shivganesh = jsonObj.getJSONArray("shivganesh");
                        for (int i = 0; i < shivganesh.length(); i++) {
                            model item = new model();
                            item.setName("" + (al_wall.size() + 1));
                            item.setUrl(shivganesh.get(i).toString());
                            al_wall.add(item);
                        }
                    }

                    if (jsonObj.has("shivmantra")) {
                        final JSONArray shivmantra = jsonObj.getJSONArray("shivmantra");
                        for (int i = 0; i < shivmantra.length(); i++) {
                            model item = new model();
                            item.setName("" + (al_wall.size() + 1));
                            item.setUrl(shivmantra.get(i).toString());
                            al_wall.add(item);
                        }
                    }

                    if (jsonObj.has("shivtrishull")) {
                        final JSONArray shivtrishull = jsonObj.getJSONArray("shivtrishull");
                        for (int i = 0; i < shivtrishull.length(); i++) {
                            model item = new model();
                            item.setName("" + (al_wall.size() + 1));
                            item.setUrl(shivtrishull.get(i).toString());
                            al_wall.add(item);

                        }
                    }

                    if (jsonObj.has("shivparvati")) {
                        final JSONArray shivparvati = jsonObj.getJSONArray("shivparvati");
                        for (int i = 0; i < shivparvati.length(); i++) {
                            model item = new model();
                            item.setName("" + (al_wall.size() + 1));
                            item.setUrl(shivparvati.get(i).toString());
                            al_wall.add(item);
                        }
                    }

                    if (jsonObj.has("shivtandav")) {
                        final JSONArray shivtandav = jsonObj.getJSONArray("shivtandav");
                        for (int i = 0; i < shivtandav.length(); i++) {
                            model item = new model();
                            item.setName("" + (al_wall.size() + 1));
                            item.setUrl(shivtandav.get(i).toString());
                            al_wall.add(item);
                        }
                    }

                    if (jsonObj.has("shivsnake")) {
                        final JSONArray shivsnake = jsonObj.getJSONArray("shivsnake");
                        for (int i = 0; i < shivsnake.length(); i++) {
                            model item = new model();
                            item.setName("" + (al_wall.size() + 1));
                            item.setUrl(shivsnake.get(i).toString());
                            al_wall.add(item);
                        }
                    }

                    if (jsonObj.has("shivnandi")) {
                        final JSONArray shivnandi = jsonObj.getJSONArray("shivnandi");
                        for (int i = 0; i < shivnandi.length(); i++) {
                            model item = new model();
                            item.setName("" + (al_wall.size() + 1));
                            item.setUrl(shivnandi.get(i).toString());
                            al_wall.add(item);
                        }

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    // If a JSONException comes after some arrays were read, the items already
                    // added stay in the list and are still shown.
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {

                // Hidden before the size check so the spinner goes away even when nothing loaded.
                rl_pb.setVisibility(View.GONE);

                if (al_wall != null && al_wall.size() > 0) {

                    // Shuffled only after every item is named, so names keep feed order while list
                    // positions do not; the shuffled index is what the grid passes as "pos".
                    Collections.shuffle(al_wall);
                    recyclerView.setHasFixedSize(true);
                    recyclerAdapter = new RecyclerAdapter(al_wall, MainActivity.this);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(MainActivity.this, 2);
                    recyclerView.setAdapter(recyclerAdapter);
                    recyclerView.setLayoutManager(gridLayoutManager);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds one grid cell per item of the list it holds. MainActivity passes al_wall itself, so
     * later changes to that list show here.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyviewHolder> {

        Context context;
        ArrayList<model> wallpapers;

        public RecyclerAdapter(ArrayList<model> wallpapers, Context context) {
            this.context = context;
            this.wallpapers = wallpapers;
        }

        @Override
        public MyviewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycle_list, viewGroup, false);
            return new MyviewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerAdapter.MyviewHolder holder, final int position) {

            String image = wallpapers.get(position).getUrl();

            // Glide cancels any earlier request on a recycled ImageView before loading the new
            // address into it.
            Glide.with(context).load(image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.img);

            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen opens only when InterAd calls back, not directly on the
                    // tap.
                    InterAd.getInstance().displayInterstitial(context, new InterAd.MyCallback() {
                        @Override
                        public void callbackCall() {
                            Intent i_full = new Intent(context, ImageDetailsActivity.class);
                            // position is the adapter index captured at bind time; it equals the
                            // item's index in al_wall because the adapter holds that same list.
                            i_full.putExtra("pos", position);
                            startActivity(i_full);
                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount() {
            return wallpapers.size();
        }

        public class MyviewHolder extends RecyclerView.ViewHolder {

            ImageView img;
            ProgressBar pb_image;

            public MyviewHolder(View view) {
                super(view);

                img = view.findViewById(R.id.iv_wallpaper_grid);
                pb_image = view.findViewById(R.id.pb_wall_grid);

            }
        }
    }


}
