package garrifen.iplayapp.support;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.Spinner;

/**
 * A spinner that shows an icon in place of the selected item; a tap still opens its list.
 */
public class IconSpinner extends Spinner {

	ImageView iconView;

	/**
	 * The constructor a menu's action view class is made with.
	 */
	public IconSpinner(Context context) {
		super(context);
	}

	public IconSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIconView(ImageView iconView) {
		this.iconView = iconView;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (iconView == null) {
			super.dispatchDraw(canvas);
			return;
		}
		iconView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
		iconView.layout(0, 0, getWidth(), getHeight());
		iconView.draw(canvas);
	}
}
