/*
 * Runs the main list screen: it shows KonstArt articles from FirestoreDB and supports paging on
 * scroll, pull to refresh, search, a category filter, a favourites view, and Google or email
 * sign-in through Firebase Auth. Every query sends its results to the single listenerData
 * callback, which appends them to konstArts, moves the paging cursor curentIndexLast and refreshes
 * the adapter on the UI thread. The flags isLoad, isMy and isStart, together with rubStr, are
 * shared between the scroll, refresh, filter and drawer handlers. onCreate builds listenerData and
 * the refresh handler, and start(), called from every onStart, binds the views and loads the first
 * page. Sign-in callbacks write the user's fields into PrefHelper, and updateUI reads them back
 * into the drawer header.
 */
package com.vk.narodrecept;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.bitmap.Transform;
import com.vk.narodrecept.alerts.AlertLogOut;
import com.vk.narodrecept.alerts.AlertSignIn;
import com.vk.narodrecept.alerts.FramentAlert;
import com.vk.narodrecept.alerts.PageFilter;
import com.vk.narodrecept.listener.ListenerData;
import com.vk.narodrecept.listener.ListenerSignIn;
import com.vk.narodrecept.listener.MyListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Also handles drawer menu taps; it is registered as the NavigationView listener both in onCreate
 * and again in start().
 */
