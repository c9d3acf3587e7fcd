/*
 * Renders each service entry as a list row showing its name and an icon. getView reuses recycled
 * rows through a holder kept in the row's tag, then chooses the icon source for that row's service
 * id and hands it to Picasso to load, fit and show. Picasso shows the placeholder while loading
 * and if loading fails. The external storage directory used for downloaded icons is resolved once,
 * when the adapter is built.
 */
package com.norvalia.AdapterLib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class AdapterUtilityServices extends ArrayAdapter<OperatorListGeSe> {

	Context context;
	int layoutResourceId;
	ArrayList<OperatorListGeSe> data = null;
    File tempfile;
    BasePage baseP = new BasePage();
    /**
     * Computed once per adapter from a new BasePage, so every row's downloaded icon path is built
     * under the same directory.
     */
    File extBaseDir = baseP.getExternalStorage();

	public AdapterUtilityServices(Context context, int layoutResourceId,
			ArrayList<OperatorListGeSe> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		listHolder holder;

		if (row == null) {
			// The cast requires the adapter to be built with an Activity context; any other
			// Context throws ClassCastException on the first new row.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new listHolder();

			holder.imgIcon = (ImageView) row.findViewById(R.id.img);
			holder.txtTitle = (TextView) row.findViewById(R.id.heading);

			// Keeping the holder on the row lets a recycled row skip the findViewById lookups in
			// the else branch.
			row.setTag(holder);
		} else {
			holder = (listHolder) row.getTag();
		}

		OperatorListGeSe Item = data.get(position);
		holder.txtTitle.setText(Item.getServiceName());

        // Icon priority: bundled drawable, then downloaded file, then placeholder
        tempfile = new File(extBaseDir.getAbsoluteFile()+"/"+ CommonSettingGeSe.getAppName()+"/" + Item.getServiceId() + ".jpg");
        // For service id 12 this looks up a drawable named u12 and the file <external dir>/<app
        // name>/12.jpg. getIdentifier returns 0 when no such drawable is bundled, which sends
        // control on to the file check.
        int resID = context.getResources().getIdentifier("u"+Item.getServiceId(), "drawable", context.getPackageName());
        if(resID!=0)
            Picasso.get().load(resID).fit().placeholder(R.drawable.imagenotavailable).error(R.drawable.imagenotavailable).into((holder.imgIcon));
        else if (tempfile.exists())
            Picasso.get().load(tempfile).fit().placeholder(R.drawable.imagenotavailable).error(R.drawable.imagenotavailable).into((holder.imgIcon));
        else
            Picasso.get().load(R.drawable.imagenotavailable).fit().placeholder(R.drawable.imagenotavailable).error(R.drawable.imagenotavailable).into((holder.imgIcon));

		return row;
	}

	static class listHolder {
		TextView txtTitle;
		ImageView imgIcon;
	}
}
