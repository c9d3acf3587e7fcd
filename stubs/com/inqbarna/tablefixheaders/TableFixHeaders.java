// Stand-in for TableFixHeaders (com.inqbarna.tablefixheaders.TableFixHeaders): a table that scrolls both ways under a fixed header row and column.
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

/**
 * Builds the table from stock LinearLayouts and scroll views, unlike the library's own ViewGroup,
 * which measures, draws and scrolls the cells itself.
 */
public class TableFixHeaders extends LinearLayout {

    private final FrameLayout corner;
    private final LinearLayout headerRow;
    private final LinearLayout headerColumn;
    private final LinearLayout body;

    public TableFixHeaders(Context context) {
        this(context, null);
    }

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout top = new LinearLayout(context);
        corner = new FrameLayout(context);
        top.addView(corner);
        final HorizontalScrollView headerScroll = new HorizontalScrollView(context);
        headerScroll.setHorizontalScrollBarEnabled(false);
        headerRow = new LinearLayout(context);
        headerScroll.addView(headerRow);
        top.addView(headerScroll);
        addView(top);

        ScrollView vertical = new ScrollView(context);
        LinearLayout rest = new LinearLayout(context);
        headerColumn = new LinearLayout(context);
        headerColumn.setOrientation(VERTICAL);
        rest.addView(headerColumn);
        final HorizontalScrollView bodyScroll = new HorizontalScrollView(context);
        body = new LinearLayout(context);
        body.setOrientation(VERTICAL);
        bodyScroll.addView(body);
        rest.addView(bodyScroll);
        vertical.addView(rest);
        addView(vertical, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        // the header row follows the body sideways, and the other way round
        bodyScroll.setOnScrollChangeListener((v, x, y, oldX, oldY) -> headerScroll.scrollTo(x, 0));
        headerScroll.setOnScrollChangeListener((v, x, y, oldX, oldY) -> bodyScroll.scrollTo(x, bodyScroll.getScrollY()));
    }

    /**
     * Makes every cell at once, each with a null convertView, and takes no later change from the
     * adapter; the library makes only visible cells, recycles them and redraws on
     * notifyDataSetChanged.
     */
    public void setAdapter(BaseTableAdapter adapter) {
        corner.removeAllViews();
        headerRow.removeAllViews();
        headerColumn.removeAllViews();
        body.removeAllViews();
        if (adapter == null) {
            return;
        }
        int rows = adapter.getRowCount();
        int columns = adapter.getColumnCount();
        corner.addView(adapter.getView(-1, -1, null, corner), cell(adapter, -1, -1));
        for (int c = 0; c < columns; c++) {
            headerRow.addView(adapter.getView(-1, c, null, headerRow), cell(adapter, -1, c));
        }
        for (int r = 0; r < rows; r++) {
            headerColumn.addView(adapter.getView(r, -1, null, headerColumn), cell(adapter, r, -1));
            LinearLayout line = new LinearLayout(getContext());
            for (int c = 0; c < columns; c++) {
                line.addView(adapter.getView(r, c, null, line), cell(adapter, r, c));
            }
            body.addView(line);
        }
    }

    private static LayoutParams cell(BaseTableAdapter adapter, int row, int column) {
        return new LayoutParams(adapter.getWidth(column), adapter.getHeight(row));
    }
}
