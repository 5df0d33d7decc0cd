/*
 * Expandable-list adapter that shows group names as headers and, under each, one row per child
 * entry built from that entry's first DatabaseActivity. groups and children are parallel by index:
 * children.get(g) holds the entries for groups.get(g), and each entry is itself a list. Child rows
 * reuse inflated views through a view holder. Headers of groups with no children stay in the list
 * but are collapsed to zero height.
 */
package dk.taltaren.fdf.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.taltaren.fdf.R;
import dk.taltaren.fdf.backend.DatabaseActivity;

import java.util.ArrayList;

public class DatabaseActivityAdapter extends BaseExpandableListAdapter {

	private ArrayList<String> groups;
	/**
	 * Three levels: group index, child index, then a list of activities of which only the first is
	 * displayed.
	 */
	private ArrayList<ArrayList<ArrayList<DatabaseActivity>>> children;
	private LayoutInflater inflater;
	private Context context;

	public DatabaseActivityAdapter(Context ctx, ArrayList<String> groups, ArrayList<ArrayList<ArrayList<DatabaseActivity>>> children) {
		this.context = ctx;
		this.groups = groups;
		// The caller's lists are stored by reference, so clear() empties them for the caller as
		// well.
		this.children = children;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void clear() {
		this.groups.clear();
		this.children.clear();
	}
	
	public boolean areAllItemsEnabled() {
		return true;
	}

	public ArrayList<DatabaseActivity> getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ActivityViewHolder viewHolder; 
		// A new row is inflated and its TextViews cached in the tag once; recycled rows skip the
		// findViewById lookups.
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.activity_category_row, parent, false);
			
			viewHolder = new ActivityViewHolder();
			
			viewHolder.comments = (TextView)convertView.findViewById(R.id.category_comments);
			viewHolder.favorites = (TextView)convertView.findViewById(R.id.category_star);
			viewHolder.title = (TextView)convertView.findViewById(R.id.category_title);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ActivityViewHolder) convertView.getTag();
		}
		
		// Each child entry must hold at least one element, since get(0) on an empty list throws; a
		// null first element leaves a recycled row showing its previous text.
		final DatabaseActivity activity = getChild(groupPosition, childPosition).get(0);

		if (activity != null) {
			viewHolder.title.setText(activity.getName());
			viewHolder.favorites.setText(""+activity.getFavorites());
			viewHolder.comments.setText(""+activity.getComments());
		}

		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	public String getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public int getGroupCount() {
		return groups.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		final String group = getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.activity_category_favorites_group, null);
		}
		TextView grouptxt = (TextView) convertView.findViewById(R.id.groupname);
		
		LinearLayout layout = (LinearLayout)convertView.findViewById(R.id.grouprow_holder);
		
		grouptxt.setText(group);
		
		// Collapse the group row when it has no children
		if(getChildrenCount(groupPosition) == 0)
		{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
			layout.setLayoutParams(params);
		}
		else
		{
			// Both branches set params because convertView may be a recycled header that was
			// collapsed to zero height; without resetting to WRAP_CONTENT, a group with children
			// could stay invisible.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.setLayoutParams(params);
		}
		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}
	
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
	
	public static class ActivityViewHolder
	{
		TextView title;
		TextView favorites;
		TextView comments;
		
	}

}
