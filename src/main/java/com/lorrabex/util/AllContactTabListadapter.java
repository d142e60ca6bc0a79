/*
 * Read-only list adapter over a JSON array of members. Each row shows the MemberName value with
 * its words capitalized, plus its first letter, upper-cased, as an initial. A null array gives
 * zero rows, and rows reuse a view holder kept in the view's tag.
 */
package com.lorrabex.util;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrabex.R;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllContactTabListadapter extends BaseAdapter {

    private Context context;
    JSONArray memberJsonArray;
    /**
     * holder is a field rather than a local, so it is overwritten on every getView call and only
     * holds the row being drawn.
     */
    ViewHolder holder = null;

    public AllContactTabListadapter(Context context, JSONArray memberJsonArray) {
        this.context = context;
        this.memberJsonArray = memberJsonArray;
    }

    @Override
    public int getCount() {
        return memberJsonArray != null ? memberJsonArray.length() : 0;
    }

    @Override
    public Object getItem(int position) {
        JSONObject jsonObject = null;
        try {
            jsonObject = memberJsonArray.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {


        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            // Passing parent with false takes layout parameters from the list without attaching
            // the row, which the list does itself.
            convertView = mInflater.inflate(R.layout.select_member_item, parent, false);
            holder = new ViewHolder();
            holder.txt_member_name_from_group = (TextView) convertView.findViewById(R.id.lbl_item_member_name);
            holder.lbl_firstletter = (TextView) convertView.findViewById(R.id.lbl_firstletter);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            Log.i("Name", memberJsonArray.getJSONObject(position).getString("MemberName"));
            holder.txt_member_name_from_group.setText(ClsCommon.capitalizeAllWords(memberJsonArray.getJSONObject(position).getString("MemberName")));
            String memberName = memberJsonArray.getJSONObject(position).getString("MemberName");
            // An empty name clears the recycled view's previous initial. A missing key throws
            // inside the try, so the row keeps its old text.
            if (memberName != null && memberName.length() > 0) {
                // Only the first character is taken, so "anita" shows "A"; Locale.ENGLISH keeps
                // the upper-casing the same on every device language.
                String FirstLetter = memberName.subSequence(0, 1).toString();
                holder.lbl_firstletter.setText(FirstLetter.toUpperCase(Locale.ENGLISH));
            } else {
                holder.lbl_firstletter.setText("");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;
    }

    private class ViewHolder {
        TextView txt_member_name_from_group;
        TextView lbl_firstletter;
    }
}
