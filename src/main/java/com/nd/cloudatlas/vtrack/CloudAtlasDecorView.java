/*
 * A ViewGroup whose onLayout is empty, so it never positions any child it holds; only the
 * context-plus-attributes constructors used for inflation from layout files are provided.
 */
package com.nd.cloudatlas.vtrack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * 自定义ViewGroup，onLayout方法为空实现
 */

public class CloudAtlasDecorView extends ViewGroup {
  public CloudAtlasDecorView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CloudAtlasDecorView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // 不做任何操作
  }
}
