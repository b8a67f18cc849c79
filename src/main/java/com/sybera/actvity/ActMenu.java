/*
 * Replaces the system options menu with a grid dialog of nine fixed entries. Pressing the menu key
 * reaches onMenuOpened, which shows the grid and returns false so the system menu stays closed. A
 * tap passes the dialog and the item's position to the subclass, and any dismissal calls
 * onMenuClose.
 */
package com.sybera.actvity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

/**
 * 带自定义菜单的Activity: 菜单键或showMenuDlg()弹出九宫格菜单, 点击项交给子类处理.
 */
public abstract class ActMenu extends Activity {

	/** 顺序即子类onCustomMenuItemSelected收到的item值 */
	private static final String[] MENU_ITEMS = { "目录", "加入云书架", "日间/夜间",
			"换背景", "字体变小", "字体变大", "行距变大", "行距变小", "退出" };

	/** 菜单项被点击; 是否关闭菜单由子类决定 */
	public abstract void onCustomMenuItemSelected(AlertDialog dlg, int item);

	public abstract void onMenuClose(DialogInterface dialog);

	public void showMenuDlg() {
		GridView grid = new GridView(this);
		// Three columns put the nine entries in three rows.
		grid.setNumColumns(3);
		grid.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, MENU_ITEMS));
		// Made before the click listener so the listener can pass this dialog to the subclass.
		final AlertDialog dlg = new AlertDialog.Builder(this).setView(grid).create();
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onCustomMenuItemSelected(dlg, position);
			}
		});
		// Runs on every dismissal, whether the subclass closes the dialog or the user backs out.
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				onMenuClose(dialog);
			}
		});
		dlg.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 需要一项, 菜单键才会走到onMenuOpened
		menu.add("menu");
		return true;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		showMenuDlg();
		// 不显示系统菜单
		return false;
	}
}
