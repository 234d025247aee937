/*
 * A single letters array drives both drawing and touch: cellHeight and topOffset compute the same
 * rows for each, so a touch maps to the letter drawn under it. chosen holds the highlighted index
 * or -1, and touching turns the shading on; both are reset when the finger lifts or the gesture is
 * cancelled. The listener is told only when the touched row changes to a different letter in
 * range.
 */
package com.cydetia.view.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index bar of letters (contacts A-Z). Touching or sliding over a letter reports it to
 * the listener once per change; the bar is shaded while touched.
 */
public class AtoZSlidingView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String letter);
	}

	private static final String[] DEFAULT_LETTERS = { "*", "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
			"Z", "#" };

	private String[] letters = DEFAULT_LETTERS;
	/**
	 * -1 means no letter is highlighted; reset on lift, cancel and setLetters.
	 */
	private int chosen = -1;
	private boolean touching;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Cap of 22dp, in pixels, on one letter's cell.
	 */
	private final float maxCell;
	private OnTouchingLetterChangedListener listener;

	public AtoZSlidingView(Context context) {
		this(context, null);
	}

	public AtoZSlidingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AtoZSlidingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
		maxCell = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22,
				getResources().getDisplayMetrics());
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) {
		listener = l;
	}

	/** The letters shown, top to bottom. */
	public void setLetters(String[] letters) {
		// Null becomes an empty array, so nothing is drawn and cellHeight is 0, which makes every
		// touch index -1.
		this.letters = letters != null ? letters : new String[0];
		chosen = -1;
		invalidate();
	}

	/** Height of one letter: the bar's height shared out, at most 22dp, centred. */
	private float cellHeight() {
		// E.g. 28 letters on a 1400px bar at density 2: 1400/28 = 50 is capped to 44, leaving a
		// 1232px block that topOffset centres 84px down.
		return letters.length == 0 ? 0 : Math.min(maxCell, (float) getHeight() / letters.length);
	}

	private float topOffset() {
		return (getHeight() - cellHeight() * letters.length) / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (touching) {
			paint.setColor(Color.parseColor("#22000000"));
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		}
		float cell = cellHeight();
		float top = topOffset();
		float x = getWidth() / 2f;
		Paint.FontMetrics fm = paint.getFontMetrics();
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == chosen ? Color.parseColor("#3598db") : Color.parseColor("#666666"));
			paint.setFakeBoldText(i == chosen);
			// ascent is negative, so subtracting half of ascent plus descent centres the glyphs on
			// the cell's middle.
			float baseline = top + cell * i + cell / 2f - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(letters[i], x, baseline, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		float cell = cellHeight();
		// floor rather than a cast, so a touch just above the first cell gives -1, not 0; e.g. y =
		// 100 with top 84 and cell 44 gives floor(16/44) = 0, the first letter.
		int index = cell <= 0 ? -1 : (int) Math.floor((event.getY() - topOffset()) / cell);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (!touching) {
				touching = true;
				invalidate();
			}
			// Sliding past either end keeps the last letter chosen, and staying on one letter
			// reports it once.
			if (index != chosen && index >= 0 && index < letters.length) {
				chosen = index;
				if (listener != null) {
					listener.onTouchingLetterChanged(letters[index]);
				}
				invalidate();
			}
			// Consuming every event keeps the rest of the gesture coming to this bar.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			chosen = -1;
			invalidate();
			return true;
		default:
			return true;
		}
	}
}
