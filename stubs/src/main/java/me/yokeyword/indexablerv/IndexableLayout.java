// Stand-in for me.yokeyword.indexablerv.IndexableLayout: a list of its adapter's items grouped
// under letter titles (first letter of the pinyin of each item's index field, "#" for the rest),
// with a letter bar on the right that scrolls to a letter (and shows it large in the middle
// after setOverlayStyle_Center()).
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class IndexableLayout extends FrameLayout {
    private final RecyclerView recyclerView;
    private final LinearLayout indexBar;
    private final TextView overlay;
    private boolean showOverlay;
    private int compareMode;
    private IndexableAdapter<IndexableEntity> adapter;
    /** Shown rows: a String is a title, an Integer the position of an item in the adapter's list. */
    private final List<Object> rows = new ArrayList<>();

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        overlay = new TextView(context);
        overlay.setTextSize(36);
        overlay.setTextColor(Color.WHITE);
        overlay.setBackgroundColor(0x99000000);
        overlay.setGravity(Gravity.CENTER);
        overlay.setVisibility(GONE);
        indexBar = new LinearLayout(context);
        indexBar.setOrientation(LinearLayout.VERTICAL);
        indexBar.setGravity(Gravity.CENTER);
        indexBar.setOnTouchListener((v, e) -> {
            if (indexBar.getChildCount() == 0) return false;
            int i = (int) (e.getY() / Math.max(1, indexBar.getHeight()) * indexBar.getChildCount());
            i = Math.max(0, Math.min(indexBar.getChildCount() - 1, i));
            String letter = ((TextView) indexBar.getChildAt(i)).getText().toString();
            scrollToLetter(letter);
            if (showOverlay) {
                overlay.setText(letter);
                overlay.setVisibility(e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL ? GONE : VISIBLE);
            }
            return true;
        });
        addView(indexBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        addView(overlay, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setCompareMode(int mode) {
        compareMode = mode;
    }

    public void setOverlayStyle_Center() {
        showOverlay = true;
    }

    @SuppressWarnings("unchecked")
    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> a) {
        adapter = (IndexableAdapter<IndexableEntity>) a;
        adapter.setObserver(this::rebuild);
        recyclerView.setAdapter(new Rows());
        rebuild();
    }

    static String letterOf(String field) {
        if (field == null || field.isEmpty()) return "#";
        char c = field.charAt(0);
        String[] py = null;
        try {
            py = PinyinHelper.toHanyuPinyinStringArray(c);
        } catch (RuntimeException ignored) {
        }
        if (py != null && py.length > 0 && py[0].length() > 0) c = py[0].charAt(0);
        c = Character.toUpperCase(c);
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    private void rebuild() {
        rows.clear();
        indexBar.removeAllViews();
        if (adapter == null) return;
        final List<IndexableEntity> items = adapter.getItems();
        List<Integer> order = new ArrayList<>();
        final String[] letters = new String[items.size()];
        final String[] keys = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            order.add(i);
            String f = items.get(i).getFieldIndexBy();
            letters[i] = letterOf(f);
            keys[i] = f == null ? "" : f;
        }
        Collections.sort(order, (x, y) -> {
            String lx = letters[x], ly = letters[y];
            if (!lx.equals(ly)) return lx.equals("#") ? 1 : ly.equals("#") ? -1 : lx.compareTo(ly);
            return compareMode == 0 ? keys[x].toLowerCase(Locale.ROOT).compareTo(keys[y].toLowerCase(Locale.ROOT)) : 0;
        });
        String last = null;
        for (int i : order) {
            if (!letters[i].equals(last)) {
                last = letters[i];
                rows.add(last);
                TextView t = new TextView(getContext());
                t.setText(last);
                t.setTextSize(11);
                t.setPadding(12, 1, 12, 1);
                indexBar.addView(t);
            }
            rows.add(i);
        }
        if (recyclerView.getAdapter() != null) recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void scrollToLetter(String letter) {
        int i = rows.indexOf(letter);
        if (i < 0) return;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) ((LinearLayoutManager) lm).scrollToPositionWithOffset(i, 0);
        else recyclerView.scrollToPosition(i);
    }

    private class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            return rows.get(position) instanceof String ? 1 : 2;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return viewType == 1 ? adapter.onCreateTitleViewHolder(parent) : adapter.onCreateContentViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Object row = rows.get(position);
            if (row instanceof String) {
                adapter.onBindTitleViewHolder(holder, (String) row);
                return;
            }
            final int original = (Integer) row;
            final IndexableEntity entity = adapter.getItems().get(original);
            adapter.onBindContentViewHolder(holder, entity);
            holder.itemView.setOnClickListener(v -> {
                IndexableAdapter.OnItemContentClickListener<IndexableEntity> l = adapter.getOnItemContentClickListener();
                if (l != null) l.onItemClick(v, original, holder.getAdapterPosition(), entity);
            });
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
