package common;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.weltaria.app.android.R;

/** Keeps the header of the topmost row's section drawn at the top of the list. */
public class HeaderDecoration extends RecyclerView.ItemDecoration {

    private final ServerAdapter adapter;
    /** The sticky header as last drawn. */
    public TextView header;

    public HeaderDecoration(ServerAdapter adapter) {
        this.adapter = adapter;
    }

    /** Replaces the header decoration of the list's previous adapter, if any, with this one. */
    public void attach(RecyclerView list) {
        while (list.getItemDecorationCount() > 0) {
            list.removeItemDecorationAt(0);
        }
        header = (TextView) LayoutInflater.from(list.getContext()).inflate(R.layout.item_section, list, false);
        list.addItemDecoration(this);
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildCount() == 0 ? RecyclerView.NO_POSITION
                : parent.getChildAdapterPosition(parent.getChildAt(0));
        SectionItem section = position == RecyclerView.NO_POSITION ? null : adapter.sectionOf(position);
        if (section == null) {
            return;
        }
        header.setText(section.title);
        header.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, parent.getWidth(), header.getMeasuredHeight());
        header.draw(canvas);
    }
}
