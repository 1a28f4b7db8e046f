/*
 * Moves student photos and numbered green-form images between Bitmap objects and the server. Reads
 * fetch raw bytes with getResponseAsByteStream and decode them with BitmapFactory. Writes compress
 * the Bitmap to JPEG and post the bytes as image/jpeg. Local reads decode the body held in the
 * HTTP response cache under getPrefix() plus the same suffix the fetch used, instead of going
 * through the inherited typed lookup.
 */
package com.draviria.mobile.http.datastore;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.github.ignition.support.http.IgnitedHttp;
import com.github.ignition.support.http.cache.CachedHttpResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.ConnectException;

import org.apache.http.entity.ByteArrayEntity;

public class StudentImageDataStore extends AbstractDataStore<Bitmap> {

    public StudentImageDataStore(IgnitedHttp http, Activity context) {
        super(http, Bitmap.class, context);
    }

    /**
     * The index selects one of the student's green forms; for example, student 5 and index 2 read
     * 'students/5/greenform/2'.
     */
    public Bitmap getGreenForm(Integer studid,  int index) throws ConnectException, DataStoreException, Exception {
        return findSingleItem("students/" + studid + "/greenform/" + index);
    }

    public String createGreenForm(Bitmap item, Integer studid, int index) throws DataStoreException, ConnectException, Exception {
        return create("students/" + studid + "/greenform/" + index, item, false);
    }

    @Override
    public Bitmap findItem(Object itemId) throws ConnectException, DataStoreException, Exception {
        return findSingleItem("students/" + itemId + "/image");
    }
    /**
     * Overridden because the payload is image bytes rather than a serialized entity; BitmapFactory
     * returns null when the bytes can't be decoded.
     */
    @Override
    protected Bitmap findSingleItem(String suffix) throws ConnectException, DataStoreException, Exception {
        byte [] image=getResponseAsByteStream(suffix);
        return BitmapFactory.decodeStream(new ByteArrayInputStream(image));
    }

    /**
     * Returns null without sending anything, because a student photo needs a student id; use
     * create(item, studid).
     */
    @Override
    public String create(Bitmap item) throws DataStoreException, ConnectException, Exception {
        return null;
    }

    public String create(Bitmap item, Integer studid) throws DataStoreException, ConnectException, Exception {
        return create("students/" + studid + "/image", item, false);
    }

    /**
     * Quality 100 is the highest JPEG setting. The request goes through sendNonRetryableRequest to
     * the full URL built from getPrefix().
     */
    @Override
    public String create(String suffix, Bitmap item, boolean shouldCache) throws DataStoreException, ConnectException, Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        item.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        ByteArrayEntity imageByte = new ByteArrayEntity(byteArray);
        imageByte.setContentType("image/jpeg");
        return sendNonRetryableRequest(http.post(getPrefix() + suffix, imageByte));
    }

    @Override
    public Bitmap getLocalItem(Object itemId) throws ConnectException, DataStoreException, Exception {
        return pullItemFromCache("students/" + itemId + "/image");
    }

    @Override
    protected Bitmap pullItemFromCache(String suffix) throws ConnectException, DataStoreException, Exception {

        Bitmap localBitmap=null;
        // The cache key is the full URL, getPrefix() plus suffix, so it must match the address the
        // image was fetched from.
        CachedHttpResponse.ResponseData res = http.getResponseCache().get(getPrefix()+suffix);
        // A missing cache entry yields null rather than an exception.
        if(res == null){
            return localBitmap;
        }
        byte[] data = res.getResponseBody();
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
