/*
 * Shows the signed-in user's devices in a list and lets the user rename one, remove it, send it
 * this device's local address or set its passcode through a context menu. onViewCreated builds the
 * shared devices list and adapter, then loadDevices fetches the list with Volley. The listener
 * classes in this package later change that same list by position and call notifyDataSetChanged,
 * so both fields must exist before any request or menu runs. Each network action shows a progress
 * dialog that its success or error listener dismisses.
 */
package com.bravavo.mercury.ui.activities.settings.connect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bravavo.mercury.R;
import com.bravavo.mercury.external.wfm.util.CommonUtil;
import com.bravavo.mercury.model.adapter.DeviceListAdapter;
import com.bravavo.mercury.model.items.UrlItem;
import com.bravavo.mercury.ui.activities.PasscodeActivity;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.cloud.CloudApi;
import com.bravavo.mercury.utils.cloud.SyncUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class DeviceManagerFragment extends Fragment {
    /**
     * Shared with the listener classes, which fill, shrink and edit it; entries are addressed by
     * list position, which is also the adapter position.
     */
    ArrayList<UrlItem> devices;
    private final int mode = 1;
    DeviceListAdapter adapter;
    private ListView deviceList;
    private RequestQueue requestQueue;	

    /**
     * 创建重命名名称对话框
     * @param title    标题
     * @param message     提示问题
     * @param deviceId    设备ID
     * @param position    点击选项位置
     * @return    弹出菜单对话框
     */
    private Dialog createRenameDialog(String title, String message, String deviceId, int position){
        // The positive button handler can keep this dialog on screen when the text is blank, and
        // both button handlers can let it close again, see keepDialogOpen and allowDialogDismiss.
        final AlertDialog.Builder renameDialog = new AlertDialog.Builder(getActivity());
        renameDialog.setTitle(title);
        renameDialog.setMessage(message);
        final EditText newName = new EditText(getActivity());
        newName.setId(0);
        renameDialog.setView(newName);
        renameDialog.setPositiveButton(R.string.application_utils_dialog_ok, new RenameConfirmListener(this, newName, deviceId, position));
        renameDialog.setNegativeButton(R.string.application_utils_dialog_cancel, new RenameCancelListener(this));
        return renameDialog.create();
    }
    
    /**
     * 获取设备及别名利用遍历添加设备、显示设备别名列表
     */
    private void loadDevices(){
        // The same progress dialog goes to both listeners, so whichever one Volley calls dismisses
        // it.
        ProgressDialog dialog = ProgressDialog.show(getActivity(), null,getString(R.string.ma_manage_devices_activity_java_dialog_connecting));
        DeviceListSuccessListener successListener = new DeviceListSuccessListener(this, dialog);
        DeviceListErrorListener errorListener = new DeviceListErrorListener(this, dialog);
        JsonArrayRequest req = CloudApi.getJsonArrayRequest(CloudApi.devicesUrl(), successListener, errorListener);
        req.setTag("mcmanagedevices_update_dev_list ");
        getRequestQueue().add(req);
    }
    
    /**
     * 移走选中设备、显示进度对话框
     * @param position    选择设备位置
     */
    private void removeDevice(int position){
        ProgressDialog dialog = ProgressDialog.show(getActivity(), null, getString(R.string.ma_manage_devices_activity_java_dialog_connecting));
        // The device id comes from the item's getTitle(); the list entry is removed only in the
        // success listener, by the same position.
        JsonObjectRequest req = CloudApi.getJsonObjectRequest(CloudApi.deviceUrl(devices.get(position).getTitle()),
        		new DeviceRemoveSuccessListener(this, dialog, position),
        		new DeviceRemoveErrorListener(this, dialog));
        req.setTag("mcmanagedevices_remove_dev");
        getRequestQueue().add(req);
    }
    
    private void savePasscode(int position, String passcode){
        // The target is addressed as user#deviceId@host, where the device id is the entry's title;
        // e.g. user u, device d1 and host h give u#d1@h.
        SyncUtils.sendRemotePasscode(CloudApi.getUserName()+'#'+devices.get(position).getTitle()+'@'+CloudApi.getServerHost(), passcode);
    }

    /**
     * 保持对话框在手动输入重命名对话框不被取消
     * @param dialog    接口，点击或取消被调用
     */
    void keepDialogOpen(DialogInterface dialog) {		
			// Used when the rename text is blank: with the flag false, the dialog's own dismiss
			// after the button click treats it as already hidden and it stays on screen until
			// allowDialogDismiss sets the flag back. The field is looked up on the direct
			// superclass of the dialog's runtime class; if it is not declared there or access
			// fails, the exception is only printed and the flag is left as it was.
			try {
				Field field = dialog.getClass().getSuperclass()
						.getDeclaredField("mShowing");
				field.setAccessible(true);
				// 将mShowing变量设为false，表示对话框已关闭
				field.set(dialog, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    
    /**
     * 更新设备名字为输入内容、对设备集合适配器数据发供改
     * @param deviceId    设备ID
     * @param name    输入编辑框获得设置内容
     * @param position    点击选项位置
     */
    final void updateDeviceName(String deviceId, String name, int position){
    	// Whichever listener runs dismisses this progress dialog; on success the entry at position
    	// takes the new name.
    	ProgressDialog dialog = ProgressDialog.show(getActivity(), null,getString(R.string.ma_manage_devices_activity_java_dialog_connecting));
    	// A failed rename dismisses the dialog and leaves the list unchanged, as a failed remove does.
    	JsonObjectRequest req = CloudApi.postJsonRequestWithErrors(CloudApi.devicesUrl(),
    			CloudApi.deviceRenameBody(deviceId, name),
    			new DeviceRenameSuccessListener(this, dialog, position, name),
    			new DeviceRemoveErrorListener(this, dialog));
    	req.setTag("mcmanagedevices_update_dev_name");
    	getRequestQueue().add(req);
    }
    
    private RequestQueue getRequestQueue(){
        // Created lazily on first use and then reused by every request this fragment sends, so it
        // needs an attached activity the first time it is called.
        if(requestQueue == null){
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        return requestQueue;
    }
    
    private void saveLocalIp(int position){
        // Sends this device's local IP address to the chosen device, which is addressed the same
        // way as in savePasscode.
        SyncUtils.sendWifiTransferInfo(
        		CloudApi.getUserName()+'#'+devices.get(position).getTitle()+'@'+CloudApi.getServerHost(),
                CommonUtil.getSingleton().getLocalIpAddress(true));
    }
    
    /**
     * 允许对话框在系统对话框下可以dismiss
     * @param dialog    接口，点击或取消被调用
     */
	void allowDialogDismiss(DialogInterface dialog) {
		// Restores the flag that keepDialogOpen cleared so the dialog can close again; the same
		// superclass lookup applies, and a failure is only printed.
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			// 将mShowing变量设为true，表示对话框已显示
			field.set(dialog, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used when case 3 of onContextItemSelected starts
        // PasscodeActivity; the position and the passcode are read back from the result's extras.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK){
            MercuryUtils.logDebug(	String.valueOf(data.getExtras().getInt("position")));
            savePasscode(
            		data.getExtras().getInt("position"),
                    data.getExtras().getString("passcode"));
        }
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();  
        // Item ids 0 to 3 are the ones onCreateContextMenu assigns, so each case matches one menu
        // entry.
        UrlItem currentDevice = devices.get(info.position);
        switch (item.getItemId()) {
            // The dialog title is the same name and model header the context menu shows. The
            // rename listener later writes the new name with setIconUrl, the field shown first
            // here, and the device id passed along is the entry's title.
            case 0:
            	// 修改设备名字设置
                createRenameDialog(
                        currentDevice.getIconUrl() + " - " + currentDevice.getUrl(),
                        String.format(getString(R.string.mc_manage_devices_activity_java_dialog_text), currentDevice.getIconUrl()),
                                currentDevice.getTitle(),
                        info.position)
                        .show();
                handled = true;
                break;
            case 1:
            	// 移除设备
                removeDevice(info.position);
                handled = true;
                break;
            case 2:
            	// 打开管理文件
                saveLocalIp(info.position);
                handled = true;
                break;
            case 3:
                // Starts PasscodeActivity for a result, with method 3 and the list position;
                // onActivityResult uses that position to address the device.
                Intent passcodeIntent=new Intent();
                passcodeIntent.setClass(getActivity(),PasscodeActivity.class);
                passcodeIntent.putExtra("method", 3);
                passcodeIntent.putExtra("position", info.position);
                startActivityForResult(passcodeIntent, 1);
                handled = true;
                break;
        	default:
                // Item ids not listed above go to the base Fragment handling.
                handled = super.onContextItemSelected(item);
                break;
        }
        return handled;
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Only the device list gets this menu. Every entry can be renamed, and an entry whose
        // title equals this device's id gets nothing else. An entry whose model text contains
        // Desktop can also be removed, but gets no file manager or passcode item.
        if (v.getId() == R.id.lv_devices) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            UrlItem currentDevice = devices.get(info.position);
            menu.setHeaderTitle(
            		currentDevice.getIconUrl() + " - " + currentDevice.getUrl());
            menu.add(1, 0, 0, R.string.mc_manage_devices_activity_java_update_device_name);
            if (!currentDevice.getTitle().equals(CloudApi.getDeviceId())) {
                menu.add(1, 1, 1, R.string.mc_manage_devices_activity_java_remove_device);
            }
            if (!currentDevice.getTitle().equals(CloudApi.getDeviceId())
                    && !currentDevice.getUrl().contains("Desktop")) {
                menu.add(1, 2, 2,R.string.mc_manage_devices_java_open_filemanage);
            }
            if (!currentDevice.getTitle().equals(CloudApi.getDeviceId())
                    && !currentDevice.getUrl().contains("Desktop")) {
                menu.add(1, 3, 3, R.string.mc_manage_devices_activity_java_set_password);
            }
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_mercury_connect_manage_devices, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CloudApi.ensureDeviceRegistered();
        // The list and the adapter are created here, before loadDevices, because the list
        // listeners write to both.
        devices = new ArrayList<UrlItem>();
        adapter = new DeviceListAdapter(getActivity(), devices);
        deviceList = (ListView) view.findViewById(R.id.lv_devices);
        deviceList.setAdapter(adapter);
        // Registering the list for context menus is what makes a long press call
        // onCreateContextMenu.
        registerForContextMenu(deviceList);
        loadDevices();
    }
}
