package com.draviria.mobile.printer;

import android.graphics.Bitmap;

/**
 * These methods are only used to process the bitmap image data,
 * if the external printer is used to print pictures,
 * you should read the corresponding instructions of the printer,
 * or the printout will be disorder
 */

public class PrinterLib
{
    /**
     * This method is only used for convert image to data of printing image
     */
    public static byte[] getBitmapData(Bitmap bitmap)
    {
        // Returns null for a null bitmap. The input bitmap is recycled, so callers must not use it
        // afterwards.
        byte[] all_data = null;
        if(null != bitmap)
        {
            int width = bitmap.getWidth();
            int heiht = bitmap.getHeight();
            int totalSize = width * heiht;
            int[] abuffer = new int[totalSize];
            byte[] temp = null;
            // One bit per dot, with width taken as a multiple of 8. A 384-dot width gives 48 bytes
            // per line.
            int blackDot = totalSize / 8;
            byte[] data = new byte[blackDot];
            int lineWidth = width / 8;
            // Every line gets this 4-byte header, with the line's byte count in the third byte, so
            // lineWidth must fit in one byte.
            byte[] head = new byte[]{(byte) 0x1F, (byte) 0x10, (byte) lineWidth, (byte) 0x00};
            bitmap.getPixels(abuffer, 0, width, 0, 0, width, heiht);
            bitmap.recycle();
            temp = encodeYUV420SP(abuffer, width, heiht);
            // pack eight dots per byte, most significant bit first
            byte flag = 7;
            byte tmp = 0;
            int preIndex = 0;
            for(int i = 0; i < totalSize; i++)
            {
                // temp holds only 0 or 1, so each step sets at most one bit.
                int i1 = temp[i] << flag;
                tmp = (byte) (tmp + (byte) i1);
                flag = (byte) (flag - (byte) 1);
                if(flag < (byte) 0)
                    flag = 7;
                if((i % 8) == 7)
                {
                    data[preIndex++] = tmp;
                    tmp = (byte) 0x00;
                }
            }
            if(flag != 7)
                data[preIndex] = tmp;
            // pad the height up to the next multiple of 24 lines
            int i = 24 - (heiht % 24);
            byte[] dd = new byte[i * lineWidth];

            byte[] laster_data = new byte[blackDot + dd.length];
            System.arraycopy(data, 0, laster_data, 0, blackDot);
            System.arraycopy(dd, 0, laster_data, blackDot, dd.length);
            int totalNumber = heiht + i;
            int a = lineWidth;
            int b = a + 4;
            // Each line takes lineWidth + 4 bytes, e.g. 52 bytes for 384 dots, so 120 lines take
            // 6240 bytes.
            all_data = new byte[b * totalNumber];
            // prefix every line with the line header
            for(int j = 0; j < totalNumber; j++)
            {
                System.arraycopy(head, 0, all_data, b * j, 4);
                System.arraycopy(laster_data, a * j, all_data, b * j + 4, a);
            }
        }
        return all_data;
    }

    /**
     * Returns one byte per pixel, either 1 or 0, taken from the computed luma.
     */
    public static byte[] encodeYUV420SP(int[] rgba, int width, int height)
    {
        int frameSize = width * height;
        byte[] yuv = new byte[frameSize];
        int[] U = new int[frameSize];
        int[] V = new int[frameSize];
        final int uvwidth = width / 2;
        int r, g, b, y;
        int index = 0;
        for(int j = 0; j < height; j++)
        {
            for(int i = 0; i < width; i++)
            {
                r = (rgba[index] & 0xff0000) >> 16;
                g = (rgba[index] & 0xff00) >> 8;
                b = rgba[index] & 0xff;
                // rgb to yuv
                y = (66 * r + 129 * g + 25 * b + 128 >> 8) + 16;
                // clip y
                y = y < 0 ? 0 : (y > 255 ? 255 : y);
                // The byte cast turns luma values above 127 negative, so only luma 1 to 127 gives
                // 1; 0 and 128 to 255 give 0.
                yuv[index++] = (byte) ((byte) y > 0 ? 1 : 0);
            }
        }
        return yuv;
    }
}
