/*
 * Draws a text label with a rounded-rectangle background on a chart canvas, extending the charting
 * library's Utils to use its geometry helpers. drawBubbleText measures the text into two static
 * scratch objects. It then either rotates the text around an anchor point or places it above,
 * below, down-left or down-right of (x, y). It sets the paint to left alignment while drawing and
 * restores the caller's alignment before returning.
 */
package app.course.study;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.github.mikephil.charting.utils.FSize;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

/**
 * 在数据点附近绘制带圆角矩形背景的文字气泡
 */
public class TextBubbleRenderer extends Utils {
    /**
     * Scratch objects shared by every call, so calls must not run concurrently.
     */
    private static Rect textBounds = new Rect();
    private static Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

    /**
     * 绘制文字及其背后的圆角矩形气泡，可旋转，或放在点的上方、左下方、右下方或下方
     */
    public static void drawBubbleText(Canvas c, String text, float x, float y, Paint textPaint, Paint bubblePaint, MPPointF anchor, float angleDegrees, boolean needUpText, boolean needDownRightText, boolean needDownLeftText) {
        float width, height;
        float posX, posY;

        // getFontMetrics fills fontMetrics and returns the recommended line spacing, which is used
        // as height.
        height = textPaint.getFontMetrics(fontMetrics);

        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        width = textBounds.width();
        // These offsets put the glyphs' left edge at 0 and the top of the ascent at 0, so posX and
        // posY start as the baseline point for text whose box begins at the origin.
        posX = -(textBounds.left) + 0.f;
        posY = -(fontMetrics.ascent) + 0.f;
        Paint.Align originalTextAlign = textPaint.getTextAlign();
        textPaint.setTextAlign(Paint.Align.LEFT);

        if (angleDegrees != 0.f) {
            // Move the text drawing rect in a way that it always rotates around its center
            posX -= width * 0.5f;
            posY -= height * 0.5f;

            float cx = x;
            float cy = y;

            // Calculate the position around which we rotate
            if (anchor.x != 0.5f || anchor.y != 0.5f) {
                // For an anchor other than the centre, the pivot moves by the rotated box size
                // times the anchor's distance from 0.5. Anchor (0.5, 1) with a rotated height of
                // 40 lifts cy by 20.
                FSize p = Utils.getSizeOfRotatedRectangleByDegrees(width, height, angleDegrees);

                cx -= p.width * (anchor.x - 0.5f);
                cy -= p.height * (anchor.y - 0.5f);

                FSize.recycleInstance(p);
            }

            // save and restore bracket the translate and rotate, so the caller's canvas matrix is
            // unchanged afterwards.
            c.save();
            c.translate(cx, cy);
            c.rotate(angleDegrees);

            // Horizontal padding is twice this value on each side; vertical padding is once this
            // value above and below.
            float padding = Utils.convertDpToPixel(4f);
            //向上移动bounds高度的一半，目的是让圆角矩形和点在一条直线上
            c.drawRoundRect(new RectF(posX - padding * 2, posY - padding - textBounds.height() / 2, posX + width + padding * 2, posY + padding), 6, 6, bubblePaint);

            c.drawText(text, posX, posY, textPaint);

            c.restore();
        } else {
            // The flags are checked in a fixed order: up wins over down-left, which wins over
            // down-right. With none set, the label goes below the point.
            if (needUpText) {
                // An anchor of (0, 0) leaves the text box's top-left at (x, y). Otherwise the box
                // shifts left and up by the anchor fractions, so an anchor x of 0.5 centres it on
                // x.
                if (anchor.x != 0 || anchor.y != 0) {
                    posX -= width * anchor.x;
                    posY -= height * anchor.y;
                }
                posX += x;
                posY += y;
                // The baseline is lifted by Utils.convertDpToPixel(20f) above the point. With padding p, the bubble
                // is width + 4p wide. For example, width 40 and p 3 give 52.
                float bubbleHeight = posY - Utils.convertDpToPixel(20f);
                float padding = Utils.convertDpToPixel(3f);
                // The rect runs from the baseline minus the padding and the text-bounds height at
                // the top to the baseline plus the padding at the bottom. The corner radius 6 is
                // in pixels, not dp.
                c.drawRoundRect(new RectF(posX - padding * 2, bubbleHeight - padding - textBounds.height(), posX + width + padding * 2, bubbleHeight + padding), 6, 6, bubblePaint);
                c.drawText(text, posX, bubbleHeight, textPaint);
            } else if (needDownLeftText) {
                if (anchor.x != 0 || anchor.y != 0) {
                    posX -= width * anchor.x;
                    posY -= height * anchor.y;
                }
                posX += x;
                posY += y;
                // Down-left and down-right put the baseline 24 dp below the point, 4 dp lower than
                // the plain below case.
                float bubbleHeight = posY + Utils.convertDpToPixel(24f);
                // Shifted left by Utils.convertDpToPixel(10) so the bubble sits down-left of the point; the
                // down-right branch shifts right by the same amount.
                posX -= Utils.convertDpToPixel(10);
                float padding = Utils.convertDpToPixel(3f);
                c.drawRoundRect(new RectF(posX - padding * 2, bubbleHeight - padding - textBounds.height(), posX + width + padding * 2, bubbleHeight + padding), 6, 6, bubblePaint);
                c.drawText(text, posX, bubbleHeight, textPaint);
            } else if (needDownRightText) {
                if (anchor.x != 0 || anchor.y != 0) {
                    posX -= width * anchor.x;
                    posY -= height * anchor.y;
                }
                posX += x;
                posY += y;
                float bubbleHeight = posY + Utils.convertDpToPixel(24f);
                posX += Utils.convertDpToPixel(10);
                float padding = Utils.convertDpToPixel(3f);
                c.drawRoundRect(new RectF(posX - padding * 2, bubbleHeight - padding - textBounds.height(), posX + width + padding * 2, bubbleHeight + padding), 6, 6, bubblePaint);
                c.drawText(text, posX, bubbleHeight, textPaint);
            } else {
                if (anchor.x != 0 || anchor.y != 0) {
                    posX -= width * anchor.x;
                    posY -= height * anchor.y;
                }
                posX += x;
                posY += y;

                // Plain below case: the baseline sits 20 dp under the point, with no horizontal
                // shift.
                float bubbleHeight = posY + Utils.convertDpToPixel(20f);
                float padding = Utils.convertDpToPixel(3f);
                c.drawRoundRect(new RectF(posX - padding * 2, bubbleHeight - padding - textBounds.height(), posX + width + padding * 2, bubbleHeight + padding), 6, 6, bubblePaint);
                c.drawText(text, posX, bubbleHeight, textPaint);
            }

        }

        // Reached after both branches, so the caller's paint always gets its alignment back.
        textPaint.setTextAlign(originalTextAlign);
    }
}
