/*
 * Shows one article (KonstArt) as a full-screen dialog: its title, text, like and view counts, and
 * a swipeable pager built from the article's image map. Likes go through FirestoreDB only for
 * registered users, and the view counter is bumped once per fragment instance when it first
 * starts. Pressing back shows a loaded interstitial ad and closes the dialog when the ad closes,
 * or dismisses at once if no ad is ready. The edit, save, category and image-pick controls are
 * wired here but start hidden. Edited text flows back through textArticleListener, a picked
 * gallery image is uploaded and its URL appended to lsImages, and saving writes a numbered image
 * map before storing the article and dismissing.
 */
package com.vk.narodrecept.alerts;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.vk.narodrecept.FirestoreDB;
import com.vk.narodrecept.KonstArt;
import com.vk.narodrecept.PrefHelper;
import com.vk.narodrecept.R;
import com.vk.narodrecept.fragments.MyFragmentPagerAdapter;
import com.vk.narodrecept.listener.ChangeTextArticleListener;
import com.vk.narodrecept.listener.ListenerBack;
import com.vk.narodrecept.listener.MyListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FramentAlert extends DialogFragment {

    private KonstArt konstArt;
    private FirestoreDB firestoreDB;
    private final static int PICK_FROM_GALLERY = 1;

    private ProgressBar progressBar;
    private Context context;
    private MyFragmentPagerAdapter pagerAdapter;
    private List<String> lsImages;
    private static final String LOG_TAG = null;
    private ImageView image, imIsFav;
    private TextView title, text, tvIndicator;
    private ImageView tvPlus, tvMinus;
    private float sizeText;
    private float text_size;
    private ChangeTextArticleListener textArticleListener;

    private String title_str, url_image;
    private int pos = 0;
    private InterstitialAd mInterstitialAd;
    private HashMap<String, Object> saveList;
    boolean isSt = false;

    private boolean status = false;
    private Bitmap bitmap, bm;
    TextView  text_cv, title_cv;
    ImageView      image_cv;
    private TextView tvText;
    private String temp_text, temp_title, temp_rubr, temp_image;
    private int[] layouts;
    private boolean isLoad = false;
    private ViewPager viewPager;


    public FramentAlert() {
    }

    /**
     * konstArt must be non-null before onCreateView runs, because it is read there without a
     * check. The no-arg constructor leaves it null; onCreate takes it back from the saved state
     * when the dialog is recreated.
     */
    public FramentAlert(KonstArt konstArt){
        this.konstArt = konstArt;
    }
    // newInstance constructor for creating fragment with arguments
    public static FramentAlert newInstance(KonstArt konstArt) {
        // The article travels through the constructor and the saved state. The "id" argument is
        // always "1".
        FramentAlert framentAlert = new FramentAlert(konstArt);
        Bundle args = new Bundle();
        args.putString("id", "1");
        framentAlert.setArguments(args);
        return framentAlert;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        saveList = new HashMap<>();
        // Restores the article written by onSaveInstanceState, so a recreated dialog has a
        // non-null konstArt before onCreateView reads it; with no saved key this yields null.
        if (savedInstanceState != null) konstArt = (KonstArt) savedInstanceState.getSerializable("konstArt");
        // The fullscreen no-title theme set here is what getTheme returns in onCreateDialog, so
        // the Dialog built there takes it.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // getDialog is non-null here because the fragment is shown as a dialog; the bottom-sheet
        // animation style is set on the window's attributes object.
        Window window= getDialog().getWindow();

        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.windowAnimations = R.style.Animation_Design_BottomSheetDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        PrefHelper prefHelper = new PrefHelper();
        firestoreDB = new FirestoreDB(null);
        // Category labels; the index AlertCategory reports selects from this array, so both must
        // use the same resource order.
        String arr[] = getResources().getStringArray(R.array.rubr);
        lsImages = new ArrayList<>();
        ContextThemeWrapper themedContext = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        LayoutInflater localInflater = inflater.cloneInContext(themedContext);
        // Inflates with a clone of the inflater themed by AppTheme, so the article views get the
        // app's styling rather than the black fullscreen dialog theme.
        View root = localInflater.inflate(R.layout.full_view, parent);
        ViewPager viewPager = root.findViewById(R.id.flip_lay);
        progressBar = root.findViewById(R.id.progressBar);
        ImageView btnSelectImage = root.findViewById(R.id.imageView10);
        TextView tvCategor = root.findViewById(R.id.textView14);
        TextView tvLike = root.findViewById(R.id.textView18);
        TextView tvView = root.findViewById(R.id.textView20);
        ImageView tvShare = root.findViewById(R.id.imageView22);
        ImageView imSave = root.findViewById(R.id.imageView8);
        ImageView imEdit = root.findViewById(R.id.imageView7);
        ImageView imLike = root.findViewById(R.id.imageView20);

        // Create the InterstitialAd and set the adUnitId.
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Create ad request.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        tvIndicator = root.findViewById(R.id.textView25);
        text = root.findViewById(R.id.textView24);
        title = root.findViewById(R.id.textView23);
        image = root.findViewById(R.id.imageView26);
        tvLike.setText(String.valueOf(konstArt.getLike()));
        tvView.setText(String.valueOf(konstArt.getView()));

        title.setText(konstArt.getTitle());
        text.setText(konstArt.getTxt());
        // These four controls start hidden, so the edit, save, category and image-pick listeners
        // below stay wired but unseen.
        imSave.setVisibility(View.INVISIBLE);
        imEdit.setVisibility(View.INVISIBLE);
        btnSelectImage.setVisibility(View.INVISIBLE);
        tvCategor.setVisibility(View.INVISIBLE);
        if(konstArt != null && konstArt.getCategory() != null){
            tvCategor.setText(konstArt.getCategory());
        }
        // The stored flag is keyed per article, e.g. id 7 gives key "like7"; "0" shows the unliked
        // icon and any other value the liked one.
        imLike.setImageResource(prefHelper.getPreference("like" + konstArt.getId()).equals("0") ? R.drawable.ic_action_unlike : R.drawable.ic_action_like);

        imEdit.setOnClickListener((view)->{
            // textArticleListener is assigned further down in this method; the lambda reads the
            // field at click time, by which point it is set.
            new AlertEditText(getActivity(), textArticleListener, konstArt).show();
        });
        tvCategor.setOnClickListener((view)-> {
            MyListener listener = (int index) -> {
              // -1 means no category was chosen, so the article and label are left unchanged.
              if (index != -1){
                  konstArt.setCategory(arr[index]);
                  tvCategor.setText(arr[index]);
              }
            };
            new AlertCategory(getActivity(), konstArt.autor, listener).show();
        });

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the interstitial is one of the ways the dialog ends, since the back
                // press does not dismiss it directly when an ad is shown.
                FramentAlert.this.dismiss();
            }
            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {

            }
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClicked() {

            }


        });
        HashMap<String, Object> map = konstArt.getLsImg();
        if (map != null){
            if(!map.isEmpty()){
                // HashMap iteration order does not follow the keys, so pages may not appear in
                // "1", "2", "3" order even though save writes them that way.
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    System.out.println(key + "/" + value);
                    lsImages.add(value.toString());
                }
            }
        }

        // The indicator is 1-based; with three images it starts at "1/3", and with none it reads
        // "1/0".
        tvIndicator.setText(1 + "/" + lsImages.size());
        pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), lsImages);
        viewPager.setAdapter(pagerAdapter);

        imLike.setOnClickListener((v)->{
            // The callback's index picks the new state: -1 means the like was removed and any
            // other value means it was added.
            MyListener listener = (int index) ->{
                imLike.setImageResource(index == -1 ? R.drawable.ic_action_unlike : R.drawable.ic_action_like);
                int like = konstArt.getLike();
                // Removing a like lowers the count by one (5 becomes 4) and stores "0"; adding one
                // leaves the local count as it was and stores "1".
                konstArt.setLike(index == -1 ? (like-1) : (like));
                prefHelper.setPreference("like" + konstArt.getId(), index == -1 ? "0" : "1");
                tvLike.setText(String.valueOf(konstArt.getLike()));
            };
            // Unregistered users get only a toast and no FirestoreDB call.
            if(prefHelper.isRegistr()){
                firestoreDB.actionLike(listener, konstArt);
            }else{
                Toast.makeText(context, getResources().getString(R.string.notregistration), Toast.LENGTH_LONG).show();
            }
        });

        imSave.setOnClickListener((view)->{
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("Сохранить изменения ?")
                    .setCancelable(false)
                    .setPositiveButton("Сохранить", (dialog, id) -> {
                        // Rebuilds the map from the current pager list with 1-based string keys,
                        // e.g. [a, b] becomes {"1": a, "2": b}.
                        saveList.clear();
                        for (int i = 0; i < lsImages.size(); i++) {
                            saveList.put(String.valueOf(i + 1), lsImages.get(i));
                        }
                        // With no images nothing is written and the dialog stays open.
                        if(!saveList.isEmpty()){
                            konstArt.setLsImg(saveList);
                            newItem();
                        }
                    })
                    .setNegativeButton("No", (dialog, id) -> {
                        dialog.cancel();
                    });
            AlertDialog alert = builder.create();
            alert.show();
        });

        tvShare.setOnClickListener((j)-> {
            // The image is attached only when this bitmap is non-null; otherwise only subject and
            // text are shared.
            share(konstArt, bm);
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                Log.i("onPageSelected", "onPageSelected: " + i);
                // pos tracks the page currently shown.
                pos = i;
                tvIndicator.setText((i + 1) + "/" + lsImages.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Applies an edit from AlertEditText: marks the author as "editor", stamps the current
        // time, and copies the new text and title into both the article and the views.
        textArticleListener = (ArticleKonst)->{
            long time = System.currentTimeMillis();
            konstArt.setAutor("editor");
            konstArt.setTime(time);
            konstArt.setTxt(ArticleKonst.getTxt());
            konstArt.setTitle(ArticleKonst.getTitle());
            text.setText(ArticleKonst.getTxt());
            title.setText(ArticleKonst.getTitle());
            Log.i("textArticleListener", "save: " + ArticleKonst.title + "  " + ArticleKonst.getTxt());
        };
        btnSelectImage.setOnClickListener((v)->{
            Log.i("sddf", "onCreateView: " + konstArt.image);

            try {
                // Only read access is checked, but both read and write are requested; the outcome
                // returns in onRequestPermissionsResult under the same request code.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,  Manifest.permission.WRITE_EXTERNAL_STORAGE}, PICK_FROM_GALLERY);
                }else{
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, PICK_FROM_GALLERY);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void displayInterstitial() {

        // Without a loaded ad the back press closes the dialog directly.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }else {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // creating the fullscreen dialog
        final Dialog dialog = new Dialog(getActivity(), getTheme()){



            @Override
            public void onBackPressed() {
                Log.i("Fabric", "onBackPressed: ");
                // super.onBackPressed is not called, so back closes the dialog only through
                // displayInterstitial.
                displayInterstitial();

            }
        };

        return dialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("Fabric", "onActivityResult: " + resultCode + "  : " + data +  "  requestCode " + requestCode );
        // Cancelled picks and other request codes are ignored.
        if(requestCode == PICK_FROM_GALLERY  && resultCode == Activity.RESULT_OK){
            progressBar.setVisibility(View.VISIBLE);
            Log.i("Fabric", "onActivityResult: OK");
            // The clip data is only logged; a single image is taken from getData below.
            ClipData clipData = data.getClipData();
            Log.i("Fabric", "onActivityResult: clipData " + clipData);

            // The progress bar shown above is hidden in back() or error(). It stays visible when
            // the result carries no image URI.
            if (data.getData() != null) {
                Uri imageUri = data.getData();
                // Resolves the content URI to a file path through the media store's DATA column
                // before uploading.
                String path = getRealPathFromUri(context, imageUri);
                ListenerBack listener = new ListenerBack() {
                    @Override
                    public void back(String data) {
                        Log.i("Fabric", "back: url " + data);
                        // On success the uploaded URL becomes the article's image and a new pager
                        // page, and the adapter is told the list grew.
                        konstArt.setImage(data);
                        lsImages.add(data);
                        pagerAdapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void error(String data) {
                        Log.i("Fabric", "back: error " + data);
                        progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(context, data, Toast.LENGTH_LONG).show();

                    }
                };
                firestoreDB.uploadImageGetURL(path, listener);
                Log.i("Fabric", "onActivityResult: " + path);
            }
        }
    }

    private void newItem(){
        // An id of 0 marks an article that has no id yet, so one is taken from the last stored
        // index first.
        if(konstArt != null && konstArt.getId() != 0){
            firestoreDB.addContent(konstArt);
            dismiss();
        }else{
            Log.i("asssd", "newItem: ");
            MyListener listener = (int index) -> {
                // -1 reports a failed lookup; then nothing is written and the dialog stays open.
                if(index != -1){
                    Log.i("newItem", "id: " + index);
                    // The new id follows the last one, e.g. a last index of 41 gives id 42.
                    konstArt.setId(index + 1);
                    Log.i("newItem", "id: " + index);
                    firestoreDB.addContent(konstArt);
                    dismiss();
                }
            };
            firestoreDB.getLastIndex(listener);
        }
    }

    private void checkViewIncrement(){
        // onStart runs again each time the host returns to the foreground, for example after the
        // share chooser or the gallery; isSt keeps those returns from adding another view.
        if (isSt) return;
        isSt = true;
        // The id is passed as a string built by concatenation.
        firestoreDB.addIncrementView(konstArt.getId() + "");
    }

    private void share(KonstArt item, Bitmap bm) {
        String app_packageName = context.getPackageName();
        Intent Email = new Intent(Intent.ACTION_SEND);
        Email.setType("image/*");
        Email.putExtra( Intent.EXTRA_SUBJECT, item.getTitle());
        // The shared text is the article body followed by a line naming the app and linking to its
        // store page by package name.
        Email.putExtra(Intent.EXTRA_TEXT, item.getTxt()+ "\n" + "Приложение " + context.getResources().getString(R.string.app_name) +  " : https://play.google.com/store/apps/details?id=" + app_packageName);
        if(bm != null){
            // saveImage returns null if writing fails, in which case the stream extra is null.
            Uri bmpUri = saveImage(bm);
            Email.putExtra(Intent.EXTRA_STREAM, bmpUri);
        }
        context.startActivity(Intent.createChooser(Email, "Поделится"));
    }

    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            // Only the DATA column is requested, and the path is read from the first row.
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PICK_FROM_GALLERY) {
            // Only the first result, the read permission, decides whether the gallery opens.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PICK_FROM_GALLERY);

            } else {
                Log.i("onRequsionsResult", "he didn`t allow the app to access gallery and you wont: ");
            }
        }
    }

    private Uri saveImage(Bitmap image) {
        // Writes to a fixed name in the cache's images folder, so each share overwrites the
        // previous file.
        File imagesFolder = new File(context.getCacheDir(), "images");
        Uri uri = null;
        try {
            imagesFolder.mkdirs();
            File file = new File(imagesFolder, "shared_image.png");

            FileOutputStream stream = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 90 has no effect.
            image.compress(Bitmap.CompressFormat.PNG, 90, stream);
            stream.flush();
            stream.close();
            // The authority string must match a FileProvider declared for the app, and the file
            // must lie in a path it exposes.
            uri = FileProvider.getUriForFile(context, "com.vk.narodrecept.fileprovider", file);
        } catch (IOException e) {
            Log.d("Fabric", "IOException while trying to write file for sharing: " + e.getMessage());
        }
        return uri;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate; KonstArt travels as a Serializable.
        outState.putSerializable("konstArt", konstArt);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, but checkViewIncrement lets only the first one through.
        checkViewIncrement();
    }

    private void getText_(){
        // Refreshes both views from the article's current text and title.
        text.setText(konstArt.getTxt());
        title.setText(konstArt.getTitle());
    }

    private void updateIsFav(){
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getActivity().getDatabasePath("myDB3.db"), null);
        // Toggles the flag: 0 becomes 1, and any other value becomes 0.
        int is = (konstArt.isfav == 0 ? 1 : 0);
        // Writes the new value to the com_mag row whose _id matches the article id, then mirrors
        // it in the object and the icon.
        db.execSQL("UPDATE com_mag SET isfav = " + is + " WHERE `_id`= '" + konstArt.id + "'");
        konstArt.setIsfav(is);
        imIsFav.setImageResource(is == 0 ? R.drawable.ic_action_unlike : R.drawable.ic_action_like);
    }

    private void shareContent() {
        Intent Email = new Intent();

        Email.setAction(Intent.ACTION_SEND);
        Email.putExtra( Intent.EXTRA_SUBJECT, konstArt.title);
        Email.putExtra(Intent.EXTRA_TEXT, konstArt.title + " \n" + konstArt.txt);

        // Shares plain text only, the title followed by the body, without a chooser.
        Email.setType("text/plain");
        startActivity(Email);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for later use by the ad, toasts, permission checks and sharing, all of which need a
        // Context.
        this.context = context;
    }
}
