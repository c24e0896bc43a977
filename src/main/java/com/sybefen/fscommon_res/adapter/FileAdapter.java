/*
 * Binds a list of FileInfo entries to rows of the file_item layout and reuses row views through a
 * ViewHolder stored as the view tag. A file row shows its formatted size and a checkbox. The
 * checkbox state is computed again on every bind from the shared selectedFiles map, keyed by path.
 * A directory row shows a different action layout and no size. The map is held by reference, so
 * changes the caller makes to it appear on the next bind.
 */
package com.sybefen.fscommon_res.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibetra.fs.pluginapi.file.beans.FileInfo;
import com.sybefen.fscommon_res.R;
import com.lidroid.xutils.util.FileStorageUtils;

import java.util.HashMap;
import java.util.List;

public class FileAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<FileInfo> fileInfos;
    /**
     * Maps file path to FileInfo; it must be non-null whenever a file row is bound, since getView
     * calls size on it.
     */
    private HashMap<String, FileInfo> selectedFiles;

    public FileAdapter(Context context, List<FileInfo> fileInfos, HashMap<String, FileInfo> selectedFiles) {
        this.inflater = LayoutInflater.from(context);
        this.fileInfos = fileInfos;
        this.selectedFiles = selectedFiles;
    }

    @Override
    public int getCount() {
        // A null list yields no rows.
        return fileInfos == null ? 0 : fileInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return fileInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated without a parent; the holder caches the six child views so that recycled
            // rows skip findViewById.
            convertView = inflater.inflate(R.layout.file_item, null);
            viewHolder = new ViewHolder();
            viewHolder.nameText = (TextView) convertView
                    .findViewById(R.id.file_name);
            viewHolder.iconView = (ImageView) convertView
                    .findViewById(R.id.file_icon);
            viewHolder.addUserLayout = (RelativeLayout) convertView
                    .findViewById(R.id.RelativeLayout_adduser);
            viewHolder.sendPhoneLayout = (RelativeLayout) convertView
                    .findViewById(R.id.RelativeLayout_send_phone);
            viewHolder.sizeText = (TextView) convertView
                    .findViewById(R.id.file_size);
            viewHolder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.checkBox_adduser);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FileInfo fi = fileInfos.get(position);
        viewHolder.nameText.setText(fi.Name);
        viewHolder.iconView.setImageResource(AttachAdapter.getIconResource(
                fi.IsDirectory, fi.Name));
        if (!fi.IsDirectory) {
            viewHolder.addUserLayout.setVisibility(View.VISIBLE);
            viewHolder.sendPhoneLayout.setVisibility(View.GONE);
            // Writes the computed selection back into the FileInfo, so for files isSelect mirrors
            // the map after each bind; a path present in selectedFiles makes the box checked.
            if (this.selectedFiles.size() > 0
                    && this.selectedFiles.get(fi.Path) != null) {
                fi.isSelect = true;
            } else {
                fi.isSelect = false;
            }
            viewHolder.sizeText.setVisibility(View.VISIBLE);
            viewHolder.sizeText
                    .setText((FileStorageUtils.formatFileSize(fi.Size) + ""));
        } else {
            // Directories never change isSelect, so the checkbox below shows whatever value the
            // FileInfo already carries.
            viewHolder.addUserLayout.setVisibility(View.GONE);
            viewHolder.sendPhoneLayout.setVisibility(View.VISIBLE);
            viewHolder.sizeText.setVisibility(View.GONE);
        }
        viewHolder.checkBox.setChecked(fi.isSelect);
        return convertView;
    }

    private class ViewHolder {
        TextView nameText;
        ImageView iconView;
        RelativeLayout addUserLayout;
        RelativeLayout sendPhoneLayout;
        TextView sizeText;
        CheckBox checkBox;
    }
}
