// Stand-in for the maker's com.gerp83 slimadapter library, which can't be had: written from the app's callers.
package com.gerp83.slimadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A RecyclerView adapter whose view types index the paired lists of layouts and view holder
 * classes; subclasses pick the type of each row.
 */
public abstract class SlimAdapter extends RecyclerView.Adapter<SlimViewHolder> {

    public interface OnItemClickListener {
        void onItemClicked(Object item);
    }

    private final Context context;
    private final List<Integer> layoutIds;
    private final List<Class<?>> classes;
    private final List<Object> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private RecyclerView recyclerView;

    public SlimAdapter(Context context, ArrayList<Integer> layoutIds, ArrayList<Class<?>> classes) {
        this.context = context;
        this.layoutIds = layoutIds;
        this.classes = classes;
    }

    public SlimAdapter(Context context, Integer layoutId, Class<?> clazz) {
        this(context, new ArrayList<>(Collections.singletonList(layoutId)), new ArrayList<>(Collections.singletonList(clazz)));
    }

    public abstract int getItemViewTypeFromObject(int position);

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Replaces the rows; null empties the list.
     */
    public void addItems(List<?> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The list whose tapped rows are reported to the click listener.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemViewTypeFromObject(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public SlimViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutIds.get(viewType), parent, false);
        view.setOnClickListener(v -> {
            int position = onItemClickListener == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(v);
            if (position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClicked(getItem(position));
            }
        });
        try {
            return (SlimViewHolder) classes.get(viewType).getConstructor(Context.class, View.class).newInstance(context, view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onBindViewHolder(SlimViewHolder holder, int position) {
        holder.fill(position, items.get(position));
    }
}
