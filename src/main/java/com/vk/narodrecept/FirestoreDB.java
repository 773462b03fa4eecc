/*
 * Reads and writes recipe articles in Firestore and stores their images in Firebase Storage. The
 * constructor gets the shared Firestore and Storage instances, turns on local persistence, and
 * keeps references to the "article" and "users" collections that the other methods use. Queries
 * run asynchronously and map each document to a KonstArt. Their results go to a ListenerData or
 * MyListener callback, and most list queries hand over the empty list when the query fails. Image
 * uploads compress a local file to JPEG under "images_art/" and then ask for its download URL. A
 * like is recorded per user under users/{email}/like/{articleId}, and the article's "like" field
 * is adjusted with a server-side increment.
 */
package com.vk.narodrecept;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.vk.narodrecept.listener.ListenerBack;
import com.vk.narodrecept.listener.ListenerData;
import com.vk.narodrecept.listener.MyListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirestoreDB {

    /**
     * Held for the application context that actionLike passes to its toasts.
     */
    private final App application;
    /**
     * Supplies the stored "email" preference, which keys the per-user like documents.
     */
    private final PrefHelper prefHelper;

    private FirebaseFirestore db;
    private FirebaseStorage storage;
    private StorageReference storageRef;
    private CollectionReference likeUserRef;
    private CollectionReference articleRef;
    /**
     * Set from the constructor argument, which may be null; the methods here report through the
     * listeners passed to each call instead.
     */
    private MyListener listenFirestore;

    private boolean isMyList = false;

    /**
     * Persistence lets reads be answered from the device cache when the network is unavailable.
     */
    public FirestoreDB(MyListener listener) {
        this.application = App.getInstance();
        this.prefHelper = new PrefHelper();
        this.db = FirebaseFirestore.getInstance();

        this.storage = FirebaseStorage.getInstance();
        this.storageRef = storage.getReference();

        FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(true)
                .build();
        db.setFirestoreSettings(settings);

        likeUserRef = db.collection("users");
        articleRef = db.collection("article");

        listenFirestore = listener;
    }


    /**
     * The document key is the decimal id, so id 42 is written to article/42. With merge, any
     * fields the stored document has that the object does not map are kept. The outcome is only
     * logged, so the caller is never told whether the write succeeded.
     */
    public void addContent(KonstArt konstArt) {
        articleRef.document(konstArt.id+"")
                .set(konstArt, SetOptions.merge())
                .addOnCompleteListener(task -> {
                    Log.i("sdfsdf", "onComplete: "+task.isSuccessful());
                })
                .addOnFailureListener(e -> {
                    Log.i("sdfsdf", "onFailure: "+ e.getMessage());
                });
    }

    /**
     * Runs on AsyncTask's shared executor and uploads the image at full size, unlike addImageFire,
     * which resizes it first. back() receives the download URL and error() receives the upload
     * failure message. If the file does not decode, or the URL lookup fails, neither callback is
     * called.
     */
    public void uploadImageGetURL(String url, ListenerBack listenerBack){
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                Bitmap bitmap = BitmapFactory.decodeFile(url);
                Log.d("uploadImageGetURL", "bitmap: uri= "+bitmap);

                if (bitmap!=null) {

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    byte[] data = baos.toByteArray();
                    Log.i("addImageArticle", "addle: "+bitmap);

                    // The 36-character UUID loses its four hyphens and leaves 32 hex digits, so
                    // each upload gets a new object name and never replaces an earlier one.
                    String uniqueFileName = UUID.randomUUID().toString().replace("-", "");
                    String imageName = uniqueFileName + ".jpg";
                    StorageReference imageReference = storageRef.child("images_art/" + imageName);

                    UploadTask uploadTask = imageReference.putBytes(data);
                    uploadTask
                            .addOnFailureListener(e -> {
                                listenerBack.error(e.getMessage());
                                Log.i("addImageArticle", "Exception: "+ e.getMessage());
                            })
                            .addOnSuccessListener(taskSnapshot -> {
                                // Looks up the same path that was just uploaded. The URL becomes
                                // available only after the upload has finished.
                                storageRef.child("images_art/" + imageName)
                                        .getDownloadUrl()
                                        .addOnSuccessListener(uri -> {
                                            Log.d("dsdsds","onSuccess: uri= "+ uri.toString());
                                            listenerBack.back(uri.toString());
                                        });
                            });

                }
            }
        });
    }

