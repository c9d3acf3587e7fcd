/*
 * Shows four theme names in a dialog fragment. A tap records the chosen name in
 * Constants.themeDetail and in the theme table, then closes the dialog. The table is updated in
 * place when it holds exactly one row and gets a new row otherwise.
 */
package com.solrotec;

import android.app.DialogFragment;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;

public class CustomDialogActivity extends DialogFragment implements AdapterView.OnItemClickListener{

	String[] listContent = { "Default Theme", "Theme Red", "Theme Blue", "Theme Yellow"};
	ListView dialog_ListView;
	Cursor cursor;
	DatabaseHelper db;
	public CustomDialogActivity() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View	rootView = inflater.inflate(R.layout.customdialoglayout, null, false);
		dialog_ListView = (ListView) rootView.findViewById(R.id.dialoglist);
		getDialog().setTitle("Theme");

		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, listContent);
		dialog_ListView.setAdapter(adapter);
		dialog_ListView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

		// position indexes listContent directly because the adapter was built from the same array.
		Constants.themeDetail = listContent[position];
		db = new DatabaseHelper(getActivity());
        cursor=db.getRecordList(DatabaseHelper.sqtable_ThemeInfo);
        // An empty table gets its first row inserted, one existing row is updated, and two or more
        // rows lead to another insert.
        if(cursor.getCount()==1)
        {
            if(cursor.moveToFirst()) {
                db.updateTheme(listContent[position]);
            }
        }
        else
        {
            db.insertTheme(listContent[position]);
        }

        db.close();

		// Constants.finalArray is reset to null once the new theme has been saved.
		Constants.finalArray=null;
		dismiss();
		Toast.makeText(getActivity(), listContent[position],Toast.LENGTH_SHORT).show();
		
	}
}
