package garrifen.iplayapp.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pointer of a message bubble: a white triangle filling the view, its tip on the side nearer
 * the edge of the row (left for others' messages, right for one's own).
 */
public class TriangelLayout extends View {

	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Path path = new Path();

	public TriangelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		View parent = (View) getParent();
		boolean pointsLeft = getLeft() + w / 2 < parent.getWidth() / 2;

		path.reset();
		if (pointsLeft) {
			path.moveTo(0, h / 2f);
			path.lineTo(w, 0);
			path.lineTo(w, h);
		} else {
			path.moveTo(w, h / 2f);
			path.lineTo(0, 0);
			path.lineTo(0, h);
		}
		path.close();
		canvas.drawPath(path, paint);
	}
}
