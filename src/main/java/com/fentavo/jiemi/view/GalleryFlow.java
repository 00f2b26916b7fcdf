package com.fentavo.jiemi.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Cover-flow gallery of the magazine covers: the centred cover is drawn flat, the covers beside
 * it turn away about their vertical axis and sink back, more the further they are from the centre.
 */
public class GalleryFlow extends Gallery {
	/** Turn in degrees, and depth in pixels, of a cover one cover width away from the centre. */
	private static final float MAX_ROTATION = 45, MAX_DEPTH = 150;

	private final Camera mCamera = new Camera();

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		super.getChildStaticTransformation(child, t);
		int width = child.getWidth(), height = child.getHeight();
		if (width == 0) {
			return true;
		}
		int center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
		// Distance from the centre in cover widths, at most one either way.
		float offset = (child.getLeft() + width / 2f - center) / width;
		offset = Math.max(-1, Math.min(1, offset));
		t.setTransformationType(Transformation.TYPE_BOTH);
		Matrix matrix = t.getMatrix();
		mCamera.save();
		mCamera.translate(0, 0, Math.abs(offset) * MAX_DEPTH);
		mCamera.rotateY(-offset * MAX_ROTATION);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// Turn about the cover's own centre.
		matrix.preTranslate(-width / 2f, -height / 2f);
		matrix.postTranslate(width / 2f, height / 2f);
		return true;
	}
}
