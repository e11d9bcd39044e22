/*
 * Polls every RS485 connection that shares one serial port. The constructor starts a background
 * thread that walks listRs485Conn, calling getDataGpal on each connection 50 ms apart and pausing
 * 1 s after each pass. refreshConnAddOrRemove and removeConn change the same list from the
 * caller's thread. setStop skips fetching while the loop keeps cycling and sleeping.
 */
package pscs.publics;

import java.util.ArrayList;

import pscs.connect.Connect;
import pscs.enums.EnmBeanConnectType;
import pscs.func;

/**
 * RS485串口管理类，一串口下多线路，轮询刷新所有连线对像的数据
 */
public class CommRs485Channel {
	private String commPort = ""; // 当前串口
	private ArrayList<Connect> listRs485Conn = new ArrayList<Connect>(); // 当前串口下的线路
	private boolean isStop = false; // 暂停取数据
	private boolean isExit = false;

	public CommRs485Channel(String commPort) {
		this.commPort = commPort;
		// 每个串口独立线程收集数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				getConnRs485Data();
			}
		}).start();
	}

	public String getCommPort() {
		return commPort;
	}

	public void setCommPort(String commPort) {
		this.commPort = commPort;
	}

	public ArrayList<Connect> getListRs485Conn() {
		return listRs485Conn;
	}

	/** 从建立好的同一串口下，刷新其下的线路对像(增删) */
	public void refreshConnAddOrRemove(Connect conn) {
		if (commPort == null || commPort.length() == 0)
			return;
		if (conn == null)
			return;
		conn.setConnectOK(false);
		for (int i = 0; i < listRs485Conn.size(); i++) {
			// Connections are matched by hashCode. A connection already in the list is dropped
			// only when its configured port no longer equals this channel's port; otherwise
			// nothing changes.
			if (listRs485Conn.get(i).hashCode() == conn.hashCode()) {
				// 串口变更时移除
				if (commPort.contentEquals(conn.getConnInfo().getCommPort()) == false) {
					listRs485Conn.remove(i);
				}
				return;
			}
		}
		// 仅RS485类型的连线加入
		if(conn.getConnInfo().getBeanConnectType() == EnmBeanConnectType.RS485) {
			listRs485Conn.add(conn);
		}
	}
	
	/** 删除连线对像 */
	public void removeConn(Connect conn) {
		for(int i = 0; i < listRs485Conn.size(); i++) {
			if(listRs485Conn.get(i).hashCode() == conn.hashCode()) {
				listRs485Conn.remove(i);
				return;
			}
		}
	}

	/** 轮询线路采数据线程 */
	private void getConnRs485Data() {
		do {
			for (int i = 0; i < listRs485Conn.size(); i++) {
				if (isStop == false)
					listRs485Conn.get(i).getDataGpal(); // 取数据
				func.sleep(50); // 取数之间间隔
			}
			func.sleep(1000); // 全部取数的间隔
		} while (isExit == false);
	}

	public boolean isStop() {
		return isStop;
	}

	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}
}
