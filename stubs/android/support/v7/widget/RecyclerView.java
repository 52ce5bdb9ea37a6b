// Stand-in for the Android support library's RecyclerView (not served by any registry here): a
// plain ViewGroup that makes and binds one view per adapter item through the adapter, lays them out
// in rows (one column, or the GridLayoutManager's span count) and rebuilds them on every notify.
// No recycling and no scrolling.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class RecyclerView extends ViewGroup {

    private Adapter<?> adapter;
    private LayoutManager layoutManager;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        requestLayout();
    }

    /**
     * This does nothing here, whereas the support RecyclerView keeps the flag to skip relayouts
     * when the adapter's contents change.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            // The support RecyclerView also calls onDetachedFromRecyclerView on the old adapter,
            // and this stub's adapter has no such callback.
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
            adapter.onAttachedToRecyclerView(this);
        }
        rebuild();
    }

    void rebuild() {
        removeAllViews();
        if (adapter != null) {
            adapter.addViews(this);
        }
    }

    private int spanCount() {
        if (layoutManager instanceof GridLayoutManager) {
            return Math.max(1, ((GridLayoutManager) layoutManager).getSpanCount());
        }
        return 1;
    }

    private int columnWidth(int width) {
        return Math.max(0, (width - getPaddingLeft() - getPaddingRight()) / spanCount());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int span = spanCount();
        int columnSpec = MeasureSpec.makeMeasureSpec(columnWidth(width), MeasureSpec.EXACTLY);
        int rowSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            child.measure(getChildMeasureSpec(columnSpec, lp.leftMargin + lp.rightMargin, lp.width),
                    getChildMeasureSpec(rowSpec, lp.topMargin + lp.bottomMargin, lp.height));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            if (i % span == span - 1 || i == getChildCount() - 1) {
                height += rowHeight;
                rowHeight = 0;
            }
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int span = spanCount();
        int columnWidth = columnWidth(r - l);
        int top = getPaddingTop();
        for (int rowStart = 0; rowStart < getChildCount(); rowStart += span) {
            int rowEnd = Math.min(rowStart + span, getChildCount());
            int rowHeight = 0;
            for (int i = rowStart; i < rowEnd; i++) {
                View child = getChildAt(i);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int left = getPaddingLeft() + (i - rowStart) * columnWidth + lp.leftMargin;
                child.layout(left, top + lp.topMargin,
                        left + child.getMeasuredWidth(), top + lp.topMargin + child.getMeasuredHeight());
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
            top += rowHeight;
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        RecyclerView recyclerView;

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        void addViews(RecyclerView parent) {
            for (int i = 0; i < getItemCount(); i++) {
                // Every item gets view type 0, the value the support adapter's default
                // getItemViewType also gives, but there is no getItemViewType to override here,
                // and a view is made for every item rather than only the visible ones.
                VH holder = onCreateViewHolder(parent, 0);
                onBindViewHolder(holder, i);
                parent.addView(holder.itemView);
            }
        }

        /**
         * Every notify call rebuilds all item views, while the support adapter updates only the
         * given positions and can animate them.
         */
        private void changed() {
            if (recyclerView != null) {
                recyclerView.rebuild();
            }
        }

        public void notifyDataSetChanged() {
            changed();
        }

        public void notifyItemInserted(int position) {
            changed();
        }

        public void notifyItemRemoved(int position) {
            changed();
        }

        public void notifyItemRangeChanged(int positionStart, int itemCount) {
            changed();
        }
    }
}
