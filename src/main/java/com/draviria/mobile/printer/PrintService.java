/*
 * Turns a Bitmap into printer line data by scaling it to the print head width and passing it to
 * PrinterLib, and turns text into byte-swapped UTF-16 with a GBK fallback.
 */
package com.draviria.mobile.printer;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;

import java.io.UnsupportedEncodingException;

public class PrintService
{
    /**
     * headWidth counts bytes per line at 8 dots each, so 48 gives 384 pixels wide; the height
     * passed to resizeImage has no effect.
     */
    public static byte[] getImage(Bitmap bitmap, int headWidth)
    {
        byte[] data;
        bitmap = resizeImage(bitmap, headWidth * 8, bitmap.getHeight());
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            bitmap = bitmap.copy(Bitmap.Config.RGBA_F16, true);
        }
        data = PrinterLib.getBitmapData(bitmap);
        bitmap.recycle();

        return data;
    }

    public byte[] getTextUnicode(String content)
    {
        return PrintService.string2Unicode(content);
    }

    /**
     * Scales both axes by w / width, keeping the aspect ratio: 1000×500 to w = 384 gives scale
     * 0.384 and 384×192.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int w, int h)
    {
        Bitmap BitmapOrg = bitmap;

        int width = BitmapOrg.getWidth();

        int height = BitmapOrg.getHeight();

        float scaleWight = ((float) w) / width;

        Matrix matrix = new Matrix();

        matrix.postScale(scaleWight, scaleWight);

        Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height, matrix, true);
        return resizedBitmap;
    }

    /**
     * Java's "unicode" charset is UTF-16 big-endian with the BOM FE FF; the loop drops the BOM and
     * swaps each pair, giving little-endian, so "A" (FE FF 00 41) becomes 41 00. Any exception
     * falls back to GBK, and null is returned if that also fails.
     */
    private static byte[] string2Unicode(String string)
    {
        try
        {
            byte[] bytes = string.getBytes("unicode");
            byte[] bts = new byte[bytes.length - 2];

            // skip the byte order mark and swap each byte pair
            for(int i = 2, j = 0; i < bytes.length - 1; i += 2, j += 2)
            {
                bts[j] = (byte) (bytes[i + 1] & 0xff);
                bts[j + 1] = (byte) (bytes[i] & 0xff);
            }

            return bts;
        }
        catch(Exception e)
        {
            try
            {
                return string.getBytes("GBK");
            }
            catch(UnsupportedEncodingException e1)
            {
                e1.printStackTrace();
            }
        }
        return null;
    }

}
