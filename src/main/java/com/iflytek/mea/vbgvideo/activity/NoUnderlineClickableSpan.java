/*
 * Span for clickable text that keeps the link colour but draws no underline; clicks do nothing.
 */
package com.iflytek.mea.vbgvideo.activity;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class NoUnderlineClickableSpan extends ClickableSpan {
  public NoUnderlineClickableSpan() {}

  @Override
  public void updateDrawState(TextPaint ds) {
    ds.setColor(ds.linkColor);
    // The paint's link colour is kept and only the underline is removed.
    ds.setUnderlineText(false);
  }

  @Override
  public void onClick(View widget) {}
}
