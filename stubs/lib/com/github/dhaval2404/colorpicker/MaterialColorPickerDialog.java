// Stand-in for the outside library com.github.dhaval2404:colorpicker (not served here), written from
// the project's callers (carCardScreen, teacherCardScreen, newSchoolScreen): a dialog with a grid of
// colour swatches; tapping one passes its colour to the listener and closes the dialog.
package com.github.dhaval2404.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

import com.github.dhaval2404.colorpicker.listener.ColorListener;
import com.github.dhaval2404.colorpicker.model.ColorShape;

public class MaterialColorPickerDialog {

    public static class Builder {
        private static final int COLUMNS = 5;

        private final Context context;
        private String title;
        private ColorShape colorShape = ColorShape.CIRCLE;
        private int defaultColor;
        private String[] colors = new String[0];
        private ColorListener colorListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setColorShape(ColorShape colorShape) {
            this.colorShape = colorShape;
            return this;
        }

        public Builder setDefaultColor(int defaultColor) {
            this.defaultColor = defaultColor;
            return this;
        }

        public Builder setColors(String[] colors) {
            this.colors = colors;
            return this;
        }

        public Builder setColorListener(ColorListener colorListener) {
            this.colorListener = colorListener;
            return this;
        }

        public void show() {
            float density = context.getResources().getDisplayMetrics().density;
            int size = (int) (48 * density);
            int margin = (int) (6 * density);

            GridLayout grid = new GridLayout(context);
            grid.setColumnCount(COLUMNS);
            grid.setPadding(margin, margin, margin, margin);

            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setView(grid)
                    .create();

            // With no colours set this grid stays empty, while the library shows its own palette.
            for (final String hex : colors) {
                final int color = Color.parseColor(hex);
                GradientDrawable swatch = new GradientDrawable();
                swatch.setShape(colorShape == ColorShape.CIRCLE ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
                swatch.setColor(color);
                if (color == defaultColor) {
                    swatch.setStroke((int) (3 * density), Color.BLACK);
                }

                View view = new View(context);
                view.setBackground(swatch);
                // A tap here reports the colour and closes the dialog at once, with the default
                // colour ringed in black, whereas the library's dialog marks the pick with a tick
                // and reports it from its positive button.
                view.setOnClickListener(v -> {
                    if (colorListener != null) {
                        colorListener.onColorSelected(color, hex);
                    }
                    dialog.dismiss();
                });
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.width = size;
                params.height = size;
                params.setMargins(margin, margin, margin, margin);
                grid.addView(view, params);
            }

            dialog.show();
        }
    }
}
