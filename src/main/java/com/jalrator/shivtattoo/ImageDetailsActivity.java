/*
 * Shows the images in MainActivity.al_wall full screen in a swipeable pager, opening at the index
 * passed as the "pos" extra, and lets the user save or share the image on screen. The pager
 * adapter reads the same shared list the grid filled, so an index here names the same item as in
 * the grid. Each page change updates position, redraws a 10 by 10 copy of that image as the
 * background and counts toward an interstitial. Share and download both run AsyncInsertData, which
 * writes the image into an app-named folder in external storage; the task field, set before the
 * task starts, tells onPostExecute whether to open a share chooser or show a toast.
 */
package com.jalrator.shivtattoo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class ImageDetailsActivity extends AppCompatActivity {

    RelativeLayout rl_back, rl_left_wall, rl_right_wall, rl_share_wall, rl_download_wall, rl_pb;
    ImageView BlurView;
    TextView txt_main;
    ViewPager wallpager;
    /**
     * pageChanges counts page changes since the last interstitial. position is the page on screen,
     * and the save and share task reads it.
     */
    int pageChanges = 0, position = 1;
    /**
     * Checked before the interstitial in onPageSelected; the ad callback sets it to true again.
     */
    boolean isFb = true;
    /**
     * Written by the save task in doInBackground and read in onPostExecute, so the scan and the
     * share use the same file.
     */
    File imageFile;
    /**
     * "1" means share and "2" means download; the click handlers write it just before starting the
     * task, and onPostExecute reads it.
     */
    String task = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored after the process was killed, the shared list is empty: there is nothing to
        // show, so this screen closes onto the grid, which loads the feed again.
        if (MainActivity.al_wall.isEmpty()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_full_image);

        rl_pb = findViewById(R.id.rl_pb);
        rl_back = findViewById(R.id.rl_back);
        wallpager = findViewById(R.id.wallpager);
        txt_main = findViewById(R.id.txt_main);
        rl_left_wall = findViewById(R.id.rl_left_wall);
        rl_right_wall = findViewById(R.id.rl_right_wall);
        rl_share_wall = findViewById(R.id.rl_share_wall);
        rl_download_wall = findViewById(R.id.rl_download_wall);
        BlurView = findViewById(R.id.BlurView);

        LoadAd();

        // Index into al_wall picked in the grid, or 0 when the extra is missing; it also serves as
        // the page to save if the user taps save before swiping.
        position = getIntent().getIntExtra("pos", 0);

        wallpager.setAdapter(new ViewPagerAdapter(this, MainActivity.al_wall));

        // This must follow setAdapter, because ViewPager ignores a move when it has no pages. The
        // change listener is added only below, so this first move is not counted and does not
        // redraw the background; the background for it is loaded directly just below.
        wallpager.setCurrentItem(position);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A tiny version of the current image serves as the blurred background
        Glide.with(this).load(MainActivity.al_wall.get(position).getUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(10, 10)
                .into(BlurView);

        rl_left_wall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = wallpager.getCurrentItem();
                // On the first page this asks for -1, which ViewPager clamps to 0, so the left
                // arrow does nothing there.
                wallpager.setCurrentItem(pos - 1);
            }
        });
        rl_right_wall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last page ViewPager clamps the index to the last page, so the right arrow
                // does nothing there.
                wallpager.setCurrentItem(wallpager.getCurrentItem() + 1);
            }
        });

        wallpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int page, float offset, int offsetPixels) {

            }

            @Override
            public void onPageSelected(int page) {

                // Kept in step with the pager so the save task works on the page the user sees.
                position = page;

                Glide.with(ImageDetailsActivity.this).load(MainActivity.al_wall.get(position).getUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(10, 10)
                        .into(BlurView);

                pageChanges++;

                // Interstitial on every third page change
                if (pageChanges == 3) {
                    if (isFb) {
                        AdFB.getInstance().displayInterstitial(ImageDetailsActivity.this, new AdFB.MyCallback() {
                            @Override
                            public void callbackCall() {
                                isFb = true;
                            }
                        });
                    }
                    // Reset whether or not an ad was shown, so ads come on the 3rd, 6th, 9th page
                    // change and so on.
                    pageChanges = 0;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        rl_share_wall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before execute so that onPostExecute, which runs after the background save,
                // knows a share started it.
                task = "1";
                (new AsyncInsertData()).execute();

            }
        });

        rl_download_wall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same task as share; only the value "2" changes what onPostExecute does with the
                // saved file.
                task = "2";
                (new AsyncInsertData()).execute();
            }
        });

    }

    /**
     * Adds the banner view made by InterAd to the rlBanner container of this screen's layout.
     */
    private void LoadAd() {
        RelativeLayout rl = findViewById(R.id.rlBanner);
        rl.addView(InterAd.getInstance().banner(this));
    }

    /**
     * Saves the current image off the main thread, then on the main thread scans it into the media
     * store and either shares it or reports it. It reads position when doInBackground runs, not
     * when the button was tapped.
     */
    class AsyncInsertData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            MyProgressDialog.show(ImageDetailsActivity.this,"Please wait...","Save Image");

        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                // The folder sits at the root of external storage and is named after the app_name
                // string. The result of mkdirs is not checked; if the folder cannot be made,
                // opening the file below fails and the task returns null.
                final File dir = new File(Environment.getExternalStorageDirectory()

                        + File.separator
                        + getString(R.string.app_name)

                        + File.separator);
                dir.mkdirs();

                // The file name is "Tattoo", then the item's name, then ".png"; an item named "7"
                // gives Tattoo7.png. Names come from the feed order before shuffling, so the same
                // item maps to the same file on every tap.
                imageFile = new File(dir

                        ,"Tattoo" + MainActivity.al_wall.get(position).getName() + ".png");

                // Already saved images are not downloaded again
                if (!imageFile.exists()) {

                    URL url = new URL(MainActivity.al_wall.get(position).getUrl());
                    URLConnection connection = url.openConnection();
                    // The connection is opened only to read the content length; the bytes come
                    // from a second stream opened with url.openStream.
                    connection.connect();

                    // getContentLength returns -1 when the server sends no length.
                    int lengthOfFile = connection.getContentLength();

                    // Reads go through an 8192-byte buffer and are copied out 1024 bytes at a
                    // time.
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);

                    OutputStream output = new FileOutputStream(imageFile);
                    try {
                        byte data[] = new byte[1024];
                        long total = 0;
                        int count;
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // The percent is total times 100 divided by the length: after 2048 of
                            // 8192 bytes it is 25.
                            publishProgress("" + (int) ((total * 100) / lengthOfFile));
                            output.write(data, 0, count);
                        }

                        output.flush();
                    } catch (Exception e) {
                        // A partial file would pass the exists check above and be shared or
                        // reported as complete, so it is removed.
                        imageFile.delete();
                        // Rethrown so the outer catch logs it and returns null, which makes
                        // onPostExecute show the failure toast.
                        throw e;
                    } finally {
                        // Both streams are closed whether the copy succeeds or fails, output
                        // first.
                        output.close();
                        input.close();
                    }
                }
                // Only a complete file gives a result; null tells onPostExecute that saving failed.
                return imageFile.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String s) {

            // Dismissed before the null check so the dialog also closes when saving fails.
            MyProgressDialog.dismiss();

            if (s == null) {
                Toast.makeText(ImageDetailsActivity.this, "Download Failed", Toast.LENGTH_SHORT).show();
                return;
            }

            // Asks the media scanner to index the file so gallery apps can see it; the empty
            // listener means nothing waits for the scan.
            MediaScannerConnection.scanFile(ImageDetailsActivity.this,
                    new String[]{imageFile.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });

            // The authority is the package name plus ".provider"; getUriForFile throws
            // IllegalArgumentException for a file outside the paths that provider is set up to
            // serve.
            Uri uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", imageFile);

            if (task.equals("1")) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("image/*");
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                // Without this grant the receiving app cannot open the content URI.
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(sendIntent, "Share Image"));
            } else if (task.equals("2")) {
                Toast.makeText(ImageDetailsActivity.this, "Download Complete", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Supplies one page per item of the list it is given. Each page is a freshly inflated
     * wallpaper_pager view whose image Glide loads, with a progress overlay that hides once the
     * image is ready.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        public Resources res;
        private LayoutInflater inflater = null;
        private ArrayList<model> data;
        Context context;

        public ViewPagerAdapter(Activity activity, ArrayList<model> data) {
            context = activity;
            this.data = data;
        }


        @Override
        public int getCount() {
            // Reports one page even for an empty list, where instantiateItem's get(0) would throw;
            // onCreate returns before building the adapter when the list is empty.
            return data.size() > 0 ? data.size() : 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own root view, the object that instantiateItem returns.
            return view == object;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View itemView = inflater.inflate(R.layout.wallpaper_pager, container, false);

            ImageView itemImage = itemView
                    .findViewById(R.id.wallpaper_full_pager);

            final RelativeLayout rl_progress_custom = itemView
                    .findViewById(R.id.rl_progressbar_pager);

            // Shown on each new page; only onResourceReady hides it.
            rl_progress_custom.setVisibility(View.VISIBLE);

            String image = data.get(position).getUrl();

            Glide.with(context).load(image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String url, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false lets Glide handle the failure its usual way; the
                            // progress overlay stays visible.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable glideDrawable, String url, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            rl_progress_custom.setVisibility(View.GONE);
                            // Returning false lets Glide set the drawable on the ImageView as
                            // usual; true would tell Glide the listener had done that.
                            return false;
                        }
                    })
                    .into(itemImage);


            // PagerAdapter requires instantiateItem to add the page to the container itself.
            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added when the pager drops that page.
            container.removeView((View) object);
        }
    }

}
