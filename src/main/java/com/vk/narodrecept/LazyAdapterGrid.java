/*
 * Grid adapter that shows each article's title, like and view counts, a favourite icon, a share
 * button and its first image. The favourite icon follows the preference "like"+id, where "0" means
 * not liked. A tap calls FirestoreDB.actionLike for registered users and otherwise sends -1 to
 * listenerRegistr. Ion loads the first image, and its transform records each bitmap in bm by URL.
 * share() later reads bm to attach that image through a cache file exposed by FileProvider.
 */
package com.vk.narodrecept;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.bitmap.Transform;
import com.vk.narodrecept.listener.MyListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LazyAdapterGrid extends BaseAdapter {

        private Activity activity;
        private ArrayList<KonstArt> articles;
        private LayoutInflater inflater = null;
        private PrefHelper prefHelper;
        private MyListener listenerRegistr;
        private FirestoreDB firestoreDB;
        /**
         * Maps each image URL to its loaded bitmap. It is filled from Ion's transform callback and
         * read when share is tapped.
         */
        private Map<String, Bitmap> bm = new ConcurrentHashMap<>();

        public LazyAdapterGrid(Activity a, ArrayList<KonstArt> d, MyListener listenerRegistr) {
                activity = a;
                articles = d;
                this.prefHelper = new PrefHelper();
                this.listenerRegistr = listenerRegistr;
                // A null listener is fine because FirestoreDB only stores it; like results come
                // back through the listener passed to actionLike.
                firestoreDB = new FirestoreDB(null);
                inflater = (LayoutInflater)activity.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        public int getCount() {
            return articles.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            TextView title,like, view;
            ImageView image,share, fav;
            View vi=convertView;
            if(convertView==null){
                vi = inflater.inflate(R.layout.row_content, null);

            }
            title = vi.findViewById(R.id.textView19);
            like = vi.findViewById(R.id.textView18);
            view = vi.findViewById(R.id.textView20);

            image=vi.findViewById(R.id.img_r);
            share=vi.findViewById(R.id.imageView22);
            fav = vi.findViewById(R.id.imageView20);

            title.setText(articles.get(position).title!=null?articles.get(position).title:"");
            // For an article with id 7 the key is "like7".
            String st_fav = prefHelper.getPreference("like"+articles.get(position).getId());
            fav.setImageResource(st_fav.equals("0")?R.drawable.ic_action_unlike:R.drawable.ic_action_like);

            like.setText(String.valueOf(articles.get(position).getLike()));
            view.setText(String.valueOf(articles.get(position).getView()));

            fav.setOnClickListener(v -> {

                Log.i("sdsfffff", "getView: "+position);
                // Unregistered users trigger no Firestore call; the activity's listener gets -1
                // instead.
                if (prefHelper.isRegistr()) {

                    // rez -1 means the like was removed; 1 means it was added. On -1 the shown
                    // count drops by one and the preference becomes "0". Otherwise the count stays
                    // as the object holds it, which actionLike has already raised by one.
                    MyListener listener = rez -> {
                        Log.i("retuer", "getView: "+position + "  " + rez);
                        fav.setImageResource(rez == -1 ? R.drawable.ic_action_unlike : R.drawable.ic_action_like);

                       int likes =articles.get(position).getLike();
                       articles.get(position).setLike(rez==-1?likes-1:likes);
                       prefHelper.setPreference("like"+ articles.get(position).getId(),rez==-1?"0":"1");
                       like.setText(String.valueOf(articles.get(position).getLike()));
                       // The row may show another article by now; rebinding shows each its own.
                       notifyDataSetChanged();
                    };
                    firestoreDB.actionLike(listener,articles.get(position));
                }else listenerRegistr.onclick(-1);
            });

            share.setOnClickListener(v -> {
                List<String> images = articles.get(position).getListImages();
                // The bitmap is null when the article has no images or its first image has not
                // loaded yet, and the share then carries text only.
                share(articles.get(position), images.isEmpty() ? null : bm.get(images.get(0)));
            });
            if (!articles.get(position).getListImages().isEmpty()) {
                // The transform returns the bitmap unchanged and keeps it in bm under its URL, so
                // share() attaches the article's own image. Rows without images start no load
                // and show none.
                String url = articles.get(position).getListImages().get(0);
                // Placeholder and error resource 0 mean no drawable is shown while loading or
                // after a failure.
                Ion.with(image)
                        .error(0)
                        .placeholder(0)
                        .transform(new Transform() {
                            @Override
                            public Bitmap transform(Bitmap b) {
                                bm.put(url, b);
                                return b;
                            }
                            @Override
                            public String key() {
                                return null;
                            }
                        }).load(url);
            } else image.setImageDrawable(null);

            return vi;
        }

    /**
     * Sends the title, the text and a store link built from the package name. An image is attached
     * only once the article's first image has been loaded into bm.
     */
    private void share( KonstArt article, Bitmap bitmap) {

        String appName = activity.getPackageName();
        Intent intentShare = new Intent(Intent.ACTION_SEND);
        intentShare.setType("image/*");
        intentShare.putExtra(Intent.EXTRA_SUBJECT, article.getTitle());
    intentShare.putExtra(Intent.EXTRA_TEXT, article.getTxt()+"\nПриложение "+
            activity.getResources().getString(R.string.app_name)+
            " : https://play.google.com/store/apps/details?id="+appName);
    if (bitmap !=null) intentShare.putExtra(Intent.EXTRA_STREAM, saveImage(bitmap));
        activity.startActivity(Intent.createChooser(intentShare, "Поделится"));
    }
    /**
     * Always writes to the same file, cache/images/shared_image.png, so each share overwrites the
     * previous picture. The authority string must match the app's declared FileProvider, or
     * getUriForFile throws. On an IOException it returns null, and that null is put into
     * EXTRA_STREAM.
     */
    private Uri saveImage(Bitmap bitmap) {
        Uri uri = null;
        // Save image to cache directory
        File cachePath = new File(activity.getCacheDir(), "images");
        try {
            cachePath.mkdirs(); // Create directories if they don't exist
            File file = new File(cachePath, "shared_image.png");

            FileOutputStream stream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
            stream.flush();
            stream.close();

            // Get content URI using FileProvider
            uri = FileProvider.getUriForFile(activity, "com.vk.narodrecept.fileprovider", file);
        } catch (IOException e) {
            Log.d("Fabric", "IOException while trying to write file for sharing: " + e.getMessage());
        }
        return uri;
    }


}
