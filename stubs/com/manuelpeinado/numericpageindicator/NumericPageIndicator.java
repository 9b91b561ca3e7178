// Replacement for the NumericPageIndicator library (not served): shows "n of N" for a ViewPager, with buttons to change the page.
package com.manuelpeinado.numericpageindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row with First, Prev, "n of N", Next and Last for the pager given to
 * {@link #setViewPager(ViewPager)}. The buttons are disabled where there is no page to go to.
 * It listens to the pager itself and passes the pager's events on to the listener given to
 * {@link #setOnPageChangeListener(ViewPager.OnPageChangeListener)}.
 */
public class NumericPageIndicator extends LinearLayout
{
	private final Button firstButton;
	private final Button previousButton;
	private final TextView pageText;
	private final Button nextButton;
	private final Button lastButton;

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener onPageChangeListener;

	private final View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
			int last = getPageCount() - 1;
			int current = viewPager.getCurrentItem();
			if (v == firstButton)
				viewPager.setCurrentItem(0);
			else if (v == previousButton)
				viewPager.setCurrentItem(Math.max(current - 1, 0));
			else if (v == nextButton)
				viewPager.setCurrentItem(Math.min(current + 1, last));
			else
				viewPager.setCurrentItem(last);
		}
	};

	private final ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
			if (onPageChangeListener != null)
				onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}

		@Override
		public void onPageSelected(int position)
		{
			notifyDataSetChanged();
			if (onPageChangeListener != null)
				onPageChangeListener.onPageSelected(position);
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
			if (onPageChangeListener != null)
				onPageChangeListener.onPageScrollStateChanged(state);
		}
	};

	public NumericPageIndicator(Context context)
	{
		this(context, null);
	}

	public NumericPageIndicator(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public NumericPageIndicator(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		firstButton = addButton("First");
		previousButton = addButton("Prev");
		pageText = new TextView(context);
		pageText.setGravity(Gravity.CENTER);
		addView(pageText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		nextButton = addButton("Next");
		lastButton = addButton("Last");
		notifyDataSetChanged();
	}

	private Button addButton(String text)
	{
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(buttonListener);
		addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return button;
	}

	/**
	 * Follows this pager from now on, in place of any earlier one.
	 */
	public void setViewPager(ViewPager pager)
	{
		if (viewPager != null)
			viewPager.removeOnPageChangeListener(pagerListener);
		viewPager = pager;
		viewPager.addOnPageChangeListener(pagerListener);
		notifyDataSetChanged();
	}

	/**
	 * The listener that gets the pager's events through the indicator.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
	{
		onPageChangeListener = listener;
	}

	/**
	 * Shows or hides Prev and Next.
	 */
	public void setShowChangePageButtons(boolean show)
	{
		previousButton.setVisibility(show ? VISIBLE : GONE);
		nextButton.setVisibility(show ? VISIBLE : GONE);
	}

	/**
	 * Shows or hides First and Last.
	 */
	public void setShowStartEndButtons(boolean show)
	{
		firstButton.setVisibility(show ? VISIBLE : GONE);
		lastButton.setVisibility(show ? VISIBLE : GONE);
	}

	/**
	 * Reads the pager's page count and current page again, after its adapter's data changed.
	 */
	public void notifyDataSetChanged()
	{
		int count = getPageCount();
		int current = viewPager == null ? 0 : viewPager.getCurrentItem();
		pageText.setText(count == 0 ? "0 of 0" : (current + 1) + " of " + count);
		firstButton.setEnabled(current > 0);
		previousButton.setEnabled(current > 0);
		nextButton.setEnabled(current < count - 1);
		lastButton.setEnabled(current < count - 1);
	}

	private int getPageCount()
	{
		PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}
}
