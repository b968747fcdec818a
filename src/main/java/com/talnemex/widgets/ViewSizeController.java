/*
 * Helps a custom View keep its width and height at a fixed or maximum width-to-height ratio during
 * measure and layout. onMeasure walks the layout params up through match_parent ancestors to find
 * which single dimension is wrap_content, stores that choice in mCalcMode, and derives that
 * dimension from the other's exact size. onLayout reads the stored mode, so it relies on a prior
 * onMeasure call. Both return null when nothing should change, and otherwise return one reused
 * Size or Layout object, so callers should read its values before the next call.
 */
package com.talnemex.widgets;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ViewSizeController {
  private static final int IGNORE = 0;
  private static final int CALC_WIDTH = 1;
  private static final int CALC_HEIGHT = 2;
  /**
   * Same values as ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT, compared against raw
   * layout param widths and heights.
   */
  private static final int MATCH_PARENT = -1;
  private static final int WRAP_CONTENT = -2;
  /**
   * Pixel tolerance that checkSize allows around the exact ratio, so rounding does not force a
   * relayout.
   */
  private static final int PIXEL_OFFSET = 3;

  private final View mView;
  private float mAspectRatio;
  private float mMaxAspectRatio;
  private Size mSize;
  private Layout mLayout;
  /**
   * Set by each onMeasure call and read by onLayout without being recomputed.
   */
  private int mCalcMode;

  public static class Size {
    private int width;
    private int height;

    public Size(int width, int height) {
      this.width = width;
      this.height = height;
    }

    /**
     * Holds full MeasureSpec values, not plain pixel sizes.
     */
    public int getHeightMeasuredSpec() {
      return height;
    }

    public int getWidthMeasuredSpec() {
      return width;
    }
  }

  public static class Layout {
    private int left;
    private int top;
    private int right;
    private int bottom;

    public Layout(int left, int top, int right, int bottom) {
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
    }

    public int getLeft() {
      return left;
    }

    public int getTop() {
      return top;
    }

    public int getRight() {
      return right;
    }

    public int getBottom() {
      return bottom;
    }
  }

  public ViewSizeController(View view, AttributeSet attrs) {
    final TypedArray a = view.getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ViewSize, 0, 0);
    mView = view;
    try {
      // A missing attribute reads as 0, which disables that constraint.
      mAspectRatio = a.getFloat(R.styleable.ViewSize_aspect_ratio, 0);
      mMaxAspectRatio = a.getFloat(R.styleable.ViewSize_max_aspect_ratio, 0);
    } finally {
      a.recycle();
    }
  }

  public ViewSizeController(View view) {
    mView = view;
    mAspectRatio = 0;
    mMaxAspectRatio = 0;
  }

  public void setAspectRatio(float aspectRatio) {
    mAspectRatio = aspectRatio;
  }

  public void setMaxAspectRatio(float maxAspectRatio) {
    mMaxAspectRatio = maxAspectRatio;
  }

  public Size onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    mCalcMode = calcMeasureMode(mView);
    if (mCalcMode == IGNORE) {
      return null;
    }

    // An exact ratio wins; otherwise the maximum ratio is used as the target.
    float ar = mAspectRatio != 0 ? mAspectRatio : mMaxAspectRatio;

    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    // Only a width that arrives as EXACTLY can drive the height; for example width 300 with ratio
    // 1.5 gives an EXACTLY height spec of 200.
    if (mCalcMode == CALC_HEIGHT && widthMode == MeasureSpec.EXACTLY) {
      int width = MeasureSpec.getSize(widthMeasureSpec);
      // A zero width would give a zero height, so the view's own measuring is left in charge.
      if (width == 0) {
        return null;
      }
      return getSize(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (width / ar), MeasureSpec.EXACTLY));
    } else if (mCalcMode == CALC_WIDTH && heightMode == MeasureSpec.EXACTLY) {
      int height = MeasureSpec.getSize(heightMeasureSpec);
      if (height == 0) {
        return null;
      }
      // For example height 200 with ratio 1.5 gives an EXACTLY width spec of 300, while the height
      // spec passes through unchanged.
      return getSize(MeasureSpec.makeMeasureSpec((int) (height * ar), MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    return null;
  }

  public Layout onLayout(boolean changed, int left, int top, int right, int bottom) {
    if (mCalcMode == IGNORE) {
      return null;
    }
    int width = right - left;
    int height = bottom - top;
    // The bounds are kept when they already fit the constraints within the pixel tolerance.
    if (checkSize(width, height, mAspectRatio, mMaxAspectRatio)) {
      return null;
    }
    float ar = mAspectRatio != 0 ? mAspectRatio : mMaxAspectRatio;
    if (mCalcMode == CALC_HEIGHT) {
      // Only bottom moves, so the view stays anchored at its top-left corner.
      return getLayout(left, top, right, (int) (top + width / ar));
    } else if (mCalcMode == CALC_WIDTH) {
      return getLayout(left, top, (int) (left + height * ar), bottom);
    }

    return null;
  }

  private Size getSize(int widthSpec, int heightSpec) {
    if (mSize == null) {
      // One instance is reused across passes, so each call overwrites the previous result.
      mSize = new Size(widthSpec, heightSpec);
    } else {
      mSize.width = widthSpec;
      mSize.height = heightSpec;
    }
    return mSize;
  }

  private Layout getLayout(int left, int top, int right, int bottom) {
    if (mLayout == null) {
      mLayout = new Layout(left, top, right, bottom);
    } else {
      mLayout.top = top;
      mLayout.bottom = bottom;
      mLayout.left = left;
      mLayout.right = right;
    }
    return mLayout;
  }

  // Walks up the parents while both dimensions are match_parent, then decides
  // which dimension (if any) is wrap_content and has to be derived from the other.
  private int calcMeasureMode(View view) {
    if (mAspectRatio > 0 || mMaxAspectRatio > 0) {
      ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
      int widthSpec = MATCH_PARENT;
      int heightSpec = MATCH_PARENT;
      // If there are no layout params, both values stay MATCH_PARENT and the mode ends up IGNORE.
      while (layoutParams != null) {
        widthSpec = layoutParams.width;
        heightSpec = layoutParams.height;
        boolean lookToParent = widthSpec == MATCH_PARENT && heightSpec == MATCH_PARENT;
        if (lookToParent) {
          ViewParent parent = view.getParent();
          if (parent instanceof ViewGroup) {
            view = (ViewGroup) parent;
            layoutParams = view.getLayoutParams();
          } else {
            break;
          }
        } else {
          break;
        }
      }

      boolean doCalcWidth = widthSpec == WRAP_CONTENT;
      boolean doCalcHeight = heightSpec == WRAP_CONTENT;
      // Exactly one wrap_content dimension is needed; if both or neither are wrap_content, nothing
      // is derived.
      if (doCalcHeight && !doCalcWidth) {
        return CALC_HEIGHT;
      } else if (!doCalcHeight && doCalcWidth) {
        return CALC_WIDTH;
      }
    }
    return IGNORE;
  }

  // Returns true when the current size already satisfies the aspect ratio constraints.
  private boolean checkSize(int width, int height, float aspectRatio, float maxAspectRatio) {
    // A zero side never counts as fitting.
    if (height == 0 || width == 0) {
      return false;
    }
    if (aspectRatio == 0 && maxAspectRatio == 0) {
      return false;
    }
    if (aspectRatio > 0) {
      // With height 100 and ratio 1.5, width 148 passes because 1.45 ≤ 1.5 ≤ 1.51, while width 155
      // fails because 1.52 > 1.5.
      if ((width - PIXEL_OFFSET) / (float) height > aspectRatio) {
        return false;
      }
      if ((width + PIXEL_OFFSET) / (float) height < aspectRatio) {
        return false;
      }
    }

    // The maximum is a pure upper bound with no tolerance; for example width 200, height 100 and
    // max 1.5 fails because 2.0 > 1.5.
    return !(maxAspectRatio > 0 && width / (float) height > maxAspectRatio);
  }
}
