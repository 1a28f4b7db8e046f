// Stand-in for the Star Micronics printer SDK class MiniPrinterFunctions (a device vendor's SDK, not
// served here), written from the project's only caller, PrintActivity. It has no printer driver: it
// reports every printer as not reachable, with a toast, as the caller leaves failures to it.
package com.draviria.mobile.printer.star;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

public class MiniPrinterFunctions {

    public static void PrintBitmap(Context context, String portName, String portSettings, Bitmap source,
                                   int maxWidth, boolean compressionEnable, boolean pageModeEnable) {
        Toast.makeText(context.getApplicationContext(), "Printer " + portName + " is not reachable",
                Toast.LENGTH_SHORT).show();
    }
}
