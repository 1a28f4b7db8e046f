/*
 * Shows the front and back images of a student's green form and lets the user view each one
 * full-screen, replace it from the gallery or camera, and upload it. onCreate fixes one cache file
 * path per side in internal storage, keyed by the student id. For each side it then either shows
 * the cached file or downloads the image from the server and caches it. A long press on a
 * thumbnail opens a menu that starts a gallery pick (request code 100 plus side) or a camera
 * capture (request code equal to side). onActivityResult tells these apart by that code, refreshes
 * the cached file and thumbnail, and uploads a scaled copy. Network subscriptions share one
 * CompositeDisposable that is cleared in onDestroy.
 */
package com.draviria.mobile.screens;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.draviria.mobile.R;
import com.draviria.mobile.helpers.BitmapHelper;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.http.rx.AdiStudentsRESTClient;
import com.draviria.mobile.http.rx.core.SingleCallbackWrapper;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.ResponseBody;

public class GreenFormScreen extends FragmentActivity {

    /**
     * FRONT and BACK index mImagePaths, are sent to the server as the side, and are used directly
     * as camera request codes.
     */
    private static final int FRONT = 0;
    private static final int BACK = 1;
    private static final int RESULT_LOAD_IMAGE = 100;
    private static final int RESULT_CAMERA = 200;
    /**
     * Absolute cache file path per side, indexed by FRONT or BACK; an entry stays null only if
     * createImageFile failed.
     */
    private final String[] mImagePaths = new String[2];
    /**
     * Together with maxImageHeight, this bounds every bitmap read through
     * BitmapHelper.readScaledBitmap, whether for display, caching a gallery pick or uploading.
     */
    private final int maxImageWidth = 600;
    private final int maxImageHeight = 846;
    /**
     * Holds the download and upload subscriptions so that onDestroy can dispose of them together.
     */
    private final CompositeDisposable mSubscriptions = new CompositeDisposable();
    /**
     * The zoom-in or zoom-out animation now running, or null; it is cancelled before a new one
     * starts so two animations never drive the overlay view at once.
     */
    private Animator mCurrentAnimator;
    private int mShortAnimationDuration;
    /**
     * Read from the launching intent's "id" extra; it names the cache files and selects the
     * student in both server calls.
     */
    private int mStudentId;
    private AdiStudentsRESTClient mStudentsClient;
    private GreenFromViewSet mVs;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mStudentsClient = new AdiStudentsRESTClient(this);

        setContentView(R.layout.green_form);

        // The view set looks up its views in its constructor, so it must be built after
        // setContentView.
        mVs = new GreenFromViewSet();

        //region Setup image click events
        setupImageView(mVs.ivBack, BACK);
        setupImageView(mVs.ivFront, FRONT);
        //endregion

        mStudentId = getIntent().getExtras().getInt("id");

        mShortAnimationDuration = getResources().getInteger(
                android.R.integer.config_shortAnimTime);

        //region Generate image file path
        try {
            // Paths are set before any download so that the menu and camera handlers already have
            // a target file; getPhotoAsync sets the same paths again from the same names.
            mImagePaths[FRONT] = createImageFile(FRONT, mStudentId).getAbsolutePath();
            mImagePaths[BACK] = createImageFile(BACK, mStudentId).getAbsolutePath();
        } catch (IOException ex) {
            // On failure the paths stay null; a tap then opens the menu instead of zooming, and a
            // camera capture logs and returns.
            Log.e("GreenFormScreen", "Error generating file paths");
        }
        //endregion

