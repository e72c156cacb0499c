/*
 * Lets ArrayAdapter place each project name into tv_projectname of the projectname_item row
 * layout, with no logic of its own.
 */
package com.alralio.nfuoh.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.alralio.nfuoh.R;

import java.util.List;

/**
 * 项目名称——适配器
 * The project names of the project dialog; the dialog handles the taps.
 */
public class ProjectNameAdapter extends ArrayAdapter<String> {

	public ProjectNameAdapter(Context context, List<String> list) {
		super(context, R.layout.projectname_item, R.id.tv_projectname, list);
	}
}
