/*
 * setAdapter turns each item into a child view whose click handler keeps its position. selected
 * holds those positions, which onTagClick also uses as child indexes.
 */
package com.welvatro.xssh.view.TagFlowLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * A FlowLayout of the tags its adapter makes. A tap on a tag selects it (the tag view gets
 * setSelected(true)) or, when selected, unselects it. With a maximum of one, a tap on another tag
 * moves the selection there; with a larger maximum, taps beyond it are ignored; -1, the default,
 * means no maximum.
 */
public class TagFlowLayout extends FlowLayout {
	private int maxSelectCount = -1;
	private HashSet<Integer> selected = new HashSet<Integer>();

	public TagFlowLayout(Context context) {
		super(context);
	}

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the adapter's tags in place of the earlier ones; nothing is selected. */
	public void setAdapter(TagAdapter<?> adapter) {
		removeAllViews();
		// Positions refer to the old tags, so they are dropped along with them.
		selected.clear();
		for (int i = 0; i < adapter.getCount(); i++) {
			final View tag = makeTag(adapter, i);
			final int position = i;
			tag.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onTagClick(tag, position);
				}
			});
			addView(tag);
		}
	}

	private <T> View makeTag(TagAdapter<T> adapter, int position) {
		return adapter.getView(this, position, adapter.getItem(position));
	}

	private void onTagClick(View tag, int position) {
		if (selected.contains(position)) {
			selected.remove(position);
			tag.setSelected(false);
			return;
		}
		// Maximum 1 with tag 2 selected: a tap on tag 5 unselects 2 and selects 5. Maximum 3 with
		// three selected: a fourth tap does nothing. Maximum 0: no tag can be selected.
		if (maxSelectCount == 1 && selected.size() == 1) {
			int old = selected.iterator().next();
			selected.clear();
			// getChildAt(old) finds the old tag because the child index equals the position after
			// setAdapter.
			getChildAt(old).setSelected(false);
		} else if (maxSelectCount >= 0 && selected.size() >= maxSelectCount) {
			return;
		}
		selected.add(position);
		tag.setSelected(true);
	}

	/**
	 * Takes effect on the next tap; tags already selected stay selected even if the new maximum is
	 * lower.
	 */
	public void setMaxSelectCount(int count) {
		maxSelectCount = count;
	}

	/** The positions of the selected tags, as a HashSet of its own. */
	public Set<Integer> getSelectedList() {
		return new HashSet<Integer>(selected);
	}
}
