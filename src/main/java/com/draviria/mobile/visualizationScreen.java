/*
 * Shows 36 images in a grid of square cells. Each image is loaded from a cached file in the app's
 * files directory or, when that is missing, downloaded and then cached there. The mImageList array
 * is shared by the adapter and the background tasks: a null slot shows a progress drawable, and a
 * task that fills a slot triggers a grid refresh. Tapping a loaded cell opens its cached file in
 * an external viewer through a FileProvider URI, and a long press forces a new download for that
 * cell.
 */
package com.draviria.mobile;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class visualizationScreen extends Activity {
    private ImageAdapter mAdapter;
    /**
     * One slot per grid cell, where null means not loaded yet. The array length sets the number of
     * cells.
     */
    private Bitmap[] mImageList = new Bitmap[36];
    private static final int FROM_FILE = 0;
    private static final int FROM_WEB = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visualization);

        setupListenersAndAdapters();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    public void setupListenersAndAdapters() {
        mAdapter = new ImageAdapter(this);
        GridView view = findViewById(R.id.GridView1);
        view.setAdapter(mAdapter);

        // prepare image list
        for (int i = 0; i < mImageList.length; i++) {
            // Starts one background task per cell, each trying the cached file before the network.
            mImageList[i] = null;
            fillImage(i);
        }

        ((GridView) findViewById(R.id.GridView1)).setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mImageList[position] != null) {
                    String intentPath = getFilesDir().toString();
                    // The cached file for cell n is AdiMobile/n.jpg under the files directory,
                    // which is the same path ImageAsync writes to.
                    File to_open = new File(intentPath, File.separator + "AdiMobile" + File.separator + position + ".jpg");
                    // A content URI with read permission granted lets the viewing app open a file
                    // held in private storage.
                    Uri photoURI = FileProvider.getUriForFile(visualizationScreen.this, getApplicationContext().getPackageName() + ".provider", to_open);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(photoURI, "image/jpg");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no application available to view the image
                    }
                }
            }
        });

        ((GridView) findViewById(R.id.GridView1)).setOnItemLongClickListener(new GridView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                // A long press downloads the image even when a cached file exists, and the new
                // image overwrites that file.
                fillImage(position, FROM_WEB);
                return true;
            }
        });
    }

    private void fillImage(int position) {
        fillImage(position, FROM_FILE);
    }

    private void fillImage(int position, int from) {
        ImageAsync execution = new ImageAsync();
        execution.execute(position, from);
    }

    public class ImageAdapter extends BaseAdapter {
        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            return mImageList.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View view, ViewGroup parent) {
            SquareImageView img = (SquareImageView) (view == null ? new SquareImageView(mContext) : view);
            if (mImageList[position] == null) {
                img.setImageResource(R.drawable.sendinprogress);
            } else {
                img.setImageBitmap(mImageList[position]);
            }
            return img;
        }

    }

    class ImageAsync extends AsyncTask<Integer, Void, Void> { // <Params,
        // Progress, Result>

        @Override
        protected Void doInBackground(Integer... params) {
            // The parameters are the cell index followed by the source, FROM_FILE or FROM_WEB.
            int imageNumber = params[0];
            String filePath = getFilesDir().toString();
            File imageFile = new File(filePath, File.separator + "AdiMobile" + File.separator + imageNumber + ".jpg");

            if (params[1] == FROM_FILE && imageFile.exists()) {
                // File exists
                mImageList[imageNumber] = BitmapFactory.decodeFile(imageFile.getPath());
                publishProgress();
            } else {
            		// Remote names are 1-based and two digits long. Cell 0 fetches 01.jpg, cell 9
            		// fetches 10.jpg and cell 12 fetches 13.jpg, and the result is stored back at
            		// imageNumber - 1.
            		imageNumber++;
                try {
                    URL getURL;
                    String format;
                    if (imageNumber < 10) {
                        format = "0" + String.valueOf(imageNumber);
                    } else {
                        format = String.valueOf(imageNumber);
                    }
                    getURL = new URL("https://media-host.example/small/" + format + ".jpg");
                    Bitmap bitmap;
                    InputStream inStream = getURL.openConnection().getInputStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(inStream);
                    } finally {
                        inStream.close();
                    }
                    // An undecodable response leaves the slot empty and writes no file.
                    if (bitmap == null) {
                        return null;
                    }
                    mImageList[imageNumber - 1] = bitmap;
                    // The grid is refreshed before the file is written, so the image shows even if
                    // saving it then fails.
                    publishProgress();
                    File directory = new File(filePath, File.separator + "AdiMobile");
                    if (!directory.exists()) {
                        directory.mkdir();
                    }
                    imageFile.createNewFile();
                    FileOutputStream outStream = new FileOutputStream(imageFile);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
                        outStream.flush();
                    } finally {
                        outStream.close();
                    }
                } catch (IOException e) {
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread, which is why the grid refresh is done here rather than in
         * doInBackground.
         */
        protected void onProgressUpdate(Void... progress) {

            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * An ImageView that keeps a square shape.
     */
    public class SquareImageView extends ImageView {
        public SquareImageView(Context context) {
            super(context);
        }

        public SquareImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Sets the height to the measured width, so each grid cell stays square whatever its
            // column width.
            setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth()); // Snap to width
        }
    }
}
