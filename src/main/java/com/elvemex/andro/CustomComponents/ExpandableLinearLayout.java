package com.elvemex.andro.CustomComponents;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class ExpandableLinearLayout extends LinearLayout {

  /**
   * Reused between expands. A bottom of 0 means no pending scroll-down for onLayout.
   */
  private final Rect scrollRect = new Rect();
  /**
   * Posts to the main looper because the runnables move views.
   */
  private final Handler SCROLLING_HANDLER = new Handler(Looper.getMainLooper());
  private ScrollView scrollView;
  private View scrollToView;

  public ExpandableLinearLayout(Context context) { super(context); }

  public ExpandableLinearLayout(Context context, AttributeSet attrs) { super(context, attrs); }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    try {
      // Assumes the grandparent is a ScrollView. Any other layout, or no parent, throws here and
      // is ignored, leaving scrollView null so Expand only shows the layout.
      scrollView = (ScrollView) ((ViewGroup) getParent()).getParent();
    } catch (Exception ignored) {
    }
  }

  /***
   * This method expands the linear layout, making it and its children visible, and scrolls the
   * enclosing scroll view.
   * <p>
   * Note: please wrap this view with a scrollView for the scrolling effects to occur.
   * @param scrollToView is used for scrolling to the clicked or hidden view before scroll down.
   */
  public void Expand(View scrollToView) {
    setVisibility(VISIBLE);
    if(scrollView == null) return;
    if(scrollToView != null) {
      // Waits 50 ms so the layout pass after VISIBLE can run before getY is read.
      new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
        @Override
        public void run() {
          scrollView.smoothScrollTo(0,(int) scrollToView.getY());
        }
      },50);
    } else {
      // Records the visible area; onLayout then scrolls by how far this layout's bottom passes it.
      scrollView.getDrawingRect(scrollRect);
    }
    // A non-null view here makes onLayout skip its own scroll.
    this.scrollToView = scrollToView;
  }

  /***
   * This method collapses the linear layout, hiding it and all its children.
   */
  public void Collapse() {
    setVisibility(View.GONE);
  }

  /***
   * This method toggles the visibility of the linear layout, collapsing it when visible and
   * expanding it otherwise.
   * <p>
   * Note: please wrap this view with a scrollView for the scrolling effects to occur.
   */
  public void ToggleVisibility() {
    // INVISIBLE counts as hidden, so it expands too.
    if (getVisibility() == View.VISIBLE) {
      Collapse();
    } else {
      Expand(null);
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, final int bottom) {
    super.onLayout(changed, l, t, r, bottom);
    // Skips when a target view is set, or when no visible area was recorded (bottom 0). A recorded
    // area implies scrollView is non-null.
    if(scrollToView != null || scrollRect.bottom <= 0) return;
    SCROLLING_HANDLER.postDelayed(new Runnable() {
      @Override
      public void run() {
        // E.g. visible bottom 800 and layout bottom 1000 scrolls down by 200. A later layout pass's
        // runnable finds the area cleared and does not scroll again.
        if (scrollRect.bottom > 0 && bottom >= scrollRect.bottom) {
          scrollView.smoothScrollBy(0, bottom - scrollRect.bottom);
        }
        // Clears the area so later layouts don't scroll again until the next Expand(null).
        scrollRect.set(new Rect());
      }
    }, 50);

  }

}
