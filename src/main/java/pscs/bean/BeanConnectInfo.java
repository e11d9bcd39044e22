/*
 * Holds one device connection (name, model, description, transport type, IP and port, serial port,
 * RS485 id) plus two values that setters derive: serial from the model text and rs485Str from the
 * id. Use setModel and setRs485id rather than raw field writes so the derived values stay in step.
 * setConnectNew merges another instance's endpoint fields into this one and reports whether the
 * endpoint changed, and getLineWrite builds the pipe-separated record that rw parses back.
 */
package pscs.bean;

import java.util.Objects;

import pscs.enums.EnmBeanConnectType;
import pscs.enums.EnmSerial;
import pscs.func;

/**
 * 连接信息Bean
 */
public class BeanConnectInfo {
	private String name = null;
	private String model = null;
	private String description = null;
	private EnmBeanConnectType enmBeanConnectType = null;
	private String remoteip = null;
	private Integer remoteport = null;
	private String commPort = null;
	/**
	 * Set only in setModel; null when the model is null or matches no listed prefix.
	 */
	private EnmSerial serial;
	private int rs485id = 0;
	/**
	 * Set only in setRs485id; "00" is what id 0 produces.
	 */
	private String rs485Str = "00";

	public BeanConnectInfo() {
	}

	/**
	 * Model and id go through their setters so serial and rs485Str are computed at construction.
	 */
	public BeanConnectInfo(String name, String model, String description, EnmBeanConnectType enmBeanConnectType,
			String remoteip, Integer remoteport, String commPort, Integer rs485id) {
		this.name = name;
		setModel(model);
		this.description = description;
		this.enmBeanConnectType = enmBeanConnectType;
		this.remoteip = remoteip;
		this.remoteport = remoteport;
		this.commPort = commPort;
		setRs485id(rs485id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		if (model == null) {
			serial = null;
		} else {
			// Hyphens are dropped and case is folded first, so "sdp-2405o" becomes "SDP2405O" and
			// takes the SDP2old branch.
			String m = model.replace("-", "").toUpperCase();
			if (m.startsWith("HCS2")) {
				serial = EnmSerial.HCS2;
			} else if (m.startsWith("HCS3")) {
				serial = EnmSerial.HCS3;
			} else if (m.startsWith("KPS")) {
				serial = EnmSerial.KPS;
			} else if (m.startsWith("NEP")) {
				serial = EnmSerial.NEP;
			} else if (m.startsWith("NTP")) {
				serial = EnmSerial.NTP;
			} else if (m.startsWith("SDP2210O") || m.startsWith("SDP2405O") || m.startsWith("SDP2603O")) {
				serial = EnmSerial.SDP2old;
			} else if (m.startsWith("SDP2")) {
				serial = EnmSerial.SDP2new;
			} else if (m.startsWith("SDP3")) {
				serial = EnmSerial.SDP3;
			} else if (m.startsWith("SSP80")) {
				serial = EnmSerial.SSP8080;
			} else if (m.startsWith("SSP8")) {
				serial = EnmSerial.SSP8XXX;
			} else if (m.startsWith("SSP9")) {
				serial = EnmSerial.SSP9;
			} else {
				serial = null;
			}
		}
		this.model = model;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public EnmBeanConnectType getBeanConnectType() {
		return enmBeanConnectType;
	}

	public void setBeanConnectType(EnmBeanConnectType enmBeanConnectType) {
		this.enmBeanConnectType = enmBeanConnectType;
		// Recomputes rs485Str from the stored id; the id itself is unchanged.
		setRs485id(rs485id);
	}

	public String getRemoteIp() {
		return remoteip;
	}

	public void setRemoteIp(String remoteip) {
		this.remoteip = remoteip;
	}

	public Integer getRemotePort() {
		return remoteport;
	}

	public void setRemotePort(Integer remoteport) {
		this.remoteport = remoteport;
	}

	public String getCommPort() {
		return commPort;
	}

	public void setCommPort(String commPort) {
		this.commPort = commPort;
	}

	public int getRs485id() {
		return rs485id;
	}

	/**
	 * Stores the raw id, then builds two characters from its high and low 4-bit digits: 0 maps to
	 * "0" and 1..15 map to ff's characters. For example, 17 gives l=1, r=1, so "11", and 26 gives
	 * l=1, r=10, so "1:". Ids above 256 are capped at 256 for the string only, which gives "00".
	 */
	public void setRs485id(int rs485id) {
		this.rs485id = rs485id;
		int id = rs485id > 256 ? 256 : rs485id;
		int l = id / 16;
		int r = id % 16;
		String ff = "123456789:;<=>?0";
		String sl = l == 0 ? "0" : ff.substring(l - 1, l);
		String sr = r == 0 ? "0" : ff.substring(r - 1, r);
		rs485Str = sl + sr;
	}

	public EnmSerial getSerial() {
		return serial;
	}

	@Override
	public String toString() {
		return "Name:" + name + "\t" + "Model:" + model + "\t" + "ConnectType:" + enmBeanConnectType + "\t" + "IP:"
				+ remoteip + "\t" + "Port:" + remoteport + "\t" + "COMM:" + commPort + "\t" + "RS485:" + rs485id + "\t"
				+ "Serial:" + serial;
	}

	/**
	 * Returns true when the types differ, or when the type is the same but the endpoint differs:
	 * the COM port for USB, IP and port for Ethernet, COM port or id for RS485. Any other type,
	 * including both null, gives false. Every field except the model is then copied from ci, so
	 * serial is kept.
	 */
	public boolean setConnectNew(BeanConnectInfo ci) {
		boolean isNewConn = false;
		if (getBeanConnectType() == ci.getBeanConnectType()) {
			if (getBeanConnectType() == EnmBeanConnectType.USB) {
				isNewConn = !getCommPort().equals(ci.getCommPort());
			} else if (getBeanConnectType() == EnmBeanConnectType.Ethernet) {
				if (getRemoteIp().equals(ci.getRemoteIp()) && Objects.equals(getRemotePort(), ci.getRemotePort())) {
					isNewConn = false;
				} else {
					isNewConn = true;
				}
			} else if (getBeanConnectType() == EnmBeanConnectType.RS485) {
				if (!getCommPort().equals(ci.getCommPort()) || getRs485id() != ci.getRs485id()) {
					isNewConn = true;
				}
			}
		} else {
			isNewConn = true;
		}
		setName(ci.getName());
		setDescription(ci.getDescription());
		setBeanConnectType(ci.getBeanConnectType());
		setRemoteIp(ci.getRemoteIp());
		setRemotePort(ci.getRemotePort());
		setCommPort(ci.getCommPort());
		setRs485id(ci.getRs485id());
		return isNewConn;
	}

	/**
	 * Field order matches the indexes read in rw.refreshCmbConnect. A null IP is written empty,
	 * which rw turns back into null, and a null port is written as "null".
	 */
	public String getLineWrite() {
		String line = getName();
		line += "|" + getDescription();
		line += "|" + getBeanConnectType();
		line += "|" + (getRemoteIp() == null || getRemoteIp().equals("null") ? "" : getRemoteIp());
		line += "|" + getRemotePort();
		line += "|" + getCommPort();
		line += "|" + rs485id;
		line += "|" + (getModel() == null ? "" : getModel());
		return line;
	}

	public String getRs485Str() {
		return rs485Str;
	}
	/**
	 * Returns a value only for RS485 connections with a nonzero id, passing the decimal id text to
	 * func.asciiToString; every other case gives "".
	 */
	public String getRs485StrSDP3() {
		if (enmBeanConnectType == null || rs485id == 0) return "";
		if (enmBeanConnectType == EnmBeanConnectType.RS485) {
			return func.asciiToString(rs485id+"");
		}
		return "";
	}
}
