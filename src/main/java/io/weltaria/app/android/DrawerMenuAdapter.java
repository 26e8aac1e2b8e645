/*
 * Binds each DrawerMenuItem to a row inflated from the layout id given; a position maps straight
 * to the list index. Binding sets the icon resource, hands the title to RadarTextView.setTransText
 * and installs the item's own listener as the row's click handler. The list is kept by reference
 * and read on every bind and count.
 */
package io.weltaria.app.android;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.codec.DrawerMenuItem;

import io.weltaria.app.android.Widgets.RadarTextView;

import java.util.List;

/**
 * The drawer's menu: one row (icon, translated title) per {@link DrawerMenuItem}; a tap runs it.
 */
public class DrawerMenuAdapter extends RecyclerView.Adapter<DrawerMenuAdapter.Row> {

    private final Context context;
    private final int layout;
    private final List<DrawerMenuItem> items;

    /**
     * The raw List is taken to hold only DrawerMenuItem; the activity argument is not stored.
     */
    @SuppressWarnings("unchecked")
    public DrawerMenuAdapter(Activity activity, Context context, int layout, List items) {
        this.context = context;
        this.layout = layout;
        this.items = items;
    }

    static class Row extends RecyclerView.ViewHolder {
        Row(View view) {
            super(view);
        }
    }

    @NonNull
    @Override
    public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Row row, int position) {
        DrawerMenuItem item = items.get(position);
        ((ImageView) row.itemView.findViewById(R.id.menu_icon)).setImageResource(item.icon);
        ((RadarTextView) row.itemView.findViewById(R.id.menu_title)).setTransText(item.title);
        // Rebinding replaces any listener a recycled row had.
        row.itemView.setOnClickListener(item.listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
