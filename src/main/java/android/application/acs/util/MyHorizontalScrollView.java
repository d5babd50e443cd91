package android.application.acs.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

/**
 * The scroll view of template.xml. Its one horizontal row holds the menu and the app; once laid
 * out, each child gets the size that the SizeCallback gives, and the view scrolls to one of them.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	public interface SizeCallback {
		void onGlobalLayout();

		/** Fills dims with the width and height of child idx, given this view's w and h. */
		void getViewSize(int idx, int w, int h, int[] dims);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initViews(final View[] children, final int scrollToViewIdx, final SizeCallback sizeCallback) {
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				getViewTreeObserver().removeOnGlobalLayoutListener(this);
				sizeCallback.onGlobalLayout();
				int[] dims = new int[2];
				int scrollX = 0;
				for (int i = 0; i < children.length; i++) {
					sizeCallback.getViewSize(i, getMeasuredWidth(), getMeasuredHeight(), dims);
					children[i].getLayoutParams().width = dims[0];
					children[i].getLayoutParams().height = dims[1];
					if (i < scrollToViewIdx) {
						scrollX += dims[0];
					}
				}
				children[0].requestLayout();
				final int left = scrollX;
				post(new Runnable() {
					@Override
					public void run() {
						scrollTo(left, 0);
					}
				});
			}
		});
	}
}
