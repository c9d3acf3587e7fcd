// Stand-in for KMPAutoComplTextView (cn.refactor.kmpautotextview.KMPAutoComplTextView): suggests the data that hold the typed text (KMP search).
package cn.refactor.kmpautotextview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Filters the list given to setDatas through a background Filter, keeping each non-null entry that
 * contains the trimmed typed text without regard to case, and shows the matches as plain one-line
 * rows. A click passes the clicked row's text and its position to the popup listener. Each
 * setDatas call shows the whole list again until the next filtering.
 */
public class KMPAutoComplTextView extends AutoCompleteTextView {

    public interface OnPopupItemClickListener {
        void onPopupItemClick(CharSequence charSequence, int position);
    }

    private final List<String> datas = new ArrayList<>();
    private final MatchAdapter adapter = new MatchAdapter();
    private OnPopupItemClickListener popupItemClickListener;

    public KMPAutoComplTextView(Context context) {
        this(context, null);
    }

    public KMPAutoComplTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
    }

    public KMPAutoComplTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setThreshold(1);
        setAdapter(adapter);
        setOnItemClickListener((parent, view, position, id) -> {
            if (popupItemClickListener != null) {
                popupItemClickListener.onPopupItemClick(adapter.getItem(position), position);
            }
        });
    }

    public void setDatas(List<String> datas) {
        this.datas.clear();
        if (datas != null) {
            this.datas.addAll(datas);
        }
        adapter.shown = new ArrayList<>(this.datas);
        adapter.notifyDataSetChanged();
    }

    public void setOnPopupItemClickListener(OnPopupItemClickListener listener) {
        this.popupItemClickListener = listener;
    }

    /** Knuth-Morris-Pratt search: whether text holds pattern, letters compared without case. */
    static boolean kmpContains(String text, String pattern) {
        String t = text.toLowerCase(Locale.ROOT);
        String p = pattern.toLowerCase(Locale.ROOT);
        if (p.isEmpty()) {
            return true;
        }
        int[] next = new int[p.length()];
        for (int i = 1, k = 0; i < p.length(); i++) {
            while (k > 0 && p.charAt(i) != p.charAt(k)) {
                k = next[k - 1];
            }
            if (p.charAt(i) == p.charAt(k)) {
                k++;
            }
            next[i] = k;
        }
        for (int i = 0, k = 0; i < t.length(); i++) {
            while (k > 0 && t.charAt(i) != p.charAt(k)) {
                k = next[k - 1];
            }
            if (t.charAt(i) == p.charAt(k)) {
                k++;
            }
            if (k == p.length()) {
                return true;
            }
        }
        return false;
    }

    private class MatchAdapter extends BaseAdapter implements Filterable {
        List<String> shown = new ArrayList<>();

        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public String getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_dropdown_item_1line, parent, false));
            view.setText(getItem(position));
            return view;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<String> found = new ArrayList<>();
                    String typed = constraint == null ? "" : constraint.toString().trim();
                    for (String data : new ArrayList<>(datas)) {
                        if (data != null && kmpContains(data, typed)) {
                            found.add(data);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = found;
                    results.count = found.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    shown = (List<String>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
    }
}
