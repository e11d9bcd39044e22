/*
 * Holds one device model's name and its capabilities: whether it has RS485 and a network link, its
 * RS485 address, IP and port, and four digit counts for setting and displaying voltage and
 * current. Each field starts at a default and is changed only through its setter, so callers fill
 * in each value after construction.
 */
package pscs.bean;

public class Model {

	// 型号名称
	private String modelName = null;
	// 型号属性
	private boolean hasRs485 = false;
	private int rs485Address = 0;
	private boolean hasNetwork = false;
	private String networkIP = null;
	private int netPort = 0;
	/**
	 * Each digit count defaults to 1; Models changes all four to 2 for SDP3660 and keeps 1 for
	 * HCS3400.
	 */
	private int digBitVoltSet = 1;
	private int digBitVoltDis = 1;
	private int digBitCurrSet = 1;
	private int digBitCurrDis = 1;

	public Model(String model) {
		setModelName(model);
	}

	@Override
	public String toString() {
		return getModelName();
	}

	public String getModelName() {
		return modelName;
	}

	/**
	 * @param model
	 *            型号字符串
	 */
	public void setModelName(String model) {
		modelName = model;
	}

	public boolean isHasRs485() {
		return hasRs485;
	}

	public void setHasRs485(boolean hasRs485) {
		this.hasRs485 = hasRs485;
	}

	public int getRs485Address() {
		return rs485Address;
	}

	public void setRs485Address(int rs485Address) {
		this.rs485Address = rs485Address;
	}

	public boolean isHasNetwork() {
		return hasNetwork;
	}

	public void setHasNetwork(boolean hasNetwork) {
		this.hasNetwork = hasNetwork;
	}

	public String getNetworkIP() {
		return networkIP;
	}

	public void setNetworkIP(String networkIP) {
		this.networkIP = networkIP;
	}

	public int getNetPort() {
		return netPort;
	}

	/**
	 * This setter pairs with getNetPort despite the different name; both act on netPort.
	 */
	public void setNetworkPort(int netPort) {
		this.netPort = netPort;
	}

	public int getDigBitVoltSet() {
		return digBitVoltSet;
	}

	public void setDigBitVoltSet(int digBitVoltSet) {
		this.digBitVoltSet = digBitVoltSet;
	}

	public int getDigBitVoltDis() {
		return digBitVoltDis;
	}

	public void setDigBitVoltDis(int digBitVoltDis) {
		this.digBitVoltDis = digBitVoltDis;
	}

	public int getDigBitCurrSet() {
		return digBitCurrSet;
	}

	public void setDigBitCurrSet(int digBitCurrSet) {
		this.digBitCurrSet = digBitCurrSet;
	}

	public int getDigBitCurrDis() {
		return digBitCurrDis;
	}

	public void setDigBitCurrDis(int digBitCurrDis) {
		this.digBitCurrDis = digBitCurrDis;
	}

}
