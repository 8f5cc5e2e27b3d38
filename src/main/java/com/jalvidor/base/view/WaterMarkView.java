/*
 * setWaterMark stores all settings, clamping rows and columns to at least 1 and alpha to 0-255,
 * then invalidates. onDraw splits the view into equal cells and draws the text centred in each
 * chosen cell, rotated about that centre. Until text is set, or while it is empty, nothing is
 * drawn.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A watermark over content: the text drawn in a grid of rows and columns, in every cell (when no
 * cell is given) or in the one cell at row, column (counted from 1), with its alpha, size and
 * rotation.
 */
public class WaterMarkView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;
    private int rows = 1;
    private int columns = 1;
    private float rotation;
    private int cellRow;
    private int cellColumn;

    public WaterMarkView(Context context) {
        this(context, null);
    }

    public WaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param alpha 0-255
     * @param textSizeSp text size in sp
     * @param degrees rotation of the text
     * @param row the one cell's row (1-based), or 0 for every cell
     * @param column the one cell's column (1-based), or 0 for every cell
     */
    public void setWaterMark(String text, int rows, int columns, double alpha, int textSizeSp, double degrees,
                             int row, int column) {
        this.text = text;
        this.rows = Math.max(1, rows);
        this.columns = Math.max(1, columns);
        // e.g. alpha 300 becomes 255 and -5 becomes 0; any fraction is cut off by the cast.
        paint.setAlpha((int) Math.max(0, Math.min(255, alpha)));
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                getResources().getDisplayMetrics()));
        rotation = (float) degrees;
        cellRow = row;
        cellColumn = column;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text == null || text.isEmpty()) {
            return;
        }
        float cellW = getWidth() / (float) columns;
        float cellH = getHeight() / (float) rows;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                // If either the row or the column is 0 or negative, every cell is drawn; a cell
                // outside the grid, e.g. row 5 of 3, matches nothing, so nothing is drawn.
                boolean all = cellRow <= 0 || cellColumn <= 0;
                if (!all && (r + 1 != cellRow || c + 1 != cellColumn)) {
                    continue;
                }
                // e.g. width 300 with 3 columns gives cells 100 wide and centres at 50, 150 and
                // 250.
                float cx = cellW * c + cellW / 2;
                float cy = cellH * r + cellH / 2;
                // The rotation is undone after each cell so the angles do not add up.
                canvas.save();
                canvas.rotate(rotation, cx, cy);
                canvas.drawText(text, cx, cy, paint);
                canvas.restore();
            }
        }
    }
}
