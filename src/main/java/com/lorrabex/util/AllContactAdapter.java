/*
 * Backs a checkbox list built from a JSON array of member objects, read by the keys MemberID,
 * FullName and IsBlocked. Each row's change listener updates checkBoxState and checkedMemberIds
 * together. Any change that affects other rows calls notifyDataSetChanged, so getView redraws
 * every row from checkBoxState. Callers read the selection through getcheckeditemcount and
 * getcheckedItem, which hand back the adapter's own list and array rather than copies. Rows whose
 * IsBlocked is "True" are greyed and cannot be toggled by the user.
 */
package com.lorrabex.util;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrabex.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checkbox list of contacts in which row 0 acts as "select all". checkBoxState holds one flag per
 * row, and checkedMemberIds collects the MemberIDs of checked rows.
 */
public class AllContactAdapter extends BaseAdapter {
    private Context context;
    JSONArray arrGroup;
    boolean[] checkBoxState;
    BaseAdapter adapter;
    ArrayList<String> listdata = new ArrayList<>();
    private ArrayList<String> checkedMemberIds = new ArrayList<>();
    /**
     * Static, so shared by every instance; it keeps the last result of
     * getCheckedSelectAllWhenAllItemSelected.
     */
    static boolean selectAll_flag = false;
    static boolean uncheck_flag = false;


    public AllContactAdapter(Context context, JSONArray memberJsonArray) {
        this.context = context;
        this.arrGroup = memberJsonArray;
        checkBoxState = new boolean[memberJsonArray.length()];
        for (int i = 0; i < memberJsonArray.length(); i++)
            checkBoxState[i] = false;
        // Lets the anonymous listeners below trigger a redraw of the whole list.
        adapter = this;
        Log.i("member array", memberJsonArray.toString());
    }

