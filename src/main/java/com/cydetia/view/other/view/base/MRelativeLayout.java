package com.cydetia.view.other.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cydetia.view.common.skin.SkinManager;

/**
 * Base of the app's composite views. Each constructor keeps the context and the skin, then calls
 * initView (where a subclass inflates its layout). buildView, which binds data-dependent parts,
 * is left to the owner to call once the subclass's own fields are set.
 */
public abstract class MRelativeLayout extends RelativeLayout {

	protected Context mContext;
	protected SkinManager skinManager;

	public MRelativeLayout(Context context) {
		super(context);
		init(context);
	}

	public MRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		skinManager = SkinManager.getInstance(context);
		initView();
	}

	/** Inflates the view's layout; runs from the constructor. */
	protected abstract void initView();

	/** Binds the view's parts; nothing to do unless a subclass has parts to bind. */
	public void buildView() {
	}
}