/**
 * Toggles the current user's like for one article. If users/{email}/like/{id} exists, it is
 * deleted and the article's count goes down by one. If it does not exist, a copy of the whole
 * article is stored there and the count goes up by one. The listener receives -1 for a removal and
 * 1 for an addition. It is not called at all when the initial lookup fails.
 */
public void actionLike(final MyListener listener, KonstArt konstArt) {

    String email = prefHelper.getPreference("email");
    // An email of "0" counts as no signed-in user. The listener then gets -1 and Firestore is not
    // touched.
    if (!email.equals("0")){

        Log.i("sdff", "actionLike: "+ email);
        DocumentReference docRef = likeUserRef.document(email).collection("like").document(konstArt.getId() + "");

        docRef.get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {

               DocumentSnapshot document = task.getResult();
               if (document.exists()) {
                   db.collection("users").document(email)
                           .collection("like").document(konstArt.getId() + "")
                           .delete();
                   // The listener is told -1 before the delete or the decrement has completed, and
                   // neither result is checked.
                   listener.onclick(-1);

                   articleRef.document(konstArt.getId() + "").update("like", FieldValue.increment(-1));
                   Toast.makeText(application.getApplicationContext(), "Удалено из избранного", Toast.LENGTH_LONG).show();
               } else {
                   Log.d("qqqqqwee", "No such document");

                   Map<String, Object> like = new HashMap<>();
                   like.put("like", true);

                   // This changes the caller's object as well as the copy stored under the like
                   // document, so the caller sees the count plus one afterwards, or the old count
                   // again if the write fails.
                   konstArt.setLike(konstArt.getLike() + 1);
                   docRef.set(konstArt).addOnFailureListener(e -> konstArt.setLike(konstArt.getLike() - 1))
                           .addOnSuccessListener(task1 -> {

                       Log.d("qqqqqwee", "isload task1 ");
                       listener.onclick(1);
                       // The article's own counter is raised only after the like document was
                       // written, so a failed write leaves the counter unchanged.
                       articleRef.document(konstArt.getId() + "").update("like", FieldValue.increment(1));
                       Toast.makeText(application.getApplicationContext(), "Добавлено в избранное", Toast.LENGTH_LONG).show();
                   });
               }
           } else {
               Log.d("qqqqqwee", "get failed with ", task.getException());
           }
       });
    }else listener.onclick(-1);

}

    /**
     * A Firestore update fails when the document does not exist, and that result is not observed
     * here.
     */
    public void addIncrementView(String articleId) {
        // Increment view count for the specified article
        articleRef.document(articleId)
                .update("view", FieldValue.increment(1));
    }
    /**
     * Returns the Task so the caller can react to the outcome. It raises "like" without the
     * per-user record that actionLike keeps.
     */
    public Task<Void> incrementCounter(int id){
       return db.collection("article").document(String.valueOf(id)).update("like", FieldValue.increment(1));
    }
    /**
     * Runs on the calling thread. It decodes the file, scales the longest side to 560 px, and
     * uploads the result under uniqueFileName, which replaces any image already stored under that
     * name. article.image is set only after both the upload and the URL lookup succeed, and it is
     * not saved to Firestore here. A null imageURL, or a file that does not decode, does nothing.
     */
    public void addImageFire(final String imageURL, String uniqueFileName, KonstArt article) {

        if (imageURL != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at 4 bytes per pixel, with full colour and alpha, before scaling.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(imageURL, options);
            if (bitmap == null) return;

            int desiredWidth = 560; // Longest side in pixels
            Bitmap resized = getResizedBitmap(bitmap, desiredWidth);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            resized.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            byte[] data = baos.toByteArray();
            Log.i("addImageArticle", "addle: "+data.length/100);

            StorageReference imageReference = storageRef.child("images_art/" + uniqueFileName);

            UploadTask uploadTask = imageReference.putBytes(data);
            uploadTask
                    .addOnFailureListener(e -> {
                        // Handle unsuccessful uploads
                        Log.i("addImageArticle", "Exception: "+ e.getMessage());
                    })
                    .addOnSuccessListener(taskSnapshot -> {
                        // Handle successful uploads on complete

                        Log.i("addImageArticle", "addImageArticle: "+ taskSnapshot.getMetadata().getPath());
                        // Get the download URL for the uploaded image

                        storageRef.child("images_art/" + uniqueFileName)
                                .getDownloadUrl()
                                .addOnSuccessListener(uri -> {
                                           Log.d("dsdsds","onSuccess: uri= "+ uri.toString());
                                           // This runs in the completion callback after the method
                                           // has returned, so the caller sees the new URL only
                                           // later. Once the callback has run, it stays on the
                                           // caller's object.
                                           article.setImage(uri.toString());
                                });
                    });
            }
    }

    /**
     * Scales the bitmap so its longer side equals desiredSize and keeps the aspect ratio; smaller
     * images are scaled up. For example, 1200x800 gives a ratio of 1.5 and a result of 560x373.
     * 800x1200 gives a ratio of 0.667 and 373x560. A square image takes the else branch and comes
     * out as 560x560.
     */
    public Bitmap getResizedBitmap(Bitmap bitmap, int desiredSize) {
        float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
        int width = desiredSize;
        int height = desiredSize;

        if (ratio > 1) {
            height = (int) (width / ratio);
        } else {
            width = (int) (height * ratio);
        }

        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public void getLastIndex(MyListener listener) {
        Log.i("getLastIndex", "newItem: ");

        // Finds the highest id by sorting descending and keeping one document. In an empty
        // collection the loop below never runs, and the listener is not called.
        articleRef.orderBy("id", Query.Direction.DESCENDING).limit(1)
            .get()
            .addOnCompleteListener(task -> {
                Log.i("xdfsf", "getLastIndex: "+task);
                if (task.isSuccessful()) {
                    for (QueryDocumentSnapshot document : task.getResult()) {

                        KonstArt konstArt = document.toObject(KonstArt.class);
                        Log.i("xdfsf", "konstArt: "+konstArt.getId());

                        listener.onclick(konstArt.getId());
                    }
                } else {
                    // A failed query reaches this else branch and also the failure listener below,
                    // and each of them calls onclick(0).
                    Log.d("1233f", "Error getting documents: ", task.getException());
                    listener.onclick(0);
                }
            })
            .addOnFailureListener(e -> {
                listener.onclick(0);
            });
    }

    /**
     * The results are the article copies that actionLike saved. Their counts and other fields are
     * as they were when the like was added, not the article's current values.
     */
    void getMyArticle(ListenerData listenerData) {
        Log.i("getMyArticle", "g23le: ");

        List<KonstArt> articles = new ArrayList<>();
        String email = prefHelper.getPreference("email");
        likeUserRef.document(email).collection("like")
                .get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            articles.add(document.toObject(KonstArt.class));
                        }
                        Log.d("sssdf", articles.size() + "");
                        listenerData.getDataFromFirestore(articles);
                    } else {
                        listenerData.getDataFromFirestore(articles);
                        Log.d("sssdf", "Error getting documents: ", task.getException());
                    }
                });
    }

    /**
     * startAt on the "title" order returns the first 10 titles that sort at or after the query
     * string, not only the ones that begin with it. If fewer than 10 titles start with the query,
     * later titles fill the rest.
     */
    void getsearchArticle(ListenerData listenerData,String wqery) {
        Log.i("getMyArticle", "g23le: "+wqery);
        List<KonstArt> articles = new ArrayList<>();
        articleRef.orderBy("title")
                .startAt(wqery).limit(10)
                .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    Log.i("getMyArticle", "task: "+task.getResult().size());
                    for (QueryDocumentSnapshot document : task.getResult()) {

                        articles.add(document.toObject(KonstArt.class));

                    }
                    Log.d("sssdf", articles.size() + "");
                    listenerData.getDataFromFirestore(articles);
                } else {
                    listenerData.getDataFromFirestore(articles);
                    Log.d("sssdf", "Error getting documents: ", task.getException());
                }
            }
        });
    }
    void getPopArticle(ListenerData listenerData) {
        Log.i("getMyArticle", "g23le: ");
        List<KonstArt> articles = new ArrayList<>();

        // Keeps the 60 most-viewed articles. Ordering by "view" leaves out any document that has
        // no "view" field.
        articleRef.orderBy("view", Query.Direction.DESCENDING).limit(60)
                .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    for (QueryDocumentSnapshot document : task.getResult()) {

                        articles.add(document.toObject(KonstArt.class));

                    }
                    Log.d("sssdf", articles.size() + "");
                    listenerData.getDataFromFirestore(articles);
                } else {
                    listenerData.getDataFromFirestore(articles);
                    Log.d("sssdf", "Error getting documents: ", task.getException());
                }
            }
        });
    }

    /**
     * Pages articles newest first, 10 at a time, with id strictly below LastId. For the next page,
     * pass the smallest id from the previous one. Because the bound is strict, passing the maximum
     * from getLastIndex leaves out that newest article. A null category means all categories.
     */
    void getFreshArticle(ListenerData listenerData, int LastId, String category) {

        Log.i("getFreshArticle", "g23le: "+LastId);
        List<KonstArt> articles = new ArrayList<>();

        if (category ==null){
            // db.collection("article") is the same collection as articleRef, so both branches
            // query the same documents.
            db.collection("article").orderBy("id", Query.Direction.DESCENDING).whereLessThan("id",LastId).limit(10)
                    .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    if (task.isSuccessful()) {
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            articles.add(document.toObject(KonstArt.class));
                        }
                        Log.d("sssdf", articles.size() + "");
                        listenerData.getDataFromFirestore(articles);
                    } else {
                        listenerData.getDataFromFirestore(articles);
                        Log.d("sssdf", "Error getting documents: ", task.getException());
                    }
                }
            });
        }else articleRef
                .orderBy("id", Query.Direction.DESCENDING).whereLessThan("id",LastId).whereEqualTo("category", category)
                .limit(10)
                .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    for (QueryDocumentSnapshot document : task.getResult()) {
                        articles.add(document.toObject(KonstArt.class));
                    }
                    Log.d("sssdf", articles.size() + "");
                    listenerData.getDataFromFirestore(articles);
                } else {
                    listenerData.getDataFromFirestore(articles);
                    Log.d("sssdf", "Error getting documents: ", task.getException());
                }
            }
        });
    }

    /**
     * Unlike getFreshArticle, the bound here is inclusive, so the article whose id equals lastId
     * is returned again. If a page ended at id 31, pass 30 to avoid repeating it.
     */
    public void getCategoryArticle(ListenerData listenerData, String category, int lastId) {

        Log.i("getFreshArticle", "rubr: "+category);
        List<KonstArt> articles = new ArrayList<>();
        articleRef
                .orderBy("id", Query.Direction.DESCENDING).whereLessThanOrEqualTo("id",lastId).whereEqualTo("category", category)
                .limit(10)
                .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    for (QueryDocumentSnapshot document : task.getResult()) {
                        articles.add(document.toObject(KonstArt.class));
                    }
                    Log.d("sssdf", articles.size() + "");
                    listenerData.getDataFromFirestore(articles);
                } else {
                    listenerData.getDataFromFirestore(articles);
                    Log.d("sssdf", "Error getting documents: ", task.getException());
                }
            }
        });



    }

    /**
     * Opens a blocking HTTP connection, so it must run off the main thread, where Android refuses
     * network calls. It returns null on an IOException, and it also returns null when decodeStream
     * cannot read the data as an image.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

}