        //region Get current image async from server
        getPhotoAsync(FRONT);
        getPhotoAsync(BACK);
        //endregion
    }

    @Override
    protected void onDestroy() {
        // Disposing the pending downloads and uploads stops their callbacks from running against a
        // destroyed activity.
        mSubscriptions.clear();
        super.onDestroy();
    }

    /**
     * Adds click and long-click behavior to ImageView for convenient code
     *
     * @param view - View to setup ui behavior for
     * @param side - how to display the image [front or back]
     */
    private void setupImageView(final ImageView view, final int side) {
        // A tap zooms the thumbnail, and a long press opens the replace menu for the same side.
        view.setOnClickListener(new View.OnClickListener() {
            int mySide = side;

            @Override
            public void onClick(final View view) {
                zoomImageFromThumb((ImageView) view, mySide);
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            int mySide = side;

            @Override
            public boolean onLongClick(View v) {
                showMenu(mySide);
                // Returning true consumes the long press, so the click listener does not also fire
                // and start a zoom.
                return true;
            }
        });
    }

    /**
     * Displays alert dialog to select action to perform
     */
    private void showMenu(final int side) {
        final String[] items = new String[]{
                getString(R.string.greenFormBrowse),
                getString(R.string.greenFormCamera),
                getString(R.string.generalContextCancel)};
        final AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
        myAlertDialog.setTitle(getString(R.string.generalContextTitle));
        myAlertDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {

                // which is the index into items: 0 browses, 1 uses the camera, and 2 (cancel)
                // falls to default, which only dismisses the dialog.
                switch (which) {
                    case 0:
                        executeBrowse(side);
                        break;

                    case 1:
                        dispatchTakePictureIntent(side);
                        break;

                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
        myAlertDialog.show();
    }

    /**
     * Runs activity to browse locally on device for an image.
     */
    private void executeBrowse(final int side) {
        Intent i = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // The request code is 100 plus side (100 for front, 101 for back). This lets
        // onActivityResult separate a gallery pick from a camera result (0 or 1) and recover the
        // side with % 100.
        startActivityForResult(i, side + RESULT_LOAD_IMAGE);
    }

    /**
     * Zoom image from thumbnail to fullscreen
     *
     * @param thumbView - ImageView to zoom in
     * @param side      - side to zoom in
     */
    private void zoomImageFromThumb(final ImageView thumbView, final int side) {
        // With no cached image there is nothing to zoom, so the tap offers the replace menu
        // instead.
        if (mImagePaths[side] == null || !new File(mImagePaths[side]).exists()) {
            showMenu(side);

            return;
        }

        if (mCurrentAnimator != null) {
            mCurrentAnimator.cancel();
        }

        final ImageView expandedImageView = mVs.ivExpandedImage;

        // The overlay is reloaded from the cache file on every zoom, so it always shows the latest
        // saved image.
        setPic(mImagePaths[side], expandedImageView);

        final Rect startBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();

        // Both rectangles are shifted by the container's global offset, so they are expressed in
        // the container's own coordinates.
        thumbView.getGlobalVisibleRect(startBounds);
        mVs.container.getGlobalVisibleRect(finalBounds, globalOffset);
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        float startScale;

        // The aspect ratios are compared so that the start bounds can be widened or heightened to
        // match the final aspect ratio. For example, a 100x200 thumbnail zooming into a 500x500
        // container gives ratios 1 > 0.5. Then startScale = 200/500 = 0.4, startWidth = 200 and
        // deltaWidth = 50, so the start bounds grow to 200x200. The compound assignments truncate
        // the float delta to int.
        if ((float) finalBounds.width() / finalBounds.height()
                > (float) startBounds.width() / startBounds.height()) {
            startScale = (float) startBounds.height() / finalBounds.height();
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            startScale = (float) startBounds.width() / finalBounds.width();
            float startHeight = startScale * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }

        // The thumbnail is hidden so that only the overlay is seen growing out of its place.
        thumbView.setAlpha(0f);
        expandedImageView.setVisibility(View.VISIBLE);

        // Pivoting at the top-left corner makes the scale grow from the same corner that View.X
        // and View.Y move, so the starting frame lines up with startBounds.
        expandedImageView.setPivotX(0f);
        expandedImageView.setPivotY(0f);

        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(expandedImageView, View.X,
                startBounds.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(expandedImageView, View.Y,
                        startBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_X,
                        startScale, 1f))
                .with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_Y,
                        startScale, 1f));
        set.setDuration(mShortAnimationDuration);
        set.setInterpolator(new DecelerateInterpolator());
        // Clearing the field on both end and cancel means a later tap only cancels an animation
        // that is really running.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCurrentAnimator = null;
            }
        });
        set.start();
        // The set is stored so that the next tap on a thumbnail or the overlay can cancel it
        // midway.
        mCurrentAnimator = set;

        final float startScaleFinal = startScale;
        // A tap on the overlay reverses the zoom, using the startBounds and startScale computed
        // for this zoom. Single-value ofFloat calls start from the view's current values, so an
        // interrupted zoom-in shrinks back smoothly.
        expandedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurrentAnimator != null) {
                    mCurrentAnimator.cancel();
                }

                // Animate the four positioning/sizing properties in parallel,
                // back to their original values.
                AnimatorSet set = new AnimatorSet();
                set.play(ObjectAnimator
                        .ofFloat(expandedImageView, View.X, startBounds.left))
                        .with(ObjectAnimator
                                .ofFloat(expandedImageView,
                                        View.Y, startBounds.top))
                        .with(ObjectAnimator
                                .ofFloat(expandedImageView,
                                        View.SCALE_X, startScaleFinal))
                        .with(ObjectAnimator
                                .ofFloat(expandedImageView,
                                        View.SCALE_Y, startScaleFinal));
                set.setDuration(mShortAnimationDuration);
                set.setInterpolator(new DecelerateInterpolator());
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Both end and cancel restore the thumbnail and hide the overlay, so an
                        // interrupted zoom-out never leaves the thumbnail invisible.
                        thumbView.setAlpha(1f);
                        expandedImageView.setVisibility(View.GONE);
                        mCurrentAnimator = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        thumbView.setAlpha(1f);
                        expandedImageView.setVisibility(View.GONE);
                        mCurrentAnimator = null;
                    }
                });
                set.start();
                mCurrentAnimator = set;
            }
        });

        // A long press on the overlay opens the cached file in another app through a content URI
        // from FileProvider, whose authority is the package name plus ".provider".
        expandedImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final Uri uri = FileProvider.getUriForFile(GreenFormScreen.this, getApplicationContext().getPackageName() + ".provider", new File(mImagePaths[side]));
                final Intent targetIntent = new Intent(Intent.ACTION_VIEW, uri);
                // The read grant lets the receiving app open the content URI, which it could not
                // read as a plain internal-storage file.
                targetIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(targetIntent);
                return true;
            }
        });
    }

    /**
     * Requests camera functionality from device and stores image in cache
     *
     * @param side side of the green form
     */
    private void dispatchTakePictureIntent(final int side) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // The camera is only launched when the CAMERA permission is already granted; otherwise
            // the user sees a toast and nothing else happens.
            if (ContextCompat.checkSelfPermission(GreenFormScreen.this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, R.string.permissionsErrorMessage, Toast.LENGTH_LONG).show();
                return;
            }

            // The file path for the photo must already be known
            if (mImagePaths[side] == null) {
                Log.e("GreenFormScreen", "Failed to create image file!");

                return;
            }

            // EXTRA_OUTPUT makes the camera app write the full photo straight into this side's
            // cache file. The request code is the side itself, 0 or 1.
            final Uri uri = FileProvider.getUriForFile(GreenFormScreen.this, getApplicationContext().getPackageName() + ".provider", new File(mImagePaths[side]));
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(takePictureIntent, side);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //region Taking a photo from camera
        if (resultCode == RESULT_OK && requestCode < 2) {
            setPic(mImagePaths[requestCode], requestCode == FRONT ? mVs.ivFront : mVs.ivBack);

            uploadPhoto(requestCode, mImagePaths[requestCode]);

            return;
        }
        //endregion

        //region Browsing image for selection
        if (requestCode < 100 || resultCode != RESULT_OK || data == null) {
            return;
        }

        // For example, 101 % 100 = 1, which is BACK.
        final int side = requestCode % 100;

        final Uri selectedImage = data.getData();
        // The DATA column gives a filesystem path for the picked image, which is then read
        // directly from disk.
        final String[] filePathColumn = {MediaStore.Images.Media.DATA};

        final String picturePath;

        // Only the first row is read; try-with-resources closes the cursor.
        try (Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null)) {
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            picturePath = cursor.getString(columnIndex);
        }

        if (picturePath == null || !new File(picturePath).exists()) {
            return;
        }

        // The picked image is scaled down and written over this side's cache file as JPEG. Later
        // zooms, the external viewer and uploads then use this copy, not the gallery original.
        cacheImageFile(BitmapHelper.readScaledBitmap(picturePath, maxImageWidth, maxImageHeight), side);

        setPic(mImagePaths[side], side == FRONT ? mVs.ivFront : mVs.ivBack);

        uploadPhoto(side, mImagePaths[side]);
        //endregion
    }

    /**
     * Writes the bitmap as quality-100 JPEG to the side's cache path; a null bitmap, such as from
     * a failed decode, leaves the existing file unchanged.
     */
    private void cacheImageFile(final Bitmap bitmap, final int side) {
        if (bitmap == null) {
            return;
        }

        try {
            FileOutputStream fos = new FileOutputStream(mImagePaths[side]);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException ignored) {
            Log.e("GreenFormScreen", "Error saving file to disk!");
        }
    }

    /**
     * Uploads the photo to the server
     *
     * @param filePath to image
     */
    private void uploadPhoto(final int side, final String filePath) {
        // A null path means createImageFile failed for this side.
        if (filePath == null) {
            DialogHelper.ShowToast(this, R.string.greenFormUploadError);
            return;
        }

        // The image is re-read through readScaledBitmap, so the uploaded bitmap is bounded by
        // maxImageWidth and maxImageHeight whatever its source.
        final Bitmap bmp = BitmapHelper.readScaledBitmap(filePath, maxImageWidth, maxImageHeight);
        if (bmp == null) {
            return;
        }

        // The side index goes to the server with the student id, and a successful upload shows the
        // generalSending toast.
        mSubscriptions.add(mStudentsClient.uploadGreenFormImage(mStudentId, side, bmp)
                .subscribeWith(new SingleCallbackWrapper<Void>(this) {
                    @Override
                    protected void onData(final Void data) {
                        DialogHelper.ShowToast(GreenFormScreen.this, R.string.generalSending);
                    }
                }));
    }

    /**
     * Shows the cached image of the given side, or downloads it from the server and caches it
     */
    private void getPhotoAsync(final int side) {
        // Picks the thumbnail for this side, which receives either the cached image or the
        // downloaded one.
        final ImageView imageView = (side == FRONT ? mVs.ivFront : mVs.ivBack);

        //region Check for image on local device cache
        File imageFile = null;

        try {
            // The file name depends only on the student and side, so an image cached in an earlier
            // session is found again here.
            imageFile = createImageFile(side, mStudentId);
        } catch (IOException ex) {
            Log.e("GreenFormScreen", "Error creating cached image file for green form!");
        }

        if (imageFile != null) {
            mImagePaths[side] = imageFile.getAbsolutePath();

            // A cached file is shown and the server is not asked, so the server copy is only
            // fetched when no local file exists.
            if (imageFile.exists()) {
                imageView.setImageBitmap(BitmapHelper.readScaledBitmap(
                        imageFile.getAbsolutePath(), maxImageWidth, maxImageHeight));

                return;
            }
        }
        //endregion

        mSubscriptions.add(mStudentsClient.getGreenFormImage(mStudentId, side)
                .subscribe(
                        response -> {
                            // Error results, missing responses and unsuccessful statuses are only
                            // logged, leaving the thumbnail as it was.
                            if (response.isError() || response.response() == null || !response.response().isSuccessful()) {
                                Log.e("GreenFormScreen", "File not found on server or network error occurred.");
                                return;
                            }

                            // The full-size decoded bitmap is cached to disk before being shown,
                            // and try-with-resources closes the response body.
                            try (ResponseBody body = response.response().body()) {
                                final Bitmap bitmap = BitmapFactory.decodeStream(body.byteStream());
                                cacheImageFile(bitmap, side);
                                imageView.setImageBitmap(bitmap);
                            }
                        },
                        error -> {
                            // Errors delivered to the subscriber are logged and reported to the
                            // user with a generic failure toast.
                            Log.e("GreenFormScreen", "General error retrieving file from server");
                            DialogHelper.ShowToast(GreenFormScreen.this, R.string.generalOperationFailed);
                        }));

    }

    /**
     * Sets the picture in the provided image view from the local device's cache
     *
     * @param imageView - source image view
     */
    private void setPic(final String imagePath, final ImageView imageView) {
        // A null path means no cache file was created for this side, so the view keeps its current
        // image.
        if (imagePath == null) {
            return;
        }

        final Bitmap bitmap = BitmapHelper.readScaledBitmap(imagePath, maxImageWidth, maxImageHeight);

        // If decoding fails, for example because the file is missing, the view keeps its current
        // image.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * @return File image file for the given side and student
     */
    private File createImageFile(final int side, final int studentId) throws IOException {
        // Create an image file name
        final String imageFileName = "GreenForm_" + studentId
                + "_" + (side == FRONT ? "Front" : "Back");

        // For student 42 and FRONT, the file is GreenForm_42_Front.jpg in the AdiMobile/forms
        // folder under the app's internal files directory.
        final File storageDir = new File(getFilesDir() + "/AdiMobile/forms/");

        // Creates the folder if it is absent; the returned File only names a path, and the image
        // file itself is not created here.
        storageDir.mkdirs();

        // Save a file: path for use with ACTION_VIEW intents
        return new File(storageDir, imageFileName + ".jpg");
    }

    /**
     * View set for green form activity
     */
    private class GreenFromViewSet {
        public ImageView ivFront;
        public ImageView ivBack;
        public LinearLayout llFront;
        public LinearLayout llBack;

        public ImageView ivExpandedImage;
        public View container;

        /**
         * Uses the activity's findViewById, so it only finds views once the green_form layout has
         * been set.
         */
        public GreenFromViewSet() {
            ivFront = findViewById(R.id.ivFront);
            ivBack = findViewById(R.id.ivBack);
            llFront = findViewById(R.id.llFront);
            llBack = findViewById(R.id.llBack);

            ivExpandedImage = findViewById(R.id.ivExpandedImage);
            container = findViewById(R.id.container);
        }
    }

}
