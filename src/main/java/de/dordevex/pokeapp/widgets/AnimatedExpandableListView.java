package de.dordevex.pokeapp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose groups can be expanded and collapsed with a short fade of their
 * child rows.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    /**
     * Milliseconds, used for both the fade in and the fade out.
     */
    private static final long ANIMATION_DURATION = 250;

    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter gets no fade in; collapse can still fade a row that is on screen.
        this.adapter = adapter instanceof AnimatedExpandableListAdapter ? (AnimatedExpandableListAdapter) adapter : null;
    }

    /**
     * Expands the group at once; its child rows fade in as they are laid out.
     */
    public boolean expandGroupWithAnimation(int groupPos) {
        if (adapter != null) {
            // Marked before expanding, so the layout pass that expandGroup triggers fades in this
            // group's row; only one group is marked at a time.
            adapter.fadeInGroup = groupPos;
        }
        return expandGroup(groupPos);
    }

    /**
     * Fades the group's first child row out and collapses the group when the fade ends; a group
     * whose child row is not on screen collapses at once.
     */
    public void collapseGroupWithAnimation(final int groupPos) {
        // Only the first child row is faded. A flat position minus the first visible position is
        // the index among views on screen: 7 - 5 gives child 2. getChildAt returns null when the
        // row is off screen.
        final View child = isGroupExpanded(groupPos)
                ? getChildAt(getFlatListPosition(getPackedPositionForChild(groupPos, 0)) - getFirstVisiblePosition()) : null;
        if (child == null) {
            collapseGroup(groupPos);
            return;
        }
        child.animate().alpha(0f).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                collapseGroup(groupPos);
                // the row view is recycled, so it must be visible again for its next use
                child.setAlpha(1f);
            }
        });
    }

    /**
     * Adapter whose child rows are served through getRealChildView and getRealChildrenCount, so
     * the list can animate them.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        /** Group whose child rows fade in on their next layout, -1 for none */
        private int fadeInGroup = -1;

        /**
         * Subclasses implement these two instead of getChildView and getChildrenCount, which are
         * final here.
         */
        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            // The mark is cleared on the first child view built, so only the first row of a group
            // with several children fades in.
            if (groupPosition == fadeInGroup) {
                fadeInGroup = -1;
                view.setAlpha(0f);
                view.animate().alpha(1f).setDuration(ANIMATION_DURATION);
            }
            return view;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
