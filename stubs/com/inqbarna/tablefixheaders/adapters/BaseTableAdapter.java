// Stand-in for TableFixHeaders' adapter (com.inqbarna.tablefixheaders.adapters.BaseTableAdapter): row -1 is the header row, column -1 the header column.
package com.inqbarna.tablefixheaders.adapters;

import android.view.View;
import android.view.ViewGroup;

public abstract class BaseTableAdapter {

    public abstract int getRowCount();

    public abstract int getColumnCount();

    public abstract View getView(int row, int column, View convertView, ViewGroup parent);

    public abstract int getWidth(int column);

    public abstract int getHeight(int row);
}
