// Stand-in for the outside library com.github.dhaval2404:colorpicker (not served here), written from
// the project's callers (carCardScreen, teacherCardScreen, newSchoolScreen). The misspelt SQAURE is
// the library's own name.
package com.github.dhaval2404.colorpicker.model;

public enum ColorShape {
    SQAURE,
    CIRCLE
}
