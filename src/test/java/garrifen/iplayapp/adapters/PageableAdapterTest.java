/*
 * Checks the batch paging and height arithmetic of PageableAdapter through an anonymous subclass
 * that fixes only the list size and a view width of 100. One test steps getCount through
 * successive nextBatch calls, and the other reads back the height updateParentSize sets on a
 * parent view.
 */
package garrifen.iplayapp.adapters;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageableAdapterTest {

	/**
	 * Builds an adapter over a list of the given size. Its items and views are null, so only the
	 * count and height logic gets exercised.
	 */
	private static PageableAdapter adapter(final int size) {
		return new PageableAdapter() {
			protected int getListSize() { return size; }
			protected float getViewWidth() { return 100f; }
			public Object getItem(int position) { return null; }
			public long getItemId(int position) { return position; }
			public View getView(int position, View convertView, ViewGroup parent) { return null; }
		};
	}

	@Test
	public void getCountGrowsByBatchUpToListSize() {
		PageableAdapter a = adapter(45);
		assertEquals(20, a.getCount());
		a.nextBatch();
		// The first batch is 20 items. A 45-item list takes three calls to reach 45, and any
		// further call stays capped at the list size.
		assertEquals(40, a.getCount());
		a.nextBatch();
		assertEquals(45, a.getCount());
		a.nextBatch();
		assertEquals(45, a.getCount());
	}

	@Test
	public void updateParentSizeFitsRowsOfFour() {
		View parent = new View(RuntimeEnvironment.getApplication());
		parent.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
		adapter(10).updateParentSize(parent);
		// The expected heights fit rows of four cells, each row as tall as the stubbed width of
		// 100. Ten items make ceil(10/4) = 3 rows, which is 300, and twenty items make 5 rows,
		// which is 500.
		assertEquals(300, parent.getLayoutParams().height);
		adapter(20).updateParentSize(parent);
		assertEquals(500, parent.getLayoutParams().height);
	}
}
