// Stand-in for the support library's RecyclerView: a ScrollView around a vertical LinearLayout
// with one row per adapter item. Every row gets its own holder (no recycling); decorations'
// offsets become the rows' margins. Clicks are left to the listeners the adapter sets.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, which binds only the rows on screen and reuses their holders, this creates
 * and binds a holder for every item whenever the adapter is set or notifyDataSetChanged runs. A
 * removal takes effect at once, with no animation. Decoration offsets are asked for only when a
 * decoration is added or rows change, not on each layout pass.
 */
public class RecyclerView extends ScrollView {
    private final LinearLayout rows;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final State state = new State();
    private Adapter<?> adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    // Rows never change the list's own size here, so there is nothing to skip.
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    // The rows are always a vertical list.
    public void setLayoutManager(LayoutManager layout) {
    }

    // Rows appear and go without animation.
    public void setItemAnimator(ItemAnimator animator) {
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        rebuild();
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        decorateAll();
    }

    // The row's position, or -1 if the view is not a row of this list.
    public int getChildAdapterPosition(View child) {
        for (ViewHolder holder : holders) {
            if (holder.itemView == child) {
                return holder.position;
            }
        }
        return -1;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void rebuild() {
        rows.removeAllViews();
        holders.clear();
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            // The view type is always 0, since this Adapter has no getItemViewType for the
            // library's per-position type to come from.
            ViewHolder holder = ((Adapter) adapter).onCreateViewHolder(rows, 0);
            holder.position = i;
            ((Adapter) adapter).onBindViewHolder(holder, i);
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (!(params instanceof LinearLayout.LayoutParams)) {
                params = params == null
                        ? new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                        : new LinearLayout.LayoutParams(params);
            }
            rows.addView(holder.itemView, params);
            holders.add(holder);
        }
        decorateAll();
    }

    private void removeRow(int position) {
        if (position < 0 || position >= holders.size()) {
            rebuild();
            return;
        }
        rows.removeViewAt(position);
        holders.remove(position);
        for (int i = position; i < holders.size(); i++) {
            holders.get(i).position = i;
        }
        decorateAll();
    }

    // Swaps each row's previous decoration offsets for the current ones.
    private void decorateAll() {
        for (ViewHolder holder : holders) {
            Rect sum = new Rect();
            for (ItemDecoration decoration : decorations) {
                Rect offsets = new Rect();
                decoration.getItemOffsets(offsets, holder.itemView, this, state);
                sum.set(sum.left + offsets.left, sum.top + offsets.top,
                        sum.right + offsets.right, sum.bottom + offsets.bottom);
            }
            Rect old = holder.offsets;
            MarginLayoutParams params = (MarginLayoutParams) holder.itemView.getLayoutParams();
            params.setMargins(params.leftMargin - old.left + sum.left, params.topMargin - old.top + sum.top,
                    params.rightMargin - old.right + sum.right, params.bottomMargin - old.bottom + sum.bottom);
            holder.offsets = sum;
            holder.itemView.setLayoutParams(params);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        // Makes and binds every row again.
        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.rebuild();
            }
        }

        // Drops the row; the rows after it move up one position.
        public final void notifyItemRemoved(int position) {
            if (recyclerView != null) {
                recyclerView.removeRow(position);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        private int position = -1;
        private Rect offsets = new Rect();

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getLayoutPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ItemAnimator {
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public static class State {
    }
}
