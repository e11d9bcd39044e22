/*
 * Combo box of Connect objects whose selected item is the current connection; removing an entry
 * closes it and stops its thread before taking it out of the list.
 */
package pscs.publics;

import javax.swing.JComboBox;

import pscs.connect.Connect;

/** 自定义连线对像下拉框，增加有多项属性方法 */
public class CmbConnect extends JComboBox<Connect> {
	private static final long serialVersionUID = 1L;
	public boolean autoLoad = false; // 标识是否在启动时自动加载连线

	/** 返回当前选中的连线对像 */
	public Connect getConnCurr() {
		return this.getItemAt(this.getSelectedIndex());
	}

	/** 删除当前所有连线并关闭串口 */
	public void closeAndRemoveAllConnect() {
		// Iterates from the end so removing items does not shift the indexes still to visit.
		for (int i = getItemCount() - 1; i >= 0; i--) {
			this.getItemAt(i).close(); // 关闭连线
			this.getItemAt(i).exit(); // 使退出连线线程
			this.removeItemAt(i);
		}
	}
	
	public void removeConnect(int idx) {
		if (idx >= 0 && idx < this.getItemCount()) {
			Connect conn = this.getItemAt(idx);
			conn.close();
			conn.exit();
			this.removeItemAt(idx);
		}
	}

	public void startRunAll() {
		for (int i = 0; i < getItemCount(); i++) {
			getItemAt(i).isRunerAutoAccess = true; // 使全部运行
		}
	}

}
