/*
 * Draws each cover through a four-corner perspective mapping chosen from its distance to the
 * gallery's middle. The constructor switches static transformations on, so the Gallery asks
 * getChildStaticTransformation about every child as it draws. The matrix set there maps the
 * child's full rectangle onto a shrunken trapezoid.
 */
package com.fentavo.jiemi.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Cover-flow gallery of the magazine covers: the centred cover is drawn flat and full size, the
 * covers beside it shrink towards it and turn away (their outer edge shorter than the inner one),
 * more the further they are from the centre.
 */
public class GalleryFlow extends Gallery {
	/** Shrink of a cover one cover width away from the centre, and the extra shrink of its outer edge. */
	private static final float MAX_SHRINK = 0.3f, MAX_TURN = 0.2f;

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		super.getChildStaticTransformation(child, t);
		float width = child.getWidth(), height = child.getHeight();
		// A child not yet laid out has no width, and dividing by it would give an infinite offset,
		// so it is left untransformed.
		if (width == 0) {
			return true;
		}
		int center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
		// Distance from the centre in cover widths, at most one either way; positive on the right.
		float offset = (child.getLeft() + width / 2 - center) / width;
		offset = Math.max(-1, Math.min(1, offset));
		// Example: offset 0.5 gives scale 0.85. A cover 200 by 300 then spans 170 wide, its inner
		// edge is 255 tall, and its outer edge is 0.9 of that, about 229.
		float scale = 1 - MAX_SHRINK * Math.abs(offset);
		float halfInner = height * scale / 2, halfOuter = halfInner * (1 - MAX_TURN * Math.abs(offset));
		// The inner edge (towards the centre) stays in place, so the neighbours still show.
		float left = offset > 0 ? 0 : width * (1 - scale), right = left + width * scale, middle = height / 2;
		float halfLeft = offset > 0 ? halfInner : halfOuter, halfRight = offset > 0 ? halfOuter : halfInner;
		float[] src = { 0, 0, width, 0, width, height, 0, height };
		float[] dst = { left, middle - halfLeft, right, middle - halfRight, right, middle + halfRight,
				left, middle + halfLeft };
		t.setTransformationType(Transformation.TYPE_BOTH);
		Matrix matrix = t.getMatrix();
		matrix.setPolyToPoly(src, 0, dst, 0, 4);
		return true;
	}
}
