/*
 * Singleton map from model name to Model, filled once with two fixed entries, SDP3660 and HCS3400.
 * getInstance is synchronized, so concurrent first calls still create one instance.
 */
package pscs.bean;

import java.util.HashMap;

/** 
 * 系列信息Bean
 */
public class Models extends HashMap<String, Model> {
	private static final long serialVersionUID = 1L;

	private static Models instance = null; // 单例

	public synchronized static Models getInstance() {
		if (instance == null) {
			instance = new Models();
		}
		return instance;
	}

	//构造方法 
	private Models() {
		//型号名
		String modelName = "SDP3660";
		//型号结构类
		Model model = new Model(modelName);
		//设置电压电流的设置和显示位数
		model.setDigBitCurrDis(2);
		model.setDigBitCurrSet(2);
		model.setDigBitVoltDis(2);
		model.setDigBitVoltSet(2);
		model.setNetworkPort(0);
		//设置是否可能联网
		model.setHasNetwork(true);
		//设置网络IP地址
		model.setNetworkIP(null);
		//设置是否有RS485
		model.setHasRs485(true);
		model.setRs485Address(0);
		//把型号结构类和型号名保存到put
		put(modelName, model);
		//重复上两步实现多保存
		modelName = "HCS3400";
		// A new Model is required here, because changing the previous object would alter the
		// SDP3660 entry already stored.
		model = new Model(modelName);
		model.setDigBitCurrDis(1);
		model.setDigBitCurrSet(1);
		model.setDigBitVoltDis(1);
		model.setDigBitVoltSet(1);
		model.setNetworkPort(0);
		model.setHasNetwork(false);
		model.setNetworkIP(null);
		model.setHasRs485(false);
		model.setRs485Address(0);
		// Keys are model names, so putting a repeated name replaces the earlier entry.
		put(modelName, model);
	}

}
