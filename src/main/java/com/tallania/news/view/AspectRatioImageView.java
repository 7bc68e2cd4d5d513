/*
 * Lets the superclass measure first, then, when exactly one measure spec is EXACTLY, derives the
 * other dimension from the drawable's width-to-height ratio plus padding, capped by the
 * ImageView's maximum height. With no drawable, or when both or neither spec is EXACTLY, the
 * superclass sizes are kept.
 */
package com.tallania.news.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Field;

/**
 * 等比缩放的ImageView
 */
public class AspectRatioImageView extends ImageView
{
	/**
	 * @see ImageView#ImageView(Context)
	 */
	public AspectRatioImageView( Context context )
	{
		super( context );
	}

	/**
	 * @see ImageView#ImageView(Context, AttributeSet)
	 */
	public AspectRatioImageView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	/**
	 * @see ImageView#ImageView(Context, AttributeSet, int)
	 */
	public AspectRatioImageView( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );
	}

	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
	{
		super.onMeasure( widthMeasureSpec, heightMeasureSpec );

		// 如果图像未设置，不改变尺寸
		Drawable drawable = getDrawable();
		if ( drawable == null ) {
			return;
		}

		int widthMode = View.MeasureSpec.getMode( widthMeasureSpec );
		int heightMode = View.MeasureSpec.getMode( heightMeasureSpec );

		// 无效的固有尺寸按 1 处理
		int rawDrawableWidth = drawable.getIntrinsicWidth();
		int rawDrawableHeight = drawable.getIntrinsicHeight();
		// A non-positive intrinsic size, which a drawable reports when it has none, counts as 1,
		// so the ratio never divides by zero.
		if ( rawDrawableWidth <= 0 ) {
			rawDrawableWidth = 1;
		}
		if ( rawDrawableHeight <= 0 ) {
			rawDrawableHeight = 1;
		}

		// 图像原始宽高比
		float drawableRatio = (float) rawDrawableWidth / (float) rawDrawableHeight;

		// 需要按比例计算的尺寸
		boolean fixedWidth = widthMode != View.MeasureSpec.EXACTLY
				&& heightMode == View.MeasureSpec.EXACTLY;
		// fixedWidth means the width is computed from an exact height, and fixedHeight means the
		// height is computed from an exact width. The two never hold together.
		boolean fixedHeight = heightMode != View.MeasureSpec.EXACTLY
				&& widthMode == View.MeasureSpec.EXACTLY;

		int actualWidth = getMeasuredWidth();
		int actualHeight = getMeasuredHeight();

		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();
		// 水平和垂直方向的内边距
		int borderWidth = paddingLeft + paddingRight;
		int borderHeight = paddingTop + paddingBottom;
		// 去除内边距后的可用尺寸
		int availableHeight = actualHeight - borderHeight;
		int availableWidth = actualWidth - borderWidth;

		// 图像的最大高度
		int maxHeight;
		// The cap is read reflectively from ImageView's private mMaxHeight field. If that fails, 0
		// is used, meaning no cap.
		try {
			Field field = ImageView.class.getDeclaredField( "mMaxHeight" );
			field.setAccessible( true );
			maxHeight = (Integer) field.get( this );
		}
		catch ( Exception e ) {
			e.printStackTrace();
			maxHeight = 0;
		}

		// Example: a 400x200 drawable (ratio 2), exact height 300, top and bottom padding 10, and
		// maxHeight 200 give height 200, available height 180, and width 360 plus horizontal
		// padding.
		if ( fixedWidth && !fixedHeight ) {
			int height;
			// 高度不超过最大高度
			if ( maxHeight > 0 && actualHeight > maxHeight ) {
				height = maxHeight;
				// The width follows the capped height.
				availableHeight = maxHeight - borderHeight;
			}
			else {
				height = actualHeight;
			}

			int width = (int) ( (float) availableHeight * drawableRatio ) + borderWidth;
			setMeasuredDimension( width, height );
		}
		else if ( fixedHeight && !fixedWidth ) {
			// 同上
			int width = actualWidth;
			// Here the cap trims only the height, e.g. exact width 300, no padding and ratio 2
			// give 150, or maxHeight if smaller.
			int height = (int) ( (float) availableWidth / drawableRatio ) + borderHeight;

			setMeasuredDimension( width, maxHeight > 0 && height > maxHeight ? maxHeight : height );
		}
	}
}
