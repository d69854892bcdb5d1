/*
 * Base for grid adapters that reveal a list in batches and size their parent to fit all shown
 * cells at four per row.
 */
package garrifen.iplayapp.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class PageableAdapter extends BaseAdapter {

	protected int batchSize = 20;
	protected int currentBatchCount = 0;

	public void nextBatch() {
		currentBatchCount++;
		notifyDataSetChanged();
	}

	protected abstract int getListSize();

	protected abstract float getViewWidth();

	@Override
	public int getCount() {
		// Example: batchSize 20, one call to nextBatch and 30 items give 2 × 20 = 40, which is
		// capped to 30.
		int itemCount = (currentBatchCount + 1) * batchSize;
		if (itemCount > getListSize()) {
			itemCount = getListSize();
		}
		return itemCount;
	}

	public void updateParentSize(View parent) {
		ViewGroup.LayoutParams params = parent.getLayoutParams();
		// 30 cells give ceil(30 / 4) = 8 rows, so with a cell width of 90 the parent height
		// becomes 720.
		int rowCount = (int) Math.ceil((double) getCount() / 4);
		int desiredHeight = (int) getViewWidth() * rowCount;
		params.height = desiredHeight;
		parent.setLayoutParams(params);
	}

}
