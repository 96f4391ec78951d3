/*
 * Adapts a list to RecyclerView rows, letting each registered ItemViewDelegate pick, inflate and
 * bind its own kind of row. getItemViewType asks the delegate manager for the index of the first
 * delegate that matches the item. onCreateViewHolder inflates that delegate's layout and wires the
 * click listeners once per holder, and onBindViewHolder hands the item back to the same delegate.
 * Delegates must be added before rows are laid out, because a view type is an index into their
 * order.
 */
package com.kp5000.Main.simpleAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter over a list whose rows are made and bound by ItemViewDelegates, with
 * item click and long-click listeners.
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<SimpleViewHolder> {

	/** Told of a tap or a long press on a row. */
	public interface OnItemClickListener {
		void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

		boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
	}

	protected Context context;
	protected List<T> datas;
	protected ItemViewDelegateManager<T> delegateManager = new ItemViewDelegateManager<T>();
	/**
	 * Null until setOnItemClickListener is called; the row listeners check it on every event, so
	 * it can be set or replaced after rows exist.
	 */
	protected OnItemClickListener onItemClickListener;

	public MultiItemTypeAdapter(Context context, List<T> datas) {
		this.context = context;
		this.datas = datas;
	}

	/** The layout of the only kind of row, or 0 when rows take their delegate's layout. */
	public int getLayoutId() {
		return 0;
	}

	public MultiItemTypeAdapter addDelegate(ItemViewDelegate<T> delegate) {
		delegateManager.addDelegate(delegate);
		return this;
	}

	@Override
	public int getItemViewType(int position) {
		// Throws IllegalArgumentException when no delegate matches, so every item in the list
		// needs at least one matching delegate.
		return delegateManager.getItemViewType(datas.get(position), position);
	}

	@Override
	public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		int layoutId = delegateManager.getDelegate(viewType).getItemLayoutId();
		// attachToRoot is false because RecyclerView attaches the row itself; parent is passed so
		// the layout's params are built for it.
		View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		final SimpleViewHolder holder = new SimpleViewHolder(itemView);
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					// The position is read at click time rather than creation time because the
					// holder is reused for other rows; it can be NO_POSITION (-1) while an update
					// is pending.
					onItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
				}
			}
		});
		itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returns false when no listener is set, so the long press is not consumed.
				return onItemClickListener != null
						&& onItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition());
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(SimpleViewHolder holder, int position) {
		T item = datas.get(position);
		// Uses the holder's own view type instead of recomputing it, so the delegate that inflated
		// the row is the one that binds it.
		delegateManager.getDelegate(holder.getItemViewType()).bind(holder, item, position);
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty here, while getItemViewType and onBindViewHolder index into
		// the list directly.
		return datas == null ? 0 : datas.size();
	}

	public List<T> getDatas() {
		return datas;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}
}