    @Override
    public int getCount() {
        // An empty array gives zero rows.
        if (arrGroup.length() > 0)
            return arrGroup.length();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        // A position outside the array makes getJSONObject throw; the trace is printed and null is
        // returned.
        JSONObject jsonObject = null;
        try {
            jsonObject = arrGroup.getJSONObject(position);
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
        ViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row gets a fresh holder, and a recycled one brings back the holder stored by
        // setTag below. The child views are looked up again either way.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.all_contact_item, null);
            holder = new ViewHolder();

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.GroupName_txt = (TextView) convertView
                .findViewById(R.id.lbl_mobile_list_name);

        holder.chkbox_mobile_number = (CheckBox) convertView
                .findViewById(R.id.chkbx);

        // A recycled row's listener still holds its old row, so it is taken off before the
        // check state of this row is drawn.
        holder.chkbox_mobile_number.setOnCheckedChangeListener(null);
        holder.chkbox_mobile_number.setChecked(checkBoxState[position]);
        convertView.setTag(holder);
        holder.rl_block = (RelativeLayout) convertView.findViewById(R.id.rl_block);

        holder.chkbox_mobile_number.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    // The row is read from the checkbox tag set further down, not from the
                    // captured position, which this local shadows. The tag holds the row the view
                    // was last drawn for.
                    int position = Integer.parseInt(buttonView.getTag().toString());
                    if (isChecked) {

                        // Checking row 0 marks every row checked, collects each MemberID not
                        // yet collected, drawn or not, and redraws the list.
                        if (position == 0) {
                            // Blocked rows are included too, because this loop does not look at
                            // IsBlocked.
                            for (int i = 0; i < arrGroup.length(); i++) {
                                if (!checkBoxState[i])
                                    checkedMemberIds.add(arrGroup.getJSONObject(i).getString("MemberID"));
                                checkBoxState[i] = true;
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            Log.i("position", arrGroup.getJSONObject(position).getString("FullName"));
                            // A row already checked, as by "select all", is collected once.
                            if (!checkBoxState[position])
                                checkedMemberIds.add(arrGroup.getJSONObject(position).getString("MemberID"));
                            checkBoxState[position] = true;

                            // Only rows 1 onward are scanned, stopping at the first unchecked one.
                            // Example with rows 0 to 2: row 1 is already checked, so checking row
                            // 2 finds none unchecked, and row 0 is checked, its MemberID added and
                            // the list redrawn.
                            boolean allChecked = true;
                            for (int i = 1; i < arrGroup.length(); i++) {
                                if (!checkBoxState[i]) {
                                    checkedMemberIds.remove(arrGroup.getJSONObject(i).getString("MemberID"));
                                    allChecked = false;
                                    break;
                                }
                            }
                            if (allChecked) {
                                checkBoxState[0] = true;
                                checkedMemberIds.add(arrGroup.getJSONObject(0).getString("MemberID"));
                                adapter.notifyDataSetChanged();
                            }

                        }

                    } else {
                        if (position == 0) {
                            // The user unchecking row 0 clears every row. A redraw no longer
                            // reaches this listener, so uncheck_flag is never set.
                            if (!uncheck_flag) {
                                for (int i = 0; i < arrGroup.length(); i++) {
                                    checkedMemberIds.remove(arrGroup.getJSONObject(i).getString("MemberID"));
                                    checkBoxState[i] = false;
                                }
                                adapter.notifyDataSetChanged();
                            }
                            uncheck_flag = false;
                        } else {
                            Log.i("position remove ", arrGroup.getJSONObject(position).getString("FullName"));
                            checkBoxState[position] = false;
                            // remove takes out the first equal MemberID, so a row collected once
                            // leaves the list entirely.
                            checkedMemberIds.remove(arrGroup.getJSONObject(position).getString("MemberID"));


                            // Unchecking any member also clears "select all"; the redraw of row 0
                            // does not fire its listener, so the other members stay checked.
                            if (checkBoxState[0]) {
                                checkBoxState[0] = false;
                                checkedMemberIds.remove(arrGroup.getJSONObject(0).getString("MemberID"));
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });


        // A tap anywhere on the row toggles the checkbox, which runs the same change listener,
        // unless the row is a blocked member's, whose checkbox is not clickable.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox chk = (CheckBox) v.findViewById(R.id.chkbx);
                if (chk.isClickable())
                    chk.setChecked(!chk.isChecked());
            }
        });

        // The tag is set before the row is returned, so the listener above can read the row back
        // when the user toggles the box.
        holder.chkbox_mobile_number.setTag(position);
        try {
            // IsBlocked is compared as exact text. A value other than True or False leaves the
            // clickability and overlay the recycled row had before.
            if ("True".equals(arrGroup.getJSONObject(position).getString("IsBlocked"))) {
                holder.chkbox_mobile_number.setClickable(false);
                holder.rl_block.setVisibility(View.VISIBLE);
                holder.chkbox_mobile_number.setTextColor(Color.parseColor("#8E8A8A"));
            } else if ("False".equals(arrGroup.getJSONObject(position).getString("IsBlocked"))) {
                holder.chkbox_mobile_number.setClickable(true);
                holder.rl_block.setVisibility(View.GONE);
            }

            // A missing FullName throws here, and the row keeps its previous name.
            holder.GroupName_txt.setText(ClsCommon.capitalizeAllWords(arrGroup.getJSONObject(position).getString("FullName")));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return convertView;
    }

    public ArrayList<String> getcheckeditemcount() {
        return checkedMemberIds;
    }

    public boolean[] getcheckedItem() {
        return checkBoxState;
    }

    /**
     * Counts the checked flags and reports true only when exactly one is unchecked;
     * current_position is not used. With 5 rows, 4 checked gives true, while all 5 checked gives
     * false, and an empty array gives false. The result is also left in the static selectAll_flag.
     */
    public boolean getCheckedSelectAllWhenAllItemSelected(int current_position) {

        int count = 0;
        for (int i = 0; i < checkBoxState.length; i++) {
            if (checkBoxState[i]) {
                count++;
            }
        }
        if (count == checkBoxState.length - 1) {

            selectAll_flag = true;

        } else {

            selectAll_flag = false;

        }
        return selectAll_flag;
    }


    private class ViewHolder {
        CheckBox chkbox_mobile_number;
        TextView GroupName_txt;

        RelativeLayout rl_block;
    }
}
