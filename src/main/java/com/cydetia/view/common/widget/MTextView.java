package com.cydetia.view.common.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView for feed and comment text with clickable spans (persons, topics, links). A tap on a
 * span runs it; any other touch is left to the row around it, so the row's own click still works.
 * Text holding clickable spans gets LocalLinkMovementMethod by itself.
 */
public class MTextView extends TextView {

	/** set by LocalLinkMovementMethod when the current touch hit a span */
	boolean linkHit;

	public MTextView(Context context) {
		super(context);
	}

	public MTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (text instanceof Spanned
				&& ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class).length > 0
				&& !(getMovementMethod() instanceof LocalLinkMovementMethod)) {
			setMovementMethod(LocalLinkMovementMethod.getInstance());
			// focusable text would take the list row's item clicks
			setFocusable(false);
		}
		super.setText(text, type);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		linkHit = false;
		boolean handled = super.onTouchEvent(event);
		return getMovementMethod() instanceof LocalLinkMovementMethod ? linkHit : handled;
	}

	/** LinkMovementMethod that consumes a touch only when it lands on a clickable span. */
	public static class LocalLinkMovementMethod extends LinkMovementMethod {

		private static LocalLinkMovementMethod sInstance;

		public static LocalLinkMovementMethod getInstance() {
			if (sInstance == null) {
				sInstance = new LocalLinkMovementMethod();
			}
			return sInstance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			int action = event.getAction();
			if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
				return Touch.onTouchEvent(widget, buffer, event);
			}
			int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
			int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
			Layout layout = widget.getLayout();
			ClickableSpan[] links = new ClickableSpan[0];
			if (layout != null) {
				int line = layout.getLineForVertical(y);
				if (x >= layout.getLineLeft(line) && x <= layout.getLineRight(line)) {
					int off = layout.getOffsetForHorizontal(line, x);
					links = buffer.getSpans(off, off, ClickableSpan.class);
				}
			}
			if (links.length == 0) {
				Selection.removeSelection(buffer);
				Touch.onTouchEvent(widget, buffer, event);
				return false;
			}
			if (action == MotionEvent.ACTION_UP) {
				links[0].onClick(widget);
			} else {
				Selection.setSelection(buffer, buffer.getSpanStart(links[0]),
						buffer.getSpanEnd(links[0]));
			}
			if (widget instanceof MTextView) {
				((MTextView) widget).linkHit = true;
			}
			return true;
		}
	}
}
