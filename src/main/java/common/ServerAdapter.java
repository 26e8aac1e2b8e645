/*
 * Flattens items into rows, putting each expanded ServerItem's children right after it, and serves
 * those rows to the RecyclerView. Every change goes through rebuild, which refills rows and
 * notifies a full data-set change. View types 0, 1 and 2 pick section, feedback and server
 * layouts. HeaderDecoration reads sectionOf for the topmost row. Tapping a country's arrow toggles
 * its expanded flag and rebuilds.
 */
package common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.weltaria.app.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The server list's rows: section headers, server rows (an expanded country followed by its
 * cities) and the feedback row.
 */
public class ServerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Indexed by the view type from getItemViewType (0 section, 1 feedback, 2 server), so this
     * order must match it.
     */
    private static final int[] LAYOUTS = {R.layout.item_section, R.layout.item_feedback, R.layout.item_server};

    private final Context context;
    private final List<ListItem> items;
    private final List<SectionItem> headers;
    /** items with the children of expanded rows after them, as shown. */
    private final List<ListItem> rows = new ArrayList<>();

    /**
     * The lists are kept by reference, so refreshItem's set writes into the caller's items list.
     */
    public ServerAdapter(Context context, List items, List headers) {
        this.context = context;
        this.items = items;
        this.headers = headers;
        rebuild();
    }

    /** Replaces the row at index (of the list given) with a newer copy of the same server. */
    public void refreshItem(int index, ListItem item) {
        // Only a ServerItem with the same name is replaced; an index past the end, another name or
        // another row type leaves everything unchanged. The new copy takes over the old expanded
        // flag so an open country stays open.
        if (index < items.size() && items.get(index) instanceof ServerItem
                && ((ServerItem) items.get(index)).name.equals(((ServerItem) item).name)) {
            ((ServerItem) item).expanded = ((ServerItem) items.set(index, item)).expanded;
            rebuild();
        }
    }

    /**
     * Example: items [section, A expanded with cities c1 and c2, B] give rows [section, A, c1, c2,
     * B]. Only one level is expanded; children's own flags are not followed.
     */
    private void rebuild() {
        rows.clear();
        for (ListItem item : items) {
            rows.add(item);
            if (item instanceof ServerItem && ((ServerItem) item).expanded) {
                rows.addAll(((ServerItem) item).children);
            }
        }
        // A full notify is used because expanding shifts every later position by the number of
        // children.
        notifyDataSetChanged();
    }

    /** The header of the section the row at position belongs to. */
    SectionItem sectionOf(int position) {
        for (SectionItem header : headers) {
            if (header.group == rows.get(position).group) {
                return header;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        ListItem item = rows.get(position);
        // Anything not a section or feedback row counts as a server row and is cast to ServerItem
        // when bound.
        return item instanceof SectionItem ? 0 : item instanceof FeedbackItem ? 1 : 2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LAYOUTS[viewType], parent, false);
        // An empty holder: binding looks the child views up by id on each bind.
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        ListItem row = rows.get(position);
        if (row instanceof SectionItem) {
            ((TextView) view).setText(((SectionItem) row).title);
            return;
        }
        if (row instanceof FeedbackItem) {
            view.setOnClickListener(v -> ((FeedbackItem) row).onClick.run());
            return;
        }
        ServerItem item = (ServerItem) row;
        // City rows indent 40dp and country rows 16dp; only the start padding changes.
        int start = Dimens.dp(context, item.type == ItemType.ItemTypeCity ? 40 : 16);
        view.setPaddingRelative(start, view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom());
        view.setBackgroundResource(item.highlighted ? R.color.server_highlight : R.color.server_row);
        view.setOnClickListener(v -> item.onClick.run());
        ((ImageView) view.findViewById(R.id.server_flag)).setImageBitmap(item.icon);
        ((TextView) view.findViewById(R.id.server_name)).setText(AppConfig.translate(item.name));
        // The note wins over detail; when both are empty the note view is hidden.
        String note = item.note.isEmpty() ? item.detail : item.note;
        show(view.findViewById(R.id.server_note), !note.isEmpty()).setText(note);
        show(view.findViewById(R.id.server_new), item.isNew);
        // Values of 0 and below hide the ping text.
        show(view.findViewById(R.id.server_ping), item.ping > 0).setText(item.ping + " ms");
        ImageView arrow = view.findViewById(R.id.server_arrow);
        // Shown when the row brings its own arrow bitmap or has children to expand.
        arrow.setVisibility(item.arrow != null || !item.children.isEmpty() ? View.VISIBLE : View.GONE);
        // Reset first because rows are recycled: a view last bound to an expanded country would
        // otherwise keep its listener and 180° turn.
        arrow.setOnClickListener(null);
        arrow.setRotation(0);
        if (item.arrow != null) {
            arrow.setImageBitmap(item.arrow);
        } else if (!item.children.isEmpty()) {
            arrow.setImageResource(R.drawable.icon_expand);
            // The arrow points up while the children are shown.
            arrow.setRotation(item.expanded ? 180 : 0);
            // The toggle rebuilds rows, which notifies the list and rebinds this row with the new
            // rotation.
            arrow.setOnClickListener(v -> {
                item.expanded = !item.expanded;
                rebuild();
            });
        }
    }

    /**
     * Returns the view so callers can chain setText.
     */
    private static TextView show(TextView view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return view;
    }
}
