/*
 * Shows staff members in item_staff rows, turning each member's role id into a role name by
 * looking it up in the role list passed to the constructor. Holders attach the click listener
 * once. Each bind sets the texts and re-tags the row, so a recycled row reports the staff member
 * it now shows. setStaffList only swaps the data.
 */
package com.melrorio.zashpoc.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.Role;
import com.melrorio.zashpoc.dao.model.Staff;
import com.melrorio.zashpoc.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Staff rows for StaffActivity: full name, email and role name. The row root (R.id.staffView)
 * carries its Staff as the view tag and reports clicks to the given listener.
 */
public class StaffListAdapter extends RecyclerView.Adapter<StaffListAdapter.StaffViewHolder> {

    private List<Staff> staffList;
    /**
     * Read only by getRoleName; when it is null, every role label is empty.
     */
    private ArrayList<Role> roleList;
    private View.OnClickListener onClickListener;

    /**
     * @param staffList may be null (shown as empty).
     */
    public StaffListAdapter(List<Staff> staffList, ArrayList<Role> roleList, View.OnClickListener onClickListener) {
        this.staffList = staffList;
        this.roleList = roleList;
        this.onClickListener = onClickListener;
    }

    /**
     * Does not notify; the caller does.
     */
    public void setStaffList(List<Staff> staffList) {
        this.staffList = staffList;
    }

    @Override
    public StaffViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_staff, parent, false);
        return new StaffViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StaffViewHolder holder, int position) {
        holder.bindItem(staffList.get(position));
    }

    @Override
    public int getItemCount() {
        // Returning zero for a null list is what lets the constructor and setStaffList accept
        // null.
        return staffList == null ? 0 : staffList.size();
    }

    /**
     * Empty when the role id is not in the list.
     */
    private String getRoleName(int roleId) {
        // Linear scan where the first role with a matching id wins. A null role name becomes "",
        // so roleTV never receives null.
        if (roleList != null) {
            for (Role role : roleList) {
                if (role.id == roleId) {
                    return role.name != null ? role.name : "";
                }
            }
        }
        return "";
    }

    public class StaffViewHolder extends RecyclerView.ViewHolder {

        TextView nameTV;
        TextView emailTV;
        TextView roleTV;

        public StaffViewHolder(View itemView) {
            super(itemView);
            nameTV = itemView.findViewById(R.id.nameTV);
            emailTV = itemView.findViewById(R.id.emailTV);
            roleTV = itemView.findViewById(R.id.roleTV);
            // With no listener, rows stay unclickable.
            if (onClickListener != null) {
                itemView.setOnClickListener(onClickListener);
            }
        }

        void bindItem(Staff staff) {
            // A null name becomes "" and trim removes the leading space, so name null with surname
            // "Lee" shows "Lee". An empty surname leaves the name alone.
            String name = staff.name != null ? staff.name : "";
            if (!StringUtil.isEmpty(staff.surname)) {
                name = name + " " + staff.surname;
            }
            nameTV.setText(name.trim());
            emailTV.setText(staff.email);
            roleTV.setText(getRoleName(staff.roleid));
            // Set on every bind so that a recycled holder's tag follows its current staff member.
            itemView.setTag(staff);
        }
    }
}
