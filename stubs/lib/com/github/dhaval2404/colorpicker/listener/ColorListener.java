// Stand-in for the outside library com.github.dhaval2404:colorpicker (not served here), written from
// the project's callers (carCardScreen, teacherCardScreen, newSchoolScreen).
package com.github.dhaval2404.colorpicker.listener;

public interface ColorListener {
    void onColorSelected(int color, String colorHex);
}
