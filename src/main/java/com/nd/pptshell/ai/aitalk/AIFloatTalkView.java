/*
 * Talk dialog with a question button and a voice level view. It consumes every touch on itself and
 * forwards question clicks to a listener. Its background is the dialog drawable clipped to rounded
 * corners, rendered into a bitmap on the first layout with a nonzero size and reused after that.
 */
package com.nd.pptshell.ai.aitalk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nd.pptshell.ai.R;

import util.DensityUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AIFloatTalkView extends RelativeLayout {

    private TalkEventListener listener;
    private ImageView questionButton;
    private AIVoiceView voiceView;


    private Context context;

    private Drawable background;
    private int cornerRadius;
    private Drawable roundedBackground = null;

    public AIFloatTalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public AIFloatTalkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Consuming all touches keeps taps on the dialog from reaching the views beneath it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public void initView() {
        inflate(context, R.layout.layout_float_speech_talk_ai, this);
        questionButton = (ImageView) findViewById(R.id.btn_question);
        questionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onQuestionClick();
                }
            }
        });

        voiceView = (AIVoiceView) findViewById(R.id.voice_view);

        // Context.getDrawable exists from API 21, so older versions go through Resources.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
            background = context.getResources().getDrawable(R.drawable.bg_talk_dialog);
        }else{
            background = context.getDrawable(R.drawable.bg_talk_dialog);
        }
        cornerRadius = DensityUtil.dip2px(context, 6);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int h = getMeasuredHeight();
        int w = getMeasuredWidth();
        // A zero size returns null, which leaves it unset so a later layout tries again.
        if(roundedBackground==null){
            roundedBackground = createRoundedDrawable(context,background,cornerRadius,w,h);
        }

        setBackground(roundedBackground);
    }

    public void setOnFloatTalkEvent(TalkEventListener listener) {
        this.listener = listener;
    }

    public void setVolume(int volume) {
        voiceView.setVolume(volume);
    }

    /**
     * 绘制圆角的drawable
     *
     * @param context      当前上下文
     * @param drawable     要处理的drawable
     * @param cornerRadius 圆角大小
     * @param width        要处理的宽度
     * @param height       要处理的高度
     * @return 圆角处理后的drawable
     */
    public static Drawable createRoundedDrawable(Context context, Drawable drawable,
                                                 int cornerRadius, int width, int height) {
        if (width <= 0 || height <= 0 || drawable == null) {
            return null;
        }

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, width, height);
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // The opaque rounded rectangle is the mask. SRC_IN then keeps the drawable's pixels only
        // where the mask is, which clips its corners.
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        setXfermode(drawable, PorterDuff.Mode.SRC_IN);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        // The mode is cleared so the drawable draws normally wherever else it is used.
        setXfermode(drawable, null);

        return new BitmapDrawable(context.getResources(), output);
    }

    /**
     * 反射方式给Drawable设置Xfermode
     *
     * @param drawable 要处理的Drawable
     * @param mode     Xfermode
     */
    public static void setXfermode(Drawable drawable, PorterDuff.Mode mode) {
        PorterDuffXfermode xfermode = null;

        if (mode != null) {
            xfermode = new PorterDuffXfermode(mode);
        }

        try {
            // Drawable.setXfermode is reached through reflection. On failure the stack trace is
            // printed and drawing goes on without the mode, so the corners are not clipped.
            Method method = Drawable.class.getDeclaredMethod("setXfermode", Xfermode.class);
            method.invoke(drawable, xfermode);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives clicks on the question button.
     */
    public interface TalkEventListener {
        void onQuestionClick();
    }
}
