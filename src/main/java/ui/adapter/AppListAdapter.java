/*
 * Backs an Android list view of installed apps, each row with an icon, a name and a check box.
 * loadApps fills the list from AppUtils only when the query-all-packages permission is held.
 * getView binds each AppInfo to a row whose check box writes its state straight back into that
 * AppInfo. getCheckedPackageNames then collects the checked entries. With setCheckEnabled(true), a
 * click first clears every check, so at most one app stays checked.
 */
package ui.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirodor.base.utils.PermissionUtils;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.domain.AppInfo;
import com.syvotec.wozhuan3.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppListAdapter extends BaseAdapter {

    /**
     * Stays null until loadApps passes its permission check; every method below treats null as
     * having no data.
     */
    private List apps;
    private int itemLayoutId = R.layout.applist_item;

    private LayoutInflater inflater;
    private boolean checkEnabled;

    public AppListAdapter(Activity activity){
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadApps(activity.getBaseContext());
        if (apps != null) {
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null rather than an empty list when apps were never loaded, so callers must handle
     * both outcomes.
     */
    public ArrayList getCheckedPackageNames(){
        if(apps == null){
            return null;
        }
        ArrayList result = new ArrayList();
        for (Object app : apps) {
            AppInfo appInfo = (AppInfo) app;
            if(appInfo.isChecked()){
                result.add(appInfo.getPackageName());
            }
        }
        return result;
    }


    public void setCheckEnabled(boolean checkEnabled) {
        this.checkEnabled = checkEnabled;
    }
    public void uncheckAll(){
        if(apps == null){
            return;
        }
        for (Object app : apps) {
            AppInfo appInfo = (AppInfo) app;
            if (appInfo.isChecked()) {
                appInfo.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Without the permission this returns early and leaves apps as it was, which is null on first
     * use. A fresh list replaces the old one before the fetch, so an exception midway keeps the
     * apps added up to that point.
     */
    public void loadApps(Context context){
        if(!PermissionUtils.hasAllPermissions(context, new String[] {Manifest.permission.QUERY_ALL_PACKAGES})){
            Log.d("Base","query apps permissions not granted, load app data failed");
            return;
        }
        apps = new ArrayList();
        try{
            List appData = AppUtils.listInstalledApps(context);
            if (appData != null) {
                for (Object appDatum : appData) {
                    // Each entry is a map keyed by appName, packageName and appIcon; a missing key
                    // passes null to that setter.
                    HashMap map = (HashMap) appDatum;
                    AppInfo app = new AppInfo();
                    app.setAppName((String) map.get("appName"));
                    app.setPackageName((String) map.get("packageName"));
                    app.setAppIcon((Drawable) map.get("appIcon"));
                    apps.add(app);
                }
            }
        }catch(Exception e){
            Log.e("brirodor_base","updateData error",e);
        }
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return apps == null? 0 : apps.size();
    }

    @Override
    public Object getItem(int i) {
        return apps == null? null : apps.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, final ViewGroup viewGroup) {
        if(view == null){
            view = inflater.inflate(itemLayoutId,null);
        }

        final Object dataItem =  getItem(i);
        AppInfo appInfo = (AppInfo)dataItem;
        ImageView imageView = view.findViewById(R.id.image);
        TextView textView = view.findViewById(R.id.title);
        CheckBox checkBox = view.findViewById(R.id.select_checkbox);
        // A new holder is built and tagged on every call, even for a recycled view; the tag is
        // never read back here.
        AppViewHolder viewHolder = new AppViewHolder(textView,imageView,checkBox);
        view.setTag(viewHolder);
        checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // uncheckAll clears the clicked app too, so the line below restores only its new
                // state. Example: A is checked and B is clicked, so both are cleared and then B is
                // set true; clicking the checked B again leaves nothing checked.
                if (isCheckEnabled()) {
                    uncheckAll();
                }
                CheckBox clicked = (CheckBox) view;
                // The app is read from the tag at click time, so the listener follows whatever
                // item the recycled view was last bound to.
                AppInfo appInfo = (AppInfo) clicked.getTag();
                appInfo.setChecked(clicked.isChecked());
            }
        });
        checkBox.setTag(appInfo);
        checkBox.setChecked(appInfo.isChecked());
        textView.setText(appInfo.getAppName());
        imageView.setImageDrawable(appInfo.getAppIcon());
        return view;
    }

    private boolean isCheckEnabled() {
        return checkEnabled;
    }
}
