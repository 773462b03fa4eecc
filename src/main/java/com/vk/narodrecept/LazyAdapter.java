/*
 * List adapter that shows one row per article with its title and image, and leaves image fetching
 * to ImageLoader. The list is held by reference, so changes to it appear after
 * notifyDataSetChanged.
 */
package com.vk.narodrecept;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class LazyAdapter extends BaseAdapter {

        private Activity activity;
        private ArrayList<KonstArt> articles;
        /**
         * Static, so each new adapter replaces the inflater used by every instance.
         */
        private static LayoutInflater inflater = null;
        public ImageLoader imageLoader;
        public LazyAdapter(Activity a, ArrayList<KonstArt> d) {
                activity = a;
                articles = d;
                inflater = (LayoutInflater)activity.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                imageLoader=new ImageLoader(activity.getApplicationContext());
        }
        public int getCount() {
            return articles.size();
        }

        /**
         * Returns the position itself rather than the article, so callers must index their own
         * list.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View vi=convertView;
            if(convertView==null)
                vi = inflater.inflate(R.layout.row, null);
            TextView text=vi.findViewById(R.id.title_r);
            ImageView image=vi.findViewById(R.id.img_r);
            text.setText(articles.get(position).title);
            imageLoader.DisplayImage(articles.get(position).image, image);
            return vi;
        }
    }