public class MenuActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    // вход через Google
    private static final int RC_SIGN_IN = 100;
    /**
     * Built in SignInView on every start(). signIn uses it to get the Google sign-in intent, and
     * signOut uses it to sign out of Google.
     */
    private GoogleSignInClient mGoogleSignInClient;

    private AppBarConfiguration mAppBarConfiguration;

    private NavigationView navigationView;
    private ListView listView; //основной лист
    /**
     * Rebuilt by setAdapter on every start(). It wraps the same konstArts instance that
     * listenerData fills.
     */
    private LazyAdapterGrid adapter;
    /**
     * Assigned in SignInView. The sign-in, registration and sign-out methods need start() to have
     * run first.
     */
    private FirebaseAuth mAuth;

    //данные пользователя
    private ImageView imgLogo;
    private TextView tvEmail, tvName;

    private EditText editText; //поиск
    private FirestoreDB firestoreDB;
    private DrawerLayout drawer;
    /**
     * curentIndexLast is the paging cursor passed to getFreshArticle. A value of -1 means there
     * are no further pages, and scroll paging only fires while it is above 0.
     */
    private int lastIndex, indexUp = 1, curentIndexLast = 0;
    private AlertSignIn alertSignIn;
    private FramentAlert framentAlert;
    private ProgressBar bar;
    private AlertLogOut alertLogOut;
    /**
     * Request code for the storage permission request in onCreate.
     */
    int PERMISSION_ALL = 1;
    private int page = 0;
    private PrefHelper prefHelper;
    private App app;
    /**
     * myListenerCategory is handed to PageFilter. It receives a rubric index into arr, or -1 for
     * no category.
     */
    private MyListener myListener,myListenerCategory;
    private ListenerSignIn listenerSignIn;
    private ListenerData listenerData;
    /**
     * The PageFilter that is currently attached. openHideFilter checks whether it is visible to
     * decide whether to open or close the filter.
     */
    private PageFilter fragment;
    private  AdView mAdView;
    String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
            ,Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * The adapter keeps a reference to this list, so the code only clears it and appends to it.
     * Replacing it with a new list would leave the adapter showing the old one.
     */
    private ArrayList<KonstArt> konstArts = new ArrayList<>();
    private TextView textFilter;
    /**
     * Rubric names from R.array.rubr. myListenerCategory indexes into it, and the selected entry
     * becomes rubStr.
     */
    private String[] arr;
    /**
     * Set to the raw last index returned by getLastIndex in getLastData.
     */
    private int maxSize;
    /**
     * isLoad is true while a query is in flight and stops onScroll from starting another. isStart
     * makes the list jump to the first row after results arrive. isMy marks the favourites view,
     * where scroll paging is off.
     */
    private boolean isLoad=false,isStart,isMy=false;
    /**
     * Category filter passed to getFreshArticle. null means no category, and the header then shows
     * the "fresh" title.
     */
    private String rubStr=null;

    /**
     * Returns false at the first permission that is not granted. It returns true when context or
     * permissions is null, or when the array is empty.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefHelper = new PrefHelper();
        app = App.getInstance();
        // Keeps the keyboard hidden when the screen opens, even though the search field is on
        // screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        firestoreDB = new FirestoreDB(null);
        setContentView(R.layout.activity_menu);
        // Asks for both storage permissions in one request when either of them is missing.
        if (!hasPermissions(this, PERMISSIONS)){
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }
        arr = getResources().getStringArray(R.array.rubr);
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        textFilter = findViewById(R.id.textView16);

        // The toggle is created with no toolbar. Only its drawer listener and syncState are used.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, null,
                R.string.navigation_drawer_open,  R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        //обновление списка
        SwipeRefreshLayout refreshLayout=findViewById(R.id.include);

        //новое обьявление
        findViewById(R.id.imageView6).setOnClickListener(v -> {
            // Opens the article dialog for a new, empty KonstArt. An id of 0 is what distinguishes
            // it from an existing article.
            FragmentManager fm = getSupportFragmentManager();
            KonstArt k = new KonstArt();
            k.setId(0);
            framentAlert = new FramentAlert(k);
            framentAlert.show(fm, "fragment_edit_name");
            // show() only schedules the fragment transaction. Running the pending transactions
            // here creates the dialog, so getDialog() returns it when the dismiss listener is
            // attached on the next line.
            fm.executePendingTransactions();
            framentAlert.getDialog().setOnDismissListener(dialog -> {
                Log.i("setOnDismissListener", "start: ");

            });
        });
        // Shared callback for the fresh, search and favourites queries. It always appends to
        // konstArts, so every caller clears the list first when it wants a new result set.
        listenerData=new ListenerData() {
            @Override
            public void getDataFromFirestore(List<KonstArt> konstArtList) {
                // Clearing isLoad first lets onScroll request the next page as soon as this batch
                // is on screen.
                isLoad = false;
                // Moves the cursor to the id of the batch's last item. If that id equals the
                // current cursor, or the batch is empty, the cursor becomes -1 and paging stops.
                // For example, with the cursor at 50 and the last id 41, the cursor becomes 41; if
                // the next batch also ends at 41, it becomes -1.
                if (!konstArtList.isEmpty()){
                    curentIndexLast=(curentIndexLast!=konstArtList.get(konstArtList.size()-1).getId())?
                            konstArtList.get(konstArtList.size()-1).getId():-1;

                } else {
                    curentIndexLast = -1;
                }
                Log.i("getDataFromFirestore", "curentIndexLast: "+curentIndexLast+"  - "+isLoad);
                            konstArts.addAll(konstArtList);
                // The list is changed off the UI thread, but adapter notification, selection, the
                // refresh spinner and the progress bar are all updated on the UI thread.
                runOnUiThread(()-> {
                    adapter.notifyDataSetChanged();
                    if (isStart && adapter.getCount()>0) listView.setSelection(0);
                    if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
                    bar.setVisibility(View.INVISIBLE);

                });
            }

            // Called when a query finishes without delivering data. It ends the loading state and
            // hides both spinners.
            @Override
            public void LastIndex(int i) {
                bar.setVisibility(View.INVISIBLE);
                isLoad =false;
                if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
            }
        };
        // On pull to refresh the list is cleared and loaded again: through getMyArticle in
        // favourites mode, or through the two-step getLastData otherwise. rubStr is kept, so the
        // active category still applies.
        refreshLayout.setOnRefreshListener(() -> {
            Log.i("isRefreshing", "start: "+refreshLayout.isRefreshing());
            if (refreshLayout.isRefreshing()){
                // очищаем список и загружаем заново
                page =0;
                if(isMy){
                    isLoad =true;
                    konstArts.clear();
                    firestoreDB.getMyArticle(listenerData);
                } else {
                    konstArts.clear();
                    getLastData();
                }
            }
        });
    }

    /**
     * Loads the first page in two steps. It gets the last index, then requests articles from
     * index+1 in the rubStr category. For example, a last index of 120 becomes cursor 121. A last
     * index below 0 gives a cursor of 0 or less, and then no fetch is made.
     */
    private void getLastData(){
        MyListener listener= i -> {
            curentIndexLast=i+1;
            maxSize=i;
            if (curentIndexLast>0)
            firestoreDB.getFreshArticle(listenerData,curentIndexLast,rubStr);
        };

        // The loading state is set before the asynchronous call so that onScroll cannot start a
        // second request in the meantime.
        isLoad =true;
         bar.setVisibility(View.VISIBLE);
        firestoreDB.getLastIndex(listener);
        // Refreshes the drawer header straight away without waiting for the data. It needs the
        // header views that start() binds.
        updateUI();
    }

    /**
     * Sets up Google sign-in, requesting an ID token for the web client id so that
     * firebaseAuthWithGoogle can exchange it for a Firebase credential.
     */
    private void SignInView(){
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        mAuth = FirebaseAuth.getInstance();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        GoogleSignIn.getLastSignedInAccount(this);
    }

    @Override
    protected void onStart() {
        // start() runs on every onStart, so views, adapter, listeners and data are rebuilt each
        // time the screen becomes visible.
        super.onStart();
        start();
    }

    private void setAdapter(){
        // When the adapter reports -1 and PrefHelper shows no registered user, the sign-in dialog
        // opens. listenerSignIn is read when the lambda runs, so it is assigned in time even
        // though start() sets it later.
        MyListener listenerItemTouch= i -> {
            Log.i("MyListeners4", "setAdapter: i :"+i);
            if (i==-1 && !prefHelper.isRegistr()){
                alertSignIn = new AlertSignIn(this,listenerSignIn);
                alertSignIn.show();
            }

        };
        adapter = new LazyAdapterGrid(
                this,
                konstArts,
                listenerItemTouch);
        listView.setAdapter(adapter);
    }

    private void start(){

        View headerView = navigationView.getHeaderView(0);
        navigationView.setNavigationItemSelectedListener(this);
        listView = findViewById(R.id.listvsd);
        imgLogo = headerView.findViewById(R.id.imageView);
        tvEmail = headerView.findViewById(R.id.tvEmail);
        tvName = headerView.findViewById(R.id.textView9);
        editText = findViewById(R.id.autoCompleteTextView1);
        ImageView imgDrawer=headerView.findViewById(R.id.imawe8);
        ImageView imageViewFilter = findViewById(R.id.imageView11);
        bar = findViewById(R.id.progressBar2);

        // The adapter and the sign-in client have to exist before the handlers below can use them.
        setAdapter();
        SignInView();

        findViewById(R.id.textView2).setOnClickListener(v -> {
                drawer.openDrawer(Gravity.START);
        });


        //обработчик поиска
        editText.setOnEditorActionListener((v, actionId, event) -> {
                    // Other keyboard actions are passed on.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        String query=editText.getText().toString();
                        Log.i("sdfds",  "onEditorAction: " + query );
                        // Only queries longer than one character are sent. Shorter ones show a
                        // toast instead. A handled search action returns true, and other keyboard
                        // actions return false.
                        if (query.length()>1) {
                            // isLoad blocks scroll paging while the search runs. The search
                            // results then move curentIndexLast through listenerData.
                            isLoad=true;
                            konstArts.clear();
                            firestoreDB.getsearchArticle(listenerData,query);
                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        }else {
                            Toast toast = Toast.makeText(getApplicationContext(),
                                    "Поиск больше 1 символа", Toast.LENGTH_LONG);
                            toast.show();
                        }
                        return true;
                    }
                    return false;
                }
        );
        //вызов фильтра
        imageViewFilter.setOnClickListener(v -> {
            openHideFilter();
        });
        textFilter.setOnClickListener(v -> {
            openHideFilter();
        });
        //  авторизация
        listenerSignIn=new ListenerSignIn() {
            @Override
            public void SignGoogle() {
                Log.i("SignGoogle", "SignGoogle: ");
                signIn();
            }

            @Override
            public void SignEmail(String email, String passwd) {
                signAcount(email,passwd);
            }

            @Override
            public void RegEmail(String email, String passwd) {
                setNewAcoount(email,passwd);
            }
        };
        //данные из фильтра
        myListenerCategory = i -> {
            openHideFilter();
            isMy=false;
            page=0;
            isStart=true;
            konstArts.clear();
            bar.setVisibility(View.VISIBLE);
            rubStr=(i!=-1)? arr[i]:null;
            textFilter.setText(
                    (rubStr==null)? getResources().getString(R.string.menu_fresh):rubStr);
            getLastData();
        };

        //вызов статьи по клику
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            FragmentManager fm = getSupportFragmentManager();
            // Opens an article only when no article dialog is showing, so a second quick tap does
            // not stack another dialog.
            if (framentAlert==null || !framentAlert.isVisible()){
                framentAlert = new FramentAlert(konstArts.get(position));
                framentAlert.show(fm, "fragment_edit_name");
            }
        });
        //закрытие клавиатуры
        listView.setOnTouchListener((v, motionEvent) -> {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            return false;
        });

        //запрос в сервис для загрузки данных+ индикатор
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                int lastInScreen = listView.getLastVisiblePosition();
                int c=listView.getCount();
                // Loads the next page once the second-to-last row is visible. This needs more than
                // 6 rows, no load in flight, a cursor above 0 and not being in favourites mode.
                // For example, with 20 rows the load fires when the last visible position is 18.
                if (c>6 && lastInScreen == c - 2 && !isLoad && curentIndexLast>0 && !isMy) {
                    Log.i("onScroll", "onScroll: 333");
                    isLoad =true;
                    isStart=false;
                    bar.setVisibility(View.VISIBLE);
                    firestoreDB.getFreshArticle(listenerData, curentIndexLast,rubStr);
                }
            }
        });
        //вход или выход из аккаунта
        imgDrawer.setOnClickListener(view -> {
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
            }
            // Taps on the header image open sign-in for guests and the log-out dialog for users
            // who are already registered.
            if (!prefHelper.isRegistr()) {
                alertSignIn = new AlertSignIn(this,listenerSignIn);
                alertSignIn.show();
            } else {
                MyListener listener=i -> {
                    // AlertLogOut reports 1 when the log-out is confirmed.
                    if (i==1){
                        signOut();
                    }
                };
                alertLogOut = new AlertLogOut(this,listener);
                alertLogOut.show();
            }
        });
        // This runs last because getLastData uses bar and updateUI uses the header views bound
        // above. start() runs on every onStart, so each return to the screen rebinds the views,
        // clears the list and requests data again.
        konstArts.clear();
        getLastData();
    }

    /**
     * The Google result comes back in onActivityResult under RC_SIGN_IN.
     */
    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_menu_drawer, menu);
        return true;
    }

    /**
     * Toggles the filter panel. If a PageFilter is visible, a new one replaces it and is hidden,
     * which closes the panel. Otherwise a new one with the filter listener and the current rubStr
     * is shown with the slide animation.
     */
    private void openHideFilter(){

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fragment!=null && fragment.isVisible()) {
            fragment = new PageFilter();
            transaction.replace(R.id.frameLayout, fragment);
            transaction.hide(fragment).commit();
        } else {
            fragment = new PageFilter();
            fragment.setListener(myListenerCategory);
            fragment.setCategory(rubStr);
            transaction.setCustomAnimations(R.anim.slide_in_down_filter,R.anim.slide_in_down_filter
                    ,R.anim.slide_in_down_filter,R.anim.slide_in_down_filter);
            transaction.replace(R.id.frameLayout, fragment);
            transaction.show(fragment).commit();
        }
    }
    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Otherwise it shows the exit dialog instead of
        // finishing the activity.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            new AlertExit(this).show();
        }
    }

    /**
     * Shares a plain-text message made of the app name and a store link built from this package
     * name.
     */
    public void shareApp(Context context) {
        String appName = context.getPackageName();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                "Приложение "+ getResources().getString(R.string.app_name)+" : https://play.google.com/store/apps/details?id=" + appName);
        shareIntent.setType("text/plain");
        context.startActivity(shareIntent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only Google sign-in results are handled here.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * PrefHelper stores "0" for a missing value. In that case the name shows a prompt to sign in
     * and the email is left blank. The stored photo value is loaded into the header image, cropped
     * to a circle.
     */
    private void updateUI(){
        tvName.setText((!prefHelper.getPreference("name").equals("0")) ? prefHelper.getPreference("name") : "Войдите в аккаунт");
        tvEmail.setText((!prefHelper.getPreference("email").equals("0")) ? prefHelper.getPreference("email") : "");
        Ion.with(this).load(prefHelper.getPreference("photo"))
                .withBitmap()
                .transform(new Transform() {
                    @Override
                    public Bitmap transform(Bitmap b) {
                        return createCircleBitmap(b);
                    }
                    @Override public String key() { return null; }
                })
                .intoImageView(imgLogo);
    }

    /**
     * Exchanges the Google ID token for a Firebase credential. On success it stores the user's
     * email, name, photo and uid, closes the sign-in dialog, refreshes the header and syncs likes.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d("firebaseAuthWithGoogle", "firebaseAuthWithGoogle:" + acct.getId());
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        Log.d("signInWithCredential", "signInWithCredential:success");
                        FirebaseUser user = mAuth.getCurrentUser();
                            prefHelper.setPreference("email", user.getEmail());
                            prefHelper.setPreference("name", user.getDisplayName());
                            // A missing photo URL is stored as "0", the same value updateUI treats
                            // as empty.
                            prefHelper.setPreference("photo", (user.getPhotoUrl() != null) ? user.getPhotoUrl().toString() : "0");
                        prefHelper.setPreference("id_account", user.getUid());
                            if (alertSignIn != null && alertSignIn.isShowing())
                                alertSignIn.dismiss();
                        updateUI();
                            synhrLike();
                    } else {
                        Log.w("signInWithCredential", "signInWithCredential:failure", task.getException());
                    }
                });
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when the Google sign-in failed or was cancelled. That
            // case is only logged.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account != null)
                firebaseAuthWithGoogle(account);
                                Log.i("successfully", "handleSignInResult: "+account.getDisplayName());
        } catch (ApiException e) {
            Log.w("signInResult", "signInResult:failed code=" + e.getStatusCode());
        }
    }
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
        // Favourites and fresh both reset the list and the filter before loading. Share and
        // feedback leave the list as it is.
        switch (id) {
            case R.id.nav_fav:
                // Favourites need a registered user; guests get the sign-in dialog instead.
                if (prefHelper.isRegistr()) {
                    isLoad=true;
                    page =0;
                    isStart=true;
                    rubStr=null;
                    textFilter.setText(getResources().getString(R.string.menu_fav));
                    konstArts.clear();
                    firestoreDB.getMyArticle(listenerData);
                    // Turning on favourites mode stops scroll paging, because the favourites query
                    // has no cursor.
                    isMy=true;
                } else {
                    alertSignIn = new AlertSignIn(this,listenerSignIn);
                    alertSignIn.show();
                }
                break;
            case R.id.nav_fresh:
                textFilter.setText(getResources().getString(R.string.menu_fresh));
                isLoad=true;
                konstArts.clear();
                page =0;
                rubStr=null;
                getLastData();
                isMy=false;
                isStart=true;
                break;
            case R.id.nav_share:
                shareApp(this);
                break;
            case R.id.nav_send:
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"+"support@narodrecept.example"));
                // If no app can handle the mail intent, the error is caught so the activity does
                // not crash, and nothing is shown.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                }
                break;
        }
        // Returning false means the tapped drawer item is not shown as selected.
        return false;
    }

    /**
     * Signs out of Firebase first, then Google. Preferences are cleared and the header reset when
     * the Google sign-out completes, whether or not it succeeded.
     */
    private void signOut() {
        mAuth.signOut();
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Log.i("signOut", "signOut: "+task.isSuccessful());
                        prefHelper.clearPref();
                        updateUI();
                        if (alertLogOut!=null && alertLogOut.isShowing())
                        alertLogOut.dismiss();

                    }
                });
    }
    /**
     * Creates an email account and stores the same user fields as the sign-in paths. Unlike those,
     * it does not sync likes.
     */
    private void setNewAcoount(String email,String passwd){
        mAuth.createUserWithEmailAndPassword(email, passwd)
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        // Account created, update UI with the signed-in user's information
                        Log.d("createUserWithEmail", "createUserWithEmail:success");
                        FirebaseUser user = mAuth.getCurrentUser();
                        prefHelper.setPreference("email", user.getEmail());
                        prefHelper.setPreference("name", user.getDisplayName());
                        prefHelper.setPreference("photo", (user.getPhotoUrl() != null) ? user.getPhotoUrl().toString() : "0");
                        prefHelper.setPreference("id_account", user.getUid());
                        if (alertSignIn != null && alertSignIn.isShowing())
                            alertSignIn.dismiss();
                        updateUI();
                    } else {
                        Log.w("createUserWithEmail", "createUserWithEmail:failure", task.getException());
                        Toast.makeText(MenuActivity.this, "Authentication failed.",
                                Toast.LENGTH_SHORT).show();

                    }
                });
    }
    /**
     * Signs in with email and password. On failure it shows a toast and still refreshes the header
     * from the stored preferences.
     */
    private void signAcount(String email,String passwd){
        mAuth.signInWithEmailAndPassword(email, passwd).addOnCompleteListener(this, task -> {
            if (task.isSuccessful()) {
                Log.d("signInWithEmail", "signInWithEmail:success");
                FirebaseUser user = mAuth.getCurrentUser();
                prefHelper.setPreference("email", user.getEmail());
                prefHelper.setPreference("name", user.getDisplayName());
                prefHelper.setPreference("photo", (user.getPhotoUrl() != null) ? user.getPhotoUrl().toString() : "0");
                prefHelper.setPreference("id_account", user.getUid());
                if (alertSignIn != null && alertSignIn.isShowing())
                    alertSignIn.dismiss();
                updateUI();
                synhrLike();
            } else {
                Log.w("signInWithEmail", "signInWithEmail:failure", task.getException());
                Toast.makeText(MenuActivity.this, "Authentication failed.",
                        Toast.LENGTH_SHORT).show();
                updateUI();
            }
        });
    }
    /**
     * Returns a copy of the bitmap with everything outside a centred circle made transparent. The
     * radius is the smaller half-dimension: for 100x60, the centre is (50, 30) and the radius is
     * 30. The halves are computed in integer maths before being stored as float, so a width of 101
     * gives 50.
     */
    public static Bitmap createCircleBitmap(Bitmap bitmap) {

        //Create output bitmap
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);


        //Create canvas
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The canvas draws into the new ARGB_8888 output, which starts fully transparent.
        Canvas canvas = new Canvas(output);
        //Because of circle, center
        float cX = bitmap.getWidth() / 2;
        float cY = bitmap.getHeight() / 2;
        Paint paint = new Paint();

        //Smooth
        paint.setAntiAlias(true);

        //Draw circle
        canvas.drawCircle(cX, cY, Math.min(cX,cY), paint);

        //Keep only the part of the bitmap inside the circle
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));


        // With SRC_IN, bitmap pixels are kept only where the circle was drawn. Using the same rect
        // for source and destination draws the image at its full size with no scaling.
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }
    /**
     * Fetches the user's own articles and marks each one as liked in preferences under "like" plus
     * its id. For example, id 7 gets the key "like7" with the value "1". A null list leaves the
     * preferences unchanged.
     */
    private void synhrLike(){
        ListenerData listener=new ListenerData() {
            @Override
            public void getDataFromFirestore(List<KonstArt> konstArtList) {
                if (konstArtList!=null){
                    for (int i=0;i<konstArtList.size();i++){
                        prefHelper.setPreference("like"+konstArtList.get(i).getId(),"1");
                    }
                }
            }
            @Override
            public void LastIndex(int i) {}
        };
        firestoreDB.getMyArticle(listener);
    }
}
