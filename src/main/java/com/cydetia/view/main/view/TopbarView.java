/*
 * Custom top bar layout with left, center and right areas whose child widgets are looked up by id
 * once inflation finishes. onFinishInflate caches each widget in a field, and every public setter
 * then works on those cached references, so none of them may be called before the layout is
 * inflated. Setters that take content (an image, text or an icon) make their widget visible first,
 * and the matching visibility setters can hide it again. The center area holds a plain title and
 * two further views, a scope view and a title/scope view, and each is shown only when its setter
 * is called.
 */
package com.cydetia.view.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.view.baosws.R;
import com.cydetia.view.common.widget.IconView;
import com.cydetia.view.other.view.base.MRelativeLayout;

public class TopbarView extends MRelativeLayout {

	public TopbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TopbarView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public TopbarView(Context context) {
		super(context);
	}

	private RelativeLayout topbar_left;
	private ImageView topLeftIV;
	private IconView topLeftIC;
	private LinearLayout topbar_center;
	private TextView topTitleTV;
	private RelativeLayout topbar_right;
	private ImageView topRightIV;
	private IconView topRightIC;
	private TextView topRightTV;

	private TopCenterScopeView topCenterScopeView;
	private TopCenterNewView topCenterNewView;

	@Override
	protected void initView() {
	}

	/**
	 * Runs after the XML children exist; any id missing from the layout leaves its field null, and
	 * the matching setter would then throw a NullPointerException.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		topbar_left = (RelativeLayout) findViewById(R.id.topbar_left);
		topLeftIV = (ImageView) findViewById(R.id.topLeftIV);
		topLeftIC = (IconView) findViewById(R.id.topLeftIC);

		topbar_center= (LinearLayout) findViewById(R.id.topbar_center);
		topTitleTV = (TextView) findViewById(R.id.topTitleTV);
		topCenterScopeView = (TopCenterScopeView) findViewById(R.id.topCenterScopeView);

		topbar_right = (RelativeLayout) findViewById(R.id.topbar_right);
		topRightIV = (ImageView) findViewById(R.id.topRightIV);
		topRightIC = (IconView) findViewById(R.id.topRightIC);
		topRightTV = (TextView) findViewById(R.id.topRightTV);
	
		topCenterNewView = (TopCenterNewView) findViewById(R.id.topCenterNewView);
	}

	/**
	 * Adds rather than replaces: a second call leaves both views in the left area, so a caller
	 * must remove an earlier view itself.
	 */
	public void setLeftView(View view) {
		topbar_left.addView(view);
	}

	public void setLeftClickListener(OnClickListener listener) {
		topbar_left.setOnClickListener(listener);
	}

	public void setCenterView(View view){
		topbar_center.addView(view);
	}
	public void setCenterClickListener(OnClickListener listener) {
		topbar_center.setOnClickListener(listener);
	}
	
	public void setCenterScopeDetail(int resID) {
		topCenterScopeView.setVisibility(View.VISIBLE);
		topCenterScopeView.setDetail(resID);
	}
	
	public void setCenterScopeDetail(String str) {
		topCenterScopeView.setVisibility(View.VISIBLE);
		topCenterScopeView.setDetail(str);
	}

	public void setRightView(View view) {
		topbar_right.addView(view);
	}

	public void setRightClickListener(OnClickListener listener) {
		topbar_right.setOnClickListener(listener);
	}

	public void setLeftImage(int resID) {
		topLeftIV.setVisibility(View.VISIBLE);
		topLeftIV.setImageResource(resID);
	}
	
	/**
	 * Takes a View visibility constant such as View.GONE, so a caller can undo the visibility that
	 * setLeftImage set.
	 */
	public void setLeftImageVisibility(int visibility) {
		topLeftIV.setVisibility(visibility);
	}
	
	public void setRightImage(int resID) {
		topRightIV.setVisibility(View.VISIBLE);
		topRightIV.setImageResource(resID);
	}
	
	public void setRightImageVisibility(int visibility){
		topRightIV.setVisibility(visibility);
	}
	
	/**
	 * Only toggles the enabled state of the right area; setRightEnable does the same and also
	 * changes the text colors.
	 */
	public void setRightClickEnable(boolean enable) {
		topbar_right.setEnabled(enable);
	}
	
	public void setRightTV(String str){
		topRightTV.setVisibility(View.VISIBLE);
		topRightTV.setText(str);
	}
	
	public void setRightTV(int resID){
		topRightTV.setVisibility(View.VISIBLE);
		topRightTV.setText(resID);
	}

	public void setRightIC(int resID) {
		topRightIC.setVisibility(View.VISIBLE);
		topRightIC.setText(resID);
	}
	
	public void setLeftIC(int resID) {
		topLeftIC.setVisibility(View.VISIBLE);
		topLeftIC.setText(resID);
	}
	
	public void setLeftICVisibility(int visibility) {
		topLeftIC.setVisibility(visibility);
	}
	
	/**
	 * Disabling the right area also switches the icon and text to the color_7fffffff resource, and
	 * enabling restores the white color from the imkit library resources, so the enabled state and
	 * the look stay in step.
	 */
	public void setRightEnable(boolean enable){
		topbar_right.setEnabled(enable);
		if (enable) {
			topRightIC.setTextColor(getResources().getColor(io.rong.imkit.R.color.color_white));
			topRightTV.setTextColor(getResources().getColor(io.rong.imkit.R.color.color_white));
		} else {
			topRightTV.setTextColor(getResources().getColor(R.color.color_7fffffff));
			topRightIC.setTextColor(getResources().getColor(R.color.color_7fffffff));
		}
	}
	
	public void setRightICVisibility(int visibility){
		topRightIC.setVisibility(visibility);
	}
	
	public void setRightTVVisibility(int visibility){
		topRightTV.setVisibility(visibility);
	}

	public void setRightTVClickListener(OnClickListener listener){
		topRightTV.setOnClickListener(listener);
	}
	
	public void setTitle(int resID) {
		topTitleTV.setVisibility(View.VISIBLE);
		topTitleTV.setText(resID);
	}

	public void setTitle(String message) {
		topTitleTV.setVisibility(View.VISIBLE);
		topTitleTV.setText(message);
	}
	
	/**
	 * Reads whatever the title text view currently shows, which is its layout text until setTitle
	 * is called.
	 */
	public String getTitle(){
		return topTitleTV.getText().toString();
	}
	
	
	/**
	 * Writes to the separate center view rather than topTitleTV, so getTitle does not return this
	 * value.
	 */
	public void setNewTitle(String title) {
		topCenterNewView.setVisibility(View.VISIBLE);
		topCenterNewView.setTitle(title);
	}

	public void setNewTitle(int titleRes) {
		topCenterNewView.setVisibility(View.VISIBLE);
		topCenterNewView.setTitle(titleRes);
	}
	
	public void setNewScope(String scope) {
		topCenterNewView.setVisibility(View.VISIBLE);
		topCenterNewView.setScope(scope);
	}

	public void setNewScope(int scopeRes) {
		topCenterNewView.setVisibility(View.VISIBLE);
		topCenterNewView.setScope(scopeRes);
	}
}
